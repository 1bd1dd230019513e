/*
 * Binds ApkManageFrament's views and click handlers. The constructor looks up each required view
 * in source, assigns it to the fragment's field, and routes clicks on rl_select and tv_delete to
 * onViewClicked through DebouncingOnClickListener. unbind reverses this once, clearing the fields
 * and listeners; a second call throws IllegalStateException.
 */
package com.synelio.word.modules.softmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zyt.mediation.tuia.R;

public class ApkManageFrament_ViewBinding implements Unbinder {
  public ApkManageFrament target;

  /**
   * The clickable views are kept here only so unbind can detach their listeners.
   */
  public View selectView;

  public View deleteView;

  @UiThread
  public ApkManageFrament_ViewBinding(final ApkManageFrament target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with the quoted field name when the layout lacks the id or the view has
    // another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", Group.class);
    target.tv_ok = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tv_ok'", TextView.class);
    target.img_select = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'img_select'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_select, "method 'onViewClicked'");
    selectView = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so one fast double
    // tap cannot start the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onViewClicked'");
    deleteView = view;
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
    ApkManageFrament target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail at the check above.
    this.target = null;

    target.recyclerView = null;
    target.tv_count = null;
    target.group = null;
    target.tv_ok = null;
    target.img_select = null;

    selectView.setOnClickListener(null);
    selectView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
