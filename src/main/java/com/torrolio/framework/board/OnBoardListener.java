package com.torrolio.framework.board;

/**
 * Callback type with no methods; WordBoard only stores one through its setter.
 */
public interface OnBoardListener {
}
