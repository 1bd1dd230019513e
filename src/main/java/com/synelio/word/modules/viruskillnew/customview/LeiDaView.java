/*
 * Draws the radar_wave bitmap rotated about the bitmap's centre and sizes the view to that bitmap.
 * While running is true, each onDraw advances angle by 5 degrees and posts another draw, which
 * gives a continuous sweep. stop, or detaching from the window, ends the loop after the current
 * frame. A recycled bitmap is reloaded only while running; otherwise onDraw draws nothing.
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

public class LeiDaView
        extends View
{
    public boolean running;
    public Context context;
    public int angle;
    public Bitmap bitmap;
    public int height;
    public Matrix matrix = new Matrix();

    public PaintFlagsDrawFilter drawFilter;
    public int width;
    public boolean clockwise = true;

    private int getResID()
    {
        return R.drawable.radar_wave;
    }

    public LeiDaView(Context context)
    {
        super(context);
        this.context = context;
        loadBitmap();
    }

    public LeiDaView(Context context, AttributeSet set)
    {
        super(context, set);
        this.context = context;
        loadBitmap();
    }

    public void stop()
    {
        running = false;
    }

    /**
     * Clearing the flag here stops a detached view from scheduling further frames.
     */
    public void onDetachedFromWindow()
    {
        stop();
        super.onDetachedFromWindow();
    }

    public final void loadBitmap()
    {
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The cast needs the resource to be a bitmap drawable; any other drawable type throws
        // ClassCastException.
        bitmap = ((BitmapDrawable) this.context.getResources().getDrawable(getResID()))
                .getBitmap();
        LeiDaView.this.invalidate();
    }

    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (bitmap.isRecycled() && running)
        {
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
        if(running)
        {
            angle += 5;
            // angle runs 0, 5, …, 360; the step after 360 gives 365, which resets to 0, so 360 and
            // 0 are both drawn.
            if (angle > 360)
            {
                angle = 0;
            }
            // Asking for the next frame from inside onDraw makes the rotation drive itself, one
            // step per draw pass.
            postInvalidate();
        }
    }

    /**
     * The measure specs are ignored: the view is always the bitmap's pixel size, whatever the
     * parent asks.
     */
    public void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec)
    {
        //调用父类方法
        super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        setMeasuredDimension(width,height);
    }
}
