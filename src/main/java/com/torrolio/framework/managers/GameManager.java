/*
 * Holds one shared PuzzleStore and Otto bus, built from the application context, so that pages and
 * the activity reach the same puzzle data and events. Lookups by page and level go through the
 * store and therefore return saved progress.
 */
package com.torrolio.framework.managers;

import android.content.Context;

import com.squareup.otto.Bus;
import com.torrolio.framework.model.Puzzle;

public class GameManager {

	private static GameManager instance;
	protected Context context;
	protected Bus bus = new Bus();
	protected PuzzleStore puzzleStore;

	protected GameManager(Context context) {
		this.context = context;
		this.puzzleStore = new PuzzleStore(context);
	}

	public static GameManager getInstance(Context context) {
		// Compares by reference with the application context. If that context differs, a new
		// manager, store and bus replace the old ones, and earlier bus registrations are left
		// behind.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new GameManager(context.getApplicationContext());
		}
		return instance;
	}

	public Bus getBus() {
		return bus;
	}

	public PuzzleStore getPuzzleStore() {
		return puzzleStore;
	}

	public Puzzle getPuzzle(int page, int level) {
		// The page is an index into the level's list in shipped order; a page at or beyond its
		// size throws.
		return puzzleStore.getPuzzles(level).get(page);
	}

	public String getWinnerText(int puzzleId) {
		return puzzleStore.getPuzzle(puzzleId).getWinnerText();
	}
}
