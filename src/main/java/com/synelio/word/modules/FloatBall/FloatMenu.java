/*
 * Overlay view with two buttons: one opens this app's system settings page, and the other only
 * dismisses. Both end by calling the listener given at construction, which the owner uses to
 * remove the menu.
 */
package com.synelio.word.modules.FloatBall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.synelio.word.R;

/**
 * Overlay shown where the system blocks opening the app from the floating window (MIUI's
 * "background pop-up" permission). It leads to the app's settings page; either choice closes it.
 */
public class FloatMenu extends FrameLayout {

    public interface OnMenuClickListener {
        void onClick();
    }

    public final OnMenuClickListener listener;

    public FloatMenu(Context context, final OnMenuClickListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.layout_float_menu, this, true);
        findViewById(R.id.tv_float_menu_go).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The package: URI opens this app's own details page. NEW_TASK is required
                    // because the view's context need not be an activity.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + getContext().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called even when no settings screen could be opened, so the menu always closes.
                listener.onClick();
            }
        });
        findViewById(R.id.tv_float_menu_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }
}
