/*
 * A full overlay panel with status and cleanup items, an ad slot and a greeting that depends on
 * the time of day. The constructor inflates the layout and wires the root and the close button to
 * dismiss the panel and bring back the ball through FloatBallUtil. It then looks up the items,
 * starts the ad load and sets each item's state from static scan totals, battery data and
 * preferences. A header tap opens MainActivity, except on Xiaomi devices that fail the app-op
 * check, where showMenu adds a FloatMenu as a separate overlay window. hideMenu removes that
 * window.
 */
package com.synelio.word.modules.floatview;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.synelio.common.App;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.util.PrefsUtil;
import com.synelio.common.util.ScreenUtil;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.MyApp;
import com.synelio.word.bean.VersionControlBean;
import com.synelio.word.constant.AppConstants;
import com.synelio.word.manager.BatteryLevelProvider;
import com.synelio.word.modules.FloatBall.FloatMenu;
import com.synelio.word.modules.deviceinfo.DeviceInfo;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.modules.main.utils.BoostUtils;
import com.synelio.word.modules.main.utils.DateUtil;
import com.synelio.word.modules.powerOptimize.data.BatteryInfo;
import com.synelio.word.util.ClickUtil;
import com.synelio.word.util.DensityUtil2 ;
import com.synelio.word.util.VersionControlHelper;
import com.synelio.word.view.FloatItem;
import com.zyt.mediation.AdParam;
import com.zyt.mediation.NativerAdListener;
import com.zyt.mediation.NativerAdResponse;
import com.zyt.mediation.tuia.R;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.android.NativeAd;

public class FloatWindowBigView extends LinearLayout  {


    public FloatItem memoryItem;
    public FloatItem storageItem;
    public FloatItem ramItem;
    public FloatItem junkItem;
    public FloatItem batteryItem;
    public FloatItem optimizeItem;
    public FloatItem cpuItem;
    public FloatItem virusItem;
    public RelativeLayout adContainer;
    public TextView greetingText;
    /**
     * Params for the FloatMenu window only. They are built on the first showMenu and reused for
     * later menus.
     */
    public WindowManager.LayoutParams layoutParams;
    /**
     * The last menu added. hideMenu removes its window but keeps this reference.
     */
    public FloatMenu floatMenu;
    public ImageView closeButton;
    public RelativeLayout mainEntry;


    public FloatWindowBigView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_float_window_big, this)

        .setOnClickListener(view -> {
            FloatBallUtil.dismissFloatWindow(context);
            FloatBallUtil.showFloatBall(context);
        });
        loadVersionConfig();

        memoryItem = (FloatItem) findViewById(R.id.fw_memory);
        storageItem = (FloatItem) findViewById(R.id.fw_storage);
        ramItem = (FloatItem) findViewById(R.id.fw_ram);
        junkItem = (FloatItem) findViewById(R.id.fw_junk);
        batteryItem = (FloatItem) findViewById(R.id.fw_battery);
        optimizeItem = (FloatItem) findViewById(R.id.fw_optimize);
        cpuItem = (FloatItem) findViewById(R.id.fw_cpu);
        virusItem = (FloatItem) findViewById(R.id.fw_virus);
        adContainer = (RelativeLayout) findViewById(R.id.rl_ad_container);
        greetingText = (TextView) findViewById(R.id.tv_ask);


        // The ad is requested before the remaining views are looked up. Its callback needs only
        // adContainer, which is already set above.
        loadAd(AppConstants.SlotCodes.slotCode4, context);
        refreshItems();
        closeButton = findViewById(R.id.iv_close);

        mainEntry = findViewById(R.id.rl_header);


        mainEntry.setOnClickListener(view -> {

            // Taps that ClickUtil.isValidClick rejects do nothing.
            if (!ClickUtil.isValidClick()) {
                return;
            }
            // The menu appears only when both conditions hold: a Xiaomi device and a failed op
            // check. Otherwise MainActivity starts as a new task from the application context.
            if (!hasOpPermission(context) && isXiaomi()) {
                showMenu();
            } else {
                Intent intent = new Intent(App.getContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
            }

        });
        closeButton.setOnClickListener(v -> {
            Analytics.logEvent("external_click", Pair.create("supension_window", "close"));
            FloatBallUtil.dismissFloatWindow(context);
            FloatBallUtil.showFloatBall(context);

        });
        //根据时间段更改问候
        Date date=new Date();
        // "HH" gives the hour from 0 to 23 in the default time zone. Hours 6 to 11 get the first
        // greeting, 12 to 17 the second, and every other hour the third, so 18 and 3 both get the
        // third.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
        String time = dateFormat.format(date);
        int hour=Integer.parseInt(time);

        if (hour >=6 && hour < 12){

            greetingText.setText("上午好");

        }else if (hour >= 12 && hour < 18){
            greetingText.setText("下午好");
        }else {
            greetingText.setText("晚上好");
        }

    }

    public final void showMenu() {
        // A menu still shown from an earlier tap is removed before it is replaced.
        if (floatMenu != null && floatMenu.isAttachedToWindow()) {
            hideMenu();
        }
        // The menu's own click listener removes the menu window.
        floatMenu = new FloatMenu(getContext(), new FloatMenu.OnMenuClickListener() {
            @Override
            public void onClick() {
                hideMenu();
            }
        });
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            // The 300 x 410 dp window is centred: x and y are half the leftover screen space,
            // counted from the top-left because of the gravity. A screen 1080 wide and a window
            // 900 wide give x = 90.
            layoutParams.width = ScreenUtil.dp(300);
            layoutParams.height = ScreenUtil.dp(410);
            layoutParams.x = (DensityUtil2.getScreenWidth() - layoutParams.width) / 2 ;
            layoutParams.y = (DensityUtil2.getScreenHeight() - layoutParams.height) / 2;
            layoutParams.gravity =Gravity.TOP|Gravity.START;
            // These flags let touches outside the menu reach the windows behind it and keep key
            // input away from it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    |WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.format = PixelFormat.RGBA_8888;

            // From Android 8.0 an overlay window must use TYPE_APPLICATION_OVERLAY. Earlier
            // releases use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

        }
        // The menu is its own window, not a child of this view, so it has to be removed through
        // the window manager.
        FloatBallUtil.getWindowManager(getContext()).addView(floatMenu, layoutParams);
    }

    /**
     * Each item gets setState(true, text or icon) when it is worth acting on, and setState(false,
     * icon) otherwise. Any disabled flag from BatteryLevelProvider forces false.
     */
    public final void refreshItems() {
        //memory
        if (BatteryLevelProvider.isMemoryDisabled()) {
            memoryItem.setState(false, R.drawable.fw_check);
        } else {
            long junk = NewMainFragment.junkSizeBytes;
            long memory = NewMainFragment.junkSizeCache;
            // The memory item is active only if the cache figure exceeds the junk figure and is at
            // least 6 GiB; the 6L keeps the product from overflowing int. For example, 7 GiB of
            // cache against 1 GiB of junk shows the split number and unit joined together.
            if (junk >= memory) {
                memoryItem.setState(false, R.drawable.fw_check);
            } else if (memory >= 6L * 1024 * 1024 * 1024) {
                String[] format = SizeFormatter.splitSize(memory);
                memoryItem.setState(true, format[0] + format[1]);
            } else {
                memoryItem.setState(false, R.drawable.fw_check);
            }

        }
        //storage
        if (BatteryLevelProvider.isStorageDisabled() || NewMainFragment.cacheTotalSize < 50 * 1024 * 1024) {
            // Chosen when storage is disabled or the cache total is under 50 MiB (52,428,800
            // bytes). Otherwise the size text is shown. The junk item below uses the same 50 MiB
            // rule with junkScanSizeTotal.
            storageItem.setState(false, R.drawable.fw_check_phone);
        } else {
            long cacheSize = NewMainFragment.cacheTotalSize;
            String[] format = SizeFormatter.splitSize(cacheSize);
            storageItem.setState(true, format[0] + format[1]);
        }
        //Junk
        if (BatteryLevelProvider.isJunkDisabled() || NewMainFragment.junkScanSizeTotal < 50 * 1024 * 1024) {
            junkItem.setState(false, R.drawable.fw_clean);
        } else {
            long size = NewMainFragment.junkScanSizeTotal;
            String[] format = SizeFormatter.splitSize(size);
            junkItem.setState(true, format[0] + format[1]);
        }
        //Battery
        if (BatteryLevelProvider.isBatteryDisabled() || DeviceInfo.getBatteryPercent(getContext()) < 60) {
            // The battery item is active at 60 percent or more; the percent is read a second time
            // to build its text.
            batteryItem.setState(false, R.drawable.fw_battery_dis);
        } else {
            batteryItem.setState(true, DeviceInfo.getBatteryPercent(getContext()) + "%");
        }
//        RAM
        if (BatteryLevelProvider.isOptimizeDisabled() || BoostUtils.getUsage() < 20) {
            // The optimize item is active when BoostUtils.getUsage is 20 or more.
            optimizeItem.setState(false, R.drawable.fw_ram_dis);
        } else {
            optimizeItem.setState(true, R.drawable.fw_ram);
        }
//        CPU
        BatteryInfo batteryInfo = MyApp.getBatteryInfo();
        // With no BatteryInfo the value defaults to 10, which is not above 50, so the cpu item
        // stays active. Otherwise the item is inactive when getLevel exceeds 50.
        int temp = 10;
        if (batteryInfo != null) {
            temp = batteryInfo.getLevel();
        }
        if (BatteryLevelProvider.isCpuDisabled() || temp > 50) {
            cpuItem.setState(false, R.drawable.fw_cpu_dis);
        } else {
            cpuItem.setState(true, R.drawable.fw_cpu);
        }

        // The virus item is inactive only when the stored date equals today's formatted date. A
        // null or empty stored date keeps it active.
        String scanDate = PrefsUtil.getString("virus_scan_finished", null);
        String today = DateUtil.format(DateUtil.DATE_FORMAT);
        if (BatteryLevelProvider.isVirusDisabled() || (!TextUtils.isEmpty(scanDate) && scanDate.equals(today))) {
            virusItem.setState(false, R.drawable.fw_virus_disb);
        } else {
            virusItem.setState(true, R.drawable.fw_virus);
        }
    }


    public final void loadVersionConfig() {
        TextUtils.isEmpty(SPUtils.getInstance().getString("key_version_control_new", null));
        VersionControlBean versionControlBean = VersionControlHelper.getVersionControlBean(getContext());
        if (versionControlBean != null) {
            versionControlBean.getData().getGoldCoin();
        }
    }

    public final void loadAd(String slotCode, Context context) {
        // The ad width is the screen width in dp minus 60.
        AdParam adParam = AdParam.create().setSize(DensityUtil2.px2dp(context, DensityUtil2.getScreenWidth(context)) - 60, -2)
                .build();
        NativeAd.loadAd(slotCode, adParam, new NativerAdListener() {
            @Override
            public void onAdLoaded(String positionId, NativerAdResponse response) {
                if (adContainer == null) {
                    return;
                }
                // Earlier ad views are cleared so that a later load replaces the old ad instead of
                // stacking on it.
                if (adContainer.getChildCount() > 0) {
                    adContainer.removeAllViews();
                }
                response.show(adContainer);
            }

            @Override
            public void onAdClicked(String positionId) {

            }

            @Override
            public void onAdClosed(String positionId) {
            }

            @Override
            public void onError(String positionId, String error) {

            }
        });
    }

    public void hideMenu() {
        if (floatMenu != null) {
            // Removes the window added by showMenu.
            FloatBallUtil.getWindowManager(getContext()).removeView(floatMenu);
        }
    }

    /**
     * The manufacturer string is compared without regard to case.
     */
    public static boolean isXiaomi() {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }


    /**

     * 判断是否有权限

     */

    public final boolean hasOpPermission(Context context) {

        // Calls checkOpNoThrow by reflection with op 10021 for this app's uid and package. It
        // returns true only for MODE_ALLOWED. Any reflection or cast failure is printed and
        // returns false, which on Xiaomi sends header taps to showMenu.
        AppOpsManager ops=(AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

        try {

                Method method=ops.getClass().getMethod("checkOpNoThrow", int.class,int.class,String.class);

                Integer result=(Integer)method.invoke(ops, 10021,Process.myUid(),context.getPackageName());



                return result==AppOpsManager.MODE_ALLOWED;

        } catch (Exception e) {

                e.printStackTrace();

        }

        return false;

    }}
