/*
 * Adapts the base bubble view to the big-file screen with a start-once level setter and a release
 * call for teardown.
 */
package com.synelio.bigfile.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Bubbles drifting into the size figure while big files are found.
 */
public class BubbleView extends com.synelio.word.view.bubble.BubbleView {

    public BubbleView(Context context) {
        super(context);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts level bubbles unless they already run.
     */
    public void setLevel(int level) {
        // While bubbles run, later levels are ignored until the animation stops.
        if (!isRunning()) {
            startAnimation(level);
        }
    }

    /**
     * Stops the animation. After this a new setLevel can start bubbles again.
     */
    public void release() {
        stopAnimation();
    }
}
