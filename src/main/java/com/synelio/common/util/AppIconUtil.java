/*
 * Returns installed apps' icons as Bitmaps through one shared instance, using App's context to
 * reach the PackageManager. A BitmapDrawable hands back its own bitmap. Any other drawable, such
 * as a vector or layered icon, is drawn into a new ARGB_8888 bitmap of its intrinsic size.
 */
package com.synelio.common.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.synelio.common.App;

/**
 * Icons of installed apps as bitmaps.
 */
public class AppIconUtil {
    private static final AppIconUtil INSTANCE = new AppIconUtil();

    public static AppIconUtil getInstance() {
        return INSTANCE;
    }

    /** The app's launcher icon drawn into a bitmap, or null when it can't be loaded. */
    public Bitmap getAppIcon(ApplicationInfo info) {
        try {
            PackageManager pm = App.getContext().getPackageManager();
            Drawable drawable = pm.getApplicationIcon(info);
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                // This is the drawable's own bitmap object, not a copy.
                return ((BitmapDrawable) drawable).getBitmap();
            }
            // Drawables with no intrinsic size report -1. Clamping to 1 keeps createBitmap from
            // throwing, so -1 by -1 becomes a 1x1 bitmap.
            int w = Math.max(drawable.getIntrinsicWidth(), 1);
            int h = Math.max(drawable.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
