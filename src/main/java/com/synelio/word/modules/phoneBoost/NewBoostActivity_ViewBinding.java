/*
 * Binds NewBoostActivity's annotated fields to views in its layout and sends clicks on the two
 * buttons to onViewClicked. The constructor looks up each required view by id, stores it on the
 * target and, for the buttons, also keeps the view here so that unbind can remove its listener.
 * unbind may run only once: it clears the stored target, nulls every bound field and detaches both
 * click listeners.
 */
package com.synelio.word.modules.phoneBoost;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.synelio.word.R;

public class NewBoostActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  public NewBoostActivity target;

  /**
   * The button views are kept here only so that unbind can detach their listeners.
   */
  public View view2131230913;

  public View view2131230919;

  @UiThread
  public NewBoostActivity_ViewBinding(final NewBoostActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, with the quoted field name in the message.
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.groupDetail = Utils.findRequiredViewAsType(source, R.id.group_detail, "field 'groupDetail'", Group.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lottieAnimView = Utils.findRequiredViewAsType(source, R.id.lottie_anim, "field 'lottieAnimView'", LottieAnimationView.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.cl_layout, "field 'constraintLayout'", ConstraintLayout.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_my_clean_app, "method 'onViewClicked'");
    view2131230913 = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, and this state is shared by all such listeners, so the two buttons cannot both fire
    // at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clean, "method 'onViewClicked'");
    view2131230919 = view;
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
    NewBoostActivity target = this.target;
    // A second unbind throws because the target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProgress = null;
    target.groupDetail = null;
    target.tvCount = null;
    target.toolbar = null;
    target.lottieAnimView = null;
    target.constraintLayout = null;
    target.adView = null;

    // Listeners are removed so that the buttons no longer hold the target once it is unbound.
    view2131230913.setOnClickListener(null);
    view2131230913 = null;
    view2131230919.setOnClickListener(null);
    view2131230919 = null;
  }
}
