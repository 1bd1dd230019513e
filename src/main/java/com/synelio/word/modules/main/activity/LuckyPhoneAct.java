package com.synelio.word.modules.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.synelio.common.base.BaseActivity;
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

    public LuckyPhoneAct() {
        new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made translucent, so statusBarView is sized below to take its place.
        StatusBarUtil.setTranslucent(this,0,null);
        setContentView(2131427393);
        initViews();
        adjustStatusBarHeight();
    }

    public final void initViews() {
        statusBarView = findViewById(2131231166);
        contentLayout = findViewById(2131231175);
    }

    public void adjustStatusBarHeight() {
        // getIdentifier returns 0 when the dimen is missing; the height then stays at the 25 px
        // fallback.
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
        if (TextUtils.isEmpty(targetUrl))
            return;
        AppWebView webView = new AppWebView(this);
        contentLayout.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        webView.setLoadurl(targetUrl);
    }


    /**
     * Back is swallowed, so the back key never closes this screen.
     */
    @Override
    public void onBackPressed() {
        // 禁用返回键
    }
}
