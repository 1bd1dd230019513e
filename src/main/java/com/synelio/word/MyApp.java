/*
 * Application subclass that sets up process-wide state and startup work. attachBaseContext
 * installs MultiDex and caches a localized scan label before anything else runs. onCreate then
 * migrates the stored version-control setting, installs the main-looper log printer, registers a
 * home-key receiver and calls initSdks. initSdks starts the work every process needs (push, asset
 * copy, common init) and then returns early in any process whose name differs from the package
 * name. As a result, analytics, mediation, the background services and battery/update setup run
 * only in the main process. Static fields expose the application, its context, a main-thread
 * Handler and values filled in later, such as gaid and channelCode.
 */
package com.synelio.word;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.mobi.main.y;
import com.synelio.common.App;
import com.synelio.common.CommonInit;
import com.synelio.common.analytics.Analytics;
import com.synelio.word.init.AnalyticsInit;
import com.synelio.word.init.AppInit;
import com.synelio.word.init.ContextInit;
import com.synelio.word.init.LooperLogging;
import com.synelio.word.init.MediationInit;
import com.synelio.word.init.PushInit;
import com.synelio.word.init.SplashLauncher;
import com.synelio.word.junkclean.LeritasService;
import com.synelio.word.modules.keep.account.Authenticator;
import com.synelio.word.modules.floatview.FloatBallUtil;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.SplashActivity;
import com.synelio.word.modules.main.deepclean.util.TaskExecutor;
import com.synelio.word.modules.main.utils.DateUtil;
import com.synelio.word.modules.mirror.AssetReader;
import com.synelio.word.modules.netspeedlib.utils.NetInfoUtil;
import com.synelio.word.modules.notification.NotificationHelper;
import com.synelio.word.modules.powerOptimize.data.BatteryInfo;
import com.synelio.word.service.LocalNotificationService;
import com.synelio.word.util.FileUtils;
import com.synelio.word.util.LogUtil;
import com.synelio.word.util.NetworkUtil;
import com.synelio.word.util.Trace;
import com.synelio.word.util.VersionUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

import mobi.anasutil.anay.lite.BaseDataProvider;

public class MyApp extends App {
    /**
     * Created when the class loads and bound to the main looper, so anything posted to it runs on
     * the UI thread whatever thread posts it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to true by HomeWatcherReceiver and never reset in this class, so the exit ad is
     * requested at most once per process unless other code clears it.
     */
    public static boolean homeKeyPressed;
    public static Context appContext;
    public static MyApp app;
    public static boolean firstLaunch = true;
    /**
     * launchDate and startTime are captured when the class is first loaded, which is at process
     * start, not at each activity launch.
     */
    public static String launchDate = DateUtil.getToday();
    public static String appName;
    /**
     * Null until the background task in initSdks finishes, so early readers can see null.
     */
    public static String gaid;
    /**
     * Stays 0 in any process that is not the main process, because it is only assigned inside the
     * main-process branch of initSdks.
     */
    public static int channelCode;
    public static long startTime = System.currentTimeMillis();
    public static volatile BatteryInfo batteryInfo;

    /**
     * Returns AppInit's latest value rather than the batteryInfo field, so the two can differ.
     */
    public static BatteryInfo getBatteryInfo() {
        return AppInit.getMostRecentBatteryInfo();
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Assigned first so that the later steps here, and anything they call, can already read
        // MyApp.app.
        app = this;
        // MultiDex has to be installed here, before classes from secondary dex files are loaded;
        // onCreate would be too late for code that runs in between.
        MultiDex.install(this);
        try {
            // Resolved through base because onCreate has not run yet. Any exception falls back to
            // a fixed English label, so startScanText is always set once this method returns.
            Analytics.startScanText = base.getResources().getString(R.string.start_scan);
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.startScanText = "Sweep Now";
        }
        // These helpers receive the application before onCreate, so they are usable by content
        // providers, which Android creates between attachBaseContext and onCreate.
        ContextInit.attach(this);
        NetInfoUtil.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 适配老用户  版本管控配置
        String oldVersionControl = SPUtils.getInstance().getString("key_version_control", null);
        if (!TextUtils.isEmpty(oldVersionControl)) {
            LogUtil.log("更新老用户配置");
            SPUtils.getInstance().put("key_version_control_new", AssetReader.read("versionControl.json"));
            SPUtils.getInstance().put("key_version_control", "");
        } else {
            // 名单内的渠道不写入新版版本控制配置
            if (!Arrays.asList(SplashActivity.channelWhitelist).contains(VersionUtil.getChannel())) {
                // For channels outside the whitelist, the asset config is rewritten on every
                // launch. For whitelisted channels, key_version_control_new keeps whatever value
                // it already had, or stays absent.
                SPUtils.getInstance().put("key_version_control_new", AssetReader.read("versionControl.json"));
            }
        }
        // Must be set before initSdks, whose background lambda and service starts read appContext.
        appContext = getApplicationContext();
        LooperLogging.installLogPrinter();
        AppInit.init(this);

        // 注册HOME监听器
        registerHomeWatcher(this);

        initSdks();
        // When the receiver passed to y.m.z fires, it first clears the floating-ball preference
        // and then removes the ball and stops its service. It then clears the notification-bar
        // preference and cancels the helper's notification.
        y.m.z(App.getContext(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //关闭悬浮球
                SPUtils.getInstance().put("open_floating_ball_zoom", false);
                FloatBallUtil.removeFloatBall(App.getContext());
                FloatBallUtil.stopService(App.getContext());
                SPUtils.getInstance().put("OPEN_notification_bar", false);
                NotificationHelper.InstanceHolder.getInstance().cancel();

            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so on devices this
        // unregister is normally not reached.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public final void initSdks() {
        // The Trace start/log pairs only bracket each step for timing and do not change behaviour.
        Trace.Companion.start(this, "application onCreate start");
        Trace.Companion.log(this, "init push sdk start");
        PushInit.init(this);
        Trace.Companion.log(this, "init push sdk end");

        Trace.Companion.log(this, "initApp_file_start");
        // The asset copy and the gaid lookup run on TaskExecutor, so onCreate does not wait for
        // them.
        runInBackground(() -> {
            FileUtils.copyAsset(appContext, "antivirus.db");
            gaid = BaseDataProvider.getGaid(this);
        });
        CommonInit.getInstance().init(this);
        Trace.Companion.log(this, "initApp_file_end");
        String currentProcess = NetworkUtil.Companion.getProcessName(this);
        // An empty process name is treated as the main process. For example, "pkg:push" returns
        // here right after CommonInit, while an empty name falls through.
        if (!TextUtils.isEmpty(currentProcess) && !getPackageName().equals(currentProcess)) {
            LogUtil.info("M_TAG_UPUSH", "currentProcess: " + currentProcess + ", not in main process, don't init");
            return;
        }
        AppInit.listenActivityEvent(this);

        Trace.Companion.log(this, "init third party sdk start");
        String packageName = this.getApplicationInfo().packageName;
        // Requires an exact match, so an empty process name that passed the earlier check still
        // skips this whole block; only listenActivityEvent runs for it.
        if (packageName != null && packageName.equals(currentProcess)) {
            Trace.Companion.log(this, "init analytics sdk start");
            AnalyticsInit.initAppLog(this);
            AnalyticsInit.initAnalytics(this);
            Trace.Companion.log(this, "init analytics sdk end");

            Trace.Companion.log(this, "init zyt sdk start");
            MediationInit.initMediation(this);
            Trace.Companion.log(this, "init zyt sdk end");

            Trace.Companion.log(this, "init sprint sdk start");
            SplashLauncher.initSprintSdk(this);
            Trace.Companion.log(this, "init sprint sdk end");

            Trace.Companion.log(this, "init inner sdk start");
            runInBackground(() -> LeritasService.start(appContext));
            LeritasService.sendAction("show_notify");
            LocalNotificationService.start(appContext);
            Authenticator.addAccount(appContext);
            AppInit.initBatteryInfo(this);
            AppInit.initAutoUpdate(this);
            Trace.Companion.log(this, "init inner sdk end");
            NetworkUtil.Companion.init(this);
            // Read only after NetworkUtil has been initialized on the line above.
            channelCode = NetworkUtil.Companion.getChannelCode(this);
        }
        Trace.Companion.log(this, "init third party sdk end");

        Trace.Companion.log(this, "application onCreate end");
    }

    public final void runInBackground(Runnable runnable) {
        // All background work shares the TaskExecutor singleton, so its ordering and concurrency
        // depend on that executor.
        TaskExecutor.getInstance().execute(runnable);
    }

    public final void registerHomeWatcher(Context context) {
        HomeWatcherReceiver receiver = new HomeWatcherReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered against the given context and never unregistered in this class, so it stays
        // active for the life of the process.
        context.registerReceiver(receiver, intentFilter);
    }

    // 监听HOME按键
    public static class HomeWatcherReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The system sends ACTION_CLOSE_SYSTEM_DIALOGS for several reasons. Only the
                // "homekey" reason gets past this check; other reasons, such as the recent-apps
                // key, return here.
                String reason = intent.getStringExtra("reason");
                if (!TextUtils.equals("homekey", reason)) {
                    return;
                }
                if (!homeKeyPressed) {
                    MainActivity.showExitAd();
                    homeKeyPressed = true;
                }
            }
        }
    }

    public static void setBatteryInfo(BatteryInfo batteryInfo) {
        // Writes the volatile field. getBatteryInfo does not read it back.
        MyApp.batteryInfo = batteryInfo;
    }
}
