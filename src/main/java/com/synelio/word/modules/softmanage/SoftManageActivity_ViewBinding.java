/*
 * Fills the six view fields of SoftManageActivity from a source view in its constructor and sets
 * them back to null in unbind. Each lookup throws an exception naming the field when the id is
 * missing or the view has another type.
 */
package com.synelio.word.modules.softmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.update.R;

public class SoftManageActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind, which sets it to null.
     */
    public SoftManageActivity target;

    @UiThread
    public SoftManageActivity_ViewBinding(SoftManageActivity target, View source) {
        this.target = target;

        // Views are looked up in the given source view by id and cast to the field's type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.lottieAnimView = Utils.findRequiredViewAsType(source, R.id.lottieAnimationView, "field 'lottieAnimView'", LottieAnimationView.class);
        target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", Group.class);
        target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SoftManageActivity target = this.target;
        // A second unbind throws, because the first call has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All six view fields are nulled, so code that runs after unbind must check them for null.
        target.toolbar = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.lottieAnimView = null;
        target.group = null;
        target.tv_tip = null;
    }
}
