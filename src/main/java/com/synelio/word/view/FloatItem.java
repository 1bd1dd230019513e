/*
 * Builds a vertical cell in code: a 36 dp box holding an icon and a value text in the same spot,
 * with a label below. Only one of icon and value is visible at a time; each setState overload
 * shows its own view, hides the other, then calls showActive to recolour the cell. The label text
 * comes from the android:text attribute in the layout XML.
 */
package com.synelio.word.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One status cell of the floating window: an icon or a value above a label (android:text).
 * Active cells are highlighted, inactive ones dimmed.
 */
public class FloatItem extends LinearLayout {
    public static final int ACTIVE_COLOR = 0xFFFF7A1A;
    public static final int INACTIVE_COLOR = 0xFF8A8F99;
    public final ImageView iconView;
    public final TextView valueView;
    public final TextView labelView;

    public FloatItem(Context context) {
        this(context, null);
    }

    public FloatItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 36 dp to pixels; on a density-3 screen the box is 108 px tall.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        FrameLayout box = new FrameLayout(context);
        iconView = new ImageView(context);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        valueView.setVisibility(GONE);
        box.addView(iconView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        // The value text has the same height as the icon, so swapping the icon for the value keeps
        // the label in place.
        box.addView(valueView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.CENTER));
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The grey set here is replaced once showActive runs through either setState.
        labelView.setTextColor(Color.DKGRAY);
        labelView.setGravity(Gravity.CENTER);
        // Reads only the standard text attribute, so index 0 is that single entry; recycle returns
        // the array for reuse.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        labelView.setText(a.getText(0));
        a.recycle();
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setState(boolean active, int drawableRes) {
        iconView.setImageResource(drawableRes);
        iconView.setVisibility(VISIBLE);
        valueView.setVisibility(GONE);
        showActive(active);
    }

    public void setState(boolean active, String text) {
        valueView.setText(text);
        valueView.setVisibility(VISIBLE);
        iconView.setVisibility(GONE);
        showActive(active);
    }

    public final void showActive(boolean active) {
        // Inactive icons are drawn at 45% opacity, and the value and label text switch between the
        // active and inactive colour constants.
        iconView.setAlpha(active ? 1f : 0.45f);
        valueView.setTextColor(active ? ACTIVE_COLOR : INACTIVE_COLOR);
        labelView.setTextColor(active ? ACTIVE_COLOR : INACTIVE_COLOR);
    }
}
