/*
 * Binds NetSpeedTestActivity's back button. The constructor finds img_back in the source view,
 * throwing if it is missing, and attaches a debouncing listener that calls target.onViewClicked.
 * unbind clears the target and detaches the listener; it must be called at most once, since a
 * second call throws IllegalStateException.
 */
package com.synelio.word.modules.main.netspeedtest;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zyt.mediation.ks.R;

public class NetSpeedTestActivity_ViewBinding implements Unbinder {
    public NetSpeedTestActivity target;

    public View viewImgBack;

    @UiThread
    public NetSpeedTestActivity_ViewBinding(final NetSpeedTestActivity target, View source) {
        this.target = target;

        View view;
        // The string only names the method for the error message thrown when the view is absent
        // from the layout.
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
        viewImgBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A null target marks bindings already released, so a repeated unbind fails loudly instead
        // of silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        viewImgBack.setOnClickListener(null);
        viewImgBack = null;
    }
}
