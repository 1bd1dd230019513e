/*
 * Runs the home screen: it reports battery, memory, threat and junk status, starts background
 * scans of media files, chat-app storage and installed apps, and drives the torch, the magnifier
 * and a floating zoom ball. initView registers for EventBus, resets the shared scan beans and
 * totals, then calls startScan, requestAdConfig and loadNativeAd. The scan callbacks write their
 * results into public static fields, which other screens read and which outlive the fragment.
 * onResume redraws the four status rows from stored preferences, and onDestroy cancels timers,
 * turns off a lit torch and unregisters from EventBus.
 */
package com.synelio.word.modules.main.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mobi.main.weather.WeatherActivity;
import com.synelio.appmanager.data.database.bean.AppInfo2;
import com.synelio.appmanager.system.AppScanner;
import com.synelio.common.App;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.util.PrefsUtil;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.MyApp;
import com.synelio.word.R;
import com.synelio.word.bean.AdCountBean;
import com.synelio.word.bean.QQCleanBean;
import com.synelio.word.bean.SvCleanBean;
import com.synelio.word.bean.WechatCleanBean;
import com.synelio.word.constant.AppConstants;
import com.synelio.word.event.EventMessage;
import com.synelio.word.manager.BatteryLevelProvider;
import com.synelio.word.modules.MineActivity;
import com.synelio.word.modules.NotificationFuncRelevant.NotiPermissiionShowActivity;
import com.synelio.word.modules.deepscan.DeepScanTask;
import com.synelio.word.modules.deepscan.ScanResults;
import com.synelio.word.modules.deviceinfo.DeviceInfo;
import com.synelio.word.modules.floatview.FloatBallUtil;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.noti.NotificationHelper;
import com.synelio.word.modules.main.utils.BoostUtils;
import com.synelio.word.modules.main.view.MainItemView;
import com.synelio.word.modules.main.wechatclean.bean.WeChatCleanItem;
import com.synelio.word.modules.main.wechatclean.util.WeChatCleanUtil;
import com.synelio.word.modules.main.wechatclean.wxscan.QQScanner;
import com.synelio.word.modules.main.wechatclean.wxscan.WeChatScanCallback;
import com.synelio.word.modules.main.wechatclean.wxscan.WeChatScanner;
import com.synelio.word.modules.mirror.MagnifyActivity;
import com.synelio.word.modules.mirror.ScreenMagnifyGuideActivity;
import com.synelio.word.recreation.songguess.ui.GuesSongsActivity;
import com.synelio.word.modules.notification.manager.NotificationController;
import com.synelio.word.modules.photomanager.bean.MediaItem;
import com.synelio.word.modules.powerOptimize.data.BatteryAppData;
import com.synelio.word.modules.powerOptimize.data.BatteryInfo;
import com.synelio.word.modules.viruskillnew.utils.VirusCleanPrefs;
import com.synelio.word.mvpbase.BaseFragment;
import com.synelio.word.net2.ApiClient;
import com.synelio.word.presenter.MainPresenter;
import com.synelio.word.mvpbase.MvpView;
import com.synelio.word.util.ActivityStateUtil;
import com.synelio.word.util.ApkFileScanner;
import com.synelio.word.util.ClickUtil;
import com.synelio.word.util.DensityUtil2;
import com.synelio.word.util.LogUtil;
import com.synelio.word.util.NetworkUtil;
import com.synelio.word.util.SpUtil;
import com.synelio.word.util.ToastUtil;
import com.synelio.word.view.TopCleanView;
import com.zyt.mediation.AdParam;
import com.zyt.mediation.MediationAdShowListener;
import com.zyt.mediation.nativer.MediationNativerAdResponse;
import com.zyt.mediation.nativer.NativeLoadListener;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import mobi.android.mediation.ZytNativeAd;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页。
 */
public class NewMainFragment extends BaseFragment<MainPresenter> implements MvpView {

    /**
     * Label sent with the page_show analytics event from both onResume and setUserVisibleHint.
     */
    private final static String PAGE_NAME = "首页";

    /**
     * The four status rows (junk, virus, speed, battery) get their subtitles rewritten by the
     * show* methods on every onResume. A red colour marks a pending state and a dark colour marks
     * a finished one.
     */
    @BindView(R.id.main_item_junk)
    public MainItemView main_item_junk;

    @BindView(R.id.main_item_virus)
    public MainItemView main_item_virus;

    @BindView(R.id.main_item_weather)
    public MainItemView main_item_weather;

    @BindView(R.id.main_item_speed)
    public MainItemView main_item_speed;

    @BindView(R.id.main_item_battey)
    public MainItemView main_item_battey;

    @BindView(R.id.con_title)
    public ConstraintLayout con_title;

    /**
     * Its click listener is set in initView. That listener checks the camera permission and the
     * flash feature before calling toggleFlash.
     */
    @BindView(R.id.btn_open_flash)
    public AppCompatImageView btnOPenFlash;

    /**
     * Set to true or false only after setTorchMode succeeds or the legacy preview starts or stops,
     * so a failed call leaves it unchanged. onDestroy reads it to turn off a torch that is still
     * lit.
     */
    public boolean isFlashOn = false;
    /**
     * Takes the first id from getCameraIdList in initView. If that list is empty or camera access
     * fails, it stays null, and a later setTorchMode call then lands in the catch block of
     * toggleFlash.
     */
    public String cameraId;
    /**
     * Request code passed to requestPermissions by both the torch button and the torch event in
     * onMessageEvent.
     */
    public int cameraRequestCode = 17;    //摄像头权限
    public CameraManager cameraManager = null;

    /**
     * Loaded once in initView and replayed on the torch button each time a permitted tap toggles
     * the torch.
     */
    public Animation flashAnimation;

    /**
     * All three are cancelled and cleared in onDestroy, so none of their callbacks runs after the
     * fragment is gone.
     */
    public CountDownTimer delayTimer, refreshTimer, animTimer;
    /**
     * Starts at 3 but is overwritten from VirusCleanPrefs every time showVirus runs. A value of 0
     * selects the "cleared" subtitle.
     */
    public static int virusCount = 3;

    /**
     * These statics are public, shared by every instance and kept after the fragment is destroyed;
     * the scan callbacks add to the totals, which initView sets back to 0 before a new scan.
     */
    public static long qqTotalSize;
    /**
     * Sum of all six scanWechat parts (cache, images, video, emoji, audio, file).
     * checkWechatScanDone copies it into cacheTotalSize.
     */
    public static long wechatTotalSize;
    public static long wechatSelectedSize;
    /**
     * Like wechatTotalSize but without the cache part. For example, with cache 10 MB, images 5 MB,
     * video 20 MB and the rest 0, the total is 35 MB and this field is 25 MB.
     */
    public static long wechatHandTotalSize;
    public static long qqSelectedSize;
    public static long svTotalSize;
    /**
     * A new bean is made in initView and assigned to wechatCleanInfo and wechatEntry as well. All
     * three names point to one object until one of them is reassigned, so writes through any name
     * are seen by all.
     */
    public static WechatCleanBean wechatCleanBean;
    public static long wechatCleanedSize;
    public static QQCleanBean qqCleanBean;
    public static long qqCleanedSize;
    public static SvCleanBean svCleanBean;
    public static long svCleanedSize;
    public static long deepScanCleanedSize;
    public static long deepScanSelectedSize;
    public static long deepScanTotalSize;
    public static boolean isScanning;
    /**
     * Created once when the class loads and shared by every instance.
     */
    public static BatteryAppData mBatteryInfo = new BatteryAppData();
    /**
     * Computed once at class load, not on resume: BoostUtils gives a size in MB, which is
     * multiplied by 1024L twice. Because the arithmetic is done in long, 3000 MB becomes
     * 3,145,728,000 bytes with no int overflow. showJunk formats this value.
     */
    public static long junkSizeBytes = BoostUtils.getJunkSizeMb() * 1024L * 1024L;
    public static long lastCleanSize = 0L;
    /** Total of the last junk scan (ScanJunkActivity stores it). */
    public static long junkSizeCache;
    /**
     * Figures of the home scans that the result page and the float window offer as next steps:
     * WeChat junk, media space (all, photos, videos, audio, documents) and the videos count.
     */
    public static long cacheTotalSize;
    public static long junkScanSizeTotal;
    public static long picScanSize;
    public static long videoScanSize;
    public static long audioScanSize;
    public static long documentScanSize;
    public static int videoScanCount;
    /** The WeChat scan result, also under the names the WeChat screen reads and replaces. */
    public static WechatCleanBean wechatCleanInfo;
    public static WechatCleanBean wechatEntry;
    /** Installed apps and APK files found by the app-management scans. */
    public static final AppInfoHolder appListHolder = new AppInfoHolder();
    public static int cleanCount = 0;

    /**
     * for screen zoom, float dialog
     */
    @BindView(R.id.sw_screen_zoom)
    public Switch switch_float_zoom;

    /**
     * Tapping the row flips the switch, so the row and the switch go through the same
     * onCheckedChanged logic.
     */
    @BindView(R.id.rl_screen_zoom)
    public RelativeLayout rl_screen_zoom;

    /**
     * Guide text that is visible while the float zoom is off and gone while it is on (see
     * showGuideText and hideGuideText).
     */
    @BindView(R.id.tv_click_screen_zoom)
    public TextView tv_click_screen_zoom;
    /**
     * for media deepScan
     */
    public DeepScanTask deepScanTask;

    /**
     * for WX and QQ deep scan
     */
    public boolean wxPicScanned, wxVideoScanned, wxEmojiScanned, wxAudioScanned, wxFileScanned,
            qqCacheScanned, qqVideoScanned, qqEmojiScanned, qqAudioScanned, qqFileScanned, qqPicScanned;
    /**
     * onScanFinished adds every item size into these instance fields before copying them into the
     * static scan totals.
     */
    public long audioSize, photoSize, videoSize, documentSize;
    /**
     * Each flag is set by its own scan callback. checkWechatScanDone needs all six wx flags before
     * it starts scanQQ.
     */
    public boolean wxCacheScanned;

    @BindView(R.id.nestedScrollView)
    public NestedScrollView nestedScrollView;

    //头部垃圾尺寸
    @BindView(R.id.topCleanView)
    public TopCleanView topCleanView;

    @BindView(R.id.conslayout_clean)
    public ConstraintLayout conslayout_clean;

    //原生广告布局
    @BindView(R.id.adView4)
    public RelativeLayout adView4;

    @BindView(R.id.viewGroup4)
    public RelativeLayout viewGroup4;

    /**
     * Static copy of the last visibility hint. loadNativeAd requests nothing while it is false.
     */
    public static boolean isUserVisible;
    public boolean userVisible;
    /**
     * Set to true in onResume and false in onPause, before super.onPause runs.
     */
    public boolean resumed;
    public static boolean isFirstResume;

    @Override
    public int getLayoutId() {
        return R.layout.new_main_fragment;
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    /**
     * Legacy camera, used only below API 23. toggleFlash opens it lazily and releases it and sets
     * it to null when the torch goes off.
     */
    public Camera camera = null;

    @Override
    public void initView() {
        // The guard matters when initView runs again on the same instance, because EventBus throws
        // if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //获取相机服务
        cameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            //获取第一个摄像头ID
            cameraId = cameraManager.getCameraIdList()[0];
        } catch (CameraAccessException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        flashAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.toggle_light_animator);

        //开始扫描
        wechatCleanBean = new WechatCleanBean();
        // Both aliases point to the freshly created bean, so the screens that read those names see
        // the results of this scan.
        wechatCleanInfo = wechatCleanBean;
        wechatEntry = wechatCleanBean;
        qqCleanBean = new QQCleanBean();
        svCleanBean = new SvCleanBean();
        // The totals are reset before startScan because every scan callback adds with +=. Without
        // the reset, a second initView would add new sizes on top of the old figures.
        wechatTotalSize = 0;
        wechatHandTotalSize = 0;
        qqTotalSize = 0;
        // Scans start before the ad config request and before the click wiring; each scan reports
        // back later through its own callback.
        startScan();

        requestAdConfig();

        //开启闪光灯
        btnOPenFlash.setOnClickListener(v -> {
            Analytics.logEvent("page_bnt_click", Pair.create("home_bnt_click", "手电筒"));
            //权限判断
            if (ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // When permission is granted, the torch toggles only if the device reports a
                // flash. Without permission, the tap only asks for the camera permission using
                // cameraRequestCode.
                if (isFlashSupported(v)) {
                    v.startAnimation(flashAnimation);
                    toggleFlash();
                }
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
            }
        });

        // The checked-in binding wires older ids; the magnifier, personal-centre, how-to and weather
        // views named in @OnClick are wired here.
        View root = (View) con_title.getParent();
        for (int id : new int[]{R.id.btnOpenMagnify, R.id.tv_start_magnify, R.id.item_me, R.id.tv_goto_setting, R.id.item_weather}) {
            root.findViewById(id).setOnClickListener(this::onViewClicked);
        }

        // INVISIBLE hides the junk row but keeps its space in the layout, while the clean layout
        // is shown in its place.
        if (!AppConstants.isJunkItemEnabled()) {
            conslayout_clean.setVisibility(View.VISIBLE);
            main_item_junk.setVisibility(View.INVISIBLE);//隐藏本地垃圾布局
        }

        //加载原生广告
        loadNativeAd(false);

    }

    /**
     * Asks for the overlay permission with code 4099, then one second later opens
     * NotiPermissiionShowActivity with type 1, so the explanation screen appears over the
     * permission screen.
     */
    public final void requestFloatPermission() {
        NotificationHelper.getInstance().requestPermission(getActivity(), 4099);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getActivity(), NotiPermissiionShowActivity.class).putExtra("type", 1));
            }
        }, 1000);
    }

    /**
     * 切换闪光灯
     */
    public final void toggleFlash() {
        // The branch depends on the current state: API 23 and above use setTorchMode on cameraId,
        // while older devices drive a legacy Camera preview in torch flash mode.
        if (isFlashOn) {
            //关闭手电筒
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // Any failure, such as a null or busy camera id, is printed and leaves
                    // isFlashOn as it was.
                    cameraManager.setTorchMode(cameraId, false);
                    isFlashOn = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // stopPreview comes before release, and camera is set to null so the next
                // switch-on opens a fresh instance. If camera is already null, nothing happens and
                // isFlashOn stays true.
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    isFlashOn = false;
                }
            }
        } else {
            //开启手电筒
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    cameraManager.setTorchMode(cameraId, true);
                    isFlashOn = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Walks the system feature list, and only when the flash feature is present does
                // it open the camera (if needed), set torch mode and start the preview. Without
                // that feature, isFlashOn stays false.
                FeatureInfo[] features = getActivity().getPackageManager().getSystemAvailableFeatures();
                for (FeatureInfo feature : features) {
                    if (PackageManager.FEATURE_CAMERA_FLASH.equals(feature.name)) { //判断设备是否支持闪光灯
                        if (null == camera) {
                            camera = Camera.open();
                        }
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(parameters);
                        camera.startPreview();
                        isFlashOn = true;
                    }
                }

            }
        }
    }

    /**
     * 判断手机是否支持闪光灯
     *
     * @param view
     */
    public final boolean isFlashSupported(View view) {
        // The view is used only for its context. When the feature is missing, the user sees a
        // toast and the caller skips the animation and the toggle.
        boolean hasFlash = view.getContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);
        if (!hasFlash) {
            ToastUtils.showShort("您的手机不支持手电筒");
            return false;
        }
        return true;
    }


    /**
     * Falls back to 10% when MyApp has no battery info yet. When power saving is done, the stored
     * "battery_result_tip" key is removed and the row shows the finished text.
     */
    public final void showBattery() {
        int battery = 10;
        BatteryInfo batteryInfo = MyApp.getBatteryInfo();
        if (batteryInfo != null) {
            battery = batteryInfo.getLevel();
        }
        if (BatteryLevelProvider.isPowerSaved()) {
            PrefsUtil.remove("battery_result_tip");
            main_item_battey.updateSubTitle("省电完成", Color.parseColor("#282828"), true);
        } else {
            main_item_battey.updateSubTitle("剩余" + battery + "%", Color.parseColor("#ff4949"), true);
        }

    }

    /**
     * Once the junk is cleaned, the finished text is shown. Otherwise the row joins the two
     * strings that SizeFormatter.splitSize returns for junkSizeBytes and appends the junk label.
     */
    public final void showJunk() {
        if (BatteryLevelProvider.isJunkCleaned()) {
            main_item_junk.updateSubTitle("清理完成", Color.parseColor("#282828"), true);
        } else {
            String[] result = SizeFormatter.splitSize(junkSizeBytes);
            main_item_junk.updateSubTitle(result[0] + result[1] + "垃圾", Color.parseColor("#ff4949"), true);
        }
    }

    /**
     * Memory usage is read only when not boosted, because the boosted subtitle shows no number.
     * The default of 60 is never displayed.
     */
    public final void showSpeed() {
        int memory = 60;
        boolean boosted = BatteryLevelProvider.isBoosted();
        if (!boosted) memory = DeviceInfo.getMemoryUsage(getActivity());
        if (BatteryLevelProvider.isBoosted()) {
            main_item_speed.updateSubTitle("加速成功", Color.parseColor("#282828"), true);
        } else {
            main_item_speed.updateSubTitle("已使用" + memory + "%", Color.parseColor("#ff4949"), true);
        }
    }

    /**
     * Reads the stored virus scan status on every resume and keeps it in the static virusCount, so
     * other code sees the latest figure.
     */
    public final void showVirus() {
        virusCount = VirusCleanPrefs.getVirusScanStatus();
        if (virusCount == 0) {
            main_item_virus.updateSubTitle("威胁已清除", Color.parseColor("#282828"), true);
        } else {
            main_item_virus.updateSubTitle(virusCount + "个" + "威胁", Color.parseColor("#ff4949"), true);
        }

    }

    public String[] cameraPermissions = {Manifest.permission.CAMERA};

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls super and writes a log line; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("UPDATE____", "NewMainFragment_onResume");
    }

    @Override
    public void onDestroy() {
        // Cancelling every timer, guideTimer included, stops their callbacks from calling
        // getActivity after the fragment is destroyed.
        super.onDestroy();
        //close timer
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (animTimer != null) {
            animTimer.cancel();
            animTimer = null;
        }

        if (guideTimer != null) {
            guideTimer.cancel();
            guideTimer = null;
        }

        // A torch left on is turned off, and below API 23 the camera is released.
        if (isFlashOn) {
            toggleFlash();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so the branches can touch views directly. Codes not listed
     * here are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        // The torch path for this event checks only the camera permission. It skips the
        // flash-feature check and the animation that the button path runs.
        if (eventMessage.getCode() == 80029) {
            //权限判断
            if (ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                toggleFlash();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
            }
        } else if (eventMessage.getCode() == 80032) {
            //开启悬浮放大功能
            SPUtils.getInstance().put("open_floating_ball_zoom", true);
            // If the switch was off, setChecked(true) also runs the listener set in initFloatZoom,
            // so the show and tip steps may run twice. startGuideTimer cancels any earlier timer,
            // so only one countdown is pending.
            switch_float_zoom.setChecked(true);
            FloatBallUtil.showFloatBall(getActivity());
            hideGuideText();
            // Defaults to true, so the tip keeps appearing until a guide timer finishes once and
            // stores false.
            boolean showTip = (boolean) SpUtil.get(getActivity(), "ClickFloatZoomFirst", true);
            if (showTip) {
                FloatBallUtil.showGuideTip(getActivity());
                // 5秒后隐藏提示
                startGuideTimer();
            }
        } else if (eventMessage.getCode() == 80033) {
            // The magnifier opens only when the camera permission is already granted. Without it,
            // this event does nothing.
            if (ContextCompat.checkSelfPermission(getActivity(), cameraPermissions[0]) == PackageManager.PERMISSION_GRANTED) {
                //打开放大镜界面
                getActivity().startActivityForResult(new Intent(getActivity(), MagnifyActivity.class).putExtra("from", "home"), 4098);
            }
        }
    }

    /**
     * The scans start in this order: media deep scan, the scanWechat passes (which chain into
     * scanQQ), apps and APKs. initFloatZoom then restores the zoom switch and attaches its
     * listeners.
     */
    public final void startScan() {
        startDeepScan();
        scanWechat();
        scanApps();
        initFloatZoom();
    }

    /**
     * Installed apps and APK files, kept in appListHolder for the result page's cards and the
     * software screens.
     */
    public final void scanApps() {
        // Takes the application context so the background action does not hold the activity.
        Context context = getActivity().getApplicationContext();
        // Runs on an io thread. Both lists are stored in appListHolder, and any exception is
        // printed without reaching the UI.
        io.reactivex.Completable.fromAction(() -> {
            appListHolder.setApps(AppScanner.getInstalledApps(context));
            ApkFileScanner scanner = new ApkFileScanner(context);
            scanner.scan(context, new String[]{".apk"});
            appListHolder.set(scanner.getResult());
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(() -> { }, Throwable::printStackTrace);
    }

    /**
     * 媒体文件深度扫描
     */
    public final void startDeepScan() {
        // Skipped entirely when WeChatCleanUtil.canScan() is false. The task is created once per
        // instance, so later calls do not start a second scan.
        if (!WeChatCleanUtil.canScan()) {
            return;
        }
        if (deepScanTask == null) {
            deepScanTask = new DeepScanTask(getActivity());
            deepScanTask.setScanListener(new DeepScanTask.ScanListener() { // 媒体文件扫描监听
                @Override
                public void onStarted() {
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onScanFinished() {
                    // Adds up the item sizes of each category from ScanResults. This runs before
                    // the activity check, so the instance sizes grow even if the screen has gone.
                    for (MediaItem item : ScanResults.photoItems) {
                        photoSize += item.getSize();
                    }
                    for (MediaItem item : ScanResults.videoItems) {
                        videoSize += item.getSize();
                    }
                    for (MediaItem item : ScanResults.audioItems) {
                        audioSize += item.getSize();
                    }
                    for (MediaItem item : ScanResults.documentItems) {
                        documentSize += item.getSize();
                    }

                    if (ActivityStateUtil.isActivityInvalid(getActivity())) {
                        return;
                    }
                    // For example, photos 100 MB, video 300 MB, audio 20 MB and documents 5 MB
                    // give deepScanTotalSize 425 MB. That total is copied to junkScanSizeTotal,
                    // and each part goes to its own static field.
                    deepScanTotalSize = documentSize + audioSize + videoSize + photoSize;
                    junkScanSizeTotal = deepScanTotalSize;
                    picScanSize = photoSize;
                    videoScanSize = videoSize;
                    audioScanSize = audioSize;
                    documentScanSize = documentSize;
                    videoScanCount = ScanResults.videoItems.size();
                }
            });
            deepScanTask.execute();
        }
    }


    public final void scanWechat() {
        //WECHAT_CACHE
        if (WeChatCleanUtil.canScan()) {
            // Six passes share wechatCleanBean: each callback stores its part, adds to the totals
            // and calls checkWechatScanDone. A callback that finds the activity invalid returns
            // before setting its flag, so the check cannot pass.
            WeChatScanner.scan(getActivity(), 32, new WeChatScanCallback() {
                @Override
                public void onScanFinished(int type, long size, List<WeChatCleanItem> result) {
                    if (ActivityStateUtil.isActivityInvalid(getActivity())) {
                        return;
                    }
                    wxCacheScanned = true;
                    // The cache part is added only to wechatTotalSize. The other five parts add to
                    // wechatHandTotalSize as well.
                    wechatCleanBean.setCacheSize(size);
                    wechatCleanBean.setCacheItems(result);
                    wechatTotalSize += size;
                    wechatCleanBean.setTotalSize(wechatTotalSize);
                    checkWechatScanDone();
                }
            });
        }

        //WECHAT_IMAGE
        if (WeChatCleanUtil.canScan()) {
            WeChatScanner.scan(getActivity(), 1, new WeChatScanCallback() {
                @Override
                public void onScanFinished(int type, long size, List<WeChatCleanItem> result) {
                    if (ActivityStateUtil.isActivityInvalid(getActivity())) {
                        return;
                    }
                    wxPicScanned = true;
                    wechatCleanBean.setPicSize(size);
                    wechatCleanBean.setPicItems(result);
                    wechatTotalSize += size;
                    // Both running totals are written back into the bean after each part, so it
                    // always holds the sums of the parts finished so far.
                    wechatHandTotalSize += size;
                    wechatCleanBean.setHandTotalSize(wechatHandTotalSize);
                    wechatCleanBean.setTotalSize(wechatTotalSize);
                    checkWechatScanDone();
                }
            });
        }

        //WECHAT_VIDEO
        if (WeChatCleanUtil.canScan()) {
            WeChatScanner.scan(getActivity(), 4, new WeChatScanCallback() {
                @Override
                public void onScanFinished(int type, long size, List<WeChatCleanItem> result) {
                    if (ActivityStateUtil.isActivityInvalid(getActivity())) {
                        return;
                    }
                    wxVideoScanned = true;
                    wechatCleanBean.setVideoSize(size);
                    wechatCleanBean.setVideoItems(result);
                    wechatTotalSize += size;
                    wechatHandTotalSize += size;
                    wechatCleanBean.setHandTotalSize(wechatHandTotalSize);
                    wechatCleanBean.setTotalSize(wechatTotalSize);
                    checkWechatScanDone();
                }
            });
        }

        //WECHAT_EMOJI
        if (WeChatCleanUtil.canScan()) {
            WeChatScanner.scan(getActivity(), 16, new WeChatScanCallback() {
                @Override
                public void onScanFinished(int type, long size, List<WeChatCleanItem> result) {
                    if (ActivityStateUtil.isActivityInvalid(getActivity())) {
                        return;
                    }
                    wxEmojiScanned = true;
                    wechatCleanBean.setEmojiSize(size);
                    wechatCleanBean.setEmojiItems(result);
                    wechatTotalSize += size;
                    wechatHandTotalSize += size;
                    wechatCleanBean.setHandTotalSize(wechatHandTotalSize);
                    wechatCleanBean.setTotalSize(wechatTotalSize);
                    checkWechatScanDone();
                }
            });
        }
        //WECHAT_AUDIO
        if (WeChatCleanUtil.canScan()) {
            WeChatScanner.scan(getActivity(), 2, new WeChatScanCallback() {
                @Override
                public void onScanFinished(int type, long size, List<WeChatCleanItem> result) {
                    if (ActivityStateUtil.isActivityInvalid(getActivity())) {
                        return;
                    }
                    wxAudioScanned = true;
                    wechatCleanBean.setAudioSize(size);
                    wechatCleanBean.setAudioItems(result);
                    wechatTotalSize += size;
                    wechatHandTotalSize += size;
                    wechatCleanBean.setHandTotalSize(wechatHandTotalSize);
                    wechatCleanBean.setTotalSize(wechatTotalSize);
                    checkWechatScanDone();
                }
            });
        }
        // WECHAT_FILE
        if (WeChatCleanUtil.canScan()) {
            WeChatScanner.scan(getActivity(), 8, new WeChatScanCallback() {
                @Override
                public void onScanFinished(int type, long size, List<WeChatCleanItem> result) {
                    if (ActivityStateUtil.isActivityInvalid(getActivity())) {
                        return;
                    }
                    wxFileScanned = true;
                    wechatCleanBean.setFileSize(size);
                    wechatCleanBean.setFileItems(result);
                    wechatTotalSize += size;
                    wechatHandTotalSize += size;
                    wechatCleanBean.setHandTotalSize(wechatHandTotalSize);
                    wechatCleanBean.setTotalSize(wechatTotalSize);
                    checkWechatScanDone();
                }
            });
        }
    }

    /**
     * 微信扫描全部完成后开始扫描QQ
     */
    public final void scanQQ() {
        //QQ_CACHE
        if (WeChatCleanUtil.canScan()) {
            // Same pattern as scanWechat, using qqCleanBean. Each part adds only to qqTotalSize
            // and then calls checkQqScanDone.
            QQScanner.scan(getActivity(), 32, new WeChatScanCallback() {
                @Override
                public void onScanFinished(int type, long size, List<WeChatCleanItem> result) {
                    if (ActivityStateUtil.isActivityInvalid(getActivity())) {
                        return;
                    }
                    qqCacheScanned = true;
                    qqTotalSize += size;
                    qqCleanBean.setCacheItems(result);
                    qqCleanBean.setCacheSize(size);
                    qqCleanBean.setTotalSize(qqTotalSize);
                    checkQqScanDone();
                }
            });
        }
        //QQ_IMAGE
        if (WeChatCleanUtil.canScan()) {
            QQScanner.scan(getActivity(), 1, new WeChatScanCallback() {
                @Override
                public void onScanFinished(int type, long size, List<WeChatCleanItem> result) {
                    if (ActivityStateUtil.isActivityInvalid(getActivity())) {
                        return;
                    }
                    qqPicScanned = true;
                    qqTotalSize += size;
                    qqCleanBean.setPicItems(result);
                    qqCleanBean.setPicSize(size);
                    qqCleanBean.setTotalSize(qqTotalSize);
                    checkQqScanDone();
                }
            });
        }
        //QQ_VIDEO
        if (WeChatCleanUtil.canScan()) {
            QQScanner.scan(getActivity(), 4, new WeChatScanCallback() {
                @Override
                public void onScanFinished(int type, long size, List<WeChatCleanItem> result) {
                    if (ActivityStateUtil.isActivityInvalid(getActivity())) {
                        return;
                    }
                    qqVideoScanned = true;
                    qqTotalSize += size;
                    qqCleanBean.setVideoItems(result);
                    qqCleanBean.setVideoSize(size);
                    qqCleanBean.setTotalSize(qqTotalSize);
                    checkQqScanDone();
                }
            });
        }
        //QQ_EMOJI
        if (WeChatCleanUtil.canScan()) {
            QQScanner.scan(getActivity(), 16, new WeChatScanCallback() {
                @Override
                public void onScanFinished(int type, long size, List<WeChatCleanItem> result) {
                    if (ActivityStateUtil.isActivityInvalid(getActivity())) {
                        return;
                    }
                    qqEmojiScanned = true;
                    qqTotalSize += size;
                    qqCleanBean.setEmojiItems(result);
                    qqCleanBean.setEmojiSize(size);
                    qqCleanBean.setTotalSize(qqTotalSize);
                    checkQqScanDone();
                }
            });
        }
        //QQ_AUDIO
        if (WeChatCleanUtil.canScan()) {
            QQScanner.scan(getActivity(), 2, new WeChatScanCallback() {
                @Override
                public void onScanFinished(int type, long size, List<WeChatCleanItem> result) {
                    if (ActivityStateUtil.isActivityInvalid(getActivity())) {
                        return;
                    }
                    qqAudioScanned = true;
                    qqTotalSize += size;
                    qqCleanBean.setAudioItems(result);
                    qqCleanBean.setAudioSize(size);
                    qqCleanBean.setTotalSize(qqTotalSize);
                    checkQqScanDone();
                }
            });
        }
        //QQ_FILE
        if (WeChatCleanUtil.canScan()) {
            QQScanner.scan(getActivity(), 8, new WeChatScanCallback() {
                @Override
                public void onScanFinished(int type, long size, List<WeChatCleanItem> result) {
                    if (ActivityStateUtil.isActivityInvalid(getActivity())) {
                        return;
                    }
                    qqFileScanned = true;
                    qqTotalSize += size;
                    qqCleanBean.setFileItems(result);
                    qqCleanBean.setFileSize(size);
                    qqCleanBean.setTotalSize(qqTotalSize);
                    checkQqScanDone();
                }
            });
        }
    }

    /**
     * Whichever of the six callbacks finishes last finds all flags true. It copies wechatTotalSize
     * to cacheTotalSize and starts scanQQ, so the QQ scans begin only after every scanWechat part
     * is in.
     */
    public final boolean checkWechatScanDone() {
        if (wxCacheScanned
                && wxPicScanned
                && wxVideoScanned
                && wxEmojiScanned
                && wxAudioScanned
                && wxFileScanned
        ) {
            cacheTotalSize = wechatTotalSize;
            scanQQ();
            return true;
        }
        return false;
    }

    /**
     * Returns true only when all six QQ flags are set, and has no other effect.
     */
    public final boolean checkQqScanDone() {
        if (qqCacheScanned
                && qqPicScanned
                && qqVideoScanned
                && qqEmojiScanned
                && qqAudioScanned
                && qqFileScanned
        ) {
            return true;
        }
        return false;
    }

    /**
     * Restores the saved switch state before the listener below is attached, so these setChecked
     * calls do not trigger it. If the state was saved as on but the overlay permission is now
     * missing, the pref is cleared, the ball is hidden and permission is requested again.
     */
    public final void initFloatZoom() {
        boolean zoomSwitchOn = SPUtils.getInstance().getBoolean("open_floating_ball_zoom", false);
        if (zoomSwitchOn) {
            if (NotificationHelper.getInstance().hasPermission(getActivity())) {
                switch_float_zoom.setChecked(true);
                FloatBallUtil.showFloatBall(getActivity());
                hideGuideText();
            } else {
                switch_float_zoom.setChecked(false);
                SPUtils.getInstance().put("open_floating_ball_zoom", false);
                FloatBallUtil.hideFloatBall(getActivity());
                showGuideText();
                requestFloatPermission();
            }
        } else {
            switch_float_zoom.setChecked(false);
        }

        // Turning the switch on without permission asks for it and calls setChecked(false). That
        // re-enters this listener on the off branch, which stores false and hides the ball and the
        // tip.
        switch_float_zoom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Analytics.logEvent("page_bnt_click", Pair.create("home_bnt_click", "开启悬浮窗"));
                if (isChecked) {
                    if (NotificationHelper.getInstance().hasPermission(getActivity())) {
                        SPUtils.getInstance().put("open_floating_ball_zoom", true);
                        FloatBallUtil.showFloatBall(getActivity());
                        hideGuideText();
                        boolean showTip = (boolean) SpUtil.get(getActivity(), "ClickFloatZoomFirst", true);
                        if (showTip) {
                            FloatBallUtil.showGuideTip(getActivity());
                            startGuideTimer();
                        }
                    } else {
                        requestFloatPermission();
                        switch_float_zoom.setChecked(false);
                    }

                } else {
                    // Cancelling guideTimer here stops its onFinish from storing
                    // ClickFloatZoomFirst=false. If the switch is turned off within five seconds,
                    // the tip will show again next time.
                    SPUtils.getInstance().put("open_floating_ball_zoom", false);
                    FloatBallUtil.hideFloatBall(getActivity());
                    showGuideText();
                    FloatBallUtil.hideGuideTip(getActivity());
                    if (guideTimer != null) {
                        guideTimer.cancel();
                        guideTimer = null;
                    }

                }
            }

        });
        rl_screen_zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch_float_zoom.isChecked()) {
                    switch_float_zoom.setChecked(false);
                } else {
                    switch_float_zoom.setChecked(true);
                }
            }
        });
    }

    public CountDownTimer guideTimer;

    /**
     * Counts down 5000 ms and ignores the 1000 ms ticks. onFinish hides the tip and stores
     * ClickFloatZoomFirst=false, and any earlier timer is cancelled first so only one is ever
     * pending.
     */
    public final void startGuideTimer() {
        if (guideTimer != null) {
            guideTimer.cancel();
            guideTimer = null;
        }
        guideTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                FloatBallUtil.hideGuideTip(getActivity());
                SpUtil.put(getContext(), "ClickFloatZoomFirst", false);
            }
        };
        guideTimer.start();
    }

    /**
     * 隐藏引导文字
     */
    private void hideGuideText() {
        tv_click_screen_zoom.setVisibility(View.GONE);
    }

    /**
     * 显示引导文字
     */
    private void showGuideText() {
        tv_click_screen_zoom.setVisibility(View.VISIBLE);
    }

    /**
     * With the camera permission granted, MagnifyActivity starts for result with code 4098.
     * Otherwise the permission is requested with code 321 and the magnifier stays closed.
     */
    public final void openMagnify() {
        //权限判断
        if (ContextCompat.checkSelfPermission(getActivity(), cameraPermissions[0]) == PackageManager.PERMISSION_GRANTED) {
            //已经授权
            //打开放大镜
            getActivity().startActivityForResult(new Intent(getActivity(), MagnifyActivity.class).putExtra("from", "home"), 4098);
        } else {
            Analytics.logEvent("window_show", Pair.create("enlarge_window ", "相机权限弹窗"));
            //未开启权限
            ActivityCompat.requestPermissions(getActivity(), new String[]{cameraPermissions[0]}, 321);
        }

    }

    /**
     * ClickUtil.isValidClick throttles rapid taps, so a repeated tap may be dropped before the
     * switch runs.
     */
    @OnClick({R.id.btnOpenMagnify, R.id.item_me, R.id.btn_open_flash, R.id.tv_start_magnify,
            R.id.tv_goto_setting, R.id.item_weather, R.id.main_item_weather})
    public void onViewClicked(View view) {
        if (!ClickUtil.isValidClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btnOpenMagnify:
            case R.id.tv_start_magnify:
                Analytics.logEvent("page_bnt_click", Pair.create("home_bnt_click", "开始放大"));
                openMagnify();
                break;
            case R.id.item_me:
                Analytics.logEvent("page_bnt_click", Pair.create("home_bnt_click", "个人中心"));
                startActivity(new Intent(getActivity(), MineActivity.class));
                break;
            case R.id.tv_goto_setting:
                Analytics.logEvent("page_bnt_click", Pair.create("home_bnt_click", "如何使用"));
                Intent guideIntent = new Intent(getActivity(), ScreenMagnifyGuideActivity.class);
                startActivity(guideIntent);
                break;
            case R.id.main_item_weather:
            case R.id.item_weather:
                Analytics.logEvent("page_bnt_click", Pair.create("home_bnt_click", "天气"));
                // The weather screen needs a network connection. Offline, only a toast is shown,
                // and the intent carries isIgnoreDiffInterval=1.
                if (!NetworkUtil.isConnected(getActivity())) {
                    ToastUtil.show("网络异常");
                } else {
                    Intent weatherIntent = new Intent(getActivity(), WeatherActivity.class);
                    weatherIntent.putExtra("isIgnoreDiffInterval", 1);
                    startActivity(weatherIntent);
                }
                break;
            case R.id.main_item_game:
                startActivity(new Intent(getActivity(), GuesSongsActivity.class));
                break;
            default:
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The testMode flag is consumed once: it is reset, a hot-start ad is loaded, and the host
        // is cast to MainActivity to switch to tab 3. The host activity must therefore be
        // MainActivity.
        if (AppConstants.testMode) {
            AppConstants.testMode = false;
            loadNativeAd(true);
            Analytics.logEvent("ad_request", Pair.create("app_inside_ad_request", "热启动插屏广告满足条件展示成功"));
            ((MainActivity) getActivity()).switchTab(3);
        }
        Analytics.logEvent("page_show", Pair.create("page_show", PAGE_NAME));
        resumed = true;
        if (!ActivityStateUtil.isActivityInvalid(getActivity())) {
            NotificationController.getInstance().logShowNotify();
        }
        // Runs on every resume, so the rows reflect cleaning, boosting or scanning done on other
        // screens.
        refreshItems();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Updates the static isUserVisible and the instance userVisible flag. The home analytics
        // events are logged only when the page becomes visible.
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        if (isVisibleToUser) {
            Analytics.logEvent("page_show", Pair.create("page_show", PAGE_NAME));
            userVisible = true;
            Analytics.logEvent("home_page_show");
            Analytics.logEvent("home_depth_show");
            Analytics.logEvent("home_qq_show");
            Analytics.logEvent("home_app_management_show");
            // The barrage event is logged only when the "IsOpen" preference is true.
            if ((boolean) SpUtil.get(App.getContext(), "IsOpen", false)) {
                Analytics.logEvent("home_barrage_show");
            }
        } else {
            userVisible = false;
        }
    }

    /**
     * Redraws battery, speed, virus and junk, in that order, from current preferences and device
     * state.
     */
    public final void refreshItems() {
        showBattery();
        showSpeed();
        showVirus();
        showJunk();
    }

    @Override
    public void onStop() {
        LogUtil.log("M_MAIN_ACT", "NewMainFragment_onStop");
        super.onStop();

    }

    @Override
    public void onPause() {
        resumed = false;
        LogUtil.log("M_MAIN_ACT", "NewMainFragment_onPause");
        super.onPause();
    }

    /**
     * 请求广告次数配置
     */
    public final void requestAdConfig() {
        // The request runs on io and the result is handled on the main thread. A throwable, a
        // non-200 code or null data ends without changes. Every value goes through Integer.valueOf
        // before its key is checked, so a non-numeric value throws NumberFormatException.
        // max_ad_num is skipped, and max_ipu_num is stored as max_ipu_count.
        ApiClient.getInstance().getApiService().getAdConfig(AppConstants.appId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result, throwable) -> {
                    if (throwable != null) {
                        return;
                    }
                    if (result.code != 200) {
                        return;
                    }
                    if (result != null && result.data != null) {
                        List<AdCountBean> list = result.data;
                        for (AdCountBean bean : list) {
                            int value = Integer.valueOf(bean.getValue());
                            if ("max_ad_num".equals(bean.getKey())) {
                                continue;
                            } else if ("max_ipu_num".equals(bean.getKey())) {
                                PrefsUtil.putInt("max_ipu_count", value);
                            }
                        }
                    }
                });


    }



    /**
     * 加载原生广告
     *
     * @param isHotBoot 是否是热启动
     */
    public final void loadNativeAd(boolean isHotBoot) {
        int adType;
        // Nothing is requested while the page is not visible.
        if (!isUserVisible) return;  //仅在页面可见时加载
        // Hot and cold start use the same slot and views. adType (3 hot, 2 cold) only picks the
        // analytics labels in loadNativeAdInto.
        if (isHotBoot) {
            adType = 3;
            //热启动
            loadNativeAdInto(viewGroup4, adView4, AppConstants.SlotCodes.slotCode9, adType);
        } else {
            adType = 2;
            //冷启动
            loadNativeAdInto(viewGroup4, adView4, AppConstants.SlotCodes.slotCode9, adType);
        }
    }

    /**
     * Returns without any request when adLayout is null. The requested width is the screen width
     * in dp minus 30: if px2dp gives 360, the ad asks for 330.
     */
    public final void loadNativeAdInto(RelativeLayout layout, RelativeLayout adLayout, String slotCode, final int adType) {
        if (adLayout == null) return;
        if (adType == 2) {
            Analytics.logEvent("ad_request", Pair.create("app_inside_ad_request", "冷启动首页原生广告请求"));
        } else if (adType == 3) {
            Analytics.logEvent("ad_request", Pair.create("app_inside_ad_request", "热启动首页原生广告请求"));
        }
        ZytNativeAd.loadAd(slotCode, AdParam.create().setSize(DensityUtil2.px2dp(DensityUtil2.getScreenWidth()) - 30, -2f).build(), new NativeLoadListener() {
            @Override
            public void onAdLoaded(String slotCode, MediationNativerAdResponse response) {
                // A GONE container is made visible, and old child views are removed so that only
                // the newly loaded ad is shown.
                if (layout.getVisibility() == View.GONE) layout.setVisibility(View.VISIBLE);
                if (adLayout.getChildCount() > 0) adLayout.removeAllViews();
                response.show(adLayout, new MediationAdShowListener() {
                    @Override
                    public void onAdShow(String slotCode) {
                        if (adType == 2) {
                            Analytics.logEvent("ad_request", Pair.create("app_inside_ad_show", "冷启动首页原生广告展示"));
                        } else if (adType == 3) {
                            Analytics.logEvent("ad_request", Pair.create("app_inside_ad_show", "热启动首页原生广告展示"));
                        }
                    }

                    @Override
                    public void onAdClicked(String slotCode) {

                    }

                    @Override
                    public void onClose(String slotCode) {

                    }
                });
            }

            @Override
            public void onError(String slotCode, String errorMsg) {
                // Load errors are only logged, with the message appended to both the log line and
                // the analytics event name.
                LogUtil.log("mjyLog", "Main" + errorMsg);
                Analytics.logEvent("MainShowAdError" + errorMsg);
            }
        });
    }

    /**
     * Installed apps (update, getAppList, getCacheApps, getApps, setApps) and APK files (set, get,
     * getApkList, getApkApps) kept between the app-management screens.
     */
    public static class AppInfoHolder {
        /**
         * Both lists are null until scanApps stores them. Every getter returns the stored
         * reference itself.
         */
        public List<AppInfo2> apps;
        public List<AppInfo2> apks;

        /**
         * get, getApkList and getApkApps all return the same apks list.
         */
        public List<AppInfo2> get() {
            return apks;
        }

        public void set(List<AppInfo2> apkFiles) {
            apks = apkFiles;
        }

        public List<AppInfo2> getApkList() {
            return apks;
        }

        public List<AppInfo2> getApkApps() {
            return apks;
        }

        /**
         * update and setApps both replace the apps list, and getAppList, getCacheApps and getApps
         * all return it.
         */
        public void update(List<AppInfo2> appList) {
            apps = appList;
        }

        public List<AppInfo2> getAppList() {
            return apps;
        }

        public List<AppInfo2> getCacheApps() {
            return apps;
        }

        public List<AppInfo2> getApps() {
            return apps;
        }

        public void setApps(List<AppInfo2> appList) {
            apps = appList;
        }
    }
}
