/*
 * Draws a faint full track ring and, over it, a rounded coloured arc whose sweep is the progress
 * share of 360 degrees, starting at the top. Both paints use a 3 dp stroke. The line colour comes
 * only from setLineColor; until that is called, the paint keeps its default black.
 */
package com.synelio.word.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Battery ring (0-100) drawn into the resident notification's bitmap.
 */
public class CircleProgressBar extends View {
    public int progress;
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();

    public CircleProgressBar(Context context) {
        super(context);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x55FFFFFF);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(stroke);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** The ring colour, given as a colour resource. */
    public void setLineColor(int colorRes) {
        linePaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    public void setProgress(int progress) {
        // Values are clamped to 0 to 100, so 130 draws as 100 and -5 draws as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = linePaint.getStrokeWidth() / 2;
        // Insetting by half the stroke keeps the stroke inside the view bounds instead of clipped
        // at the edges.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Starting at -90 degrees puts zero at the top; for example, progress 25 sweeps 90 degrees
        // clockwise to the right side.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, linePaint);
    }
}
