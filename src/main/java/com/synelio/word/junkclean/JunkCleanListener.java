/*
 * Callback that JunkAdapter calls after every check box click, always passing true.
 */
package com.synelio.word.junkclean;

/**
 * Told by JunkAdapter when the user checks or unchecks junk.
 */
public interface JunkCleanListener {
    void updateSelectedSize(boolean totalSizeChanged);
}
