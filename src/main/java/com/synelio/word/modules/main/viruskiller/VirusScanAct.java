/*
 * Runs an on-device virus scan and shows its outcome on one page. A worker thread compares the
 * signature hash of each installed package with a list of known hashes from VirusDao, and sends
 * progress and end messages to uiHandler on the main thread. The end message either shows the list
 * of flagged apps or opens the shared result page. The static cancelled flag is shared by the
 * worker and the cancel and back actions. The needRefresh flag, set before leaving for the detail
 * page or the uninstall prompts, makes onResume recheck which flagged apps are handled or removed.
 */
package com.synelio.word.modules.main.viruskiller;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synelio.bigfile.ui.WrapContentLinearLayoutManager;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.dialog.ConfirmDialog;
import com.synelio.common.util.PrefsUtil;
import com.synelio.word.MyApp;
import com.synelio.word.R;
import com.synelio.word.event.EventMessage;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.modules.main.beans.HotActInfoBean;
import com.synelio.word.modules.main.deepclean.util.TaskExecutor;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.modules.main.noti.NotiManager;
import com.synelio.word.modules.main.utils.DateUtil;
import com.synelio.word.modules.main.viruskiller.dao.VirusDao;
import com.synelio.word.modules.main.viruskiller.dao.VirusInfo;
import com.synelio.word.modules.notification.NotificationHelper;
import com.synelio.word.modules.result.NewResultActivity;
import com.synelio.word.net2.ApiClient;
import com.synelio.word.constant.AppConstants;
import com.synelio.word.util.ActivityStateUtil;
import com.synelio.word.util.AppInstallUtil;
import com.synelio.word.util.DensityUtil2;
import com.synelio.word.util.HashUtil;
import com.synelio.word.util.LogUtil;
import com.synelio.word.util.NetworkUtil;
import com.zyt.mediation.NativerAdListener;
import com.zyt.mediation.NativerAdResponse;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

public class VirusScanAct extends AbstractBaseActivity {
    /**
     * Set true just before the page is left for the detail screen or the uninstall prompts, so
     * that the next onResume rechecks the list. onResume clears it after that check.
     */
    public boolean needRefresh;
    public RelativeLayout rootLayout;
    public ImageView cleanIcon, riskIcon, doneIcon;
    public TextView statusTitle, summaryText, actionButton;
    public ObjectAnimator rotateAnimator;
    public View divider;
    public Animation ringAnim1, ringAnim2, ringAnim3, ringAnim4;
    public FrameLayout adContainer;
    public Toolbar toolbar;
    public ImageView statusIcon, settingsButton;
    public RelativeLayout bgLayout, titleLayout, cancelLayout, riskLayout, resultLayout, doneLayout;
    public LinearLayout scanningLayout, topLayout, detailLayout, contentLayout, footerLayout;
    public TextView scanStatusText, countText, titleText, percentText, timeText;
    public TextView cancelButton;
    /**
     * Static, so one flag is shared by every instance and by the worker thread. The worker reads
     * it once for each package and once after the loop, which decides between message 702 and 703.
     */
    public static boolean cancelled;
    public ProgressBar scanProgress;
    public GifImageView scanGif;
    public ImageView scanIcon, ringImage1, ringImage2, ringImage3, ringImage4;
    public RecyclerView riskList, secondList;
    public RelativeLayout bannerLayout;
    public ImageView successIcon;
    public FrameLayout secondAdContainer;
    /**
     * Holds only flagged packages whose hash is not yet marked handled. The worker replaces it
     * with a new list on each run, and restartScan clears it.
     */
    public List<VirusInfo> virusList;
    public SQLiteDatabase database;
    /**
     * Copied from NewMainFragment.virusCount in onCreate. It only chooses the tip text that
     * openResultPage sends to the result page.
     */
    public int handledCount;
    /**
     * Counts packages that got past the signature check. Each counted package stores the running
     * value as its index, so the first counted package has index 1.
     */
    public int scannedCount = 0;
    /**
     * Size of the full installed-package list, which includes packages skipped for having no
     * signature. Because of this the percent can stop below 100.
     */
    public int totalCount = 0;
    /**
     * Whole seconds between startTime and endTime, truncated by integer division. For example,
     * 7400 ms gives 7. It is written only when a run ends without cancel.
     */
    public int scanSeconds = 0;
    public long startTime = 0L;
    public long endTime = 0L;
    /**
     * Created only in showVirusList, so it stays null when no app is flagged. Both
     * showScanComplete and onResume check for null before using it.
     */
    public VirusAdapter adapter;

    // 701: one package scanned, 702: scan finished, 703: scan cancelled
    public Handler uiHandler = new Handler() {
        // Runs on the main thread, where all view changes from the scan happen; the worker only
        // posts messages here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 701:
                    VirusInfo info = (VirusInfo) msg.obj;
                    if (info != null && !TextUtils.isEmpty(info.appLabel) && totalCount != 0) {
                        DecimalFormat percentFormat = new DecimalFormat("###");
                        // The percent uses the index of the package and not the loop position. For
                        // example, index 2 of totalCount 3 gives 66.67, and the "###" pattern
                        // prints it with no decimals, as 67.
                        String format = percentFormat.format((double) info.index / totalCount * 100.0);
                        TextView percentView = findViewById(R.id.tvPercent);
                        percentView.setText(format);
                        // Once the same ratio passes 60, the scanning label is switched to a
                        // second text. It stays switched for the rest of the run.
                        if ((double) info.index / totalCount * 100.0 > 60.0) {
                            TextView scanText = findViewById(R.id.tvScanning);
                            scanText.setText("正在进行云端扫描");
                        }
                    }
                    break;
                case 702:
                    // Both branches first store the finish time in milliseconds and today's date
                    // string, and post event 80004. onBackPressed later compares the stored date
                    // with today.
                    if (virusList != null && virusList.size() != 0) {
                        PrefsUtil.putLong("virus_time", System.currentTimeMillis());
                        PrefsUtil.putString("virus_scan_finished", DateUtil.formatNow(DateUtil.dateFormat));
                        EventBus eventBus = EventBus.getDefault();
                        EventMessage event = new EventMessage(80004);
                        eventBus.post(event);
                        showVirusList();
                    } else {
                        PrefsUtil.putLong("virus_time", System.currentTimeMillis());
                        PrefsUtil.putString("virus_scan_finished", DateUtil.formatNow(DateUtil.dateFormat));
                        EventBus eventBus = EventBus.getDefault();
                        EventMessage event = new EventMessage(80004);
                        eventBus.post(event);
                        // With nothing flagged, the page is replaced by the result page;
                        // openResultPage also finishes this activity.
                        openResultPage();
                        NotificationHelper.InstanceHolder.getInstance().logShowNotify();
                    }
                    break;
                case 703:
                    LogUtil.log("MM_VIRUS", "SCAN_CANCLE");
                    // The cancel path resets progress, stops the animations, and then restartScan
                    // sets cancelled again and clears the counters and list.
                    scanProgress.setProgress(0);
                    stopScanViews();
                    restartScan();
                    break;
            }

        }
    };
    /**
     * Filled by loadHotActs on the main thread and kept in ascending key order.
     */
    public List<HotActInfoBean.DataBean> hotActs = new ArrayList<>();

    public VirusScanAct() {
    }

    /**
     * Called from onResume when every flagged entry is handled or uninstalled. It reuses the risk
     * layout with the done icon and a new title, and hides the remaining-count text.
     */
    public final void showScanComplete() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        scanningLayout.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
        riskLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        cleanIcon.setVisibility(View.GONE);
        riskIcon.setVisibility(View.GONE);
        doneIcon.setVisibility(View.VISIBLE);
        summaryText.setVisibility(View.GONE);
        statusTitle.setText("风险处理完成");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusTitle.getLayoutParams();
        // Sets the title's top margin to 40 dp, converted to pixels, in the layout params read
        // from the view. Setting the params again makes the view use the new margin.
        params.topMargin = DensityUtil2.dp2px(40.0F);
        statusTitle.setLayoutParams(params);
        statusIcon.setImageResource(R.drawable.icon_virus_no_risk);
        actionButton.setText("完成");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("jgybdjwc_click");
                // The done button calls restartScan, which resets the counters and clears the
                // list.
                VirusScanAct.this.restartScan();
            }
        });
    }

    /**
     * Does nothing on a null or empty list, so the 702 handler checks size before calling it.
     */
    public final void showVirusList() {
        if (virusList != null && virusList.size() != 0) {
            scanningLayout.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
            riskLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            cleanIcon.setVisibility(View.GONE);
            riskIcon.setVisibility(View.VISIBLE);
            doneIcon.setVisibility(View.GONE);
            summaryText.setVisibility(View.VISIBLE);
            statusTitle.setText("高度风险");
            statusIcon.setImageResource(R.drawable.jgyb);
            actionButton.setText("一键处理");
            // The remaining-count text is formatted from a string resource with the full list size
            // here. onResume later rewrites it with size minus the handled count.
            summaryText.setText(
                    String.format(VirusScanAct.this.getResources().getString(R.string.yj_left_count), VirusScanAct.this.virusList.size()));
            riskList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new VirusAdapter(this, virusList, new VirusAdapter.ItemClickListener() {
                @Override
                public void onItemClick(VirusInfo scanInfo) {
                    // Passes the clicked entry as the "scanInfo" extra. needRefresh is set so that
                    // work done on the detail page shows up when this page resumes.
                    startActivity((new Intent(VirusScanAct.this, VirusDetailAct.class)).putExtra("scanInfo", scanInfo));
                    needRefresh = true;
                }
            });
            riskList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // One press starts the uninstall prompts for the whole list, and needRefresh makes
            // onResume count what was removed on return.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEvent("jgybdyjcl_click");
                    needRefresh = true;
                    VirusScanAct.this.uninstallVirusApps();
                }
            });
        }
    }

    /**
     * Needs initAnimations to have run first, because all four Animation objects and
     * rotateAnimator are created there.
     */
    public final void startRingAnimations() {
        ringImage1.startAnimation(this.ringAnim1);
        ringImage2.startAnimation(this.ringAnim2);
        // Rings two and three get start offsets of 400 and 800 ms on their Animation objects. Ring
        // one and ring four have no offset set.
        ringAnim2.setStartOffset(400L);
        ringImage3.startAnimation(this.ringAnim3);
        ringAnim3.setStartOffset(800L);
        ringImage4.startAnimation(this.ringAnim4);
        rotateAnimator.start();
    }

    public final void openResultPage() {
        Intent intent = new Intent(this, NewResultActivity.class);
        // The result page gets the scan seconds and the total package count in one two-element int
        // array. For example, a 7 s scan of 150 packages sends {7, 150}.
        intent.putExtra("timeAndCount", new int[]{scanSeconds, totalCount});
        intent.putExtra("type", 8);
        intent.putExtra("title", "手机杀毒");
        if (handledCount == 0) {
            intent.putExtra("result_tip", "没有任何威胁");
        } else {
            intent.putExtra("result_tip", "已为你处理" + handledCount + "个风险");
        }

        startActivity(intent);
        // This activity finishes after starting the result page, so back from the result page does
        // not return to this scan.
        finish();
    }

    /**
     * Sends one ACTION_DELETE intent with a "package:" URI for each flagged entry, which asks the
     * system to uninstall that package. Each send has its own try, so one failure does not stop
     * the rest. Whether each app was removed is learned only later, in onResume.
     */
    public final void uninstallVirusApps() {
        if (virusList != null && virusList.size() != 0) {
            Iterator<VirusInfo> iterator = virusList.iterator();

            while (iterator.hasNext()) {
                VirusInfo info = iterator.next();

                try {
                    String packageName = info.packageName;
                    Intent intent = new Intent(Intent.ACTION_DELETE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * A linear interpolator and an infinite repeat count give one steady full turn every 2000 ms until
     * cancelAnimations. The fourth ring loads the reverse animation.
     */
    public final void initAnimations() {
        rotateAnimator = ObjectAnimator.ofFloat(scanIcon, "rotation", new float[]{0.0F, 360.0F});
        rotateAnimator.setDuration(2000L);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        ringAnim1 = AnimationUtils.loadAnimation(this, R.anim.zoom_out_rotate);
        ringAnim2 = AnimationUtils.loadAnimation(this, R.anim.zoom_out_rotate);
        ringAnim3 = AnimationUtils.loadAnimation(this, R.anim.zoom_out_rotate);
        ringAnim4 = AnimationUtils.loadAnimation(this, R.anim.zoom_out_rotate_reverse);
    }

    /**
     * Sets cancelled and zeroes every counter and time field, then clears virusList. resetState
     * has an empty body.
     */
    public final void restartScan() {
        cancelled = true;
        totalCount = 0;
        scanSeconds = 0;
        startTime = 0L;
        endTime = 0L;
        scannedCount = 0;
        virusList.clear();
        resetState();
    }

    /**
     * The order matters: the ring animations start before the worker is started. cancelled is
     * reset to false before the worker runs, or the worker would skip every package and send 703
     * at once.
     */
    public final void setupUi() {
        startScanUi();
        cancelled = false;
        loadHotActs();
        startScanThread();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VirusScanAct.this.onBackPressed();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button sets the flag and then runs the same back handling as the
                // toolbar and the system back key.
                VirusScanAct.cancelled = true;
                VirusScanAct.this.onBackPressed();
                Analytics.logEvent("antivirus_scan_cancel_click");
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("sz_click");
                startActivity(new Intent(VirusScanAct.this, VirusSettingAct.class));
            }
        });
        loadNativeAd();
    }

    /**
     * Builds a listener whose onAdLoaded puts the ad into adContainer, and only while the activity
     * is still valid and the container exists.
     */
    public final void loadNativeAd() {
        new NativerAdListener() {
            @Override
            public void onAdClicked(String adPlaceId) {
                Log.d(VirusScanAct.this.TAG, "loadAd clicked");
            }

            @Override
            public void onAdLoaded(String adPlaceId, NativerAdResponse response) {
                if (!ActivityStateUtil.isActivityInvalid(VirusScanAct.this) && adContainer != null) {
                    try {
                        Log.d(VirusScanAct.this.TAG, "loadAd success");
                        // The container is unhidden only from GONE, and
                        // NotiManager.shouldHideAd can keep it hidden.
                        if (adContainer.getVisibility() == View.GONE) {
                            adContainer.setVisibility(!NotiManager.shouldHideAd() ? View.VISIBLE : View.GONE);
                        }
                        // Old children are removed first, so each new response replaces the
                        // previous ad.
                        if (adContainer.getChildCount() > 0) {
                            adContainer.removeAllViews();
                        }
                        response.show(adContainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String adPlaceId, String error) {
                Log.d(VirusScanAct.this.TAG, "loadAd onError: ");
            }

            @Override
            public void onAdClosed(String adPlaceId) {
            }
        };
    }

    /**
     * Skipped when the device is offline. Otherwise the request runs on the io scheduler and the
     * callback runs on the main thread, so hotActs is only touched there.
     */
    public final void loadHotActs() {
        if (NetworkUtil.isConnected(VirusScanAct.this)) {
            ApiClient.getInstance().getApiService().getHotActInfo(AppConstants.appId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BiConsumer<HotActInfoBean, Throwable>() {
                @Override
                public void accept(HotActInfoBean hotActInfoBean, Throwable throwable) throws Exception {
                    // Acts only on a response with no error and a non-empty data list. Any other
                    // outcome is logged and leaves hotActs as it was.
                    if (throwable == null && hotActInfoBean != null && hotActInfoBean.getData() != null && hotActInfoBean.getData().size() != 0) {
                        if (VirusScanAct.this.hotActs != null && VirusScanAct.this.hotActs.size() != 0) {
                            VirusScanAct.this.hotActs.clear();
                        }

                        Iterator<HotActInfoBean.DataBean> iterator = hotActInfoBean.getData().iterator();

                        while (iterator.hasNext()) {
                            HotActInfoBean.DataBean hotAct = iterator.next();
                            if (hotAct != null) {
                                VirusScanAct.this.hotActs.add(hotAct);
                            }
                        }

                        if (VirusScanAct.this.hotActs != null && VirusScanAct.this.hotActs.size() != 0) {
                            // Sorts in ascending order of each key parsed as an int; for example,
                            // keys "3", "1", "2" end in the order 1, 2, 3.
                            Collections.sort(VirusScanAct.this.hotActs, new Comparator<HotActInfoBean.DataBean>() {
                                @Override
                                public int compare(HotActInfoBean.DataBean o1, HotActInfoBean.DataBean o2) {
                                    int key1 = Integer.parseInt(o1.getKey());
                                    int key2 = Integer.parseInt(o2.getKey());
                                    return key1 - key2;
                                }
                            });
                        }

                        LogUtil.log("MM_VIRUS", "结果页活动位--拉取成功");
                    } else {
                        LogUtil.log("MM_VIRUS", "结果页活动位--无数据");
                    }

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // While the scanning layout is visible, back stops the scan and closes the page at once,
        // and no dialog is shown.
        if (scanningLayout.getVisibility() != View.VISIBLE) {
            if (cancelLayout.getVisibility() == View.VISIBLE) {
                Analytics.logEvent("smzfh_click");
            }

            if (riskLayout.getVisibility() == View.VISIBLE || resultLayout.getVisibility() == View.VISIBLE) {
                Analytics.logEvent("smjgy_click");
            }

            // A stored date equal to today means a scan already finished today, and back closes
            // the page without a dialog.
            final String finishedDate = PrefsUtil.getString("virus_scan_finished", null);
            String currentDay = DateUtil.formatNow(DateUtil.dateFormat);
            if (!TextUtils.isEmpty(finishedDate) && finishedDate.equals(currentDay)) {
                this.finish();
            } else {
                // The count in the dialog comes from the number of days since the stored date, not
                // from this scan. With no stored date it stays at 3.
                String virusCountDesc = "3个威胁";
                if (!TextUtils.isEmpty(finishedDate)) {
                    // Long.valueOf needs both date strings to be plain digits. A stored value one
                    // below today's gives a difference of 1, and a value two below gives 2. Any
                    // other difference gives 3.
                    Long finishedLong = Long.valueOf(finishedDate);
                    Long currentDayLong = Long.valueOf(DateUtil.formatNow(DateUtil.dateFormat));
                    long dayDiff = currentDayLong - finishedLong;
                    if (dayDiff == 1L) {
                        virusCountDesc = "1个威胁";
                    } else if (dayDiff == 2L) {
                        virusCountDesc = "2个威胁";
                    } else {
                        virusCountDesc = "3个威胁";
                    }
                }

                Analytics.logEvent("fhan_click");
                String message = "手机杀毒即将完成，存在<font color=#E42D15>" + virusCountDesc + "</font>，是否继续查杀？";
                // The dialog gets two callbacks. The first does nothing, so the page stays open,
                // and the second sets cancelled and finishes the page.
                ConfirmDialog.show(this, R.drawable.icon_remove_app_dialog, message, () -> {
                }, () -> {
                    VirusScanAct.cancelled = true;
                    VirusScanAct.this.finish();
                });
            }
        } else {
            // The worker is stopped through the static flag, as the cancel button does.
            VirusScanAct.cancelled = true;
            this.finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan3);
        // Read once here, so later changes to that static field do not affect this page.
        this.handledCount = NewMainFragment.virusCount;
        this.database = VirusDao.getDatabase();
        // Views are bound before initAnimations, which needs scanIcon for the rotation animator,
        // and before setupUi, which starts the animations and sets the click listeners.
        this.bindViews();
        this.initAnimations();
        setupUi();
        resetState();
        MainActivity.logMessage("mobile_anti_virus");
    }

    @Override
    public void onResume() {
        super.onResume();
        int doneCount;
        LogUtil.log("MM_VIRUS", "VirusScanAct_onResume");
        // Each list item adds one to the count if its hash is marked handled or its package is no
        // longer installed.
        if (this.needRefresh) {
            // A plain resume with needRefresh false skips this whole check, so the list is only
            // rechecked after the detail page or the uninstall prompts.
            if (virusList != null && virusList.size() != 0) {
                doneCount = 0;

                for (VirusInfo info : virusList) {
                    if (VirusDao.isHandled(this.database, info.signatureHash)) {
                        info.cleaned = true;
                        ++doneCount;
                    }

                    if (!AppInstallUtil.isInstalled(MyApp.appContext, info.packageName)) {
                        info.removed = true;
                        if (!info.cleaned) {
                            ++doneCount;
                        }
                    }
                }

                // For example, with 3 entries and 1 counted, the list is redrawn and the text
                // shows 2 left. When the count reaches the list size, the finished state is shown
                // instead.
                if (doneCount != 0) {
                    if (doneCount >= virusList.size()) {
                        showScanComplete();
                    } else if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        summaryText.setText(String.format(getResources().getString(R.string.yj_left_count), new Object[]{virusList.size() - doneCount}));
                    }
                }
            }

            this.needRefresh = false;
        }

    }

    /**
     * Starts the rings and the scan icon rotation, then logs the page-shown event.
     */
    public final void startScanUi() {
        startRingAnimations();
        Analytics.logEvent("smy_show");
    }

    public final void bindViews() {
        rootLayout = findViewById(R.id.root_layout);
        cleanIcon = findViewById(R.id.icon_clean);
        riskIcon = findViewById(R.id.icon_risk);
        doneIcon = findViewById(R.id.icon_done);
        divider = findViewById(R.id.second_divider);
        toolbar = findViewById(R.id.toolbar);
        scanStatusText = findViewById(R.id.tv_scan_status);
        settingsButton = findViewById(R.id.iv_setting);
        titleLayout = findViewById(R.id.title_bar);
        scanningLayout = findViewById(R.id.scanning_container);
        countText = findViewById(R.id.tv_count);
        cancelLayout = findViewById(R.id.ll_cancel);
        detailLayout = findViewById(R.id.fl_center);
        titleText = findViewById(R.id.tv_title);
        scanProgress = findViewById(R.id.progress);
        cancelButton = findViewById(R.id.btn_cancel);
        scanGif = findViewById(R.id.object_bg);
        bgLayout = findViewById(R.id.bg_layout);
        scanIcon = findViewById(R.id.iv_scan);
        ringImage1 = findViewById(R.id.iv_ring1);
        ringImage2 = findViewById(R.id.iv_ring2);
        ringImage3 = findViewById(R.id.iv_ring3);
        ringImage4 = findViewById(R.id.iv_ring4);
        riskLayout = findViewById(R.id.risk_container);
        doneLayout = findViewById(R.id.ll_done);
        statusIcon = findViewById(R.id.iv_status);
        topLayout = findViewById(R.id.top_layout);
        statusTitle = findViewById(R.id.tv_status_title);
        summaryText = findViewById(R.id.tv_status_desc);
        riskList = findViewById(R.id.rv_list);
        actionButton = findViewById(R.id.btn_action);
        resultLayout = findViewById(R.id.extra_layout);
        successIcon = findViewById(R.id.iv_dw);
        timeText = findViewById(R.id.tv_time);
        percentText = findViewById(R.id.tv_percent);
        bannerLayout = findViewById(R.id.rl_bau_container);
        contentLayout = findViewById(R.id.native_express_layout);
        footerLayout = findViewById(R.id.ll_splash_guide_container);
        secondList = findViewById(R.id.rv_top_list);
        adContainer = findViewById(R.id.fl_ad_container);
        secondAdContainer = findViewById(R.id.second_ad_container);
    }

    /**
     * Clears the time fields on the calling thread, then runs the whole scan on a TaskExecutor
     * thread. Results return only through uiHandler messages.
     */
    public final void startScanThread() {
        this.scanSeconds = 0;
        this.endTime = 0L;
        this.startTime = 0L;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                startTime = System.currentTimeMillis();
                List<String> virusHashList = VirusDao.getVirusHashes();
                PackageManager pm = VirusScanAct.this.getPackageManager();
                // Signatures are requested because each package is matched by the hash of its
                // first signature. The uninstalled-packages flag also includes packages the system
                // still lists as uninstalled.
                List<PackageInfo> packageInfoList = pm.getInstalledPackages(PackageManager.GET_SIGNATURES | PackageManager.GET_UNINSTALLED_PACKAGES);
                VirusScanAct.this.virusList = new ArrayList();
                List<VirusInfo> scanList = new ArrayList();
                scanProgress.setMax(packageInfoList.size());
                totalCount = packageInfoList.size();

                for (PackageInfo pi : packageInfoList) {
                    // After a cancel, the loop skips every remaining package but still ends
                    // normally, so the 703 message below is always sent.
                    if (VirusScanAct.cancelled) {
                        continue;
                    }

                    VirusInfo scanInfo = new VirusInfo();

                    Signature[] signatures = null;
                    try {
                        signatures = pi.signatures;
                    } catch (Exception e) {

                    }
                    // Packages with no signature are skipped before counting, so they send no
                    // progress message and get no index.
                    if (signatures == null || signatures.length == 0) {
                        continue;
                    }

                    String signatureHash = HashUtil.hash(signatures[0].toCharsString());
                    if (virusHashList.contains(signatureHash)) {
                        // This app's own package name is never flagged, even if its hash is in the
                        // list; the match ignores case.
                        if (!"com.synelio.word".equalsIgnoreCase(pi.packageName)) {
                            scanInfo.signatureHash = signatureHash;
                            scanInfo.lastUpdateTime = pi.lastUpdateTime;
                            scanInfo.virusName = VirusDao.getVirusName(signatureHash);
                            // A hash already marked handled in the database gets cleaned set and
                            // is left out of virusList. Only unhandled matches are shown as risks.
                            if (VirusDao.isHandled(database, signatureHash)) {
                                scanInfo.cleaned = true;

                            } else {
                                VirusScanAct.this.virusList.add(scanInfo);
                            }
                        }
                    }

                    // Every signed package gets its package name, label and index set and is sent
                    // as a progress message, flagged or not.
                    scanInfo.packageName = pi.packageName;
                    scanInfo.appLabel = pi.applicationInfo.loadLabel(pm).toString();
                    VirusScanAct.this.scannedCount++;
                    scanInfo.index = VirusScanAct.this.scannedCount;
                    scanList.add(scanInfo);

                    try {
                        // Each package adds a pause of 30 to 59 ms, as nextInt(30) returns 0 to
                        // 29. A list of 150 signed packages therefore takes at least 4.5 s.
                        Thread.sleep(new Random().nextInt(30) + 30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    Message message = Message.obtain();
                    message.what = 701;
                    message.obj = scanInfo;
                    // The same VirusInfo object is sent to the main thread; the worker does not
                    // change it after this.
                    uiHandler.sendMessage(message);
                }

                LogUtil.log("MM_VIRUS", "集合遍历完");
                if (!VirusScanAct.cancelled) {
                    // The scan time is set before 702, which may open the result page with it.
                    endTime = System.currentTimeMillis();
                    VirusScanAct.this.scanSeconds = (int) ((VirusScanAct.this.endTime - VirusScanAct.this.startTime) / 1000L);
                    Message message = Message.obtain();
                    message.what = 702;
                    VirusScanAct.this.uiHandler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 703;
                    VirusScanAct.this.uiHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Stops the rotation and clears the view animations of all four rings.
     */
    public final void cancelAnimations() {
        rotateAnimator.cancel();
        ringImage1.clearAnimation();
        ringImage2.clearAnimation();
        ringImage3.clearAnimation();
        ringImage4.clearAnimation();
    }

    /**
     * Also hides the cancel area, so the cancel button is gone after a cancelled run.
     */
    public final void stopScanViews() {
        cancelAnimations();
        cancelLayout.setVisibility(View.GONE);
    }

    public final void resetState() {
    }
}
