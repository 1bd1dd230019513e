/*
 * Draws a ring whose green arc covers the progress share of a full circle, and can animate from
 * the shown value to a new one. setProgress cancels any running animation first, then either sets
 * the value at once or runs a ValueAnimator whose updates redraw the view. Values are stored as
 * given and only clamped to 0 to 100 when drawn.
 */
package com.synelio.word.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring (0-100) of the floating ball panel.
 */
public class CircleProgressViesForFloating extends View {
    public float progress;
    public ValueAnimator animator;
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();

    public CircleProgressViesForFloating(Context context) {
        this(context, null);
    }

    public CircleProgressViesForFloating(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33FFFFFF);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(0xFF35E0A1);
    }

    public void setProgress(int value, int durationMs, boolean animate) {
        if (animator != null) {
            // Cancelling first stops an earlier animation from overwriting the new value with its
            // later frames.
            animator.cancel();
        }
        if (!animate || durationMs <= 0) {
            progress = value;
            invalidate();
            return;
        }
        // Starting from the current progress, even mid-animation, keeps the ring from jumping; for
        // example, at 40 with a target of 80 over 500 ms, the sweep grows from 144 to 288 degrees.
        animator = ValueAnimator.ofFloat(progress, value).setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Example: a stored 150 draws a full circle, and -10 draws no arc.
        canvas.drawArc(oval, -90, 360 * Math.max(0, Math.min(100, progress)) / 100f, false, ringPaint);
    }
}
