/*
 * Makes the Application object reachable through static getters, so helpers such as the singletons
 * here can use it without being handed a Context.
 */
package com.synelio.common;

import android.app.Application;
import android.content.Context;

/**
 * Application base of the app: keeps the process-wide instance so that code without a Context of
 * its own can reach the application.
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    /**
     * The same object as getInstance, typed as Context. It is null before attachBaseContext runs.
     */
    public static Context getContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
