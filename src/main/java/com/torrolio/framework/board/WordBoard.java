/*
 * Builds the row of answer slots for a puzzle and moves letters between keyboard keys and slots. A
 * key click fills the first empty slot and hides the key, and a slot click hands its letter back
 * to the key with the matching id. Once every slot holds a letter, the letters are compared with
 * the name minus spaces and one of the two listeners is told. setActivity must come before
 * getInputView, and the shared key list must be set before any letter is taken back.
 */
package com.torrolio.framework.board;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolio.framework.R;
import com.torrolio.framework.model.Puzzle;
import com.torrolio.framework.utils.SoundManager;

import java.util.ArrayList;
import java.util.List;

public class WordBoard {

	protected Context context;
	protected Activity activity;
	protected Puzzle puzzle;
	protected List<AnswerSlot> answerSlots = new ArrayList<AnswerSlot>();
	protected List<KeyboardKey> keyboardKeys;
	protected OnWordCompleteListener onWordCompleteListener;
	protected OnWrongAnswerListener onWrongAnswerListener;
	protected OnBoardListener onBoardListener;

	/**
	 * This puzzle carries only the name; id, level and all counters keep their default values.
	 */
	public WordBoard(char[] nameChars, Context context) {
		this.context = context;
		this.puzzle = new Puzzle(new String(nameChars));
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Puzzle getPuzzle() {
		return puzzle;
	}

	public List<AnswerSlot> getAnswerSlots() {
		return answerSlots;
	}

	public void setKeyboardKeys(List<KeyboardKey> keyboardKeys) {
		this.keyboardKeys = keyboardKeys;
	}

	public void setOnWordCompleteListener(OnWordCompleteListener listener) {
		this.onWordCompleteListener = listener;
	}

	public void setOnWrongAnswerListener(OnWrongAnswerListener listener) {
		this.onWrongAnswerListener = listener;
	}

	public void setOnBoardListener(OnBoardListener listener) {
		this.onBoardListener = listener;
	}

	public View getInputView() {
		LinearLayout board = new LinearLayout(activity);
		for (char c : puzzle.getNameChars()) {
			TextView view = new TextView(activity);
			// Every character, spaces included, gets a cell of equal weight, so a space shows as a
			// blank gap that has no slot.
			board.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			if (c != ' ') {
				view.setGravity(Gravity.CENTER);
				view.setTextColor(Color.WHITE);
				view.setBackgroundColor(Color.DKGRAY);
				// Slot ids count only non-space characters, so for "AB C" the slot for C gets id
				// 2, its index in the answer with spaces removed.
				AnswerSlot slot = new AnswerSlot(answerSlots.size(), view);
				view.setOnClickListener(v -> takeBack(slot));
				answerSlots.add(slot);
			}
		}
		return board;
	}

	// The board is checked once the key fills its last empty slot.
	public void onKeyClicked(KeyboardKey key) {
		String typed = "";
		for (AnswerSlot slot : answerSlots) {
			// Only the first empty slot takes the key. Once the key is placed it is flagged used,
			// so later empty slots are skipped.
			if (slot.getSlotCharacter().equals("") && !key.isUsed()) {
				slot.setCharacter(key.getKeyCharacter());
				slot.setKeyId(key.getId());
				slot.getTextView().setText(key.getKeyCharacter());
				key.setUsed(true);
				key.getTextView().setVisibility(View.INVISIBLE);
			}
			// Empty slots add nothing, so typed reaches the slot count only when all slots hold a
			// letter.
			typed += slot.getSlotCharacter();
		}
		// Both listeners must be set before the last slot fills, because neither call checks for
		// null.
		if (key.isUsed() && typed.length() == answerSlots.size()) {
			if (typed.equals(puzzle.getName().replace(" ", ""))) {
				onWordCompleteListener.onWordComplete();
			} else {
				// setSlotColor skips disabled slots, so letters revealed by a hint keep their own
				// color.
				setSlotColor(Color.RED);
				onWrongAnswerListener.onWrongAnswer();
			}
		}
	}

	public void takeBack(AnswerSlot slot) {
		if (slot.getSlotCharacter().equals("")) {
			return;
		}
		// Key ids are keyboard positions and therefore unique, so at most one key is freed and
		// shown again.
		for (KeyboardKey key : keyboardKeys) {
			if (key.getId() == slot.getKeyId()) {
				key.setUsed(false);
				key.getTextView().setVisibility(View.VISIBLE);
			}
		}
		slot.setCharacter("");
		slot.getTextView().setText("");
		SoundManager.getSoundEffect(context).play(R.raw.click_off);
		// A red marking left by a wrong answer goes away as soon as any letter is taken back.
		setSlotColor(Color.WHITE);
	}

	protected void setSlotColor(int color) {
		for (AnswerSlot slot : answerSlots) {
			// Disabled slots, the ones revealLetter fixed, are left with the color they were
			// given.
			if (slot.getTextView().isEnabled()) {
				slot.getTextView().setTextColor(color);
			}
		}
	}
}
