/*
 * Looks up thirteen views by id under a source view, casts each one to its expected type and
 * stores it in the matching field of a NewResultActivity. unbind later nulls those same fields, so
 * the activity stops holding the views. The constructor must run before the activity reads any of
 * these fields, and unbind may run only once for each binding.
 */
package com.synelio.word.modules.result;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.update.R;
import com.synelio.word.view.ResultActionItem;
import com.synelio.word.view.ResultFunctionItem;

/**
 * Assigns NewResultActivity's bound fields from views under source. unbind reverses this.
 */
public class NewResultActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  public NewResultActivity target;

  @UiThread
  public NewResultActivity_ViewBinding(NewResultActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception whose message names the quoted field if the id is missing
    // under source or the view has a different class. A layout that lacks any one of these ids
    // therefore cannot be bound at all.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewGroup = Utils.findRequiredViewAsType(source, R.id.adContainerWithTail, "field 'viewGroup'", RelativeLayout.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'adView'", RelativeLayout.class);
    target.tvSubTip = Utils.findRequiredViewAsType(source, R.id.tv_sub_tip, "field 'tvSubTip'", TextView.class);
    target.tvMainTip = Utils.findRequiredViewAsType(source, R.id.tv_main_tip, "field 'tvMainTip'", TextView.class);
    target.functionItem1 = Utils.findRequiredViewAsType(source, R.id.functionItem1, "field 'functionItem1'", ResultFunctionItem.class);
    target.functionItem2 = Utils.findRequiredViewAsType(source, R.id.functionItem2, "field 'functionItem2'", ResultFunctionItem.class);
    target.resultActionItem = Utils.findRequiredViewAsType(source, R.id.resultActionItem, "field 'resultActionItem'", ResultActionItem.class);
    target.resultActionItem1 = Utils.findRequiredViewAsType(source, R.id.resultActionItem1, "field 'resultActionItem1'", ResultActionItem.class);
    target.tvSubTipAlt = Utils.findRequiredViewAsType(source, R.id.tv_sub_tip_alt, "field 'tvSubTipAlt'", TextView.class);
    target.tvMainTipAlt = Utils.findRequiredViewAsType(source, R.id.tv_main_tip_alt, "field 'tvMainTipAlt'", TextView.class);
    target.imgPic = Utils.findRequiredViewAsType(source, R.id.imgPic, "field 'imgPic'", ImageView.class);
    target.imgPicAlt = Utils.findRequiredViewAsType(source, R.id.imgPicAlt, "field 'imgPicAlt'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local before the field is cleared, so the view fields below can
    // still be nulled after the binding has dropped its own reference.
    NewResultActivity target = this.target;
    // A second call finds target already null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.viewGroup = null;
    target.adView = null;
    target.tvSubTip = null;
    target.tvMainTip = null;
    target.functionItem1 = null;
    target.functionItem2 = null;
    target.resultActionItem = null;
    target.resultActionItem1 = null;
    target.tvSubTipAlt = null;
    target.tvMainTipAlt = null;
    target.imgPic = null;
    target.imgPicAlt = null;
  }
}
