package com.torrolio.framework.managers;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.torrolio.framework.board.AnswerSlot;
import com.torrolio.framework.board.KeyboardKey;
import com.torrolio.framework.board.WordBoard;
import com.torrolio.framework.model.Puzzle;
import com.torrolio.framework.ui.puzzle.ScratchPuzzleFragment;

import java.util.List;

/**
 * Carries out the hints on a live board: hiding keys whose letter is not in the answer, placing
 * one correct letter, showing the puzzle info, and clearing the scratch cover. It changes keys and
 * slots only through WordBoard, so the usual fill, check and take-back rules apply.
 */
public class PuzzleHelper {

	protected Context context;

	protected PuzzleHelper(Context context) {
		this.context = context;
	}

	public static PuzzleHelper getInstance(Context context) {
		return new PuzzleHelper(context.getApplicationContext());
	}

	// Removed keys are marked used, so that they stay hidden after a restore.
	public boolean removeKeys(List<KeyboardKey> keys, WordBoard board) {
		boolean removed = false;
		for (KeyboardKey key : keys) {
			// The match is contains on the full name, so any letter found anywhere in it stays on
			// the keyboard.
			if (!key.isUsed() && !board.getPuzzle().getName().contains(key.getKeyCharacter())) {
				key.setUsed(true);
				key.getTextView().setVisibility(View.INVISIBLE);
				removed = true;
			}
		}
		// False when every unused key already belongs to the answer, for instance on a second use
		// of this hint.
		return removed;
	}

	public void revealLetter(List<AnswerSlot> slots, List<KeyboardKey> keys, WordBoard board) {
		String answer = board.getPuzzle().getName().replace(" ", "");
		for (AnswerSlot slot : slots) {
			String letter = "" + answer.charAt(slot.getId());
			if (!letter.equals(slot.getSlotCharacter())) {
				// Misplaced letters go back, so that a key with the right one is free.
				for (AnswerSlot other : slots) {
					// Because && binds tighter than ||, this takes back the slot itself and any
					// other slot holding this letter in a wrong place. Example: with "PA" typed
					// into APPLE, slot 0 (P) and slot 1 (A) are both cleared.
					if (other == slot || letter.equals(other.getSlotCharacter())
							&& answer.charAt(other.getId()) != letter.charAt(0)) {
						board.takeBack(other);
					}
				}
				// Every slot before this one already matches the answer, so the first empty slot
				// is this one, and clicking the key fills it. If this fills the last slot, the
				// board check runs and can complete the puzzle.
				for (KeyboardKey key : keys) {
					if (!key.isUsed() && key.getKeyCharacter().equals(letter)) {
						board.onKeyClicked(key);
						// Disabling the view keeps setSlotColor from recoloring the revealed
						// letter.
						slot.getTextView().setEnabled(false);
						slot.getTextView().setTextColor(Color.GREEN);
						// Only one letter is revealed per call; if no unused key has the letter,
						// the loop moves on to the next slot.
						return;
					}
				}
			}
		}
	}

	public void showInfo(Puzzle puzzle) {
		Toast.makeText(context, puzzle.getInfo(), Toast.LENGTH_LONG).show();
	}

	public void addPoints(int points) {
		PreferencesManager.getInstance(context).addPoints(points);
	}

	public void eraseScratch(ScratchPuzzleFragment fragment) {
		fragment.getScratchImageView().clearScratch();
		// Reports the cover as fully scratched once it is cleared.
		fragment.setScratchPercentage(100);
	}
}
