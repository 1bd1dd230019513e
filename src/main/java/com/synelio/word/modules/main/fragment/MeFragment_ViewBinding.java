/*
 * Fills MeFragment's annotated view fields from its inflated layout and connects five menu rows to
 * its onViewClicked method; unbind clears those fields and listeners. Lookups fail at bind time
 * with IllegalStateException if an id is missing or a view has the wrong class. The five row views
 * are held only here, because the fragment has no fields for them, and that is how unbind can
 * still reach them. A second unbind throws.
 */
package com.synelio.word.modules.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synelio.word.R;
import com.synelio.word.modules.powerOptimize.views.RoundImageView;
import com.synelio.word.view.transformersLayout.TransformersLayout;

public class MeFragment_ViewBinding implements Unbinder {
  public MeFragment target;

  /**
   * These five rows have no field in MeFragment, so keeping them here is the only way unbind can
   * detach their listeners.
   */
  public View viewPermissionManage;

  public View viewFeedback;

  public View viewSettings;

  public View viewPersonalInfo;

  public View viewAboutUs;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup names the field it fills, so a failure message points at the field that lost its
    // view.
    target.tv_days = Utils.findRequiredViewAsType(source, R.id.tv_days, "field 'tv_days'", TextView.class);
    target.tv_version_code = Utils.findRequiredViewAsType(source, R.id.tv_version_code, "field 'tv_version_code'", TextView.class);
    target.tv_clear_count = Utils.findRequiredViewAsType(source, R.id.tv_clear_count, "field 'tv_clear_count'", TextView.class);
    target.img_head = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'img_head'", RoundImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.transformersLayout = Utils.findRequiredViewAsType(source, R.id.transformersLayout, "field 'transformersLayout'", TransformersLayout.class);
    target.ll_hotactivity = Utils.findRequiredViewAsType(source, R.id.ll_hotactivity, "field 'll_hotactivity'", LinearLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.tvTotalGold = Utils.findRequiredViewAsType(source, R.id.tv_totalGold, "field 'tvTotalGold'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.con_wallet = Utils.findRequiredViewAsType(source, R.id.con_wallet, "field 'con_wallet'", ConstraintLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_gold, "field 'mRecyclerView'", RecyclerView.class);
    target.tv_medal = Utils.findRequiredViewAsType(source, R.id.tv_medal, "field 'tv_medal'", TextView.class);
    target.con_medal = Utils.findRequiredViewAsType(source, R.id.con_medal, "field 'con_medal'", ConstraintLayout.class);
    target.tv_medal_can_receive = Utils.findRequiredViewAsType(source, R.id.tv_medal_can_receive, "field 'tv_medal_can_receive'", TextView.class);
    target.tv_permission_tip = Utils.findRequiredViewAsType(source, R.id.tv_permission_tip, "field 'tv_permission_tip'", TextView.class);
    // view_red_point is a plain View, so it is found without a type check or cast.
    target.view_red_point = Utils.findRequiredView(source, R.id.view_red_point, "field 'view_red_point'");
    target.tv_login = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tv_login'", TextView.class);
    target.adViewGroup = Utils.findRequiredViewAsType(source, R.id.adView_container, "field 'adViewGroup'", CardView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", RelativeLayout.class);
    // All five rows share one handler; MeFragment.onViewClicked chooses the screen by view id, so
    // a row added here also needs a case there.
    view = Utils.findRequiredView(source, R.id.ll_permission_manage, "method 'onViewClicked'");
    viewPermissionManage = view;
    // The debouncing wrapper drops a repeat click that arrives before the first is handled;
    // MeFragment then applies its own ClickUtil checks on top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feedback, "method 'onViewClicked'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings, "method 'onViewClicked'");
    viewSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_personal_info, "method 'onViewClicked'");
    viewPersonalInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about_us, "method 'onViewClicked'");
    viewAboutUs = view;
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
    MeFragment target = this.target;
    // The null check makes unbind one-shot: the first call clears target, and later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines MeFragment's view fields are null, which its ad callback and
    // updateCacheInfo check for.
    target.tv_days = null;
    target.tv_version_code = null;
    target.tv_clear_count = null;
    target.img_head = null;
    target.tvName = null;
    target.transformersLayout = null;
    target.ll_hotactivity = null;
    target.nestedScrollView = null;
    target.tvTotalGold = null;
    target.tvMoney = null;
    target.con_wallet = null;
    target.mRecyclerView = null;
    target.tv_medal = null;
    target.con_medal = null;
    target.tv_medal_can_receive = null;
    target.tv_permission_tip = null;
    target.view_red_point = null;
    target.tv_login = null;
    target.adViewGroup = null;
    target.adView = null;

    // Each listener captured target, so it is removed to drop the view's reference back to the
    // fragment.
    viewPermissionManage.setOnClickListener(null);
    viewPermissionManage = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewSettings.setOnClickListener(null);
    viewSettings = null;
    viewPersonalInfo.setOnClickListener(null);
    viewPersonalInfo = null;
    viewAboutUs.setOnClickListener(null);
    viewAboutUs = null;
  }
}
