/*
 * TextView that shifts its drawing sideways when it has a left or right compound drawable. The
 * drawable and the trimmed text are then laid out as one block centered in the view's width. The
 * shift is applied to the canvas before the normal TextView drawing.
 */
package com.synelio.word.recreation.songguess.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class DrawableTextView extends TextView {
    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        //控制可以同时显示左和右的图片
        Drawable[] drawables = getCompoundDrawables();
        //这里得到的其实是TextView 设置的drawableLeft
        Drawable drawableLeft = drawables[0];
        Drawable drawableRight = drawables[2];
        // Example: view width 300, drawable 40, padding 10 and text 150 give a body of 200, so the
        // canvas moves right by (300 - 200) / 2 = 50 before the drawable and text are drawn.
        if (drawableLeft != null) {
            float textWidth = getPaint().measureText(getText().toString().trim());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawableLeft.getIntrinsicWidth();
            //文本总宽度=drawableWidth+drawablePadding+textWidth
            int bodyWidth = drawableWidth + drawablePadding + (int) textWidth;
            canvas.save();
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }
        // Same measure for the right drawable, but the canvas moves left. The minus is applied
        // before the int division, which truncates toward zero, so the shift has the same size the
        // rightward one would have. When both drawables are set, each shift uses its own
        // drawable's width, so the two largely cancel.
        if (drawableRight != null) {
            float textWidth = getPaint().measureText(getText().toString().trim());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawableRight.getIntrinsicWidth();
            //文本总宽度=drawableWidth+drawablePadding+textWidth
            int bodyWidth = drawableWidth + drawablePadding + (int) textWidth;
            canvas.save();
            canvas.translate(-(getWidth() - bodyWidth) / 2, 0);
        }
        // Text and drawables are drawn onto the already translated canvas.
        super.onDraw(canvas);
    }

}
