/*
 * Looks up the back image by id in the source view and assigns it to MineActivity.backImg, failing
 * with the field name when it is missing or not an ImageView. unbind clears that field and the
 * stored target.
 */
package com.synelio.word.modules;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.update.R;

public class MineActivity_ViewBinding implements Unbinder {
  public MineActivity target;

  @UiThread
  public MineActivity_ViewBinding(MineActivity target, View source) {
    this.target = target;

    target.backImg = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'backImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineActivity target = this.target;
    // target is nulled just below, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
  }
}
