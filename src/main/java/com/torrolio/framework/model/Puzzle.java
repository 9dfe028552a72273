package com.torrolio.framework.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Holds one puzzle's answer and player progress, and supplies the letters for its keyboard. Fields
 * are filled by Gson from the shipped JSON or from saved preferences, so they are plain values
 * without setters for the shipped data. The keyboard letters are the answer's letters plus random
 * fillers, shuffled, so a new order comes with each call.
 */
public class Puzzle {

	protected int id;
	protected int level;
	protected String name;
	protected String info;
	protected String winnerText;
	/**
	 * Progress fields: the hint and wrong-answer counts are summed per level by the stats dialog.
	 */
	protected boolean solved;
	protected int points;
	protected int hintRemoveCount;
	protected int hintShowLetterCount;
	protected int hintInfoCount;
	protected int hintEraseCount;
	protected int wrongAnswerCount;

	public Puzzle(String name) {
		this.name = name;
	}

	public char[] getNameChars() {
		return name.toCharArray();
	}

	/**
	 * Spaces get no key, matching the slots WordBoard creates, so each answer letter has a key of
	 * its own.
	 */
	public List<String> getKeyboardKeyCharsWithoutSpaces() {
		List<String> keys = new ArrayList<String>();
		for (char c : getNameChars()) {
			if (c != ' ') {
				keys.add("" + c);
			}
		}
		// Other letters fill two or more rows of 7.
		while (keys.size() < 14 || keys.size() % 7 != 0) {
			// Fillers come from A to Z and may repeat one another or letters of the answer.
			keys.add("" + (char) ('A' + new Random().nextInt(26)));
		}
		Collections.shuffle(keys);
		return keys;
	}

	public int getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public String getWinnerText() {
		return winnerText;
	}

	public boolean isSolved() {
		return solved;
	}

	public void setSolved(boolean solved) {
		this.solved = solved;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getHintRemoveCount() {
		return hintRemoveCount;
	}

	public void setHintRemoveCount(int hintRemoveCount) {
		this.hintRemoveCount = hintRemoveCount;
	}

	public int getHintShowLetterCount() {
		return hintShowLetterCount;
	}

	public void setHintShowLetterCount(int hintShowLetterCount) {
		this.hintShowLetterCount = hintShowLetterCount;
	}

	public int getHintInfoCount() {
		return hintInfoCount;
	}

	public void setHintInfoCount(int hintInfoCount) {
		this.hintInfoCount = hintInfoCount;
	}

	public int getHintEraseCount() {
		return hintEraseCount;
	}

	public void setHintEraseCount(int hintEraseCount) {
		this.hintEraseCount = hintEraseCount;
	}

	public int getWrongAnswerCount() {
		return wrongAnswerCount;
	}

	public void setWrongAnswerCount(int wrongAnswerCount) {
		this.wrongAnswerCount = wrongAnswerCount;
	}
}
