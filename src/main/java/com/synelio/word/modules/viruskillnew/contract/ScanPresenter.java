/*
 * Contract between the scan timer and whatever reacts to its progress ticks.
 */
package com.synelio.word.modules.viruskillnew.contract;

/**
 * Drives the timed scan: onCreate once, then onScanProgress on every timer tick (0 to 100).
 */
public interface ScanPresenter {
    void onCreate();

    void onScanProgress(int percent);
}
