/*
 * A full-size overlay that starts hidden and sits on top of a page while it loads. The constructor
 * builds a centered column with a spinner above a grey caption. load(url) adds the address to the
 * caption and shows the overlay, and finish() hides it again.
 */
package com.synelio.word.jswebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Overlay shown over a web page while it loads: a spinner and the address being loaded.
 */
public class WebLoadingLayout extends FrameLayout {
    /**
     * This field is public and holds the caption under the spinner. Every call to load overwrites
     * its text, so anything set here from outside lasts only until the next load.
     */
    public TextView urlView;

    public WebLoadingLayout(Context context) {
        this(context, null);
    }

    public WebLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The background is opaque white, so whatever page is underneath stays covered while the
        // overlay is visible.
        setBackgroundColor(0xFFFFFFFF);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        column.addView(new ProgressBar(context));
        urlView = new TextView(context);
        urlView.setText("加载中…");
        urlView.setTextColor(0xFF666666);
        column.addView(urlView);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The overlay starts as GONE, so it takes up no layout space until load is called.
        setVisibility(GONE);
    }

    public void load(String url) {
        urlView.setText("加载中… " + url);
        setVisibility(VISIBLE);
    }

    public void finish() {
        setVisibility(GONE);
    }
}
