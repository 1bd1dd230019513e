/*
 * Start, cancel and repeat do nothing; a cancelled animation still reaches onAnimationEnd, as
 * Animator calls it after onAnimationCancel.
 */
package com.synelio.word.uibase.anim;

import android.animation.Animator;

/**
 * Animator listener for the end of an animation only.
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
