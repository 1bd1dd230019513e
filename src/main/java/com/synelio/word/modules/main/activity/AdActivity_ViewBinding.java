/*
 * Butter Knife binding for AdActivity: the constructor puts the required ad frame into the
 * activity's field, and unbind clears it.
 */
package com.synelio.word.modules.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synelio.word.R;

public class AdActivity_ViewBinding implements Unbinder {
    public AdActivity target;


    @UiThread
    public AdActivity_ViewBinding(AdActivity target, View source) {
        this.target = target;

        // Throws if the layout has no ad_frame_layout of type FrameLayout.
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.ad_frame_layout, "field 'frameLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdActivity target = this.target;
        // A second unbind call fails, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.frameLayout = null;

    }
}
