/*
 * Draws small white circles, each moving in a straight line from a random point on the view's
 * border to a target point, shrinking and fading on the way, then starting over. startAnimation
 * seeds per-bubble arrays and runs one linear, endlessly repeating animator from 0 to 1; its value
 * is stored in time and triggers a redraw. onDraw shifts that shared clock by each bubble's own
 * offset, so the bubbles are spread over the cycle. The target is the centre of centerView,
 * measured in window coordinates on every frame, or the view's own centre. The animator runs until
 * stopAnimation, because detaching the view does not stop it.
 */
package com.synelio.word.view.bubble;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * Scanning decoration: bubbles drift from the edges towards the centre view and vanish there.
 */
public class BubbleView extends View {
    /**
     * Length in milliseconds of one bubble's full trip from the border to the target.
     */
    public static final long CYCLE = 2000;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Random random = new Random();
    public View centerView;
    public ValueAnimator animator;
    /**
     * All four arrays are parallel and indexed by bubble; onDraw takes the bubble count from
     * startX.length.
     */
    public float[] startX = new float[0];
    public float[] startY = new float[0];
    public float[] offset = new float[0];
    public float[] radius = new float[0];
    /**
     * Shared progress from 0 to 1, written by the animator and read in onDraw.
     */
    public float time;

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
    }

    public void setCenterView(View view) {
        centerView = view;
    }

    /**
     * Starts count bubbles, each on its own loop.
     */
    public void startAnimation(int count) {
        // Cancels any earlier animator first, so two animators never write time at once.
        stopAnimation();
        startX = new float[count];
        startY = new float[count];
        offset = new float[count];
        radius = new float[count];
        for (int i = 0; i < count; i++) {
            // When side is true, the bubble starts on the left or right edge (x is 0 or 1, y
            // anywhere); otherwise it starts on the top or bottom edge. The coordinates are
            // fractions of the view's size, so a resize keeps the starts on the border.
            boolean side = random.nextBoolean();
            startX[i] = side ? (random.nextBoolean() ? 0 : 1) : random.nextFloat();
            startY[i] = side ? random.nextFloat() : (random.nextBoolean() ? 0 : 1);
            offset[i] = random.nextFloat();
            // The radius ranges from 3 to 11 raw pixels, not dp.
            radius[i] = 3 + random.nextFloat() * 8;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(CYCLE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                time = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Resetting only startX is enough, because onDraw loops over its length; the other arrays
        // keep their old contents until the next start.
        startX = new float[0];
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A zero width means centerView is not laid out yet, so the view's own centre stays the
        // target.
        if (centerView != null && centerView.getWidth() > 0) {
            int[] mine = new int[2];
            int[] target = new int[2];
            getLocationInWindow(mine);
            centerView.getLocationInWindow(target);
            // Converts the target's window position into this view's coordinates. For example, a
            // target at window x 300 with width 100, and this view at x 50, gives cx = 300 − 50 +
            // 50 = 300.
            cx = target[0] - mine[0] + centerView.getWidth() / 2f;
            cy = target[1] - mine[1] + centerView.getHeight() / 2f;
        }
        for (int i = 0; i < startX.length; i++) {
            // Wraps each bubble's progress back into 0..1. With offset 0.7 at time 0.5, t is 0.2.
            float t = (time + offset[i]) % 1f;
            float x = startX[i] * getWidth();
            float y = startY[i] * getHeight();
            // As t goes to 1, alpha falls from 200 to 0 and the radius shrinks to half. At t 0.2
            // the bubble is 20% of the way to the centre, with alpha 160 and 90% of its radius.
            paint.setAlpha((int) (200 * (1 - t)));
            canvas.drawCircle(x + (cx - x) * t, y + (cy - y) * t, radius[i] * (1 - t / 2), paint);
        }
    }
}
