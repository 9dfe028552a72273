package com.torrolio.framework.board;

/**
 * Callback WordBoard calls when the filled slots spell the name without spaces.
 */
public interface OnWordCompleteListener {
	void onWordComplete();
}
