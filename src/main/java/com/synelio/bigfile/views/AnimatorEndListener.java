package com.synelio.bigfile.views;

/**
 * An Animator.AnimatorListener for code that only cares about the end.
 */
public abstract class AnimatorEndListener extends com.synelio.word.uibase.anim.AnimatorEndListener {
}
