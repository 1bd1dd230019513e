/*
 * Builds its row of child views in code instead of inflating a layout. It exposes setters for the
 * displayed size and checked state. The two click hooks are split: the row's tap goes to
 * CacheSelectListener, and the button's tap goes to ClickInterface. The check box never changes by
 * itself; its state only follows setCacheSelect.
 */
package com.synelio.word.modules.main.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of the WeChat screen for the cache junk: its size, a check mark the user toggles, and a
 * button that cleans it at once.
 */
public class CacheItemView extends LinearLayout {

    public interface CacheSelectListener {
        void onSelectClick();
    }

    public interface ClickInterface {
        void onClick();
    }

    public TextView titleView;
    public TextView sizeView;
    public CheckBox selectView;
    public Button cleanButton;

    public CacheItemView(Context context) {
        this(context, null);
    }

    public CacheItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 12dp to pixels for the current screen density.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setText("缓存垃圾");
        titleView.setTextColor(0xFF282828);
        titleView.setTextSize(16);
        // Zero width with weight 1 makes the title take all the spare width, which pushes the
        // size, check box and button to the right end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sizeView = new TextView(context);
        sizeView.setTextColor(0xFFFF4949);
        sizeView.setTextSize(14);
        addView(sizeView);
        selectView = new CheckBox(context);
        // A non-clickable check box does not consume the tap and does not toggle itself. The tap
        // reaches the row's listener, and the state changes only through setCacheSelect.
        selectView.setClickable(false);
        addView(selectView);
        cleanButton = new Button(context);
        cleanButton.setText("一键清理");
        addView(cleanButton);
    }

    public void setTotalSize(String size) {
        sizeView.setText(size);
    }

    public void setCacheSelect(boolean selected) {
        selectView.setChecked(selected);
    }

    /** Tapping the row's check mark calls the listener, which decides the new state. */
    public void setOnIvSelectClickListener(final CacheSelectListener listener) {
        // The listener is on the whole row, so a tap anywhere except the clickable button fires
        // it.
        setOnClickListener(v -> listener.onSelectClick());
    }

    public void setClickInterface(final ClickInterface clickInterface) {
        // The clean button consumes its own taps, so they never reach the row's select listener.
        cleanButton.setOnClickListener(v -> clickInterface.onClick());
    }
}
