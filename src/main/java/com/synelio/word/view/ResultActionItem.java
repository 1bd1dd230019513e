/*
 * Builds a vertical result-page card in code: a dark title, a grey description and a full-width
 * blue button, with all three texts filled by setItemType from one int. A tap on the card or on
 * its button goes through one shared listener to ResultFunctionItem.openFeature with the current
 * itemType. The button label comes from ResultFunctionItem.buttonText, so both classes must agree
 * on the kind numbers. Until setItemType is called, the texts are empty and itemType is 0, which
 * openFeature sends to its default screen.
 */
package com.synelio.word.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Result page card that offers one more feature; the types are the kinds of ResultFunctionItem.
 */
public class ResultActionItem extends LinearLayout {
    public final TextView titleView;
    public final TextView descView;
    public final TextView button;
    /**
     * The listener reads this field when the tap happens, so a later setItemType changes where the
     * existing listener goes without registering a new one.
     */
    public int itemType;

    public ResultActionItem(Context context) {
        this(context, null);
    }

    public ResultActionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Converts 16dp to pixels by truncation. At density 2.75 that is 44 px for the card
        // padding, and half of it, 22 px, pads the button vertically and separates it from the
        // text above.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#282828"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        addView(titleView);
        descView = new TextView(context);
        descView.setTextColor(Color.parseColor("#777777"));
        addView(descView);
        button = new TextView(context);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#1E88E5"));
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, pad / 2, 0, pad / 2);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = pad / 2;
        addView(button, params);
        // One listener object serves both the card and the button, so a tap on either lands on the
        // same openFeature call.
        OnClickListener open = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultFunctionItem.openFeature(getContext(), itemType);
            }
        };
        setOnClickListener(open);
        button.setOnClickListener(open);
    }

    public void setItemType(int type) {
        itemType = type;
        // Only kinds 1 to 4 have their own title and description. Every other value, 0 included,
        // takes the default texts, while buttonText and openFeature below still receive the raw
        // value.
        switch (type) {
            case 1:
                titleView.setText("手机降温");
                descView.setText("关闭高温应用，给CPU降温");
                break;
            case 2:
                titleView.setText("手机加速");
                descView.setText("释放运行内存，手机更流畅");
                break;
            case 3:
                titleView.setText("超强省电");
                descView.setText("休眠耗电应用，延长使用时间");
                break;
            case 4:
                titleView.setText("通知栏清理");
                descView.setText("拦截骚扰通知，通知栏更清爽");
                break;
            default:
                titleView.setText("垃圾清理");
                descView.setText("清理无用文件，释放手机空间");
                break;
        }
        button.setText(ResultFunctionItem.buttonText(type));
    }
}
