/*
 * Draws a bitmap rotated about the bitmap's centre and sizes the view to that bitmap. The rotation
 * starts only on start() and turns 10 degrees per frame. setResId picks the drawable, and resId -1
 * falls back to ic_progress_loading. Each onDraw while spinning posts the next frame. stop, or
 * detaching, ends the loop after the current frame.
 */
package com.synelio.word.modules.viruskillnew.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.synelio.word.R;

public class RotationLoadingView
        extends View
{
    public boolean spinning;
    public Context context;
    public int angle;
    public Bitmap bitmap;
    public int height;
    public Matrix matrix = new Matrix();

    public PaintFlagsDrawFilter drawFilter;
    public int width;
    /**
     * -1 means no drawable has been chosen, so getResID falls back to the default.
     */
    public int resId = -1;
    public boolean clockwise = true;

    private int getResID()
    {
        return resId == -1 ? R.drawable.ic_progress_loading : resId;
    }

    public RotationLoadingView(Context context)
    {
        super(context);
        this.context = context;
        loadBitmap();
    }

    public RotationLoadingView(Context context, AttributeSet set)
    {
        super(context, set);
        this.context = context;
        loadBitmap();
    }

    public void start()
    {
        // The flag is set before invalidate, so the first onDraw already advances the angle and
        // keeps posting frames.
        spinning = true;
        RotationLoadingView.this.invalidate();
    }

    public void stop()
    {
        spinning = false;
    }

    public void onDetachedFromWindow()
    {
        stop();
        super.onDetachedFromWindow();
    }

    public final void loadBitmap()
    {
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        bitmap = ((BitmapDrawable) this.context.getResources().getDrawable(getResID()))
                .getBitmap();
        RotationLoadingView.this.invalidate();
    }

    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (bitmap.isRecycled() && spinning)
        {
            // A recycled bitmap is reloaded only while spinning; otherwise onDraw returns without
            // drawing.
            loadBitmap();
        }
        if (bitmap.isRecycled())
        {
            return;
        }
        // angle counts up; counterclockwise draws it negated.
        matrix.setRotate(clockwise ? angle : -angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(bitmap, matrix, null);
        if(spinning)
        {
            // At 10 degrees a step, angle runs 0, 10, …, 360 and the step after gives 370, which
            // resets to 0, so one full turn takes 37 frames.
            angle += 10;
            if (angle > 360)
            {
                angle = 0;
            }
            postInvalidate();
        }
    }

    public void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec)
    {
        //调用父类方法
        super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        setMeasuredDimension(width,height);
    }

    /**
     * The bitmap is reloaded at once, so the size reported at the next measure pass follows the
     * new drawable. loadBitmap already invalidates, so the second invalidate only repeats the
     * request.
     */
    public void setResId(int id){
        this.resId = id;
        loadBitmap();
        invalidate();
    }
}
