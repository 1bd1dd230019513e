/*
 * Keeps one shared counter for the clean step. The holder class creates it on the first
 * getInstance, and clear resets it to zero.
 */
package com.synelio.word.modules.viruskillnew.model;

/**
 * State of the clean step: how many of the found risks have been handled so far.
 */
public class VirusCleanModel {
    public int cleanedCount;

    public static VirusCleanModel getInstance() {
        return InstanceHolder.instance;
    }

    public void clear() {
        cleanedCount = 0;
    }

    public static class InstanceHolder {
        public static final VirusCleanModel instance = new VirusCleanModel();
    }
}
