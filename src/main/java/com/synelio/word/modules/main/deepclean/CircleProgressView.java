/*
 * The owner sets colour, end and max, then calls startProgressAnimation. An animator moves
 * mShownFraction from 0 to the target fraction, and each step redraws through onDraw.
 */
package com.synelio.word.modules.main.deepclean;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Storage gauge: a grey ring with an arc in the outer colour that grows from 0 to end / max.
 */
public class CircleProgressView extends View {
    public int mOutColor = Color.parseColor("#FDDE00");
    public long mEndProgress;
    public long mMax = 100;
    public float mShownFraction;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setmOutColor(int color) {
        mOutColor = color;
        invalidate();
    }

    /**
     * Neither end nor max redraws or restarts anything; they only take effect at the next
     * startProgressAnimation.
     */
    public void setmEndProgress(long endProgress) {
        mEndProgress = endProgress;
    }

    public void setmMax(long max) {
        mMax = max;
    }

    public void startProgressAnimation(int durationMs) {
        // The fraction is capped at 1 and is 0 when max is not positive. For example, end 30 of
        // max 120 gives 0.25, drawn as a 67.5° sweep, and end 150 of 100 gives 1.
        float target = mMax > 0 ? Math.min(1f, (float) mEndProgress / mMax) : 0f;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, target);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShownFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side, e.g. 8 px for a 96 px view; the oval is
        // inset by it so the stroke stays inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.parseColor("#E6E8EB"));
        // The track starts at 135° and sweeps 270°, leaving a 90° gap at the bottom; the coloured
        // arc starts at the same point.
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(mOutColor);
        canvas.drawArc(oval, 135, 270 * mShownFraction, false, paint);
    }
}
