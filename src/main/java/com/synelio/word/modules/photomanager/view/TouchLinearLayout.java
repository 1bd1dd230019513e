/*
 * Overrides only touch interception; layout and drawing stay plain LinearLayout behaviour.
 */
package com.synelio.word.modules.photomanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that takes the touches of its children while it is clickable, so a tap anywhere
 * on it is one click.
 */
public class TouchLinearLayout extends LinearLayout {

    public TouchLinearLayout(Context context) {
        super(context);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While clickable, every event including ACTION_DOWN is intercepted, so children never
        // receive touches and the layout's own click handling runs. When the layout is not
        // clickable, LinearLayout's default interception applies.
        return isClickable() || super.onInterceptTouchEvent(ev);
    }
}
