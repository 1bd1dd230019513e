/*
 * Has a single method, so a lambda can implement it.
 */
package com.synelio.word.modules.main.deepclean.dialog;

/**
 * Taps on BottomOperationDialog's frame: 0 the bottom button, 1 the cross, 2 the back arrow.
 */
public interface OnOperationClickListener {
    void onOperationClick(int operation);
}
