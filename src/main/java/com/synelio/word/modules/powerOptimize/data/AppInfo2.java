/*
 * Adds list-screen state to AppInfo: a selection flag that starts true, whitelist and added
 * markers, and a row type that the constructor derives from the system flag. Header rows share the
 * class and set type 1 or 2 through setType.
 */
package com.synelio.word.modules.powerOptimize.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * An app row of the optimising screens and the power whitelist. type: 1 user-app header, 2
 * system-app header, 6 user app, 5 system app.
 */
public class AppInfo2 extends AppInfo {
    public static final int TYPE_USER = 6;
    public static final int TYPE_SYSTEM = 5;

    /**
     * New rows start selected, so an optimisation covers every listed app unless the user unticks
     * it.
     */
    public boolean selected = true;
    public boolean added;
    public boolean whiteListed;
    public int type;

    public AppInfo2(Context context, String packageName) {
        super(context, packageName);
        // AppInfo's constructor has already filled system, so it can be read here.
        type = system ? TYPE_SYSTEM : TYPE_USER;
    }

    public Drawable getIcon() {
        return getAppIcon();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public void setWhiteListed(boolean whiteListed) {
        this.whiteListed = whiteListed;
    }
}
