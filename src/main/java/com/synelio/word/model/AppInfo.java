/*
 * Holds one launcher activity for the whitelist grid: its component, its label and an icon as a
 * Bitmap. The constructor takes a ready icon when one is given. Otherwise it loads one through the
 * IconLoader or the ResolveInfo, and toBitmap turns that drawable into a bitmap.
 */
package com.synelio.word.model;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.synelio.common.util.IconLoader;

/**
 * A launcher entry in the kill whitelist grid.
 */
public class AppInfo {
    public ComponentName componentName;
    public String appName;
    public Bitmap icon;
    public boolean selected;

    public AppInfo(PackageManager pm, ResolveInfo ri, IconLoader iconLoader, Bitmap icon) {
        componentName = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        CharSequence label = ri.loadLabel(pm);
        // A missing label falls back to the package name, so the grid never shows blank text.
        appName = label == null ? ri.activityInfo.packageName : label.toString();
        this.icon = icon != null ? icon : toBitmap(iconLoader != null ? iconLoader.getIcon(pm, ri) : ri.loadIcon(pm));
    }

    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Returns the drawable's own bitmap without copying it, so the two share pixels.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables such as colours can report -1 as their intrinsic size. Clamping to 1 keeps
        // createBitmap from throwing and gives at least a 1x1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
