/*
 * One answer position on the board. It holds the letter placed there and the id of the keyboard
 * key that supplied it; an empty string means the slot is free, and -1 means no key has been
 * placed yet.
 */
package com.torrolio.framework.board;

import android.widget.TextView;

public class AnswerSlot {

	protected int id;
	protected String character = "";
	protected int keyId = -1;
	/**
	 * Marked transient, so Gson leaves the view out of saved JSON and a loaded slot has a null
	 * view.
	 */
	protected transient TextView textView;

	public AnswerSlot(int id, TextView textView) {
		this.id = id;
		this.textView = textView;
	}

	public int getId() {
		return id;
	}

	public String getSlotCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public int getKeyId() {
		return keyId;
	}

	public void setKeyId(int keyId) {
		this.keyId = keyId;
	}

	public TextView getTextView() {
		return textView;
	}
}
