/*
 * Butter Knife binding for FeedBackActivity. The constructor binds the toolbar and the two input
 * fields, and routes taps on the submit button to onViewClicked. unbind reverses all of this and
 * may run only once.
 */
package com.synelio.word.modules.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.update.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
    public FeedBackActivity target;

    public View clickView;

    @UiThread
    public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
        this.target = target;

        // Each lookup throws when the layout lacks the id or has a view of another type, so a
        // layout mismatch fails at bind time.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mFb_text = Utils.findRequiredViewAsType(source, R.id.ed_text, "field 'mFb_text'", EditText.class);
        target.tv_wx = Utils.findRequiredViewAsType(source, R.id.tv_wx, "field 'tv_wx'", EditText.class);
        // Keeps a reference to the submit button only so unbind can detach its listener.
        this.clickView = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
        // Butter Knife's debouncing listener ignores further taps until the current click is
        // handled, so one fast double tap submits once.
        this.clickView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onViewClicked();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        FeedBackActivity target = this.target;
        // Calling unbind twice throws, because target is nulled on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.mFb_text = null;
        target.tv_wx = null;

        // Detaches the listener, so the button no longer holds the activity after unbind.
        this.clickView.setOnClickListener(null);
        this.clickView = null;

    }
}
