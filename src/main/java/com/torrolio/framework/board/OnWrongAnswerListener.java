package com.torrolio.framework.board;

/**
 * Callback WordBoard calls when every slot is filled but the letters are wrong.
 */
public interface OnWrongAnswerListener {
	void onWrongAnswer();
}
