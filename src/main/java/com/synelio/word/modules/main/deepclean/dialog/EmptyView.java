/*
 * Shows an empty-state panel made of an icon and a title inflated from view_empty into this
 * LinearLayout, with setters for the icon, the title text and the title's visibility; taps on the
 * icon are forwarded to an optional OnImageStatusClickListener.
 */
package com.synelio.word.modules.main.deepclean.dialog;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synelio.word.R;

/**
 * 输入不同icon 和 title 展示空状态
 */
public class EmptyView extends LinearLayout {
    /**
     * Read at tap time, so it can be set or replaced after initView; while it is null, icon taps
     * do nothing.
     */
    public OnImageStatusClickListener listener;
    public ImageView iconView;
    public TextView titleView;


    public EmptyView(Context context) {
        super(context);
        initView(context);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setOnImageStatusClickListener(final OnImageStatusClickListener listener) {
        this.listener = listener;
    }

    /**
     * Resolves the string resource and delegates to the CharSequence setter.
     */
    public void setTitle(int titleId) {
        setTitle(getResources().getString(titleId));
    }

    public void setTitleVisibility(int visibility){
        titleView.setVisibility(visibility);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Every constructor calls this. It inflates into this view itself, so iconView and titleView
     * are set before any setter can run.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_empty, this);
        iconView = findViewById(R.id.iv_empty_icon);
        titleView = findViewById(R.id.tv_empty_title);

        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEvent(view);
                }
            }
        });
    }

    public interface OnImageStatusClickListener {
        void onEvent(View view);
    }
}
