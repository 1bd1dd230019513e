/*
 * Draws a two-stroke check mark scaled to the view and reveals it along its length as fraction
 * goes from 0 to 1. createTickAnimator returns an unstarted 600 ms animator that drives fraction,
 * and the caller starts it. fraction starts at 1, so the full mark shows before any animation.
 */
package com.synelio.word.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * A check mark that draws itself stroke by stroke.
 */
public class FloatingTickView extends View {
    public float fraction = 1f;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final Path drawn = new Path();

    public FloatingTickView(Context context) {
        this(context, null);
    }

    public FloatingTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFFFFFFF);
    }

    public ValueAnimator createTickAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        path.reset();
        // Points are fractions of width and height, so the mark scales with the view; on a 100 by
        // 100 view it runs from (22,52) down to (43,72) and then up to (80,32).
        path.moveTo(w * 0.22f, h * 0.52f);
        path.lineTo(w * 0.43f, h * 0.72f);
        path.lineTo(w * 0.80f, h * 0.32f);
        PathMeasure measure = new PathMeasure(path, false);
        drawn.reset();
        // Both strokes form one contour, so fraction 0.5 draws half the total length: the short
        // stroke and part of the long one. Passing true begins the segment with a move to its
        // start point.
        measure.getSegment(0, measure.getLength() * fraction, drawn, true);
        canvas.drawPath(drawn, paint);
    }
}
