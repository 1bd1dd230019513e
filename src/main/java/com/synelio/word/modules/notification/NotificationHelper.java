/*
 * Builds and posts the app's persistent notification, whose custom layout shows battery, junk,
 * cooling, power-saving and antivirus status and has one button per feature. show stores the
 * caller's context and builds the notification into the notification field without posting it.
 * showForeground posts it, either as the service's foreground notification or as an ordinary one;
 * cancel or stopForeground remove it. Each button sends a broadcast to NotificationClickReceiver
 * tagged with a view id that the receiver maps to a screen. One shared instance is reached through
 * InstanceHolder.
 */
package com.synelio.word.modules.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import com.kwad.sdk.R;
import com.synelio.common.App;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.MyApp;
import com.synelio.word.junkclean.LeritasService;
import com.synelio.word.manager.BatteryLevelProvider;
import com.synelio.word.modules.deviceinfo.DeviceInfo;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.modules.main.utils.BoostUtils;
import com.synelio.word.modules.powerOptimize.data.BatteryInfo;
import com.synelio.word.util.DensityUtil2;
import com.synelio.word.util.LogUtil;
import com.synelio.word.view.CircleProgressBar;

public class NotificationHelper {
  public final NotificationManager notificationManager;
  public Context context;
  public Notification notification;
  /**
   * Drawn once per process, so the coin figure stays the same every time the layout is rebuilt.
   */
  public static int randomValue = BoostUtils.randomBetween(500, 999);

  public NotificationHelper() {
    notificationManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
  }

  /**
   * The holder's static field is created on first use of getInstance, giving one lazily built
   * instance per process.
   */
  public static class InstanceHolder {
    @SuppressLint("StaticFieldLeak") public static final NotificationHelper instance =
        new NotificationHelper();

    public static NotificationHelper getInstance() {
      return instance;
    }
  }

  /**
   * 取消
   */
  public void cancel() {
    // cancelAll removes every notification this app has posted, not only the persistent one.
    if (notificationManager != null) {
      notificationManager.cancelAll();
    }
    LeritasService.cancelNotify();
    notification = null;
  }

  /**
   * 显示通知栏
   */
  public void show(Context context) {
    LogUtil.log("展示通知");
    // Must be set before building, since buildContentIntent and buildRemoteViews both read this
    // field.
    this.context = context;

    // Clears any earlier copy posted as an ordinary notification under id 10003 before a fresh one
    // is built.
    notificationManager.cancel(10003);
    // Notification channels exist from API O onward. Creating the channel again on each call with
    // the same id does not add a second channel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String CHANNEL_ID = "channel_app_name";
      String CHANNEL_NAME = "功能常驻通知栏";

      NotificationChannel notificationChannel =
          new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
      notificationChannel.setDescription("通知栏");
      notificationChannel.enableLights(false);
      notificationChannel.setLightColor(Color.BLUE);
      notificationChannel.enableVibration(true);//是否震动
      notificationChannel.setVibrationPattern(
          new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 });//震动的模式

      notificationManager.createNotificationChannel(notificationChannel);
      notification = new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(R.mipmap.ic_akklogo)
          .setWhen(System.currentTimeMillis())
          .setContentIntent(buildContentIntent())
          .setCustomContentView(buildRemoteViews())
          .setPriority(Notification.PRIORITY_HIGH)
          .setTicker("")
          .setOngoing(true)
          .setChannelId(notificationChannel.getId())
          .build();
    } else {
      // Below API O the platform has no channels, so the channel id given to the builder has no
      // effect there.
      notification = new NotificationCompat.Builder(context, "channel_app_name").setWhen(System.currentTimeMillis())
          .setSmallIcon(R.mipmap.ic_akklogo)
          .setContentIntent(buildContentIntent())
          .setCustomContentView(buildRemoteViews())
          .setPriority(Notification.PRIORITY_HIGH)
          .setTicker("")
          .setOngoing(true)
          .build();
    }
    Analytics.logEvent("external_show", Pair.create("column_notice", "notice"));
  }

  /**
   * 前台常驻
   */
  public void showForeground(Context context, Service service) {
    show(context);
    try {
      // With a service, the notification goes to startForeground under id 1000. Otherwise it is
      // posted as an ordinary notification under id 10003, the id that show clears first.
      if (notification != null && service != null) {
        service.startForeground(1000, notification);
      } else {
        notificationManager.notify(10003, notification);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void stopForeground(Service service) {
    if (notificationManager != null) {
      notificationManager.cancelAll();
    }
    notification = null;
    // stopForeground(true) also removes the foreground notification; any failure is printed and
    // ignored.
    if (service != null) {
      try {
        service.stopForeground(true);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @SuppressLint({ "WrongConstant" }) public final PendingIntent buildContentIntent() {
    Intent intent = new Intent(context, MainActivity.class);
    return PendingIntent.getActivity(context, 2, intent, Notification.FLAG_ONGOING_EVENT);
  }

  @SuppressLint({ "WrongConstant" }) public final RemoteViews buildRemoteViews() {

    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
    Intent home = new Intent(context, NotificationClickReceiver.class).putExtra("notifi_view_id", "home");
    Intent boost = new Intent(context, NotificationClickReceiver.class).putExtra("notifi_view_id", "phone_boost");
    Intent cooler = new Intent(context, NotificationClickReceiver.class).putExtra("notifi_view_id", "cpu_cooler");
    Intent clean = new Intent(context, NotificationClickReceiver.class).putExtra("notifi_view_id", "junk_clean");
    Intent powerSaving = new Intent(context, NotificationClickReceiver.class).putExtra("notifi_view_id", "power_saving");
    Intent virusKill = new Intent(context, NotificationClickReceiver.class).putExtra("notifi_view_id", "ll_virus");
    Intent coin = new Intent(context, NotificationClickReceiver.class).putExtra("notifi_view_id", "ll_get_coin");
    Intent enterFdq = new Intent(context, NotificationClickReceiver.class).putExtra("notifi_view_id", "ll_enter_fdq");

    // Each button gets its own request code, 1 to 8. PendingIntents that differ only in extras
    // count as the same, so shared codes would make buttons send the same view id.
    views.setOnClickPendingIntent(R.id.home,      PendingIntent.getBroadcast(context, 1, home, 2));
    views.setOnClickPendingIntent(R.id.ll_boost,  PendingIntent.getBroadcast(context, 2, boost, 2));
    views.setOnClickPendingIntent(R.id.ll_cpu,    PendingIntent.getBroadcast(context, 3, cooler, 2));
    views.setOnClickPendingIntent(R.id.ll_clean,  PendingIntent.getBroadcast(context, 4, clean, 2));
    views.setOnClickPendingIntent(R.id.ll_save,   PendingIntent.getBroadcast(context, 5, powerSaving, 2));
    views.setOnClickPendingIntent(R.id.ll_virus,  PendingIntent.getBroadcast(context, 6, virusKill, 2));
    views.setOnClickPendingIntent(R.id.ll_get_coin, PendingIntent.getBroadcast(context, 7, coin, 2));
    views.setOnClickPendingIntent(R.id.ll_enter_fdq, PendingIntent.getBroadcast(context, 8, enterFdq, 2));

    // 电池电量
    if (!BatteryLevelProvider.isBatteryDone()) {
      int level = DeviceInfo.getBatteryLevel(context);
      views.setViewVisibility(R.id.riv_battery_level, View.VISIBLE);
      CircleProgressBar batteryLevelProgress = new CircleProgressBar(context);
      if (level < 60) {
        batteryLevelProgress.setLineColor(R.color.notice_color_normal);
        views.setTextColor(R.id.tv_battery_level, ContextCompat.getColor(context, R.color.notice_color_normal));
        views.setTextColor(R.id.tv_battery_level_unit, ContextCompat.getColor(context, R.color.notice_color_normal));
        views.setTextColor(R.id.tv_battery_name, ContextCompat.getColor(context, R.color.white));
      } else {
        batteryLevelProgress.setLineColor(R.color.notice_color_high);
        views.setTextColor(R.id.tv_battery_level, ContextCompat.getColor(context, R.color.notice_color_high));
        views.setTextColor(R.id.tv_battery_level_unit, ContextCompat.getColor(context, R.color.notice_color_high));
        views.setTextColor(R.id.tv_battery_name, ContextCompat.getColor(context, R.color.notice_color_high));
      }
      batteryLevelProgress.setProgress(level);
      views.setTextViewText(R.id.tv_battery_level, level + "");
      views.setImageViewBitmap(R.id.iv_battery_level,
          viewToBitmap(batteryLevelProgress, DensityUtil2.dp2px(25.0F)));
    } else {
      views.setViewVisibility(R.id.riv_battery_level, View.GONE);
      views.setImageViewResource(R.id.iv_battery_level, R.drawable.ic_notice_battery_no);
      views.setTextColor(R.id.tv_battery_name, ContextCompat.getColor(context, R.color.white));
    }

    // 垃圾
    if (!BatteryLevelProvider.isJunkDone()) {
      // Uses the larger of the two cached sizes from NewMainFragment, and only 4 GB or more
      // changes the layout. Example: "4.5" "GB" shows the count, while 800 MB or 3.9 GB leaves the
      // layout's default junk views untouched.
      long junkSize = Math.max(NewMainFragment.junkSizeCache, NewMainFragment.junkSizeBytes);
      if (junkSize > 0) {
        String[] info = SizeFormatter.splitSize(junkSize);
        if (info[1].equals("GB") && Double.parseDouble(info[0]) >= 4) {
          views.setViewVisibility(R.id.ll_junk_no, View.GONE);
          views.setViewVisibility(R.id.ll_junk, View.VISIBLE);
          views.setTextViewText(R.id.tv_junk_count, info[0]);
          views.setTextViewText(R.id.tv_junk_count_unit, info[1]);
          views.setTextColor(R.id.tv_junk_name, ContextCompat.getColor(context, R.color.notice_color_high));
        }
      }
    } else {
      views.setViewVisibility(R.id.ll_junk_no, View.VISIBLE);
      views.setViewVisibility(R.id.ll_junk, View.GONE);
      views.setTextColor(R.id.tv_junk_name, ContextCompat.getColor(context, R.color.white));
    }

    // 降温
    if (!BatteryLevelProvider.isCoolDone()) {
      views.setImageViewResource(R.id.iv_temperature, R.drawable.ic_notice_temperature);
      views.setTextColor(R.id.tv_temperature_name, ContextCompat.getColor(context, R.color.notice_color_high));
    } else {
      views.setImageViewResource(R.id.iv_temperature, R.drawable.ic_notice_temperature_no);
      views.setTextColor(R.id.tv_temperature_name, ContextCompat.getColor(context, R.color.white));
    }

    // 省电
    if (!BatteryLevelProvider.isPowerSaveDone()) {
      // getBatteryLevel falls back to 10 when no battery info is available, which is below 51 and
      // so shows the low-battery icon. A level of 51 or more keeps the layout defaults.
      int batteryLevel = getBatteryLevel();
      if (batteryLevel < 51) {
        views.setImageViewResource(R.id.iv_battery, R.drawable.ic_notice_no_battery);
        views.setTextColor(R.id.tv_battery_saver_name, ContextCompat.getColor(context, R.color.notice_color_high));
      }
    } else {
      views.setImageViewResource(R.id.iv_battery, R.drawable.ic_notice_battery_high);
      views.setTextColor(R.id.tv_battery_saver_name, ContextCompat.getColor(context, R.color.white));
    }

    // 杀毒
    if (NewMainFragment.virusCount > 0) {
      views.setImageViewResource(R.id.iv_virus, R.drawable.ic_notice_virus_big);
      views.setTextColor(R.id.tv_virus_name, ContextCompat.getColor(context, R.color.notice_color_high));
    } else {
      views.setImageViewResource(R.id.iv_virus, R.drawable.ic_notice_virus);
      views.setTextColor(R.id.tv_virus_name, ContextCompat.getColor(context, R.color.white));
    }

    views.setTextViewText(R.id.tv_get_coin, randomValue + "");

    // These come after every status block, so they hold whatever the status was. The magnifier and
    // coin buttons stay hidden even though their click intents are wired above.
    views.setViewVisibility(R.id.fl_enter_fdq, View.GONE);

    views.setViewVisibility(R.id.ll_get_coin, View.GONE);
    views.setViewVisibility(R.id.ll_cpu, View.VISIBLE);
    views.setViewVisibility(R.id.ll_auto_click, View.VISIBLE);
    return views;
  }

  public void logShowNotify() {
    LeritasService.report("show_notify");
  }

  /**
   * 获取当前电池电量百分比
   */
  public final int getBatteryLevel() {
    // Used when MyApp has no battery info yet.
    int batteryLevel = 10;
    BatteryInfo batteryInfo = MyApp.getBatteryInfo();
    if (batteryInfo != null) {
      batteryLevel = batteryInfo.getLevel();
    }
    return batteryLevel;
  }

  /**
   * The view is never attached to a window, so it is measured at exactly size by size and laid out
   * by hand before drawing. Without measuring, its measured width and height would be zero and
   * createBitmap would fail.
   */
  public Bitmap viewToBitmap(View v, int size) {
    v.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
    int width = v.getMeasuredWidth();
    int height = v.getMeasuredHeight();
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.TRANSPARENT);
    v.layout(0, 0, width, height);
    v.draw(canvas);

    return bitmap;
  }
}
