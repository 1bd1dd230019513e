/*
 * Drives a ValueAnimator from 0 to 100 and writes each value as text, calling
 * StateListener.onFinished only when a run ends on its own. Starting again or calling stopProgress
 * cancels the running animator, and a per-run flag keeps that cancel from counting as finished. An
 * animator that is never stopped runs to the end and fires onFinished even if the view is no
 * longer shown.
 */
package com.synelio.word.modules.powerOptimize.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the scan progress as "NN%" over the given time, then tells the listener it is done.
 */
public class BatterySaverTextProgress extends TextView {
    public ValueAnimator animator;
    public StateListener stateListener;

    public BatterySaverTextProgress(Context context) {
        super(context);
    }

    public BatterySaverTextProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatterySaverTextProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startProgress(int durationMs) {
        // Cancels any run in progress first, so only one animator updates the text at a time.
        stopProgress();
        animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Values are whole numbers, such as "37%".
                setText(animation.getAnimatedValue() + "%");
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // A per-run flag: each start creates a new listener, so a cancelled old run never
            // blocks the next one.
            public boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator.cancel also calls onAnimationEnd, so without the flag a stop or restart
                // would be reported as finished.
                if (!cancelled && stateListener != null) {
                    stateListener.onFinished();
                }
            }
        });
        animator.start();
    }

    public void stopProgress() {
        if (animator != null) {
            animator.cancel();
            // Cleared so that a second stop does nothing.
            animator = null;
        }
    }

    public void setStateListener(StateListener listener) {
        // The listener is read when a run ends, so setting it after startProgress still works.
        stateListener = listener;
    }

    public interface StateListener {
        void onFinished();
    }
}
