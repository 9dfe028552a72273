/*
 * Loads the shipped puzzle list once from a raw JSON resource and layers saved progress over it.
 * Each puzzle's saved state is kept as JSON in preferences under "puzzle_" plus its id. Reads
 * always build fresh objects, so changes to a returned puzzle last only once updatePuzzle writes
 * them.
 */
package com.torrolio.framework.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.torrolio.framework.R;
import com.torrolio.framework.model.Puzzle;
import com.torrolio.framework.utils.PrefsUtil;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PuzzleStore {

	private static final String KEY_PUZZLE = "puzzle_";
	private static final Gson gson = new Gson();
	protected Context context;
	protected Puzzle[] puzzles;

	public PuzzleStore(Context context) {
		this.context = context;
		this.puzzles = gson.fromJson(new InputStreamReader(context.getResources()
				.openRawResource(R.raw.puzzles)), Puzzle[].class);
	}

	public List<Puzzle> getPuzzles(int level) {
		List<Puzzle> levelPuzzles = new ArrayList<Puzzle>();
		for (Puzzle puzzle : puzzles) {
			if (puzzle.getLevel() == level) {
				// Each entry goes through getPuzzle, so the list reflects saved progress while
				// keeping the shipped order.
				levelPuzzles.add(getPuzzle(puzzle.getId()));
			}
		}
		return levelPuzzles;
	}

	// A copy of the stored puzzle, or of the shipped one.
	public Puzzle getPuzzle(int id) {
		for (Puzzle puzzle : puzzles) {
			if (puzzle.getId() == id) {
				// The shipped puzzle's JSON is the default, so an unsaved puzzle comes back as a
				// new copy. Returns null when no shipped puzzle has the id.
				return gson.fromJson(PrefsUtil.getString(KEY_PUZZLE + id,
						gson.toJson(puzzle), context), Puzzle.class);
			}
		}
		return null;
	}

	public void updatePuzzle(Puzzle puzzle) {
		// Replaces the whole saved object, so every counter and flag should be set before this
		// call.
		PrefsUtil.putString(KEY_PUZZLE + puzzle.getId(), gson.toJson(puzzle), context);
	}
}
