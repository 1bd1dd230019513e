/*
 * Plays a timed cleaning animation in which one ValueAnimator drives fraction from 0 to 1. onDraw
 * derives everything from fraction: a rotating 270-degree arc in the centre and each icon's flight
 * from the bottom edge into the circle. The duration grows with the number of icons, and the
 * listener hears onCleanFinished only when the animation ends without being cancelled. release
 * cancels the run and drops the listener.
 */
package com.synelio.word.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Cleaning animation: the icons of the items being cleaned fly one after another into a circle.
 */
public class JunkCleanView extends View {
    public static final long BASE_DURATION = 1500;
    public static final long PER_LOGO_DURATION = 150;

    public List<Bitmap> logoList = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public ValueAnimator animator;
    public float fraction;
    public StateListener stateListener;

    public JunkCleanView(Context context) {
        this(context, null);
    }

    public JunkCleanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JunkCleanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#1E88E5"));
        paint.setStrokeWidth(6);
    }

    public void setLogoList(List<Bitmap> logos) {
        // A null list becomes an empty one, so onDraw and the duration need no null check; the
        // given list is kept as is, so later changes to it show up in drawing.
        logoList = logos == null ? new ArrayList<Bitmap>() : logos;
    }

    public void setStateListenr(StateListener listener) {
        stateListener = listener;
    }

    public void startClean() {
        setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(0f, 1f);
        // Example: 4 icons give 1500 + 4 × 150 = 2100 ms, and no icons give 1500 ms.
        animator.setDuration(BASE_DURATION + PER_LOGO_DURATION * logoList.size());
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Cancelling a ValueAnimator also calls onAnimationEnd, so this flag keeps a cancelled
            // run from reporting a finished clean.
            public boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && stateListener != null) {
                    stateListener.onCleanFinished();
                }
            }
        });
        animator.start();
    }

    public void release() {
        if (animator != null) {
            // Cancel runs before the listener is cleared; its end callback sees the cancelled flag
            // and stays silent.
            animator.cancel();
            animator = null;
        }
        stateListener = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is a third of the smaller half-side, so a 600 by 900 view gets radius 100.
        float radius = Math.min(cx, cy) / 3f;
        canvas.save();
        // The arc makes two full turns over the run.
        canvas.rotate(fraction * 720, cx, cy);
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(rect, 0, 270, false, paint);
        canvas.restore();
        int count = logoList.size();
        float size = radius * 0.8f;
        for (int i = 0; i < count; i++) {
            // each icon travels from the bottom edge into the circle during its own slice of time
            float start = i / (float) (count + 1);
            // Each icon's window starts at i/(count+1) and lasts 2/(count+1) of the run, so
            // neighbouring windows overlap and the last ends exactly at fraction 1. Example with 3
            // icons: icon 0 flies from 0 to 0.5, icon 1 from 0.25 to 0.75, and icon 2 from 0.5 to
            // 1.
            float t = (fraction - start) * (count + 1) / 2f;
            if (t <= 0 || t >= 1) {
                continue;
            }
            // Start points cycle through a quarter, a half and three quarters of the width.
            float fromX = getWidth() * (i % 3 + 1) / 4f;
            float x = fromX + (cx - fromX) * t;
            float y = getHeight() + (cy - getHeight()) * t;
            // Icons shrink from 0.8 of the radius to 0.24 of it as they arrive.
            float s = size * (1 - t * 0.7f);
            rect.set(x - s / 2, y - s / 2, x + s / 2, y + s / 2);
            canvas.drawBitmap(logoList.get(i), null, rect, null);
        }
    }

    public interface StateListener {
        void onCleanFinished();
    }
}
