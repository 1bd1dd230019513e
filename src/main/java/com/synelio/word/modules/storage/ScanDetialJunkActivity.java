/*
 * Runs a junk scan, shows its progress, and then hands the user on to a cleaning screen.
 * `onCreate` finds the views, and `initScanData` builds the ordered `groups` list and the
 * `selectedTypes` flags, then starts `LeritasService.startScan` with a `ScanListener` and a 30
 * second timeout. Each scan callback replaces one group's items by a fixed index. The first of
 * `onScanFinished` or `timeoutTask` to run calls `reportScanResult`, which sums the sizes and
 * finishes the progress bar. That either opens `NewCleanJunkActivity` at once or waits for a tap.
 * Scan callbacks and the UI thread share the `groups` list, the volatile `scanning` flag and
 * `selectedSize`. Tapping a single item instead cleans just that item through `CacheCleanDialog`
 * and `CleanTask`.
 */
package com.synelio.word.modules.storage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kwad.sdk.R;
import com.synelio.common.App;
import com.synelio.common.LogUtil;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.dialog.ConfirmDialog;
import com.synelio.common.rx.AsyncRunner;
import com.synelio.common.rx.RxAsyncTask;
import com.synelio.common.util.PrefsUtil;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.config.AppConfigManager;
import com.synelio.word.constant.AppConstants;
import com.synelio.word.event.PayloadEvent;
import com.synelio.word.junkclean.JunkCleanListener;
import com.synelio.word.junkclean.JunkScanListener;
import com.synelio.word.junkclean.LeritasService;
import com.synelio.word.junkclean.data.JunkItem;
import com.synelio.word.junkclean.data.JunkType;
import com.synelio.word.junkclean.view.JunkAdapter;
import com.synelio.word.junkclean.view.JunkCleanProgressBar;
import com.synelio.word.junkclean.view.PinnedHeaderExpandableListView;
import com.synelio.word.manager.BatteryLevelProvider;
import com.synelio.word.manager.CleanManager;
import com.synelio.word.manager.ManagerUtil;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.activity.MedalAct;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.util.ActivityHelper;
import com.synelio.word.util.ActivityStateUtil;
import com.synelio.word.util.FileSizeUtil;
import com.synelio.word.util.FontUtil;
import com.synelio.word.util.JunkPathProvider;
import com.synelio.word.view.JunkCleanView;
import com.synelio.word.view.bubble.BubbleView;
import com.zyt.mediation.AdParam;
import com.zyt.mediation.InterstitialAdListener;
import com.zyt.mediation.InterstitialAdResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.android.InterstitialAd;

import org.greenrobot.eventbus.EventBus;

public class ScanDetialJunkActivity extends AbstractBaseActivity implements View.OnClickListener, JunkCleanListener {

    public TextView sizeNumberText;
    public TextView sizeUnitText;
    public TextView scanStatusText;
    public TextView storageRatioText;
    public TextView bottomButton;
    public View headerView;
    public View footerView;
    public NestedScrollView scrollView;
    public List<String> scanPaths;
    public int coinReward;


    public JunkCleanProgressBar progressBar;

    public PinnedHeaderExpandableListView expandableListView;
    public JunkAdapter expandableAdapter;
    /**
     * Groups are found by position, so the order in which `initScanData` adds them is what
     * `ScanListener`'s fixed indices rely on. The copy-on-write list lets the adapter iterate
     * while scan callbacks replace item lists.
     */
    public List<JunkGroup> groups = new CopyOnWriteArrayList<>();
    /**
     * Keyed by `JunkType` ordinal and handed to `startScan`. A true value asks for that type to be
     * scanned.
     */
    public SparseBooleanArray selectedTypes = new SparseBooleanArray(5);
    /**
     * Sum of the sizes of checked items. It is recomputed by `reportScanResult` and
     * `updateSelectedSize`, and forwarded to the next screen.
     */
    public long selectedSize = 0;
    public CacheCleanDialog confirmDialog;
    public long scanBeginTime = 0;
    /**
     * Volatile because it is read and written from scan callbacks, the handler's timeout and the
     * UI thread.
     */
    public volatile boolean scanning = false;
    public long totalSize;
    /**
     * Set when the user leaves or the screen is destroyed mid-scan, so that a later
     * `onScanFinished` skips reporting.
     */
    public boolean cancelled = false;
    /**
     * Holds the single-item clean started from the confirm dialog, so that the dialog's cancel can
     * stop it.
     */
    public CleanTask clearTask = null;
    public BubbleView bubbleView;
    public JunkCleanView junkCleanView;
    /**
     * Makes sure the extra app cache item is appended only once, even though `onOtherJunkScanned`
     * fires repeatedly as its percent rises.
     */
    public boolean appCacheAdded;
    /**
     * Summed in the background by `calculateSizes`, and used as the divisor for the
     * `resultPercent` extra.
     */
    public long storageTotal = 0;
    public long storageUsed = 0;
    public String entrySource;
    /**
     * Read from the `isShowGroupItem` extra, defaulting to 0. Mode 1 drops the APK and RAM groups,
     * hides group items and shifts the "other" group's index.
     */
    public static int firstCleanMode;
    public boolean cleaning = false;
    public Handler handler;
    /**
     * Set in `onCreate`, and used to report stay and finish times in whole seconds.
     */
    public static long scanStartTime;
    public static int savedProgress;
    /**
     * From the `clearbar` extra. When true the progress bar is made visible and the scan's end
     * does not open the clean screen automatically.
     */
    public boolean clearBarShown = false;
    public Toolbar toolbar;

    /**
     * Posted 30 seconds after the scan starts. It stops a still-running scan and reports whatever
     * the groups hold by then. `onScanFinished` removes it, so the result is reported once.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.log("stop scan");
            // Only a scan still marked as running is stopped, but the report runs in either case.
            if (scanning) {
                scanning = false;
                LeritasService.stopScan();
            }
            reportScanResult();
        }
    };


    public final void startScanTimeout() {
        // Matches the 30000 ms that `initProgressBar` takes to reach 95, so the bar is nearly full
        // when the timeout fires.
        handler.postDelayed(timeoutTask, 30000);
    }

    public final void initProgressBar() {
        // Fills to 95 only; `reportScanResult` animates the last stretch to 100 once results are
        // in.
        progressBar.startProgress(0, 95, 30000);
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the bar takes the same path as the automatic hand-off, and
                // `onCleanButtonClick` ignores it while scanning.
                onCleanButtonClick();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not call super. The dialog shows the unprocessed total, its first action does
        // nothing so the user stays, and its second closes the timed event for the current phase
        // and leaves.
        ConfirmDialog.show(this, R.drawable.ic_keep_junk,
                "还有<font color=#E42D15>" + SizeFormatter.formatSize(totalSize) + "</font>垃圾未处理，是否继续处理，释放本地空间？",
                new Runnable() {
                    @Override
                    public void run() {
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // Picks the timed event to end: scanning ends the scan event, otherwise a
                        // screen that is not cleaning ends the result event, otherwise the
                        // cleaning event. Setting `cancelled` makes a late `onScanFinished` do
                        // nothing.
                        if (scanning) {
                            cancelled = true;
                            LeritasService.stopScan();
                            Analytics.endTimedEvent("CleanRubbish_Scan");
                        } else if (!cleaning) {
                            Analytics.endTimedEvent("CleanRubbish_Scan_Result");
                        } else {
                            Analytics.endTimedEvent("CleanRubbish_Cleaning");
                        }
                        // Stay time in whole seconds; for example 95000 ms since `onCreate` is
                        // logged as "95".
                        Analytics.logEvent("CleanCancelPageStayTime", "" + (System.currentTimeMillis() - scanStartTime) / 1000);
                        CleanManager.getInstance().stop();
                            ActivityHelper.handleExit(ScanDetialJunkActivity.this);
                            Analytics.logEvent("Back_CleanRubbish", null, null);
                            returnToMain();
                        }
                    });

        }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_clean_button:
                Analytics.logEvent("page_click_btn",
                        Pair.create("features_return_result_page_bnt_click","refuse_scan_result_clear"));
                // While scanning the button is dimmed and disabled, and the click does nothing
                // else.
                if (scanning) {
                    bottomButton.setEnabled(false);
                    bottomButton.setAlpha(0.8f);
                    return;
                } else {
                    bottomButton.setEnabled(true);
                    bottomButton.setAlpha(1.0f);
                    // Only on-screen rows exist as children, and `getChildAt` is indexed from the
                    // first visible one. For example, first 3 and last 6 give children 0 to 3,
                    // with start delays of 0, 100, 200 and 300 ms. Each slides left by four widths
                    // while fading over 1300 ms.
                    int first = expandableListView.getFirstVisiblePosition();
                    int last = expandableListView.getLastVisiblePosition();
                    for (int i = first; i <= last; i++) {
                        int itemIndex = i - first;
                        View child = expandableListView.getChildAt(itemIndex);
                        if (child == null) {
                            continue;
                        }
                        ViewCompat.animate(child)
                                .translationX(0 - 4 * child.getWidth())
                                .alpha(0)
                                .setDuration(1300)
                                .setStartDelay(itemIndex * 100)
                                .start();
                    }
                    // `startCleaning` runs the cleaning animation, whose finish listener opens the
                    // result screen. The clean below only feeds item names to the status line.
                    startCleaning();
                    LeritasService.startClean(new ProgressCallback() {
                        // Starts at 1200 ms and grows by 100 with each name. The first name is
                        // shown 1300 ms after its callback and the second 1400 ms after its own,
                        // so the names stay on screen in turn.
                        public long delay = 1200;

                        @Override
                        public void onProgress(final String name) {
                            delay += 100;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Empty names are skipped, and so is a status view that is
                                    // already gone.
                                    if (!TextUtils.isEmpty(name) && scanStatusText != null) {
                                        scanStatusText.setText(getString(R.string.junk_cleaning, name));
                                    }
                                }
                            }, delay);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only forwarded to `JunkTransActivity` when non-zero.
        coinReward = getIntent().getIntExtra("CLEAN_DIALOG_COIN", 0);
        scanStartTime = System.currentTimeMillis();
        entrySource = getIntent().getStringExtra("source");
        firstCleanMode = getIntent().getIntExtra("isShowGroupItem", 0);

        AppConfigManager.getAppConfig().getInterval().getJunkClean().getJunkCleanInterval();
        PrefsUtil.getLong("junk_time", 0L);

        Analytics.logEvent("OpenCleanerView");

        setContentView(R.layout.activity_scan_detial_junk);

        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("垃圾清理");
        toolbar.setTitleTextColor(Color.BLACK);


        // View elevation exists only from API 21, and zero keeps the toolbar flat against the
        // header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }


        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Must exist before `initScanData`, which posts the timeout on it. It is bound to the main
        // thread because it is created in `onCreate`.
        handler = new Handler();
        headerView = findViewById(R.id.junk_header);

        sizeNumberText = findViewById(R.id.tv_size_number);
        sizeNumberText.setTypeface(FontUtil.getNumberTypeface());
        sizeNumberText.setText("0");

        sizeUnitText = findViewById(R.id.tv_size_unit);
        expandableListView = findViewById(R.id.junk_list);

        // Type 0 slides the list's rows in from the right while fading them in.
        LayoutAnimationController animationController = createLayoutAnimation(0);
        expandableListView.setLayoutAnimation(animationController);

        scanStatusText = findViewById(R.id.tv_scan_status);
        storageRatioText = findViewById(R.id.tv_storage_ratio);

        bottomButton = findViewById(R.id.tv_clean_button);

        scrollView = findViewById(R.id.scrollView);
        footerView = findViewById(R.id.junk_footer);

        progressBar = findViewById(R.id.junk_progress_bar);
        bubbleView = findViewById(R.id.bubble_view);
        junkCleanView = findViewById(R.id.junk_clean_view);
        clearBarShown = getIntent().getBooleanExtra("clearbar", false);
        if (clearBarShown) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // `initScanData` reads the views found above and starts the scan, so it has to come after
        // them. `handleIntent` runs last so that its `source` value wins.
        loadInterstitialAd();
        initScanData();
        handleIntent(getIntent());

        Analytics.logEvent("CleanResultViewShow");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e(TAG, "onDestroy");
        // Every item held by every group is released before the views are torn down.
        for (JunkGroup group : groups) {
            for (JunkItem item : group.items) {
                item.release();
            }
        }

        // A scan still running is stopped, so its listener no longer reaches this screen.
        if (scanning) {
            cancelled = true;
            LeritasService.stopScan();
        }
        // Clears the pending timeout and any queued status-line updates, so none of them run
        // against a destroyed screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (expandableAdapter != null) {
            expandableAdapter.release();
        }

        if (junkCleanView != null) {
            junkCleanView.release();
        }
        if (progressBar != null) {
            progressBar.stopAnimation();
        }


        if (bubbleView != null) {
            bubbleView.stopAnimation();
            // Nulled because the posted bubble setup and the scan-end code both check `bubbleView`
            // for null before using it.
            bubbleView = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Notification launches log their click action and entry events. `source` replaces
     * `entrySource` only when present, so an intent without it keeps the earlier value.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.getBooleanExtra("Notification", false)) {
            Analytics.logEvent(intent.getStringExtra("clickAction"), null, null);
            Analytics.logEvent("real_active", null, null, null);
            Analytics.logEvent("Enter_App", null, null);

        }

        String source = intent.getStringExtra("source");
        if (source != null) {
            entrySource = source;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.logEvent("page_show",Pair.create("reuse","垃圾清理结果页"));
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.logEvent("rubbish_scan_finish_return_click");
    }

    /**
     * Called by `timeoutTask` or `onScanFinished`. It marks every group as scanned, logs sizes,
     * stores the checked total, then finishes the bar on the UI thread.
     */
    public final void reportScanResult() {


        Analytics.logEvent("JunkClean_Scan_Duration", null, (System.currentTimeMillis() - scanBeginTime) / 1000);

        long selectedSize = 0;
        long totalJunkSize = 0;
        StringBuilder content = new StringBuilder();
        content = content.append("(");
        // Builds a size summary in KB. Groups of 2048, 1024 and 0 bytes give "(2,1,0,", then
        // "(2,1,0)" once the comma is replaced, then "3(2,1,0)" once the total is prefixed.
        for (JunkGroup junkGroup : groups) {
            junkGroup.scanned = true;
            totalJunkSize += junkGroup.totalSize;
            content.append(junkGroup.totalSize / 1024).append(",");
            for (JunkItem item : junkGroup.items) {
                if (item.isChecked()) {
                    selectedSize += item.getSize();
                }
            }
        }
        // replace the trailing comma and prefix the overall size in KB
        content.replace(content.length() - 1, content.length(), ")");
        content.insert(0, (totalJunkSize / 1024));
        Analytics.logEvent("JunkClean_Scan_JunkSize", content.toString(), (long) 0);

        // Each split gives a number string and a unit string, and the first element is parsed as a
        // float once the bar finishes.
        final String[] size = SizeFormatter.splitSize(selectedSize);
        final String[] sizeMB = SizeFormatter.splitSizeInMB(selectedSize);

        Analytics.logEvent("CleanScanResult", sizeMB[0] + sizeMB[1]);
        this.selectedSize = selectedSize;

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Analytics.endTimedEvent("CleanRubbish_Scan");
                Analytics.startTimedEvent("CleanRubbish_Scan_Result");

                expandableListView.setEnabled(true);
                expandableAdapter.notifyDataSetChanged();
                scanStatusText.setText(R.string.junk_scan_finished);
                // A bar still running continues from where it stands. Otherwise it restarts from a
                // random 65 to 86, because `(int)(random*22)` is 0 to 21. Either way it takes 800
                // ms to reach 100.
                int fromProgress = 0;
                if (progressBar.isAnimating()) {
                    savedProgress = progressBar.getProgress();
                    progressBar.stopAnimation();
                    fromProgress = savedProgress;
                } else {
                    fromProgress = 65 + (int) (Math.random() * 22);
                }
                progressBar.startProgress(fromProgress, 100, 800);
                progressBar.setAnimaEndListener(new JunkCleanProgressBar.AnimaEndListener() {
                    @Override
                    public void onAnimaEnd(final boolean success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a successful end posts payload 102 with the size pair,
                                // labels and enables the bar, expands every group and stops the
                                // bubbles. Unless the bar was requested, it then hands off to the
                                // clean screen at once.
                                if (success) {
                                    float number = Float.parseFloat(size[0]);
                                    EventBus.getDefault().post(new PayloadEvent<>(102, size));
                                    // The parsed float is concatenated with the unit, so
                                    // {"12","MB"} becomes "12.0MB" after the prefix.
                                    String numberText = String.format("%s %s", getString(R.string.junk_clean_prefix), (number + size[1]));
                                    progressBar.setShowText(numberText);
                                    progressBar.setEnabled(true);
                                    progressBar.setAlpha(1.0f);

                                    for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
                                        expandableListView.expandGroup(i);
                                    }

                                    if (bubbleView != null) {
                                        bubbleView.stopAnimation();
                                    }

                                    if (!clearBarShown) {
                                        onCleanButtonClick();
                                    }
                                }

                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Queries the cleaning state off the main thread and stores it in `cleaning`, which decides
     * which timed event back-navigation closes.
     */
    public final void refreshCleaningState() {
        AsyncRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                cleaning = ManagerUtil.queryCleaningState(App.getContext(), false);
            }
        });
    }

    /**
     * While scanning this only dims the bar. Otherwise it slides the visible rows away as in
     * `onClick`, records the converted size for `MedalAct`, and starts the clean with no progress
     * callback. It then opens `NewCleanJunkActivity` with `scanSize` and finishes this screen.
     */
    public final void onCleanButtonClick() {
        if (scanning) {
            progressBar.setEnabled(false);
            progressBar.setAlpha(0.8f);
            return;
        } else {
            if (firstCleanMode == 1) {
                Analytics.logEvent("FirClnBtnCli");
            }
            Analytics.logEvent("CleanButtonCli");
            progressBar.setEnabled(true);
            progressBar.setAlpha(1.0f);

            int first = expandableListView.getFirstVisiblePosition();
            int last = expandableListView.getLastVisiblePosition();

            for (int i = first; i <= last; i++) {
                int itemIndex = i - first;
                View child = expandableListView.getChildAt(itemIndex);
                if (child == null) {
                    continue;
                }
                ViewCompat.animate(child)
                        .translationX(0 - 4 * child.getWidth())
                        .alpha(0)
                        .setDuration(1300)
                        .setStartDelay(itemIndex * 100)
                        .start();
            }
            SizeFormatter.convert(selectedSize, 3);

            MedalAct.recordCleanSize("" + (long) SizeFormatter.convert(selectedSize, 3));
            Intent intent = new Intent(ScanDetialJunkActivity.this, NewCleanJunkActivity.class);
            intent.putExtra("scanSize", selectedSize);
            LeritasService.startClean(null);
            startActivity(intent);

            ScanDetialJunkActivity.this.finish();
        }
    }

    /**
     * Switches to the cleaning phase and feeds the cleaning view up to 15 icons taken from checked
     * items, in group order.
     */
    public final void startCleaning() {
        cleaning = true;
        Analytics.endTimedEvent("CleanRubbish_Scan_Result");
        Analytics.startTimedEvent("CleanRubbish_Cleaning");
        List<Bitmap> logoList = new CopyOnWriteArrayList();
        int count = 0;
        int max = 15;
        for (int i = 0; i < groups.size(); i++) {
            JunkGroup group = groups.get(i);
            for (int j = 0; j < group.items.size(); j++) {
                JunkItem junkInfo = group.items.get(j);
                if (junkInfo.isChecked()) {
                    count++;
                    // The count rises before the test, so the 16th checked item breaks the inner
                    // loop and the check below ends the outer one. Checked items without an icon
                    // still use up one of the 15 places.
                    if (count > max) {
                        break;
                    }
                    if (junkInfo.getIconBitmap() != null) {
                        logoList.add(junkInfo.getIconBitmap());
                    }
                }

            }
            if (count > max) break;
        }
        junkCleanView.setLogoList(logoList);
        junkCleanView.startClean();
        // When the animation ends, the checked size is added to two running totals, the
        // `Bar_SAVED_TOTAL` preference and `clean_size`. `JunkTransActivity` is then opened with
        // the result, and this screen finishes.
        junkCleanView.setStateListenr(new JunkCleanView.StateListener() {
            @Override
            public void onCleanFinished() {
                PrefsUtil.putLong("Bar_SAVED_TOTAL", PrefsUtil.getLong("Bar_SAVED_TOTAL", 0L)
                        + selectedSize);
                cleaning = false;
                Analytics.endTimedEvent("CleanRubbish_Cleaning");
                Intent intent = new Intent(ScanDetialJunkActivity.this,JunkTransActivity.class);

                long junkSize = com.blankj.utilcode.util.SPUtils.getInstance().getLong("clean_size", 0L);
                 com.blankj.utilcode.util.SPUtils.getInstance().put("clean_size", selectedSize + junkSize);
                if(coinReward != 0 ){
                    intent.putExtra("CLEAN_DIALOG_COIN", coinReward);
                }
                intent.putExtra("source",entrySource);
                intent.putExtra("resultSize", SizeFormatter.splitSize(selectedSize));
                intent.putExtra("resultSizeMB", SizeFormatter.splitSizeInMB(selectedSize));
                intent.putExtra("resultSizeAppScore", selectedSize);
                // For example, 1073741824 bytes selected out of 68719476736 total gives 1.5625,
                // which ceils to 2.0 and is sent as "2.0%", since `Math.ceil` returns a double.
                intent.putExtra("resultPercent", Math.ceil(selectedSize * 1.0f * 100.0f / (storageTotal * 1.0f)) +"%");

                startActivity(intent);
                // A zero transition makes the result screen replace this one without animation.
                overridePendingTransition(0, 0);
                ScanDetialJunkActivity.this.finish();

            }
        });
    }

    /**
     * Requests a full-screen ad for `slotCode3` as the screen opens. A loaded ad is shown right
     * away unless the activity is no longer valid, and the click, close and error callbacks do
     * nothing.
     */
    public final void loadInterstitialAd() {
        AdParam param = (AdParam.create()).setSize(-1, -1).build();
        Analytics.logEvent("ad_request",
                Pair.create("app_inside_ad_request","垃圾清理—全屏视频"));

        InterstitialAd.loadAd(AppConstants.SlotCodes.slotCode3, param, new InterstitialAdListener() {

            @Override
            public void onAdLoaded(String slotCode, InterstitialAdResponse response) {
                if(ActivityStateUtil.isActivityInvalid(ScanDetialJunkActivity.this))
                    return;

                response.show();
                Analytics.logEvent("ad_show",
                        Pair.create("app_inside_ad_show","垃圾清理—全屏视频"));


            }

            @Override
            public void onAdClicked(String slotCode) {

            }

            @Override
            public void onAdClosed(String slotCode) {

            }

            @Override
            public void onError(String slotCode, String error) {

            }
        });
    }

    public final void initScanData() {
        // The header starts with the total passed in by the caller and does not change as the scan
        // runs.
        totalSize = getIntent().getLongExtra("totalSize", 0);
        final String[] size = SizeFormatter.splitSize(totalSize);
        sizeNumberText.setText(size[0]);
        sizeUnitText.setText(size[1]);

        // The bar stays disabled and dimmed until the scan ends.
        progressBar.setEnabled(false);
        progressBar.setAlpha(0.8f);

        // Turns on every type ordinal from 0 through `MEMORYJUNK` inclusive; the checks below then
        // turn APK and memory off when their groups are absent.
        for (int i = 0; i < JunkType.MEMORYJUNK.ordinal() + 1; i++) {
            selectedTypes.put(i, true);
        }
        // In mode 0 the indices are cache 0, residual 1, APK 2, other 3 and, when added, memory 4.
        // In mode 1 they are cache 0, residual 1 and other 2.
        groups.add(new JunkGroup(getString(R.string.junk_group_cache)));
        groups.add(new JunkGroup(getString(R.string.junk_group_residual)));
        if (firstCleanMode == 0) {
            groups.add(new JunkGroup(getString(R.string.junk_group_apk)));
        } else {
            selectedTypes.put(JunkType.OBSOLUTEAPK.ordinal(), false);
        }
        groups.add(new JunkGroup(getString(R.string.junk_group_other)));
        boolean isShowRamJunk = false;
        // The memory group needs mode 0, a device below Android O, and at least 30 minutes since
        // the last RAM clean.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && firstCleanMode == 0
                && isRamJunkCleanExpired()) {
            groups.add(new JunkGroup(getString(R.string.junk_group_memory)));
            isShowRamJunk = true;
        }
        if (!isShowRamJunk) {
            selectedTypes.put(JunkType.MEMORYJUNK.ordinal(), false);
        }

        expandableAdapter = new JunkAdapter(this, groups, expandableListView);
        expandableListView.setAdapter(expandableAdapter);
        // The list is re-enabled by `reportScanResult`, so rows cannot be tapped mid-scan.
        expandableListView.setEnabled(false);
        expandableAdapter.setListener(this);

        if (firstCleanMode == 1) {

            for (int i = 0; i < groups.size(); i++) {
                expandableListView.hideGroupItems(i);
            }
            Analytics.logEvent("FirClnActShow");
        }

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // Positions past the current groups or items are ignored. Every path returns
                // false, so the list still does its default click handling.
                if (groupPosition >= groups.size()) {
                    return false;
                }

                JunkGroup group = groups.get(groupPosition);
                if (childPosition >= group.items.size()) {
                    return false;
                }

                JunkItem item = group.items.get(childPosition);
                if (!isFinishing()) {
                    showConfirmDialog(item, groupPosition);
                }
                return false;
            }
        });
        // Posted so the bubble setup waits for layout, with a null check because `onDestroy`
        // clears the view.
        bubbleView.post(new Runnable() {
            @Override
            public void run() {
                if (bubbleView != null) {
                    bubbleView.setCenterView(findViewById(R.id.bubble_center));
                    bubbleView.startAnimation(50);
                }
            }
        });
        // The bar and timeout start just before the scan, and `scanBeginTime` is taken right after
        // it for the duration event.
        initProgressBar();
        startScanTimeout();
        LeritasService.startScan(selectedTypes, new ScanListener());
        scanBeginTime = System.currentTimeMillis();
        scanning = true;
        calculateSizes();

    }

    /**
     * Reopens `MainActivity` only when it is not already active, and finishes this screen either
     * way.
     */
    public final void returnToMain() {
        if (!MainActivity.isActive) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }

        finish();
    }

    /**
     * Adds the total and used space of each storage path into the fields, without resetting them
     * first. It then shows "used/total" on the UI thread and refreshes the cleaning state.
     */
    public final void calculateSizes() {
        AsyncRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<String> junkPaths = JunkPathProvider.getStoragePaths();
                for (String path : junkPaths) {
                    storageTotal += FileSizeUtil.getTotalSpace(path);
                    storageUsed += FileSizeUtil.getUsedSpace(path);
                }
                final String storageText = SizeFormatter.formatSize(storageUsed) + "/" +
                        SizeFormatter.formatSize(storageTotal);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        storageRatioText.setText(storageText);
                        refreshCleaningState();
                    }
                });
            }
        });
    }

    /**
     * Each callback swaps one group's items by its fixed index and then asks the adapter to
     * redraw.
     */
    public class ScanListener extends JunkScanListener {

        @Override
        public void onAppJunkScanned(int percent, List<JunkItem> items) {
            updateGroup(0, percent, items);
            refreshGroupTotals();
        }

        @Override
        public void onMemoryJunkScanned(int percent, List<JunkItem> items) {
            // Index 4 exists only when the memory group was added, which takes five groups.
            if (groups.size() <= 4) {
                return;
            }
            updateGroup(4, percent, items);
            refreshGroupTotals();
        }

        @Override
        public void onOtherJunkScanned(int percent, List<JunkItem> items) {
            // without the advanced group the "others" group sits one slot earlier
            int systemType = (1 == firstCleanMode ? 2 : 3);
            // In mode 1 the "other" group sits at index 2, which does not exist with two or fewer
            // groups.
            if (1 == firstCleanMode && groups.size() <= 2) {
                return;
            }
            // Unless app cache is disabled, one checked extra item is appended to the callback's
            // list. It has no path, its `clean` does nothing, and its size is read live from
            // `NewMainFragment.junkSizeBytes` each time.
            if (!BatteryLevelProvider.isAppCacheDisabled()) {
                if (!appCacheAdded) {
                    appCacheAdded = true;
                    JunkItem appCacheItem = new JunkItem() {
                        @Override
                        public boolean isCleanable() {
                            return true;
                        }

                        @Override
                        public String getPath() {
                            return null;
                        }

                        @Override
                        public Bitmap getIconBitmap() {
                            return BitmapFactory.decodeResource(ScanDetialJunkActivity.this.getResources(), R.mipmap.ic_app_cache);
                        }

                        @Override
                        public Drawable getIcon() {
                            return ScanDetialJunkActivity.this.getResources().getDrawable(R.mipmap.ic_app_cache);
                        }

                        @Override
                        public String getName() {
                            return "APP缓存";
                        }

                        @Override
                        public void clean() {

                        }

                        @Override
                        public long getSize() {
                            return NewMainFragment.junkSizeBytes;
                        }
                    };
                    appCacheItem.setChecked(true);
                    items.add(appCacheItem);
                }
            }
            updateGroup(systemType, percent, items);
            refreshGroupTotals();
        }

        @Override
        public void onAdvancedJunkScanned(int percent, List<JunkItem> items) {
            updateGroup(2, percent, items);
            refreshGroupTotals();
        }

        @Override
        public void onSystemJunkScanned(int percent, List<JunkItem> items) {
            updateGroup(1, percent, items);
            refreshGroupTotals();
        }

        /**
         * Adds up the group totals; the split result is not kept, and only the adapter redraw on
         * the UI thread has an effect.
         */
        public final void refreshGroupTotals() {
            long totalSize = 0;
            for (JunkGroup junkGroup : groups) {
                totalSize += junkGroup.totalSize;
            }

            SizeFormatter.splitSize(totalSize);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    expandableAdapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Replaces the group's list and total on every call. Expansion and the select-all and
         * select-none flags are updated only once the percent reaches 100.
         */
        public final void updateGroup(int type, int percent, List<JunkItem> items) {
            groups.get(type).items = items;
            groups.get(type).totalSize = sumSize(items);
            if (percent >= 100) {
                groups.get(type).expanded = true;
                groups.get(type).allSelected = groups.get(type).isAllSelected();
                groups.get(type).noneSelected = groups.get(type).isNoneSelected();
            }
        }

        @Override
        public void onScanPath(final String scanPath) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Once scanning has stopped, late path updates are dropped so they do not
                    // overwrite the finished text.
                    if (!scanning) {
                        LogUtil.log("not scan, return");
                        return;
                    }
                    scanStatusText.setText(getString(R.string.junk_scanning, scanPath));
                }
            });
        }

        @Override
        public void onScanFinished() {
            // Skipped when the timeout already reported, which leaves `scanning` false, or when
            // the user cancelled. Otherwise the pending timeout is removed so the result is
            // reported only once.
            if (scanning && !cancelled) {
                handler.removeCallbacks(timeoutTask);
                scanning = false;
                LogUtil.log("All Scan Finish.");
                Analytics.logEvent("CleanScanFinishTime", "" + (System.currentTimeMillis() - scanStartTime) / 1000);
                reportScanResult();
            }
        }
    }

    /**
     * Each tap builds a fresh dialog and replaces the field. Cancelling dismisses it and stops an
     * unfinished single-item clean, while confirming starts one and leaves the dialog up until
     * that clean completes.
     */
    public final void showConfirmDialog(final JunkItem item, final int groupPosition) {
        confirmDialog = new CacheCleanDialog(this, R.style.CacheCleanDialogTheme);
        confirmDialog.setCleanListener(new CacheCleanDialog.CleanListener() {
            @Override
            public void onCancel() {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }

                if (clearTask != null && !clearTask.isFinished()) {
                    clearTask.cancel();
                    clearTask = null;
                }
            }

            @Override
            public void onClean() {
                startClearTask(item, groupPosition);
            }

        });
        confirmDialog.showItem(item);
        confirmDialog.show();
    }

    public final void startClearTask(JunkItem item, int groupPosition) {
        clearTask = new CleanTask(item, groupPosition);
        clearTask.execute(new Void[0]);
    }

    /**
     * Cleans one item in the background and always reports true. On completion it removes the item
     * from its group, recalculates that group's total and flags, hands the groups back to the
     * adapter and recomputes the selected size.
     */
    public class CleanTask extends RxAsyncTask<Void, Integer, Boolean> {
        public JunkItem junkItem;
        public int groupIndex;

        public CleanTask(JunkItem item, int groupIndex) {
            this.junkItem = item;
            this.groupIndex = groupIndex;
        }

        @Override
        public Boolean doInBackground(Void... args) {
            junkItem.clean();
            return true;
        }

        @Override
        public void onPostExecute(Boolean param) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }

            Toast.makeText(ScanDetialJunkActivity.this, R.string.junk_item_cleaned, Toast.LENGTH_SHORT).show();

            // `groupIndex` is the list position that was tapped, which matches the index into
            // `groups`.
            JunkGroup group = groups.get(groupIndex);
            List<JunkItem> items = group.items;
            items.remove(junkItem);
            group.totalSize = sumSize(items);
            group.allSelected = group.isAllSelected();
            group.noneSelected = group.isNoneSelected();

            expandableAdapter.setGroups(groups);
            updateSelectedSize(true);
        }
    }

    /**
     * Adds `getSize` across the list; an empty list gives 0.
     */
    public final long sumSize(List<JunkItem> itemList) {
        long sum = 0;

        for (JunkItem item : itemList) {
            sum += item.getSize();
        }

        return sum;
    }

    /**
     * Reached from the adapter through `JunkCleanListener` and from `CleanTask`. It recounts every
     * checked item and stops any running bar animation before putting the new size on the bar.
     */
    @Override
    public void updateSelectedSize(boolean totalSizeChanged) {

        long selectedSize = 0;

        for (JunkGroup junkGroup : groups) {
            for (JunkItem item : junkGroup.items) {
                if (item.isChecked()) {
                    selectedSize += item.getSize();
                }
            }
        }

        this.selectedSize = selectedSize;

        if (progressBar.isAnimating()) {
            progressBar.stopAnimation();
        }

        final String[] sizeDisplay = SizeFormatter.splitSize(selectedSize);

        // Same formatting as the scan result, so "512" and "KB" show as "512.0KB" after the
        // prefix.
        float number = Float.parseFloat(sizeDisplay[0]);
        String numberText = String.format("%s %s", getString(R.string.junk_clean_prefix), (number + sizeDisplay[1]));
        progressBar.setShowText(numberText);


    }

    /**
     * Type 0 fades rows in while sliding them from one width to the right, and type 1 fades them
     * out while sliding them one width to the left. Any other type gives an empty set. The 0.5
     * delay starts each row half the animation's duration after the row before it.
     */
    public final LayoutAnimationController createLayoutAnimation(int type) {
        AnimationSet animationSet = new AnimationSet(true);
        if (type == 0) {
            Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(300);
            animationSet.addAnimation(alphaAnimation);

            Animation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f
            );
            translateAnimation.setDuration(500);
            animationSet.addAnimation(translateAnimation);
        } else if (type == 1) {
            Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(300);
            animationSet.addAnimation(alphaAnimation);

            Animation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f
            );
            translateAnimation.setDuration(500);
            animationSet.addAnimation(translateAnimation);
        }
        LayoutAnimationController controller = new LayoutAnimationController(
                animationSet, 0.5f);
        return controller;
    }

    // the RAM group is offered again only 30 minutes after the last RAM clean
    public static boolean isRamJunkCleanExpired() {
        // A missing preference reads as 0, so the RAM group is offered until a clean time is first
        // stored.
        return System.currentTimeMillis() - PrefsUtil.getLong(
                "ram_junk_cleaned_time", 0l) > 1800000;

    }

    /**
     * Holds one group's items, its total size and the selection and expansion flags that the
     * adapter reads. Both selection checks also write their result into the matching field, and
     * for an empty list both return true.
     */
    public static class JunkGroup {
        public long totalSize;
        public boolean allSelected = true;
        public boolean expanded = false;
        public boolean scanned = false;
        public boolean noneSelected = false;
        public List<JunkItem> items = new CopyOnWriteArrayList<>();
        public String name;

        public JunkGroup(String name) {
            this.name = name;
        }

        public boolean isAllSelected() {
            boolean all = true;
            for (JunkItem item : items) {
                if (!item.isChecked()) {
                    all = false;
                    break;
                }
            }
            allSelected = all;
            return all;
        }

        public boolean isNoneSelected() {
            boolean none = true;
            for (JunkItem item : items) {
                if (item.isChecked()) {
                    none = false;
                    break;
                }
            }
            noneSelected = none;
            return none;
        }
    }

}
