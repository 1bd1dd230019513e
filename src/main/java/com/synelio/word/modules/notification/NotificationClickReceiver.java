/*
 * Handles taps on the buttons of the persistent notification. Each button's broadcast carries a
 * view id in the "notifi_view_id" extra, which this receiver maps to a screen to open and an
 * analytics event to log. The status bar is collapsed first so the chosen screen is visible.
 */
package com.synelio.word.modules.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.synelio.common.analytics.Analytics;
import com.synelio.word.modules.cpuCooling.CoolActivity;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.mirror.MagnifyActivity;
import com.synelio.word.modules.phoneBoost.NewBoostActivity;
import com.synelio.word.modules.powerOptimize.activities.BatteryActivity;
import com.synelio.word.modules.storage.ScanJunkActivity;
import com.synelio.word.modules.viruskillnew.VirusKillActivity;
import com.synelio.word.util.LogUtil;

import java.lang.reflect.Method;

public class NotificationClickReceiver extends BroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
    Intent launchIntent = null;
    // 获取到事件
    String viewId = intent.getStringExtra("notifi_view_id");
    // Logged before any check, so a null or empty id is still logged. The panel is also collapsed
    // for such ids before the method returns without doing anything else.
    LogUtil.log("####11####", "notifi_view_id= " + viewId);

    // 收起状态栏
    collapseStatusBar(context);
    // 执行对应事件
    if (TextUtils.isEmpty(viewId)) { return; }
    // An id without a matching case leaves launchIntent null, so nothing is started and nothing is
    // logged to analytics.
    switch (viewId) {
      case "home":
        launchIntent = new Intent(context, MainActivity.class);
        Analytics.logEvent("external_click", Pair.create("column_bnt_click", "常驻通知栏首页"));
        break;
      case "phone_boost":
        launchIntent = new Intent(context, NewBoostActivity.class);
        Analytics.logEvent("external_click", Pair.create("column_bnt_click", "常驻通知栏加速"));
        break;
      case "cpu_cooler":
        launchIntent = new Intent(context, CoolActivity.class);
        Analytics.logEvent("external_click", Pair.create("column_bnt_click", "常驻通知栏降温"));
        break;
      case "junk_clean":
        launchIntent = new Intent(context, ScanJunkActivity.class);
        Analytics.logEvent("external_click", Pair.create("column_bnt_click", "常驻通知栏清理"));
        break;
      case "power_saving":
        launchIntent = new Intent(context, BatteryActivity.class);
        Analytics.logEvent("external_click", Pair.create("column_bnt_click", "常驻通知栏省电"));
        break;
      case "ll_virus":
        launchIntent = VirusKillActivity.getStartIntent(context);
        Analytics.logEvent("external_click", Pair.create("column_bnt_click", "常驻通知栏杀毒"));
        break;
      case "ll_get_coin":
        // Opens the same screen as "home"; the two are told apart only by the NotificationBar
        // extra and their analytics labels.
        launchIntent = new Intent(context, MainActivity.class).putExtra("NotificationBar", "act_fuli");
        Analytics.logEvent("external_click", Pair.create("column_bnt_click", "金币待领取"));
        break;
      // This case starts its screen itself, so `launchIntent` stays null and the shared start below is
      // skipped.
      case "ll_enter_fdq":
        Analytics.logEvent("external_click", Pair.create("column_bnt_click", "常驻通知栏放大镜"));
        MagnifyActivity.launch(context);
        break;
    }
    if (launchIntent != null) {
      // A receiver's context has no activity task, so starting an activity from here requires
      // FLAG_ACTIVITY_NEW_TASK.
      context.startActivity(launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
  }

  /**
   * 收起通知栏
   */
  public static void collapseStatusBar(Context context) {
    // StatusBarManager is a hidden platform class, so it is reached through the "statusbar"
    // service and reflection. If that service is missing, nothing is done.
    Object statusBarManager = context.getSystemService("statusbar");
    if (statusBarManager == null) {
      return;
    }
    try {
      Class<?> statusBarManagerClass = Class.forName("android.app.StatusBarManager");
      Method collapse;
      // JELLY_BEAN is API 16: up to it the method is named collapse, and later ones use
      // collapsePanels. Any reflection failure is printed and ignored, so the tap still goes on to
      // its screen.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
        collapse = statusBarManagerClass.getMethod("collapse");
      } else {
        collapse = statusBarManagerClass.getMethod("collapsePanels");
      }
      collapse.setAccessible(true);
      collapse.invoke(statusBarManager);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
