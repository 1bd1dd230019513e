/*
 * A plain ProgressBar subclass that keeps all three standard constructors, so it can be created in
 * code or inflated from XML with attributes and a style.
 */
package com.synelio.word.junkclean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinner shown in CacheCleanDialog while one item is cleaned.
 */
public class CacheLoadingView extends ProgressBar {

    public CacheLoadingView(Context context) {
        super(context);
    }

    public CacheLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
