/*
 * Ends the junk engine's scan and clean together through LeritasService; the singleton holds no
 * state of its own.
 */
package com.synelio.word.manager;

import com.synelio.word.junkclean.LeritasService;

/**
 * Stops the junk work in progress when the user leaves a junk screen.
 */
public class CleanManager {
    public static final CleanManager INSTANCE = new CleanManager();

    public static CleanManager getInstance() {
        return INSTANCE;
    }

    public void stop() {
        LeritasService.stopScan();
        LeritasService.stopClean();
    }
}
