/*
 * The base type that LeritasService lists and JunkAdapter binds. Subclasses supply the name, path,
 * icon, size and clean action, and the checked flag here decides whether startClean touches the
 * item.
 */
package com.synelio.word.junkclean.data;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * One entry of a junk group: what it is, how big, whether the user keeps it checked for cleaning.
 */
public abstract class JunkItem {
    /**
     * Starts as true, so everything a scan finds begins selected for cleaning.
     */
    public boolean checked = true;

    public abstract String getName();

    public abstract String getPath();

    public abstract Drawable getIcon();

    public abstract void clean();

    public abstract long getSize();

    public boolean isCleanable() {
        // LeritasService.startClean skips items that return false here, even when they are
        // checked.
        return true;
    }

    public boolean isSpecial() {
        return false;
    }

    public Bitmap getIconBitmap() {
        Drawable icon = getIcon();
        // Returns null for any drawable that is not a BitmapDrawable.
        return icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap() : null;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void release() {
    }
}
