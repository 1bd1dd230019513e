/*
 * Receives scan progress through empty default methods, so a subclass overrides only the junk
 * types it asked to scan. Every call runs on the "junk-scan" thread, not the UI thread. Each call
 * passes the live list that ScanTask keeps adding to, not a copy.
 */
package com.synelio.word.junkclean;

import com.synelio.word.junkclean.data.JunkItem;

import java.util.List;

/**
 * Scan progress of LeritasService, one method per JunkType. Each call hands over the full list
 * found so far for that type; calls come from the scan thread.
 */
public abstract class JunkScanListener {

    /**
     * percent runs from 0 to 100. App junk reports real progress per app. Advanced and memory junk
     * send 50 after each new item and 100 at the end. Other junk sends 50 for each list added and
     * then 100.
     */
    public void onAppJunkScanned(int percent, List<JunkItem> items) {
    }

    public void onSystemJunkScanned(int percent, List<JunkItem> items) {
    }

    public void onAdvancedJunkScanned(int percent, List<JunkItem> items) {
    }

    public void onOtherJunkScanned(int percent, List<JunkItem> items) {
    }

    public void onMemoryJunkScanned(int percent, List<JunkItem> items) {
    }

    /**
     * Called before each folder or cache path is read, so this can fire very often during the
     * storage walk.
     */
    public void onScanPath(String path) {
    }

    /**
     * Called only when the scan was not cancelled, so a stopped scan never reports finishing.
     */
    public void onScanFinished() {
    }
}
