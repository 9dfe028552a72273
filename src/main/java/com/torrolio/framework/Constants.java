/*
 * Shared scoring numbers, and key prefixes that other code extends with a puzzle id, as in
 * answer_slots_1, to name saved data.
 */
package com.torrolio.framework;

public class Constants {

	public static final int DEFAULT_POINTS = 100;
	public static final int WRONG_ANSWER_PENALTY = 10;
	public static final String KEY_PUZZLE_STATE = "puzzle_state_";
	public static final String KEY_POINTS = "points_";
	public static final String KEY_KEYBOARD_KEYS = "keyboard_keys_";
	public static final String KEY_ANSWER_SLOTS = "answer_slots_";
}
