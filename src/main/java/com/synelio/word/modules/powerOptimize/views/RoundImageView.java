/*
 * Clips the image to a rounded rectangle covering the whole view before the normal ImageView
 * drawing runs, so nothing is painted outside the arcs. setCornerRadius stores the radius and
 * requests a redraw that applies it.
 */
package com.synelio.word.modules.powerOptimize.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn with rounded corners.
 */
public class RoundImageView extends ImageView {
    public final Path path = new Path();
    public final RectF rect = new RectF();
    public int radius;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A zero or negative radius skips clipping, so the view draws like a plain ImageView.
        if (radius > 0) {
            // The path and rect are reused on every draw, so the path must be reset or earlier
            // rounded rectangles would pile up in it.
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
