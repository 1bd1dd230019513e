/*
 * Keeps an in-memory set of package names behind an eager singleton; nothing here persists it.
 */
package com.synelio.word.modules.powerOptimize.manager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Packages the power optimisation has put to sleep in this run of the app.
 */
public class PowerOptimizeManager {
    public static final PowerOptimizeManager INSTANCE = new PowerOptimizeManager();

    /**
     * Synchronized because AppCleaner adds to it from a background thread while UI code may query
     * it. The set ignores duplicates.
     */
    public final Set<String> restricted = Collections.synchronizedSet(new HashSet<String>());

    public static PowerOptimizeManager getInstance() {
        return INSTANCE;
    }

    public void restrict(String packageName) {
        restricted.add(packageName);
    }

    public boolean isRestricted(String packageName) {
        return restricted.contains(packageName);
    }
}
