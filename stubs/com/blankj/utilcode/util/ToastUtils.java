// Stand-in for the AndroidUtilCode library's toast helper (the library is not served for the
// support library). Toasts are made and shown on the main thread, whatever thread calls; a gravity
// set with setGravity applies to every later toast; a new toast replaces the one still showing.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public final class ToastUtils {
    private static final int NO_GRAVITY = -1;

    private static int gravity = NO_GRAVITY;
    private static int xOffset;
    private static int yOffset;
    private static Toast current;

    private ToastUtils() {
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.gravity = gravity;
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }

    public static void showShort(CharSequence text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        showText(text, Toast.LENGTH_LONG);
    }

    /**
     * Shows the given layout, inflated, as a short toast.
     */
    public static void showCustomShort(@LayoutRes final int layoutId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(Utils.getApp()).inflate(layoutId, null);
                Toast toast = new Toast(Utils.getApp());
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                show(toast);
            }
        });
    }

    private static void showText(CharSequence text, final int duration) {
        final CharSequence shown = text == null ? "null" : text;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                show(Toast.makeText(Utils.getApp(), shown, duration));
            }
        });
    }

    private static void show(Toast toast) {
        if (gravity != NO_GRAVITY) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        if (current != null) {
            current.cancel();
        }
        current = toast;
        toast.show();
    }

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
