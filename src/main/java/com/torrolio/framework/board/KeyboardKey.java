/*
 * One letter button of the on-screen keyboard: its position id, its letter, and whether it is
 * used, meaning placed in a slot or hidden by a hint.
 */
package com.torrolio.framework.board;

import android.widget.TextView;

public class KeyboardKey {

	protected int id;
	protected String character;
	protected boolean used;
	protected int state;
	/**
	 * Marked transient, so the view is not written by ListStorage; a key loaded from JSON has no
	 * view until one is attached.
	 */
	protected transient TextView textView;

	public KeyboardKey(int id, String character, TextView textView) {
		this.id = id;
		this.character = character;
		this.textView = textView;
	}

	public int getId() {
		return id;
	}

	public String getKeyCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public TextView getTextView() {
		return textView;
	}
}
