/*
 * Callback for the download test, which SpeedTester calls on the main thread once the download
 * starts, once per sample and once at the end.
 */
package com.synelio.word.modules.netspeedlib.listener;

/**
 * Speeds are in bytes per second. onFinish gets -1 for a speed that could not be measured.
 */
public interface SpeedTestListener {
    void onStart();

    void onProgress(long speed, long average, float progress);

    void onFinish(long downloadSpeed, long upSpeed);
}
