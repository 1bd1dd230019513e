/*
 * Draws the gauge entirely in onDraw from a single speed value. setSpeed stores the value and
 * requests a redraw. Each draw then fits a square oval into the view, draws the full grey track
 * and overlays the coloured arc, whose sweep is scaled from the speed. The paints and the oval are
 * allocated once, so drawing creates no new objects apart from the label string.
 */
package com.synelio.word.modules.main.netspeedtest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * Speed gauge: a 270 degree arc filled in proportion to the speed on a 0-100 scale, with the
 * value in the middle.
 */
public class SpeedTestView extends View {
    public static final double MAX_SPEED = 100.0;
    public double speed;
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();

    public SpeedTestView(Context context) {
        this(context, null);
    }

    public SpeedTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(12 * density);
        trackPaint.setColor(0x44FFFFFF);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(12 * density);
        arcPaint.setColor(0xFF2EE6A8);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(32 * density);
    }

    public void setSpeed(double speed) {
        // Negative input is stored as 0. Values above MAX_SPEED are kept, so the label can show
        // them even though the arc stops at full.
        this.speed = Math.max(0, speed);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the oval's edge, so insetting the oval by the stroke width keeps
        // the round caps inside the view.
        float pad = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * pad;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        // Android angles run clockwise from 3 o'clock, so the arc starts at 135 degrees (lower
        // left) and sweeps 270 degrees to the lower right. This leaves a 90 degree gap at the
        // bottom.
        canvas.drawArc(oval, 135, 270, false, trackPaint);
        // Speed is capped at 100 before scaling. For example, 50 gives 270*50/100 = 135 degrees,
        // and 150 gives the full 270.
        float sweep = (float) (270 * Math.min(speed, MAX_SPEED) / MAX_SPEED);
        canvas.drawArc(oval, 135, sweep, false, arcPaint);
        // Locale.US keeps a dot as the decimal separator. Moving the baseline down by a third of
        // the text size roughly centres the digits vertically.
        canvas.drawText(String.format(Locale.US, "%.2f", speed), getWidth() / 2f,
                getHeight() / 2f + textPaint.getTextSize() / 3f, textPaint);
    }
}
