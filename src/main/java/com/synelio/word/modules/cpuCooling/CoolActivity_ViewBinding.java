/*
 * Connects CoolActivity's ButterKnife-annotated fields and click handler to the views under a
 * given root. The constructor looks up each required view by id, casts it and stores it on the
 * target, and routes clicks on btn_ok and btn_cancel to onViewClicked through debouncing
 * listeners. unbind reverses this by nulling the fields and detaching both listeners.
 */
package com.synelio.word.modules.cpuCooling;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.update.R;

public class CoolActivity_ViewBinding implements Unbinder {
  public CoolActivity target;

  /**
   * Held only so unbind can detach the click listener.
   */
  public View viewBtnOk;

  /**
   * btn_cancel is bound for clicks alone, with no activity field, so this is the only reference to
   * it.
   */
  public View viewBtnCancel;

  @UiThread
  public CoolActivity_ViewBinding(final CoolActivity target, View source) {
    this.target = target;

    View view;
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animationView, "field 'animationView'", LottieAnimationView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    // Looked up as a plain View first so the same reference serves both the typed field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'onViewClicked'");
    target.btn_ok = Utils.castView(view, R.id.btn_ok, "field 'btn_ok'", TextView.class);
    viewBtnOk = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself, so
    // a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_cpu_temp = Utils.findRequiredViewAsType(source, R.id.tv_cpu_temp, "field 'tv_cpu_temp'", TextView.class);
    target.groupDetail = Utils.findRequiredViewAsType(source, R.id.groupDetail, "field 'groupDetail'", Group.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CoolActivity target = this.target;
    // A second call finds target already cleared and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.animationView = null;
    target.toolbar = null;
    target.tv_tip = null;
    target.btn_ok = null;
    target.tv_cpu_temp = null;
    target.groupDetail = null;
    target.adView = null;

    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
