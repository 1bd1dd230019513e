/*
 * Manages two overlay windows, the small battery ball and its full-screen panel. Each is held in a
 * field that doubles as the shown flag. show and showActivityView return early when their view is
 * already present, and the hide methods clear the field even if removal throws. The panel also
 * owns a ToggleReceiver, registered before its view is added and unregistered in hideActivityView.
 * All windows go through the application context's WindowManager and first need the overlay
 * permission.
 */
package com.synelio.word.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.synelio.common.App;
import com.synelio.common.util.ScreenUtil;
import com.synelio.word.modules.floatingBall.FloatingBallActivityView;
import com.synelio.word.modules.floatingBall.FloatingBallView;
import com.synelio.word.modules.notificationBar.ToggleReceiver;

/**
 * Adds and removes the battery ball (FloatingBallView) and its full-screen panel
 * (FloatingBallActivityView) as overlay windows. Needs the overlay permission.
 */
public class FloatBallManager {
    public static final FloatBallManager instance = new FloatBallManager();

    public FloatingBallView ballView;
    public FloatingBallActivityView activityView;
    public ToggleReceiver toggleReceiver;

    public static FloatBallManager getInstance() {
        return instance;
    }

    public static boolean canDrawOverlays(Context context) {
        // Before Android 6.0 the overlay permission is granted at install, so only newer versions
        // ask Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public WindowManager getWindowManager() {
        return (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public static int overlayType() {
        // Android 8.0 and later reject TYPE_PHONE for app overlays and require
        // TYPE_APPLICATION_OVERLAY instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * Parameters of the ball's window: wraps its content, starts at the right edge a third of the
     * way down, and never takes key focus.
     */
    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = overlayType();
        lp.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves the keyboard and back key with the window below; NOT_TOUCH_MODAL
        // passes touches outside the ball on to other windows.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Places the ball's left edge 56 dp in from the right edge. On a 1080 px wide screen at 3x
        // density that is 1080 - 168 = 912.
        lp.x = ScreenUtil.getScreenWidth(App.getContext()) - ScreenUtil.dp(56);
        lp.y = ScreenUtil.getScreenHeight(App.getContext()) / 3;
        return lp;
    }

    public boolean isShowing() {
        return ballView != null;
    }

    /** Shows the ball; false without the overlay permission. */
    public boolean show(Context context) {
        if (ballView != null) {
            return true;
        }
        if (!canDrawOverlays(context)) {
            return false;
        }
        try {
            FloatingBallView view = new FloatingBallView(context.getApplicationContext());
            // The view supplies its own layoutParams. The field is set only after addView
            // succeeds, so a failure leaves isShowing false.
            getWindowManager().addView(view, view.layoutParams);
            ballView = view;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void hide() {
        if (ballView != null) {
            try {
                getWindowManager().removeView(ballView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when removeView threw, so a later show adds a fresh view.
            ballView = null;
        }
    }

    public void updateLayout(WindowManager.LayoutParams lp) {
        if (ballView != null) {
            try {
                getWindowManager().updateViewLayout(ballView, lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setBallVisible(boolean visible) {
        if (ballView != null) {
            // GONE hides the ball but keeps its window attached, so isShowing still reports true.
            ballView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the quick-settings panel full screen. While it shows, the Wi-Fi and torch broadcasts
     * of its tiles are received here.
     */
    public boolean showActivityView(Context context) {
        if (activityView != null) {
            return true;
        }
        if (!canDrawOverlays(context)) {
            return false;
        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = overlayType();
        lp.format = PixelFormat.RGBA_8888;
        // Unlike the ball, this window has no NOT_FOCUSABLE flag, so the panel can take key input.
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        try {
            // Registered before the view is added; if anything after this throws, hideActivityView
            // in the catch unregisters it again.
            toggleReceiver = ToggleReceiver.register(context.getApplicationContext());
            FloatingBallActivityView view = new FloatingBallActivityView(context.getApplicationContext());
            getWindowManager().addView(view, lp);
            activityView = view;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            hideActivityView();
            return false;
        }
    }

    public void hideActivityView() {
        if (activityView != null) {
            try {
                getWindowManager().removeView(activityView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activityView = null;
        }
        // Runs even when no panel view was added, which releases a receiver left behind by a
        // failed showActivityView.
        if (toggleReceiver != null) {
            ToggleReceiver.unregister(App.getContext(), toggleReceiver);
            toggleReceiver = null;
        }
    }
}
