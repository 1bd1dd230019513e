/*
 * Base activity that makes the content draw behind a transparent status bar and writes lifecycle
 * log lines. onCreate first lets the superclass set up the activity, then sends an active event
 * through AnalyticsSdk, then calls fullScreen asking for dark status bar icons. onStart, onResume
 * and onPause each log their name under a fixed tag.
 */
package com.synelio.word.modules.main.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.synelio.common.base.BaseActivity;
import com.synelio.word.mvpbase.BaseView;
import com.synelio.word.util.LogUtil;

import mobi.anasutil.anay.lite.AnalyticsSdk;

public abstract class AbstractBaseActivity extends BaseActivity implements BaseView {

    /**
     * On API 21 and up, lays content out under the status bar and makes the bar transparent, also
     * requesting dark icons when enable is true. On API 19 and 20 it sets the translucent status
     * flag instead, and below 19 it changes nothing. enable matters only from API 21.
     */
    public static void fullScreen(Activity activity, boolean enable) {
        //4.4
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                if (enable) {
                    // dark status bar icons on top of the transparent status bar
                    int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    decorView.setSystemUiVisibility(option);
                } else {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
                // setStatusBarColor has no effect unless the window draws the system bar
                // backgrounds.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                // The flag is OR-ed into the current flags so other window flags already set stay
                // in place.
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, including recreation after a configuration change, so the event
        // is sent each time.
        AnalyticsSdk.sendRealActiveEvent();
        fullScreen(this, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.log("文字放大镜", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.log("文字放大镜", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log("文字放大镜", "onResume");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
