/*
 * Butter Knife view binding for AppUninstallListFragment. The constructor finds each required view
 * in the source layout by ID, stores it in the matching fragment field, and routes clicks on tv_ok
 * and img_select to onViewClicked. The two clickable views are also kept in fields of their own so
 * that unbind can detach their listeners. unbind clears every field it set and may run only once.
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

public class AppUninstallListFragment_ViewBinding implements Unbinder {
  public AppUninstallListFragment target;

  /**
   * Kept only so that unbind can remove the click listener set here.
   */
  public View tvOkView;

  public View imgSelectView;

  @UiThread
  public AppUninstallListFragment_ViewBinding(final AppUninstallListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the ID is missing from the layout
    // or the view has a different type; the quoted text names the field in that message.
    target.recyclerView_top = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView_top'", RecyclerView.class);
    target.recyclerView_bottom = Utils.findRequiredViewAsType(source, R.id.recycler_view_bottom, "field 'recyclerView_bottom'", RecyclerView.class);
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tv_ok' and method 'onViewClicked'");
    target.tv_ok = Utils.castView(view, R.id.tv_ok, "field 'tv_ok'", TextView.class);
    tvOkView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // double tap does not start uninstallSelected twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_select, "field 'img_select' and method 'onViewClicked'");
    target.img_select = Utils.castView(view, R.id.img_select, "field 'img_select'", ImageView.class);
    imgSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_not_user_size = Utils.findRequiredViewAsType(source, R.id.tv_not_user_size, "field 'tv_not_user_size'", TextView.class);
    target.tv_not_user_count = Utils.findRequiredViewAsType(source, R.id.tv_not_user_count, "field 'tv_not_user_count'", TextView.class);
    target.top_group = Utils.findRequiredViewAsType(source, R.id.top_group, "field 'top_group'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppUninstallListFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView_top = null;
    target.recyclerView_bottom = null;
    target.tv_ok = null;
    target.img_select = null;
    target.tv_not_user_size = null;
    target.tv_not_user_count = null;
    target.top_group = null;

    // Removing the listeners ends their hold on the fragment through the captured target.
    tvOkView.setOnClickListener(null);
    tvOkView = null;
    imgSelectView.setOnClickListener(null);
    imgSelectView = null;
  }
}
