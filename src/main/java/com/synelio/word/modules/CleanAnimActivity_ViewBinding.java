/*
 * Binds the six @BindView fields of CleanAnimActivity to views looked up by id in the given source
 * view, and clears them again on unbind. findRequiredViewAsType finds each id and casts it to the
 * expected class, failing with the field name in its message when the view is missing or has
 * another type. The fields are null until this constructor runs, and null again after unbind.
 */
package com.synelio.word.modules;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.update.R;
import com.synelio.word.modules.phoneBoost.FunctionFinishView;
import com.synelio.word.modules.powerOptimize.views.RoundImageView;

public class CleanAnimActivity_ViewBinding implements Unbinder {
  public CleanAnimActivity target;

  @UiThread
  public CleanAnimActivity_ViewBinding(CleanAnimActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lottieAnimView = Utils.findRequiredViewAsType(source, R.id.lottie, "field 'lottieAnimView'", LottieAnimationView.class);
    target.img_app = Utils.findRequiredViewAsType(source, R.id.img_app, "field 'img_app'", RoundImageView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.finish_view = Utils.findRequiredViewAsType(source, R.id.finish_view, "field 'finish_view'", FunctionFinishView.class);
    target.anim_tip = Utils.findRequiredViewAsType(source, R.id.anim_tip, "field 'anim_tip'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CleanAnimActivity target = this.target;
    // target is cleared first, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Any code that reads these fields after unbind, such as the null checks on lottieAnimView,
    // sees null.
    target.toolbar = null;
    target.lottieAnimView = null;
    target.img_app = null;
    target.tv_tip = null;
    target.finish_view = null;
    target.anim_tip = null;
  }
}
