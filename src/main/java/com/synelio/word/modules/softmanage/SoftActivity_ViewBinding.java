/*
 * Butter Knife view binding for SoftActivity. The constructor finds six required views in the
 * source layout by ID and stores them in the activity's fields, with no click handlers.
 * findRequiredViewAsType throws when an ID is missing or the view has the wrong type. unbind sets
 * the fields back to null and may run only once.
 */
package com.synelio.word.modules.softmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.update.R;
import com.synelio.word.view.TransitionModuleItem;

public class SoftActivity_ViewBinding implements Unbinder {
  public SoftActivity target;

  @UiThread
  public SoftActivity_ViewBinding(SoftActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the exception thrown when this view cannot be found or
    // cast.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.module_noUser = Utils.findRequiredViewAsType(source, R.id.module_not_use, "field 'module_noUser'", TransitionModuleItem.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.rl_ad_container, "field 'adView'", RelativeLayout.class);
    target.viewGroup = Utils.findRequiredViewAsType(source, R.id.clean_root_view, "field 'viewGroup'", RelativeLayout.class);
    target.moduleApk = Utils.findRequiredViewAsType(source, R.id.module_apk, "field 'moduleApk'", TransitionModuleItem.class);
    target.moduleCache = Utils.findRequiredViewAsType(source, R.id.module_cache, "field 'moduleCache'", TransitionModuleItem.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SoftActivity target = this.target;
    // A second call finds target null and throws, so each binding allows exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.module_noUser = null;
    target.adView = null;
    target.viewGroup = null;
    target.moduleApk = null;
    target.moduleCache = null;
  }
}
