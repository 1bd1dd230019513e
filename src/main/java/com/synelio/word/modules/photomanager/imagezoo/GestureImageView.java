/*
 * Draws its image through an explicit Matrix. fitCenter sets a base transform that fits and
 * centres the drawable, and pinch and drag gestures post further scaling and translation onto that
 * same matrix. scale tracks zoom relative to the fitted size, so 1 means fitted, and it gates both
 * panning and the parent's touch interception. A new drawable or a size change discards any zoom
 * and refits.
 */
package com.synelio.word.modules.photomanager.imagezoo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView the user can zoom with two fingers (1x to 4x) and pan while zoomed.
 */
public class GestureImageView extends ImageView {
    public static final float MAX_SCALE = 4f;

    /**
     * The cumulative transform: every gesture edits it in place and then pushes it with
     * setImageMatrix.
     */
    public final Matrix matrix = new Matrix();
    public ScaleGestureDetector scaleDetector;
    public GestureDetector tapDetector;
    /**
     * The factor from the drawable's intrinsic size to the view size; the zoom in scale multiplies
     * on top of it.
     */
    public float baseScale = 1f;
    public float scale = 1f;
    public float lastX, lastY;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is needed, or ImageView ignores setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single taps still reach the view's click listener even though onTouchEvent
                // consumes every event.
                return performClick();
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new zoom to 1..MAX_SCALE and applies only the ratio needed. At scale
                // 3.5 with a gesture factor of 1.5, 5.25 clamps to 4, so factor is 4/3.5 ≈ 1.14
                // and scale ends at 4.
                float factor = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                // Scaling around the pinch focus keeps the point between the fingers still on
                // screen.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    public void fitCenter() {
        Drawable d = getDrawable();
        // The width is 0 before layout, and drawables such as solid colours report no intrinsic
        // size. Both cases skip the fit, and onSizeChanged refits later.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Example: a 1080x1920 view and a 2000x1000 image give baseScale min(0.54, 1.92) = 0.54.
        // The image is drawn at 1080x540 and translated by (0, 690) to centre it vertically.
        baseScale = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
        scale = 1f;
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * baseScale) / 2,
                (getHeight() - d.getIntrinsicHeight() * baseScale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        // The drag origin resets on every first touch, so the first move does not jump.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && scale > 1f) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
            lastX = event.getX();
            lastY = event.getY();
        }
        if (getParent() != null) {
            // While zoomed, the parent (a pager, for example) is kept from stealing drags; at
            // scale 1 it may take them again.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        // Returning true keeps the whole gesture stream coming to this view.
        return true;
    }
}
