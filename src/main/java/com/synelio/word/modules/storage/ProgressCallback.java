/*
 * Single-method callback, called once for each item name during cleaning.
 */
package com.synelio.word.modules.storage;

/**
 * Told the name of each junk item LeritasService.startClean cleans.
 */
public interface ProgressCallback {
    void onProgress(String name);
}
