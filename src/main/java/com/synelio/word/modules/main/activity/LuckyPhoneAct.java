/*
 * onCreate makes the status bar translucent before inflating the layout. adjustStatusBarHeight
 * then sizes a spacer view to the status bar height and, when a URL was passed, adds an AppWebView
 * filling the content frame.
 */
package com.synelio.word.modules.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.synelio.common.base.BaseActivity;
import com.synelio.word.R;
import com.synelio.word.modules.main.view.AppWebView;
import com.synelio.word.util.StatusBarUtil;

/**
 * Full-screen page with a translucent status bar and the back key disabled; it shows the web page of
 * the extra target_url.
 */
public class LuckyPhoneAct extends BaseActivity {
    public String targetUrl;
    public View statusBarView;
    public FrameLayout contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView.
        StatusBarUtil.setTranslucent(this,0,null);
        setContentView(R.layout.activity_lucky_phone);
        initViews();
        // Beyond sizing the spacer, this call also reads the URL extra and adds the web view.
        adjustStatusBarHeight();
    }

    public final void initViews() {
        statusBarView = findViewById(R.id.lucky_status_bar);
        contentLayout = findViewById(R.id.lucky_content);
    }

    public void adjustStatusBarHeight() {
        // Reads the platform's status_bar_height dimension. The fallback of 25 is used as raw
        // pixels, not dp.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 25;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        params.height = statusBarHeight;
        statusBarView.setLayoutParams(params);
        Intent intent = getIntent();
        targetUrl = intent.getStringExtra("target_url");
        // With a missing or empty URL, the content frame stays empty.
        if (TextUtils.isEmpty(targetUrl))
            return;
        // The web view is built in code and added at MATCH_PARENT in both directions, so it fills
        // contentLayout under the status bar spacer.
        AppWebView webView = new AppWebView(this);
        contentLayout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setLoadurl(targetUrl);
    }


    @Override
    public void onBackPressed() {
        // 禁用返回键
    }
}
