/*
 * Binds NewMainFragment's views from its inflated layout into the fragment's fields and routes
 * seven views to its onViewClicked method; unbind clears both. Two views, btnOPenFlash and
 * main_item_weather, are both fields and click targets, and five others are click targets only.
 * main_item_speed, main_item_battey, main_item_virus and main_item_junk get fields but no listener
 * here. Every lookup is a required one, so a missing or wrongly typed view throws
 * IllegalStateException while binding.
 */
package com.synelio.word.modules.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synelio.word.R;
import com.synelio.word.modules.main.view.MainItemView;
import com.synelio.word.view.TopCleanView;

public class NewMainFragment_ViewBinding implements Unbinder {
  public NewMainFragment target;

  /**
   * Click views are kept here so unbind can remove their listeners, including from the five views
   * the fragment holds no field for.
   */
  public View viewBtnOpenFlash;

  public View viewMainItemWeather;

  public View viewBtnAccelerate;

  public View viewMainItemBatteryFirst;

  public View viewMainItemGame;

  public View viewMainItemWifi;

  public View viewMainItemScreen;

  @UiThread
  public NewMainFragment_ViewBinding(final NewMainFragment target, View source) {
    this.target = target;

    View view;
    // Typed lookup: it fails with the quoted field name if R.id.topCleanView is gone or is not a
    // TopCleanView.
    target.topCleanView = Utils.findRequiredViewAsType(source, R.id.topCleanView, "field 'topCleanView'", TopCleanView.class);
    target.viewGroup4 = Utils.findRequiredViewAsType(source, R.id.adView_container4, "field 'viewGroup4'", RelativeLayout.class);
    target.adView4 = Utils.findRequiredViewAsType(source, R.id.adView4, "field 'adView4'", RelativeLayout.class);
    target.con_title = Utils.findRequiredViewAsType(source, R.id.con_title, "field 'con_title'", ConstraintLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    // The view is found untyped first so one reference serves the listener, then cast separately
    // for the field; a wrong type fails in castView.
    view = Utils.findRequiredView(source, R.id.btnOPenFlash, "field 'btnOPenFlash' and method 'onViewClicked'");
    target.btnOPenFlash = Utils.castView(view, R.id.btnOPenFlash, "field 'btnOPenFlash'", AppCompatImageView.class);
    viewBtnOpenFlash = view;
    // Every listener forwards to the same onViewClicked, so the fragment must branch on view id;
    // the debouncing base class drops a repeat click that arrives before the first is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.switch_float_zoom = Utils.findRequiredViewAsType(source, R.id.switch_float_zoom, "field 'switch_float_zoom'", Switch.class);
    target.rl_screen_zoom = Utils.findRequiredViewAsType(source, R.id.rl_screen_zoom, "field 'rl_screen_zoom'", RelativeLayout.class);
    target.tv_click_screen_zoom = Utils.findRequiredViewAsType(source, R.id.tv_click_screen_zoom, "field 'tv_click_screen_zoom'", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_item_weather, "field 'main_item_weather' and method 'onViewClicked'");
    target.main_item_weather = Utils.castView(view, R.id.main_item_weather, "field 'main_item_weather'", MainItemView.class);
    viewMainItemWeather = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These four MainItemViews are bound only as fields; no listener is attached to them here.
    target.main_item_speed = Utils.findRequiredViewAsType(source, R.id.main_item_speed, "field 'main_item_speed'", MainItemView.class);
    target.main_item_battey = Utils.findRequiredViewAsType(source, R.id.main_item_battey, "field 'main_item_battey'", MainItemView.class);
    target.main_item_virus = Utils.findRequiredViewAsType(source, R.id.main_item_virus, "field 'main_item_virus'", MainItemView.class);
    target.main_item_junk = Utils.findRequiredViewAsType(source, R.id.main_item_junk, "field 'main_item_junk'", MainItemView.class);
    // conslayout_clean takes the view whose id is con_fuben_qingli; the field name and the id
    // differ, so search by id when changing the layout.
    target.conslayout_clean = Utils.findRequiredViewAsType(source, R.id.con_fuben_qingli, "field 'conslayout_clean'", ConstraintLayout.class);
    // Click-only: the description names just the method, because no fragment field receives this
    // view.
    view = Utils.findRequiredView(source, R.id.btnAccelerate, "method 'onViewClicked'");
    viewBtnAccelerate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_item_battey_first, "method 'onViewClicked'");
    viewMainItemBatteryFirst = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_item_game, "method 'onViewClicked'");
    viewMainItemGame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_item_wifi, "method 'onViewClicked'");
    viewMainItemWifi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_item_screen, "method 'onViewClicked'");
    viewMainItemScreen = view;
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
    NewMainFragment target = this.target;
    // target is cleared before the fields so a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields become null; code in NewMainFragment that runs after unbind must
    // check them.
    target.topCleanView = null;
    target.viewGroup4 = null;
    target.adView4 = null;
    target.con_title = null;
    target.nestedScrollView = null;
    target.btnOPenFlash = null;
    target.switch_float_zoom = null;
    target.rl_screen_zoom = null;
    target.tv_click_screen_zoom = null;
    target.main_item_weather = null;
    target.main_item_speed = null;
    target.main_item_battey = null;
    target.main_item_virus = null;
    target.main_item_junk = null;
    target.conslayout_clean = null;

    // Each stored click view drops its listener, which held target, so the released views no
    // longer reach the fragment.
    viewBtnOpenFlash.setOnClickListener(null);
    viewBtnOpenFlash = null;
    viewMainItemWeather.setOnClickListener(null);
    viewMainItemWeather = null;
    viewBtnAccelerate.setOnClickListener(null);
    viewBtnAccelerate = null;
    viewMainItemBatteryFirst.setOnClickListener(null);
    viewMainItemBatteryFirst = null;
    viewMainItemGame.setOnClickListener(null);
    viewMainItemGame = null;
    viewMainItemWifi.setOnClickListener(null);
    viewMainItemWifi = null;
    viewMainItemScreen.setOnClickListener(null);
    viewMainItemScreen = null;
  }
}
