/*
 * One-shot set-up of the common module, reached through a single shared instance.
 */
package com.synelio.common;

import android.app.Application;

import com.synelio.common.util.PrefsUtil;

/**
 * Start-up of the common module: binds its preference store to the application.
 */
public class CommonInit {
    private static final CommonInit INSTANCE = new CommonInit();

    public static CommonInit getInstance() {
        return INSTANCE;
    }

    /**
     * Binds PrefsUtil to the application. ScanManager.finished writes through PrefsUtil, so this
     * belongs in start-up before any scan completes.
     */
    public void init(Application application) {
        PrefsUtil.init(application);
    }
}
