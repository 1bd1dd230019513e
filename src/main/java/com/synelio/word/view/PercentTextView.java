/*
 * Shows an integer percentage and counts it to new values with a ValueAnimator. Every shown value
 * passes through apply, which stores it as percent, sets the text and forwards it as a 0 to 1
 * progress to the linked FloatBallView when one is set. A new call cancels any running count, and
 * detaching from the window cancels it too.
 */
package com.synelio.word.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.synelio.word.modules.floatingBall.FloatBallView;

/**
 * Shows a percentage that counts to its new value. A linked FloatBallView follows the count.
 */
public class PercentTextView extends TextView {
    public int percent;
    public ValueAnimator animator;
    public FloatBallView floatBallView;

    public PercentTextView(Context context) {
        this(context, null);
    }

    public PercentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFloatBallView(FloatBallView floatBallView) {
        this.floatBallView = floatBallView;
    }

    /**
     * Counts from the current value to pct over durationMs (at once when 0). withSign appends "%".
     */
    public void setPercent(int pct, int durationMs, final boolean withSign) {
        if (animator != null) {
            animator.cancel();
        }
        if (durationMs <= 0) {
            apply(pct, withSign);
            return;
        }
        // Counting starts from percent, the last value shown, so an interrupted count resumes
        // where it stopped; for example, at 40, setPercent(100, 600, true) shows 40% up to 100%
        // over 600 ms.
        animator = ValueAnimator.ofInt(percent, pct).setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                apply((Integer) animation.getAnimatedValue(), withSign);
            }
        });
        animator.start();
    }

    public void resetPercent(int durationMs, boolean withSign) {
        setPercent(0, durationMs, withSign);
    }

    public final void apply(int value, boolean withSign) {
        percent = value;
        setText(withSign ? value + "%" : String.valueOf(value));
        if (floatBallView != null) {
            // Example: 75 gives the ball 0.75; values are not clamped here.
            floatBallView.setProgress(value / 100f);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }
}
