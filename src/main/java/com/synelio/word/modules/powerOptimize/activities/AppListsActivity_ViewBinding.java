/*
 * Connects AppListsActivity's annotated fields to views found under a source view and routes
 * clicks on the clean button to onViewClicked. The constructor fills each field through Utils
 * lookups that require the view to be present. It keeps the clean view so that unbind can detach
 * its listener. unbind clears the target, nulls each field and removes the listener; a second call
 * throws IllegalStateException.
 */
package com.synelio.word.modules.powerOptimize.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.update.R;

public class AppListsActivity_ViewBinding implements Unbinder {
  public AppListsActivity target;

  public View cleanView;

  @UiThread
  public AppListsActivity_ViewBinding(final AppListsActivity target, View source) {
    this.target = target;

    View view;
    target.recycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleview'", RecyclerView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.tem_unit = Utils.findRequiredViewAsType(source, R.id.tem_unit, "field 'tem_unit'", TextView.class);
    target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
    target.tip_title = Utils.findRequiredViewAsType(source, R.id.tip_title, "field 'tip_title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    // Looked up once as a plain View so the same instance can be cast into the field and also
    // receive the click listener.
    view = Utils.findRequiredView(source, R.id.tv_clean, "field 'tvClean' and method 'onViewClicked'");
    target.tvClean = Utils.castView(view, R.id.tv_clean, "field 'tvClean'", TextView.class);
    cleanView = view;
    // Butter Knife's debouncing listener ignores a second click that arrives in the same frame as
    // the first, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppListsActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of touching the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleview = null;
    target.tv_count = null;
    target.tem_unit = null;
    target.tv_size = null;
    target.tip_title = null;
    target.toolbar = null;
    target.tvTip = null;
    target.tvClean = null;

    cleanView.setOnClickListener(null);
    cleanView = null;
  }
}
