/*
 * Builds a centred two-line header in code: a large white title over a smaller, dimmer white
 * subtitle, both with fixed texts.
 */
package com.synelio.word.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header of the home page: the app's slogan in large type on the page's blue band.
 */
public class TopCleanView extends LinearLayout {
    public TextView titleView;

    public TopCleanView(Context context) {
        this(context, null);
    }

    public TopCleanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setText("文字放大镜");
        // setTextSize without a unit takes scaled pixels, so both lines follow the user's
        // font-size setting.
        titleView.setTextSize(26);
        titleView.setTextColor(0xFFFFFFFF);
        addView(titleView);
        TextView sub = new TextView(context);
        sub.setText("看清每一个字");
        sub.setTextSize(14);
        // An alpha byte of 0xCC, 204 of 255 or about 80%, dims the subtitle against the title's
        // opaque white.
        sub.setTextColor(0xCCFFFFFF);
        addView(sub);
    }
}
