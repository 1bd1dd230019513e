/*
 * Binds AppListsFragment's recyclerView and tv_ok and routes debounced tv_ok clicks to the
 * fragment's no-argument onViewClicked. tv_ok is found once, cast to TextView for the field, and
 * the same view is kept in okView so unbind can detach its listener. unbind works once and throws
 * on a repeat call.
 */
package com.synelio.word.modules.softmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zyt.mediation.tuia.R;

public class AppListsFragment_ViewBinding implements Unbinder {
  public AppListsFragment target;

  public View okView;

  @UiThread
  public AppListsFragment_ViewBinding(final AppListsFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tv_ok' and method 'onViewClicked'");
    // castView throws when the found view is not a TextView, naming the field in the message.
    target.tv_ok = Utils.castView(view, R.id.tv_ok, "field 'tv_ok'", TextView.class);
    okView = view;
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
    AppListsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind fail at the check above.
    this.target = null;

    target.recyclerView = null;
    target.tv_ok = null;

    okView.setOnClickListener(null);
    okView = null;
  }
}
