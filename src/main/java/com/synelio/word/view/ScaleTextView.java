/*
 * Runs an endless scale pulse on a TextView only while the view is attached to a window. Attaching
 * builds and starts an animator that grows the view to 108% and back, and detaching cancels that
 * animator.
 */
package com.synelio.word.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A button text that gently pulses while it is shown.
 */
public class ScaleTextView extends TextView {
    public ObjectAnimator pulse;

    public ScaleTextView(Context context) {
        this(context, null);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh animator is built on every attach, so a view that is removed and re-added starts
        // a new pulse. Each half-cycle lasts 600 ms, making one full grow-and-shrink 1200 ms.
        pulse = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1.08f),
                PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1.08f)).setDuration(600);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check covers a detach with no prior attach. cancel ends the infinite repeat, so
        // the animator stops updating this view's scale.
        if (pulse != null) {
            pulse.cancel();
        }
    }
}
