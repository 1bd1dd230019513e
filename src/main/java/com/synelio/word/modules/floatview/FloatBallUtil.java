/*
 * Each overlay kind is held in one static field that is null when it is not on screen, so at most
 * one of each exists. Views are built on the application context and added to the window manager
 * as overlays. Every add and remove is wrapped so that a failure is only logged. The ball and the
 * status window exclude each other: opening the window hides the ball, and the ball is not shown
 * while the window is up.
 */
package com.synelio.word.modules.floatview;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.synelio.word.R;
import com.synelio.word.dialog.AppActionDialog;
import com.synelio.word.manager.FloatBallManager;

/**
 * The floating zoom overlays: the ball (through FloatBallManager and FloatBallService), the
 * expanded status window, the float dialogs and the first-time guide tip.
 */
public class FloatBallUtil {
    public static FloatWindowBigView floatWindow;
    public static View dialogView;
    public static TextView guideTip;

    public static WindowManager getWindowManager(Context context) {
        // Uses the application context's window manager, so an overlay does not depend on the
        // activity that asked for it.
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public static WindowManager.LayoutParams overlayParams(int width, int height, boolean focusable) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = FloatBallManager.overlayType();
        lp.format = PixelFormat.RGBA_8888;
        // focusable true sets only FLAG_LAYOUT_IN_SCREEN. With false, the window is not focusable
        // and not touch-modal, so touches outside its bounds go to the windows behind it.
        lp.flags = focusable ? WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.gravity = Gravity.CENTER;
        lp.width = width;
        lp.height = height;
        return lp;
    }

    /** Shows the ball, unless the status window stands in its place. */
    public static void showFloatBall(Context context) {
        // When FloatBallManager.show returns false, the method stops here. The ball is marked
        // visible and the service started only once the ball is really shown.
        if (floatWindow != null || !FloatBallManager.getInstance().show(context)) {
            return;
        }
        FloatBallManager.getInstance().setBallVisible(true);
        try {
            context.startService(new Intent(context, FloatBallService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideFloatBall(Context context) {
        FloatBallManager.getInstance().hide();
        // Stopping the service keeps its sticky restart from bringing the ball back.
        stopService(context);
    }

    /** Takes down every floating zoom overlay. */
    public static void removeFloatBall(Context context) {
        hideGuideTip(context);
        dismissDialog(context);
        dismissFloatWindow(context);
        FloatBallManager.getInstance().hideActivityView();
        // FloatBallService keeps running after this; hideFloatBall is the call that also stops it.
        FloatBallManager.getInstance().hide();
    }

    public static void stopService(Context context) {
        try {
            context.stopService(new Intent(context, FloatBallService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Swaps the ball for the expanded status window. */
    public static void showFloatWindow(Context context) {
        // Does nothing without overlay permission or when the window is already up.
        if (floatWindow != null || !FloatBallManager.canDrawOverlays(context)) {
            return;
        }
        hideGuideTip(context);
        try {
            FloatWindowBigView view = new FloatWindowBigView(context.getApplicationContext());
            getWindowManager(context).addView(view, overlayParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, false));
            // Set only after addView succeeds, so after a failure floatWindow stays null and the
            // ball stays visible.
            floatWindow = view;
            FloatBallManager.getInstance().setBallVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissFloatWindow(Context context) {
        if (floatWindow != null) {
            // The menu is hidden before the view leaves the window manager.
            floatWindow.hideMenu();
            removeView(context, floatWindow);
            floatWindow = null;
        }
    }

    public static void showDialog(Context context, String title, String subtitle, String content, int iconRes,
                                  String action, AppActionDialog.Callback callback) {
        DialogView view = new DialogView(context.getApplicationContext());
        view.bind(title, subtitle, content, iconRes, action, callback);
        addDialog(context, view);
    }

    public static void showGoldDialog(Context context) {
        addDialog(context, new DialogGoldView(context.getApplicationContext()));
    }

    public static void addDialog(Context context, View view) {
        // Any earlier dialog is removed first, even when the new one then cannot be shown for lack
        // of overlay permission.
        dismissDialog(context);
        if (!FloatBallManager.canDrawOverlays(context)) {
            return;
        }
        try {
            getWindowManager(context).addView(view, overlayParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, false));
            // Recorded only once added, so dismissDialog only removes a view that was attached.
            dialogView = view;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissDialog(Context context) {
        if (dialogView != null) {
            removeView(context, dialogView);
            dialogView = null;
        }
    }

    /** The gold dialog's close icon: the dialog goes, with its ad. */
    public static void closeAd(Context context) {
        dismissDialog(context);
    }

    /** A bubble next to the ball telling what a tap on the ball does. */
    public static void showGuideTip(Context context) {
        if (guideTip != null || !FloatBallManager.canDrawOverlays(context)) {
            return;
        }
        TextView tip = new TextView(context.getApplicationContext());
        tip.setText(R.string.float_guide_tip);
        tip.setTextColor(0xFFFFFFFF);
        tip.setBackgroundResource(R.drawable.bg_float_guide_tip);
        // Padding is 10 dp on every side, which is 30 px at density 3.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        tip.setPadding(pad, pad, pad, pad);
        WindowManager.LayoutParams lp = overlayParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, false);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // With END gravity, x counts inward from the right edge: 64 dp, which is 192 px at density
        // 3.
        lp.x = (int) (64 * context.getResources().getDisplayMetrics().density);
        try {
            getWindowManager(context).addView(tip, lp);
            guideTip = tip;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideGuideTip(Context context) {
        if (guideTip != null) {
            removeView(context, guideTip);
            guideTip = null;
        }
    }

    public static void removeView(Context context, View view) {
        try {
            // Removing a view that is not attached throws; the exception is logged and ignored.
            getWindowManager(context).removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
