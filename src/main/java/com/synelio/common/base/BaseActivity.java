/*
 * Base activity that gives each screen a log tag equal to its own simple class name.
 */
package com.synelio.common.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity base of the common module: a log tag named after the screen.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * The tag is computed per instance from the runtime class, so a subclass gets its own name
     * rather than BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();

    /** Hook for a screen to set up its views; the screen calls it from its own onCreate. */
    public void initViews(Bundle savedInstanceState) {
    }
}
