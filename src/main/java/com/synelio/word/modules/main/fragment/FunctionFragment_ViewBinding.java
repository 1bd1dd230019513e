/*
 * Binds the views of a FunctionFragment's inflated layout into that fragment's fields and routes
 * nine clickable views to its onViewClicked method; unbind reverses both. The constructor looks up
 * each id in the source view and fails at once if a required view is missing or has the wrong
 * class, so it must run after the layout exists and on the UI thread. The nine click views are
 * kept in this object's own fields, apart from the fragment, so unbind can still remove their
 * listeners after the fragment's fields are cleared. A binding can be unbound once; a second call
 * throws.
 */
package com.synelio.word.modules.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synelio.word.R;
import com.synelio.word.modules.main.view.FlippableView;

/**
 * Holds the bound fragment until unbind runs; a null target marks the bindings as already cleared.
 */
public class FunctionFragment_ViewBinding implements Unbinder {
  public FunctionFragment target;

  /**
   * Click views are stored here because some of them, such as tv_gold_way, have no matching
   * fragment field, yet their listeners still have to be removed in unbind.
   */
  public View viewTvPermission;

  public View viewTvNetSpeed;

  public View viewTvChickPlay;

  public View viewTvWeather;

  public View viewTvGoldWay;

  public View viewTvCheckIn;

  public View viewTvNote;

  public View viewTvWifi;

  public View viewTvOtherI3;

  @UiThread
  public FunctionFragment_ViewBinding(final FunctionFragment target, View source) {
    this.target = target;

    // Reused for each click view: it is found untyped first, then cast into the fragment field
    // when there is one, then given its listener.
    View view;
    // findRequiredViewAsType throws IllegalStateException carrying the quoted description if the
    // id is absent or the view is not of the given class, so a layout change shows up here at bind
    // time rather than as a null later.
    target.function_rubbish = Utils.findRequiredViewAsType(source, R.id.function_rubbish, "field 'function_rubbish'", FlippableView.class);
    target.function_wechat = Utils.findRequiredViewAsType(source, R.id.function_wechat, "field 'function_wechat'", FlippableView.class);
    target.function_deep = Utils.findRequiredViewAsType(source, R.id.function_deep, "field 'function_deep'", FlippableView.class);
    target.function_speed = Utils.findRequiredViewAsType(source, R.id.function_speed, "field 'function_speed'", FlippableView.class);
    target.function_cool = Utils.findRequiredViewAsType(source, R.id.function_cool, "field 'function_cool'", FlippableView.class);
    target.function_virus = Utils.findRequiredViewAsType(source, R.id.function_virus, "field 'function_virus'", FlippableView.class);
    target.function_battery = Utils.findRequiredViewAsType(source, R.id.function_battery, "field 'function_battery'", FlippableView.class);
    target.adViewGroup1 = Utils.findRequiredViewAsType(source, R.id.ad_view_group, "field 'adViewGroup1'", RelativeLayout.class);
    target.adViewGroup2 = Utils.findRequiredViewAsType(source, R.id.ad_view_group2, "field 'adViewGroup2'", RelativeLayout.class);
    target.img_permission = Utils.findRequiredViewAsType(source, R.id.img_permission, "field 'img_permission'", ImageView.class);
    // The description names both the field and the method, so a missing tv_permission reports both
    // uses in one message.
    view = Utils.findRequiredView(source, R.id.tv_permission, "field 'tv_permission' and method 'onViewClicked'");
    target.tv_permission = Utils.castView(view, R.id.tv_permission, "field 'tv_permission'", TextView.class);
    viewTvPermission = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, then passes the clicked view to onViewClicked; the fragment tells the nine sources
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.function_zoom = Utils.findRequiredViewAsType(source, R.id.function_zoom, "field 'function_zoom'", FlippableView.class);
    target.function_splash = Utils.findRequiredViewAsType(source, R.id.function_splash, "field 'function_splash'", FlippableView.class);
    target.function_test = Utils.findRequiredViewAsType(source, R.id.function_test, "field 'function_test'", FlippableView.class);
    // The function_calendar field is filled from the view whose id is function_weather, so
    // renaming either the field or that layout id changes what this field holds.
    target.function_calendar = Utils.findRequiredViewAsType(source, R.id.function_weather, "field 'function_calendar'", FlippableView.class);
    view = Utils.findRequiredView(source, R.id.tv_netSpeed, "field 'tvNetSpeed' and method 'onViewClicked'");
    target.tvNetSpeed = Utils.castView(view, R.id.tv_netSpeed, "field 'tvNetSpeed'", TextView.class);
    viewTvNetSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chick_play, "field 'tv_chick_play' and method 'onViewClicked'");
    target.tv_chick_play = Utils.castView(view, R.id.tv_chick_play, "field 'tv_chick_play'", TextView.class);
    viewTvChickPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_weather, "field 'tv_weather' and method 'onViewClicked'");
    target.tv_weather = Utils.castView(view, R.id.tv_weather, "field 'tv_weather'", TextView.class);
    viewTvWeather = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tv_gold_way and the four views after it only carry a click handler; the fragment keeps no
    // field for them, and the description names just the method.
    view = Utils.findRequiredView(source, R.id.tv_gold_way, "method 'onViewClicked'");
    viewTvGoldWay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_in, "method 'onViewClicked'");
    viewTvCheckIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_note, "method 'onViewClicked'");
    viewTvNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wifi, "method 'onViewClicked'");
    viewTvWifi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_other_i3, "method 'onViewClicked'");
    viewTvOtherI3 = view;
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
    FunctionFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the view hierarchy be released while the fragment
    // object lives on; fragment code that runs after unbind must expect these fields to be null.
    target.function_rubbish = null;
    target.function_wechat = null;
    target.function_deep = null;
    target.function_speed = null;
    target.function_cool = null;
    target.function_virus = null;
    target.function_battery = null;
    target.adViewGroup1 = null;
    target.adViewGroup2 = null;
    target.img_permission = null;
    target.tv_permission = null;
    target.function_zoom = null;
    target.function_splash = null;
    target.function_test = null;
    target.function_calendar = null;
    target.tvNetSpeed = null;
    target.tv_chick_play = null;
    target.tv_weather = null;

    // Each anonymous listener captured target, so removing it breaks the link from the view back
    // to the fragment.
    viewTvPermission.setOnClickListener(null);
    viewTvPermission = null;
    viewTvNetSpeed.setOnClickListener(null);
    viewTvNetSpeed = null;
    viewTvChickPlay.setOnClickListener(null);
    viewTvChickPlay = null;
    viewTvWeather.setOnClickListener(null);
    viewTvWeather = null;
    viewTvGoldWay.setOnClickListener(null);
    viewTvGoldWay = null;
    viewTvCheckIn.setOnClickListener(null);
    viewTvCheckIn = null;
    viewTvNote.setOnClickListener(null);
    viewTvNote = null;
    viewTvWifi.setOnClickListener(null);
    viewTvWifi = null;
    viewTvOtherI3.setOnClickListener(null);
    viewTvOtherI3 = null;
  }
}
