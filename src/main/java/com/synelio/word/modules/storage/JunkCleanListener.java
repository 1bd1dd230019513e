/*
 * Single-method callback that receives one string for each cleaned item.
 */
package com.synelio.word.modules.storage;

/**
 * Told the path of each junk item a running clean has removed.
 */
public interface JunkCleanListener {
    void onCleaned(String file);
}
