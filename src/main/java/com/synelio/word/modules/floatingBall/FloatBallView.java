/*
 * Two independent values drive the view. progress sets how high the fill is drawn. shown is the
 * scale applied to the whole view. Each is changed by its own ValueAnimator, and every animation
 * step either redraws or rescales the view.
 */
package com.synelio.word.modules.floatingBall;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ball behind the battery percent: a round glass filled to the battery level. collapse
 * shrinks it (the tap feedback), show brings it back, reset refills it from empty.
 */
public class FloatBallView extends View {
    /**
     * Fill fraction, kept between 0 and 1 by setProgress.
     */
    public float progress;
    /**
     * Current scale of the view, where 1 is full size; animateShown starts from this value.
     */
    public float shown = 1f;
    public ValueAnimator animator;
    public final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path clip = new Path();

    public FloatBallView(Context context) {
        this(context, null);
    }

    public FloatBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(0xFFE8F4FF);
        fillPaint.setColor(0xFF4FC3F7);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(0xFF1E88E5);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void collapse() {
        animateShown(0.6f);
    }

    public void show() {
        animateShown(1f);
    }

    public void reset() {
        final float target = progress;
        // Animates from 0 up to the current progress over 800 ms. This animator is not stored in
        // the animator field, so collapse and show do not stop it.
        ValueAnimator fill = ValueAnimator.ofFloat(0f, target).setDuration(800);
        fill.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        fill.start();
    }

    public final void animateShown(float target) {
        // A running scale animation is cancelled, and the new one starts from the current shown
        // value, so reversing midway does not jump.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(shown, target).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shown = (Float) animation.getAnimatedValue();
                setScaleX(shown);
                setScaleY(shown);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius leaves room for the border stroke, which is drawn centred on the circle's
        // edge.
        float r = Math.min(cx, cy) - borderPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, r, bgPaint);
        canvas.save();
        clip.reset();
        clip.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.clipPath(clip);
        // The fill's top rises with progress. At 0 it is cy + r, the circle's bottom, so nothing
        // shows; at 0.5 it is cy, half full; at 1 it is cy − r, full. The circle clip cuts the
        // rectangle to the ball's shape.
        canvas.drawRect(0, cy + r - 2 * r * progress, getWidth(), getHeight(), fillPaint);
        canvas.restore();
        // The border is drawn last, over the edge of the fill.
        canvas.drawCircle(cx, cy, r, borderPaint);
    }
}
