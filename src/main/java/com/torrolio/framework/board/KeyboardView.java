/*
 * Builds the grid of letter buttons for a puzzle and turns each button into a KeyboardKey that
 * forwards clicks to the WordBoard. setActivity must come before createView, which builds every
 * view with that activity, and setKeyCharacters decides the letters and their order. The key list
 * is shared with the board through setWordBoard, so the board sees keys that createView adds
 * later.
 */
package com.torrolio.framework.board;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.torrolio.framework.model.Puzzle;

import java.util.ArrayList;
import java.util.List;

public class KeyboardView {

	protected int columns;
	protected Activity activity;
	protected WordBoard wordBoard;
	protected List<String> keyCharacters;
	protected List<KeyboardKey> keyboardKeys = new ArrayList<KeyboardKey>();

	public KeyboardView(Puzzle puzzle, int columns, Context context) {
		this.columns = columns;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setWordBoard(WordBoard wordBoard) {
		this.wordBoard = wordBoard;
		// The board gets this same list object rather than a copy, so it may be handed over while
		// the list is still empty.
		wordBoard.setKeyboardKeys(this.keyboardKeys);
	}

	public void setKeyCharacters(List<String> keyCharacters) {
		this.keyCharacters = keyCharacters;
	}

	public List<KeyboardKey> getKeyboardKeys() {
		return keyboardKeys;
	}

	public View createView(Context context) {
		GridLayout keyboard = new GridLayout(activity);
		keyboard.setColumnCount(columns);
		for (int i = 0; i < keyCharacters.size(); i++) {
			TextView view = new TextView(activity);
			view.setText(keyCharacters.get(i));
			view.setBackgroundResource(android.R.drawable.btn_default);
			keyboard.addView(view);
			// The id is the key's position in keyboardKeys, so keyboardKeys.get(id) finds the key
			// again, as takeBack and the tests rely on.
			KeyboardKey key = new KeyboardKey(i, keyCharacters.get(i), view);
			view.setOnClickListener(v -> {
				// Used keys ignore clicks. This covers keys that hold a slot and keys removed by a
				// hint, which are hidden but still flagged.
				if (!key.isUsed()) {
					wordBoard.onKeyClicked(key);
				}
			});
			keyboardKeys.add(key);
		}
		return keyboard;
	}
}
