/*
 * A clickable TextView whose background fills from left to right as an integer animation runs.
 * While no label is set, it shows the running percent as its text. startProgress cancels any
 * earlier animation before starting a new one, and the end listener reports whether the animation
 * finished or was cancelled. setShowText replaces the percent with a fixed label, such as the
 * cleanable size.
 */
package com.synelio.word.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Button-like bar that fills with the scan progress, then carries a label such as "一键清理 12.0MB".
 */
public class JunkCleanProgressBar extends TextView {
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Expected to stay within 0–100, because onDraw scales the fill width by progress / 100.
     */
    public int progress = 0;
    public ValueAnimator animator;
    public AnimaEndListener animaEndListener;
    /**
     * While this is null, each animation frame writes the percent into the text. startProgress
     * resets it to null.
     */
    public String showText;

    public JunkCleanProgressBar(Context context) {
        this(context, null);
    }

    public JunkCleanProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JunkCleanProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setColor(Color.parseColor("#1E88E5"));
        setClickable(true);
    }

    public void startProgress(int from, int to, int durationMs) {
        // Cancelling the running animator makes its end listener fire with false before the new
        // one starts.
        stopAnimation();
        showText = null;
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (int) animation.getAnimatedValue();
                // Once a label is set, the fill keeps growing but the text stays fixed.
                if (showText == null) {
                    setText(progress + "%");
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // The cancel flag belongs to each new listener, so one run's cancel does not mark the
            // next run.
            public boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animaEndListener != null) {
                    animaEndListener.onAnimaEnd(!cancelled);
                }
            }
        });
        animator.start();
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setShowText(String text) {
        showText = text;
        setText(text);
    }

    public void setAnimaEndListener(AnimaEndListener listener) {
        animaEndListener = listener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The fill is drawn before super.onDraw, so the text sits on top of it. For example, width
        // 400 and progress 25 give a 100-pixel bar.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fillPaint);
        super.onDraw(canvas);
    }

    public interface AnimaEndListener {
        /**
         * isEnd is false when the animation was cancelled, including by a new startProgress or by
         * stopAnimation.
         */
        void onAnimaEnd(boolean isEnd);
    }
}
