/*
 * Connects BatteryActivity's annotated fields to views found under a source view. It sends clicks
 * on the details row and on the action button to the same onViewClicked(View), which branches on
 * the view id. The constructor requires every looked-up view to exist and keeps both clicked views
 * so that unbind can remove their listeners. unbind nulls the target, each field and both
 * listeners; calling it twice throws IllegalStateException.
 */
package com.synelio.word.modules.powerOptimize.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.update.R;
import com.synelio.word.modules.powerOptimize.views.BatterySaverTextProgress;

public class BatteryActivity_ViewBinding implements Unbinder {
  public BatteryActivity target;

  public View detailButton;

  public View cleanButton;

  @UiThread
  public BatteryActivity_ViewBinding(final BatteryActivity target, View source) {
    this.target = target;

    View view;
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.bsProgress = Utils.findRequiredViewAsType(source, R.id.bs_progress, "field 'bsProgress'", BatterySaverTextProgress.class);
    target.groupDetail = Utils.findRequiredViewAsType(source, R.id.groupDetail, "field 'groupDetail'", Group.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.lottieAnimView = Utils.findRequiredViewAsType(source, R.id.lottieAnimView, "field 'lottieAnimView'", LottieAnimationView.class);
    // Only a listener is bound here; the details row has no field on the activity.
    view = Utils.findRequiredView(source, R.id.ll_detail, "method 'onViewClicked'");
    detailButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on so that onViewClicked can tell the two ids apart.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn, "method 'onViewClicked'");
    cleanButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BatteryActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of touching the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProgress = null;
    target.bsProgress = null;
    target.groupDetail = null;
    target.tvCount = null;
    target.toolbar = null;
    target.tv_tip = null;
    target.lottieAnimView = null;

    // The anonymous listeners capture the activity, so removing them drops the views' references
    // to it.
    detailButton.setOnClickListener(null);
    detailButton = null;
    cleanButton.setOnClickListener(null);
    cleanButton = null;
  }
}
