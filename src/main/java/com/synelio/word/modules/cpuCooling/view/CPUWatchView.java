/*
 * Draws a dial of radial tick marks with a text label beneath it. Settings come from XML
 * attributes in initAttributes or later from a Builder via setBuilder. onMeasure derives the dial
 * radius from the screen width and caches the label's width, and onDraw then draws the tick arc
 * and the label, each under its own translation. Visibility is driven by public fields set
 * elsewhere: alphaFraction fades the ticks while fadeTicks is true, and textAlpha scales both the
 * label's opacity and its size.
 */
package com.synelio.word.modules.cpuCooling.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.synelio.word.R;

public class CPUWatchView extends View {
    /**
     * Plain holder read by setBuilder: gap becomes subTickOffset, sweep sweepAngle, colorStart
     * tickColor and colorEnd highlightColor, and the two lengths map to the tick lengths.
     */
    public static class Builder {
        public int tickAngle;
        public int gap;
        public int sweep;
        public float tickLength;
        public float minorTickLength;
        public int colorStart;
        public int colorEnd;
        public long durationMs;
        public long delayMs;
    }

    /**
     * When true, onDraw adds a dot at the dial centre and a dot with two crossing lines at the
     * label origin.
     */
    public boolean showCrosshair = false;
    public Paint tickPaint = null;
    public Paint highlightPaint = null;
    public Rect textBounds = null;
    public String text = null;
    public TextPaint textPaint = null;

    /**
     * Degrees between major ticks; onDraw divides sweepAngle by it to get the tick count.
     */
    public int tickAngle = 10;
    /**
     * Degrees from each major tick to its minor tick.
     */
    public int subTickOffset = 5;
    public int sweepAngle = 0;
    public float majorTickLength = 10;
    public float minorTickLength = 5;
    public int tickColor = 0;
    public int highlightColor = 0;
    /**
     * First tick angle in the rotated canvas, kept equal to (360 - sweepAngle) / 2.
     */
    public int startAngle = 0;
    /**
     * Distance in pixels from the dial centre to the outer end of each tick; set in onMeasure.
     */
    public int radius = 0;
    /**
     * Degrees of highlighted sweep, which onDraw turns into a count of highlighted ticks.
     */
    public int progressOffset = 0;

    /**
     * Adds the full sweep to the highlighted count while true; this class only clears it, on
     * ACTION_UP.
     */
    public boolean touchActive = false;
    /**
     * While true, the highlighted pass is skipped and both tick paints take their alpha from
     * alphaFraction.
     */
    public boolean fadeTicks = true;
    /**
     * Ranges from 0 to 1 and maps to an alpha of 0 to 119; at the default 0, faded ticks are fully
     * transparent.
     */
    public float alphaFraction = 0;
    /**
     * Ranges from 0 to 1 and multiplies both label alpha and text size; at 0 the label measures
     * zero width and is not drawn.
     */
    public float textAlpha = 0;
    /**
     * The textAlpha at which multilineLayout was last built, so the wrapped layout is rebuilt only
     * when the scale changes.
     */
    public float lastTextScale=0;
    public float textSize = 0;

    // 下面提供了向下 偏移量，以及静态布局
    public float centerRatio = 0.4f;
    /**
     * Wrapped label, used only when the cached text width exceeds the canvas width.
     */
    public StaticLayout multilineLayout=null;
    /**
     * Label width plus textPadding, measured once in onMeasure and compared with the canvas width
     * to choose wrapping.
     */
    public int textWidthCache=0;
    public int textPadding=0;

    public CPUWatchView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle, 0);
    }

    public CPUWatchView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public CPUWatchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {

        TypedArray a = null;
        try {
            // Load attributes
            a = context.obtainStyledAttributes(
                    attrs, R.styleable.CPUWatchView, defStyle, defStyleRes);
            // An attribute missing from XML or the style falls back to a default equal to its
            // field initializer, except sweepAngle, which defaults to 200 here rather than 0.
            tickAngle = a.getInt(R.styleable.CPUWatchView_cpuw_g_tickAngle, 10);
            subTickOffset = a.getInt(R.styleable.CPUWatchView_cpuw_h_subTickOffset, 5);
            sweepAngle = a.getInt(R.styleable.CPUWatchView_cpuw_i_sweepAngle, 200);
            majorTickLength = a.getDimension(R.styleable.CPUWatchView_cpuw_e_majorTickLength, dpToPx(getContext(), 10));
            minorTickLength = a.getDimension(R.styleable.CPUWatchView_cpuw_f_minorTickLength, dpToPx(getContext(), 5));
            tickColor = a.getColor(R.styleable.CPUWatchView_cpuw_c_tickColor, Color.WHITE);
            highlightColor = a.getColor(R.styleable.CPUWatchView_cpuw_d_highlightColor, Color.WHITE);
            a.getInt(R.styleable.CPUWatchView_cpuw_b_duration, 1500);
            a.getInt(R.styleable.CPUWatchView_cpuw_a_delay, 600);
            text = context.getResources().getString(R.string.cpu_watch_label);
            textSize = 50;
        } catch (Exception e) {
            // On failure the fields not yet read keep their initializer values, and the paints
            // below are still built.
            e.printStackTrace();
        } finally {
            // Be careful to recycle the resources

            if(a != null){
                a.recycle();
            }
        }

        // Start angle that centres the sweep
        startAngle = (360 - sweepAngle) / 2;

        tickPaint = new Paint();
        tickPaint.setStrokeWidth(dpToPx(getContext(), 2));
        tickPaint.setColor(tickColor);
        tickPaint.setAntiAlias(true);


        highlightPaint = new Paint();
        highlightPaint.setStrokeWidth(dpToPx(getContext(), 2));
        highlightPaint.setColor(highlightColor);
        // An alpha of 119 of 255 keeps background ticks under half opacity, and the fade code uses
        // the same 119 as its ceiling.
        highlightPaint.setAlpha(119);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setPathEffect(new CornerPathEffect(2));

        textBounds = new Rect();

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setStyle(Paint.Style.FILL);

        // Padding subtracted from the width when wrapping the text
        textPadding=dpToPx(getContext(), 40);
    }


    public void setBuilder(Builder builder) {
        // A tickAngle of 0 keeps the current spacing, since onDraw divides the sweep by it.
        if (builder.tickAngle != 0) {
            tickAngle = builder.tickAngle;
        }
        subTickOffset = builder.gap;
        sweepAngle = builder.sweep;
        majorTickLength = builder.tickLength;
        minorTickLength = builder.minorTickLength;
        tickColor = builder.colorStart;
        highlightColor = builder.colorEnd;
        // The start angle and the paints follow the new sweep and colors, as in initAttributes.
        startAngle = (360 - sweepAngle) / 2;
        tickPaint.setColor(tickColor);
        highlightPaint.setColor(highlightColor);
        highlightPaint.setAlpha(119);
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 2 dp at density 2.75 gives 5.5 +
     * 0.5 = 6.
     */
    public final int dpToPx(Context context, float dp) {
        float dpi_scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * dpi_scale + 0.5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The dial centre sits at centerRatio of the height plus getCenterDiff; the label section
        // below uses the same point without that shift.
        canvas.translate(getMeasuredWidth() / 2,
                getMeasuredHeight() * centerRatio + getCenterDiff());
        // After this 90 degree rotation, angle 0 points down and 180 points up. With the default
        // sweep of 200 the start angle is 80, so ticks run from 80 to 280, symmetric about the
        // top, leaving a 160 degree gap at the bottom.
        canvas.rotate(90);
        // Draw background ticks
        drawTicks(canvas, sweepAngle / Math.abs(tickAngle), true);
        // The highlighted pass runs only with fading off. Its count is progressOffset / tickAngle,
        // plus the whole sweep while touchActive; progressOffset 55 with tickAngle 10 gives 5
        // steps.
        if (!fadeTicks) {
            // Draw highlighted ticks
            drawTicks(canvas, ((touchActive) ? (sweepAngle + progressOffset) : progressOffset) / tickAngle, false);
        }
        // Draw a pin in the center of the circle if requested

        if (showCrosshair) {
            canvas.drawCircle(0, 0, 10, highlightPaint);
        }
        canvas.restore();



        // Draw the text layout.
        canvas.save();
        canvas.translate(getMeasuredWidth() / 2,
                getMeasuredHeight() * centerRatio);

        // Opacity and size grow together as textAlpha rises, and the bounds are then measured at
        // this scaled size.
        textPaint.setAlpha((int) (255 * textAlpha));
        textPaint.setTextSize(textSize * textAlpha);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // 这里在非静态布局的时候，需要居中显示一下。
        if (textBounds.width() > 0) {
            // textWidthCache was fixed in onMeasure, so the choice between wrapping and a single
            // line does not follow textAlpha.
            if(textWidthCache > canvas.getWidth())
            {
                // Rebuilding only on a new nonzero scale avoids allocating a StaticLayout every
                // frame while the label is steady.
                if (textAlpha>0&&lastTextScale!=textAlpha) {
                    lastTextScale=textAlpha;
                    multilineLayout=new StaticLayout(
                            text, textPaint, canvas.getWidth()-textPadding, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                }
                if (multilineLayout!=null) {
                    canvas.save();
                    // Shifts the wrapped block's left edge to half the padding inside the canvas's
                    // left side, matching its width of canvas width minus padding, and lowers it
                    // by half the view width like the single-line path.
                    canvas.translate(-canvas.getWidth()/2+textPadding/2, getMeasuredWidth() *0.5f);
                    multilineLayout.draw(canvas);
                    canvas.restore();

                }
            }
            else {
                // An x of minus half the measured width centres the single line on the origin; y
                // sits half the view width below it.
                canvas.drawText(text, -textBounds.width() / 2, getMeasuredWidth() * 0.5f, textPaint);


            }
        }

        if (showCrosshair) {
            canvas.drawCircle(0, 0, 10, highlightPaint);
            drawSegment(canvas, -(radius + 50), 0, radius + 50, 0, highlightPaint);
            drawSegment(canvas, 0, -(radius + 50), 0, radius + 50, highlightPaint);
        }
        canvas.restore();
    }
    public final void drawSegment(Canvas canvas, float x0, float y0,
                                    float x1, float y1, @NonNull Paint paint) {
        canvas.drawLine(x0, y0, x1, y1, paint);
    }
    /**
     * Each step draws a major tick, then a minor tick subTickOffset degrees later. The closing
     * major at ticks * tickAngle always goes into the background pass, and into the highlighted
     * pass only when it spans the full sweep. With sweep 200, tickAngle 10 and offset 5, that
     * gives majors at 80..270 and minors at 85..275, plus the closing major at 280.
     */
    public final void drawTicks(Canvas canvas, int ticks, boolean background) {
        for (int i = 0; i < ticks; i++) {
            // Calculate tick angle
            float angle = toRadians(startAngle + (tickAngle * i));
            drawTick(canvas, angle, background);

            angle = toRadians(startAngle + (tickAngle * i) + subTickOffset);
            drawMinorTick(canvas, angle, background);
        }

        if ((background) || (sweepAngle / Math.abs(tickAngle) == ticks)) {
            float angle = toRadians(startAngle + (ticks * tickAngle));
            drawTick(canvas, angle, background);
        }

    }

    public final void drawTick(Canvas canvas, float angle, boolean background) {
        Paint paint = (background) ? highlightPaint : tickPaint;

        // The fade writes into the shared paint, so every tick drawn with that paint afterwards
        // carries this alpha.
        if (fadeTicks) {
            paint.setAlpha((int) (alphaFraction * 119));
        }

        drawRadialLine(canvas, paint, angle, majorTickLength);
    }
    public final void drawMinorTick(Canvas canvas, float angle, boolean background) {

        Paint paint = (background) ? highlightPaint : tickPaint;
        if (fadeTicks) {
            paint.setAlpha((int) (alphaFraction * 119));
        }
        drawRadialLine(canvas, paint, angle, minorTickLength);
    }

    /**
     * Each line starts on the circle of radius and runs tickLength inward toward the centre along
     * the given angle.
     */
    public final void drawRadialLine(Canvas canvas, Paint paint, float angle, float tickLength) {
        drawSegment(canvas, (float) (radius * Math.cos(angle)),//计算线段起始点坐标
                (float) (radius * Math.sin(angle)),
                (float) ((radius - tickLength) * Math.cos(angle)),//计算终止点坐标
                (float) ((radius - tickLength) * Math.sin(angle)), paint);
    }



    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The radius comes from the screen width, not this view's size: 0.7 * width / 2, so a
        // 1080-pixel screen gives 378.
        int width = getResources().getDisplayMetrics().widthPixels;//屏幕宽度
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Set only once, the first time the label has a nonzero width at the paint's current text
        // size.
        if(textWidthCache==0&&textBounds.width() > 0)
            textWidthCache=textBounds.width()+textPadding;
        textBounds.height();
        radius = (int) (width * 0.7 / 2);//计算绘制整盘的半径
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for ACTION_DOWN is what lets this view receive the matching
                // ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                touchActive = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    private float getCenterDiff() {
        // Lowers the dial centre by radius * (1 - sin 10°) / 2; with radius 378 that is about 378
        // * 0.826 / 2 ≈ 156 pixels.
        return (float) (radius * (1 - Math.sin(toRadians(10))) / 2);
    }

    public final float toRadians(float angle) {
        // Divides in double precision, then narrows the radians to float.
        return (float) ( angle / 180d * Math.PI);
    }
}
