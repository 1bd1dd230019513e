package com.synelio.bigfile.views;

import android.animation.Animator;

/**
 * An Animator.AnimatorListener for code that only cares about the end.
 */
public abstract class AnimatorEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
