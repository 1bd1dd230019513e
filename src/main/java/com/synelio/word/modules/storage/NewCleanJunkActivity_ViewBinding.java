/*
 * Fills the one Lottie view field of NewCleanJunkActivity from a source view and sets it back to
 * null in unbind. A second unbind throws, because the first call has already set target to null.
 */
package com.synelio.word.modules.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.synelio.word.R;

public class NewCleanJunkActivity_ViewBinding implements Unbinder {
  public NewCleanJunkActivity target;

  @UiThread
  public NewCleanJunkActivity_ViewBinding(NewCleanJunkActivity target, View source) {
    this.target = target;

    // Throws an exception naming lottieAnimationView when the id is missing or is not a
    // LottieAnimationView.
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottie_clean_junk, "field 'lottieAnimationView'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCleanJunkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lottieAnimationView = null;
  }
}
