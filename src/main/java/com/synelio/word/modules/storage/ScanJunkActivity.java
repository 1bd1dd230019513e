/*
 * Runs a junk scan screen. Once storage permission is held, startScan builds the category list,
 * starts a scan through LeritasService with a ScanCallback, and arms a 30-second timeout. Each
 * scan callback stores its results at a fixed category index and recomputes totalSize, animating
 * the shown number on the UI thread. When onScanFinished or the timeout runs, showScanResult sums
 * the checked items, drives the progress bar to 100 and, unless launched with the clearbar extra,
 * schedules onCleanClicked, which hands totalSize to ScanDetialJunkActivity and finishes. Back
 * presses confirm before stopping the scan, and onDestroy releases items and cancels animations
 * and pending handler work.
 */
package com.synelio.word.modules.storage;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelio.common.App;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.dialog.ConfirmDialog;
import com.synelio.common.rx.AsyncRunner;
import com.synelio.common.util.PrefsUtil;
import com.synelio.common.util.SizeFormatter;
import com.synelio.common.LogUtil;
import com.synelio.word.event.EventMessage;
import com.synelio.word.event.PayloadEvent;
import com.synelio.word.R;
import com.synelio.word.junkclean.JunkCleanListener;
import com.synelio.word.junkclean.JunkScanListener;
import com.synelio.word.junkclean.LeritasService;
import com.synelio.word.junkclean.data.JunkItem;
import com.synelio.word.junkclean.data.JunkType;
import com.synelio.word.junkclean.view.JunkCleanProgressBar;
import com.synelio.word.manager.BatteryLevelProvider;
import com.synelio.word.manager.CleanManager;
import com.synelio.word.manager.ManagerUtil;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.util.ActivityHelper;
import com.synelio.word.util.FileSizeUtil;
import com.synelio.word.util.FontUtil;
import com.synelio.word.util.JunkPathProvider;
import com.synelio.word.util.PermissionUtil;
import com.synelio.word.view.bubble.BubbleView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanJunkActivity extends AbstractBaseActivity implements JunkCleanListener, View.OnClickListener {

    /**
     * Request code for the runtime storage permission dialog, matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 9562;
    /**
     * Request code for the app settings screen opened after a permanent denial; onActivityResult
     * rechecks the permissions when it returns.
     */
    private static final int REQUEST_CODE_SETTING_PERMISSION = 1000;
    /**
     * Copy-on-write, so the scan callbacks can store lists while refreshTotalSize, showScanResult
     * and onDestroy iterate without a concurrent modification failure. The insertion order in
     * startScan fixes each category's index.
     */
    public List<JunkCategory> junkCategories = new CopyOnWriteArrayList();
    /**
     * Keyed by JunkType ordinal. startScan enables every ordinal up to MEMORYJUNK's, then switches
     * off the types whose category is absent, before passing the array to LeritasService.
     */
    public SparseBooleanArray junkTypeEnabled = new SparseBooleanArray(5);
    public long scanBeginTime = 0l;
    /**
     * Volatile because the scan callbacks and the UI thread both read it. It is set at the end of
     * startScan and cleared by whichever of onScanFinished or timeoutRunnable runs first.
     */
    public volatile boolean scanning = false;
    /**
     * Set only when the user confirms leaving during a scan; onScanFinished then skips showing
     * results.
     */
    public boolean cancelled = false;
    /**
     * storageBytes accumulates the total space of all storage paths. totalSize holds the latest
     * junk total written by refreshTotalSize or refreshJunkSize and is what onCleanClicked passes
     * on.
     */
    public long storageBytes = 0l, totalSize;
    /**
     * Kept so that a new total can cancel the running number animation before starting another
     * from the number currently shown.
     */
    public ValueAnimator sizeAnimator;
    public long usedBytes = 0l;
    public boolean cleaning = false;
    /**
     * True when started with the clearbar extra. The progress bar is then shown at once, and no
     * auto-advance timer is scheduled after the scan.
     */
    public boolean fromClearBar = false;
    public ObjectAnimator rotateAnimator;
    /**
     * Read from the isShowGroupItem extra. At 0 all categories may appear. At 1 the APK and memory
     * categories are left out and the FirClnBtnCli event is logged on clean.
     */
    public static int showGroupItem;
    /**
     * Guards onOtherJunkScanned so that the extra checked item is appended to the other-junk
     * results at most once.
     */
    public boolean extraItemAdded;
    public List<String> junkPaths;
    /**
     * Posted 30 seconds after the scan starts. If the scan is still running it stops it first, and
     * in either case it shows results, so a slow scan ends with whatever categories have stored so
     * far.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.log("stop scan");
            if (scanning) {
                scanning = false;
                LeritasService.stopScan();
            }
            showScanResult();
        }
    };
    /**
     * Cleared when the user confirms leaving. The timer in showScanResult checks it before calling
     * onCleanClicked.
     */
    public boolean autoReturn = true;
    /**
     * Static start time of the latest onCreate, used for the stay-time events in onBackPressed and
     * onScanFinished.
     */
    public static long startTime;
    public JunkCleanProgressBar progressBar;
    public View headerView;
    public TextView sizeNumberText;
    public TextView unitText;
    public TextView statusText;
    public Toolbar toolbar;
    public Toolbar bottomToolbar;
    public BubbleView bubbleView;
    public ImageView rotatingIcon;
    /**
     * Progress value captured when showScanResult interrupts a running bar animation.
     */
    public static int progressPercent = 0;
    /**
     * Created in onCreate on the UI thread, so the timeout posted in startScan also runs on the UI
     * thread.
     */
    public Handler handler;
    public TextView sizeRatioText;
    public TextView subtitleText;
    public View footerView;

    /**
     * @return true 距上次清理内存已超过30分钟
     */
    public static boolean isRamJunkCleanExpired() {
        // A missing preference reads as 0, so a device that has never cleaned memory counts as
        // expired. Example: a clean 31 minutes ago gives a delta of 1,860,000 ms, which is above
        // 1,800,000, so the result is true.
        long lastCleanTime = PrefsUtil.getLong("ram_junk_cleaned_time", 0L);

        long delta = System.currentTimeMillis() - lastCleanTime;
        return delta > 30 * 60 * 1000;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start of this screen's stay time, stored in the static field read by the back and
        // scan-finish analytics.
        startTime = System.currentTimeMillis();
        showGroupItem = getIntent().getIntExtra("isShowGroupItem", 0);
        Analytics.logEvent("OpenCleanerView");
        setContentView(R.layout.activity_scan_junk);

        toolbar = findViewById(R.id.toolbar);
        bottomToolbar = findViewById(R.id.toolbar_bottom);
        toolbar.setTitle(getString(R.string.junk_clean_title));
        toolbar.setTitleTextColor(Color.WHITE);
        bottomToolbar.setTitle(getString(R.string.junk_clean_title));
        bottomToolbar.setTitleTextColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0f);
            bottomToolbar.setElevation(0f);
        }

        setSupportActionBar(toolbar);
        setSupportActionBar(bottomToolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The handler takes the looper of the thread running onCreate, which is the UI thread.
        handler = new Handler();

        headerView = findViewById(R.id.junk_header);
        sizeNumberText = findViewById(R.id.tv_size_number);
        sizeNumberText.setTypeface(FontUtil.getNumberTypeface());
        // Starts at 0 so that refreshTotalSize can parse the current text as the first animation's
        // starting number.
        sizeNumberText.setText("0");
        unitText = findViewById(R.id.tv_size_unit);
        statusText = findViewById(R.id.tv_scan_status);
        sizeRatioText = findViewById(R.id.tv_storage_ratio);
        subtitleText = findViewById(R.id.tv_clean_button);
        footerView = findViewById(R.id.junk_footer);

        progressBar = findViewById(R.id.junk_progress_bar);
        bubbleView = findViewById(R.id.bubble_view);
        rotatingIcon = findViewById(R.id.iv_scan_rotate);

        fromClearBar = getIntent().getBooleanExtra("clearbar", false);
        if (fromClearBar) {
            progressBar.setVisibility(View.VISIBLE);
        }
        Analytics.logEvent("CleanResultViewShow");
        // Scanning starts here only when permission is already held. Otherwise it waits for
        // onRequestPermissionsResult or, after a settings round trip, onActivityResult.
        if (PermissionUtil.hasPermissions(this, MainActivity.storagePermissions)) {
            startScan();
            handleIntent(getIntent());
        } else {
            //请求存储权限
            ActivityCompat.requestPermissions(this, MainActivity.storagePermissions, REQUEST_PERMISSIONS);
        }
    }

    public final void setupProgressBar() {
        // Animates from 0 to 95 over 30 seconds, the same span as the scan timeout, leaving the
        // last part for showScanResult to fill to 100. Clicks during the scan reach
        // onCleanClicked, which only keeps the bar dimmed.
        progressBar.startProgress(0, 95, 30000);
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCleanClicked();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            // Only the WRITE_EXTERNAL_STORAGE entry decides the outcome; the other permissions in
            // the result are ignored.
            for (int i = 0; i < grantResults.length; i++) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        //用户拒绝且不再询问，跳转设置界面
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            PermissionUtil.openPermissionSettings(this, REQUEST_CODE_SETTING_PERMISSION);
                        } else {
                            finish();
                        }
                    } else {
                        startScan();
                        handleIntent(getIntent());
                    }

                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes only reach the superclass handling.
        if (requestCode == REQUEST_CODE_SETTING_PERMISSION) {
            //设置界面回来,申请权限
            if (PermissionUtil.hasPermissions(this, MainActivity.storagePermissions)) {
                //已经授权
                startScan();
                handleIntent(getIntent());
            } else {
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logEvent("page_show", Pair.create("reuse", "垃圾清理扫描页"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        // Releases every item across all categories, that is, the lists the scan callbacks last
        // stored.
        for (JunkCategory category : junkCategories) {
            for (JunkItem item : category.items) {
                item.release();
            }
        }

        // Pairs with the register call in startScan.
        EventBus.getDefault().unregister(this);
        // The auto-open timer set in showScanResult no longer opens the detail screen.
        autoReturn = false;
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        // Removes the pending timeout so that it cannot call showScanResult after the screen is
        // gone.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (progressBar != null) {
            progressBar.stopAnimation();
        }

        // Nulled so that the posted bubble start in startScan and the end listener in
        // showScanResult skip it after destruction.
        if (bubbleView != null) {
            bubbleView.stopAnimation();
            bubbleView = null;
        }

    }

    public final void updateStorageText() {
        // Sums the capacity and used space of every storage path off the UI thread, then shows
        // used/total. Example: paths of 64 GB with 40 used and 32 GB with 10 used give used 50 and
        // total 96.
        AsyncRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<String> paths = JunkPathProvider.getStoragePaths();
                for (String path : paths) {
                    storageBytes += FileSizeUtil.getTotalSpace(path);
                    usedBytes += FileSizeUtil.getUsedSpace(path);
                }
                // Copied into finals so that the UI runnable can capture them.
                final long used = usedBytes;
                final long storage = storageBytes;
                final String text = SizeFormatter.formatSize(used)
                        + "/" + SizeFormatter.formatSize(storage);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //更新手机存储
                        sizeRatioText.setText(text);

                        // Chained here so that the junk recount starts only after the storage text
                        // is set.
                        refreshJunkSize();
                    }
                });
            }
        });
    }

    public final void refreshJunkSize() {
        AsyncRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Runs on a background thread and overwrites totalSize. Whether this value or a
                // later refreshTotalSize value survives depends on which is written last.
                ScanJunkActivity.this.totalSize = ManagerUtil.getJunkSize(App.getContext(), false);
            }
        });
    }

    public final void onCleanClicked() {
        // While scanning, a click only keeps the bar disabled and dimmed.
        if (scanning) {

            progressBar.setEnabled(false);
            progressBar.setAlpha(0.8f);
        } else {
            if (ScanJunkActivity.this.showGroupItem == 1) {
                Analytics.logEvent("FirClnBtnCli");
            }
            Analytics.logEvent("CleanButtonCli");
            progressBar.setEnabled(true);
            progressBar.setAlpha(1f);

            // Caches the total for the main fragment, passes it to the detail screen as the
            // totalSize extra, then closes this screen.
            NewMainFragment.junkSizeCache = totalSize;
            startActivity(new Intent(this, ScanDetialJunkActivity.class).putExtra("source", "Main").putExtra("clearbar", true).putExtra("totalSize", totalSize));
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // The toolbar arrow and the home menu item also come here, so every way back goes through
        // this confirmation. Only the second runnable acts.
        Analytics.logEvent("page_click_btn",
                Pair.create("features_return_result_page_bnt_click", "refuse_scan_return"));
        ConfirmDialog.show(this, R.drawable.ic_keep_junk,
                "扫描尚未完成，垃圾过多会造成<font color=#E42D15>手机卡顿</font>，清理仅需数秒，确定放弃本次清理？",
                new Runnable() {
                    @Override
                    public void run() {

                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // Blocks the auto-advance timer before leaving.
                        autoReturn = false;
                        // Ends whichever timed event matches the current phase: scanning, result
                        // view or cleaning.
                        if (scanning) {
                            cancelled = true;
                            LeritasService.stopScan();
                            Analytics.endTimedEvent("CleanRubbish_Scan");
                        } else if (!cleaning) {
                            Analytics.endTimedEvent("CleanRubbish_Scan_Result");
                        } else {
                            Analytics.endTimedEvent("CleanRubbish_Cleaning");
                        }
                        long time = System.currentTimeMillis();
                        long staytime = time - startTime;
                        Analytics.logEvent("CleanCancelPageStayTime", staytime / 1000+"");
                        CleanManager.getInstance().stop();
                        ActivityHelper.handleExit(ScanJunkActivity.this);
                        Analytics.logEvent("Back_CleanRubbish", null, null);

                        returnToMain();
                    }
                });
    }

    public final void returnToMain() {
        // Starts MainActivity only when it is not already active, then closes this screen either
        // way.
        if (!MainActivity.isActive) {
            Intent intent = new Intent(this, MainActivity.class);

            startActivity(intent);
        }
        finish();
    }

    public final void startScan() {
        // Registered here rather than in onCreate, so EventMessage is received only once a scan
        // has started.
        EventBus.getDefault().register(this);
        // Spins the icon once every 2 seconds until showScanResult or onDestroy cancels it.
        rotateAnimator = ObjectAnimator.ofFloat(rotatingIcon, "rotation", 0.0F, 360.0F);
        rotateAnimator.setDuration(2000L);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
        progressBar.setEnabled(false);
        progressBar.setAlpha(0.8f);

        // Enables every ordinal from 0 through MEMORYJUNK's. The entries below then disable the
        // APK and memory types when their categories are absent.
        for (int i = 0; i < JunkType.MEMORYJUNK.ordinal() + 1; i++) {
            junkTypeEnabled.put(i, true);
        }

        // Category order fixes the indices ScanCallback writes to: cache 0, residual 1, APK 2,
        // others 3, memory 4. When showGroupItem is 1 the APK entry is skipped, so other results move
        // to index 2 and only three entries exist.
        junkCategories.add(new JunkCategory(getString(R.string.junk_group_cache)));
        junkCategories.add(new JunkCategory(getString(R.string.junk_group_residual)));
        if (0 == showGroupItem) {
            junkCategories.add(new JunkCategory(getString(R.string.junk_group_apk)));
        } else {
            junkTypeEnabled.put(JunkType.OBSOLUTEAPK.ordinal(), false);
        }
        junkCategories.add(new JunkCategory(getString(R.string.junk_group_other)));
        boolean hasMemoryJunk = false;

        // A fifth category and the MEMORYJUNK scan type exist only below Android O, with
        // showGroupItem 0 and more than 30 minutes since the last memory clean. Without that entry
        // onMemoryJunkScanned stores nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && 0 == showGroupItem && isRamJunkCleanExpired()) {
            junkCategories.add(new JunkCategory(getString(R.string.junk_group_memory)));
            hasMemoryJunk = true;
        }
        if (!hasMemoryJunk) {
            junkTypeEnabled.put(JunkType.MEMORYJUNK.ordinal(), false);
        }


        // Posted so that the center view is laid out before the bubbles start. The null check
        // covers destruction before the post runs.
        bubbleView.post(new Runnable() {
            @Override
            public void run() {
                if (bubbleView != null) {
                    bubbleView.setCenterView(ScanJunkActivity.this.findViewById(R.id.bubble_center));

                    bubbleView.startAnimation(50);
                }
            }
        });

        setupProgressBar();
        // Arms the 30-second fallback that shows results even if onScanFinished never arrives.
        handler.postDelayed(timeoutRunnable, 30000);
        // Each callback of the ScanCallback writes into junkCategories by index.
        LeritasService.startScan(junkTypeEnabled, new ScanCallback());
        scanBeginTime = System.currentTimeMillis();
        scanning = true;
        updateStorageText();


    }

    /**
     * 扫描回调函数
     */
    public class ScanCallback extends JunkScanListener {

        @Override
        public void onAdvancedJunkScanned(int percent, List<JunkItem> results) {
            // Advanced junk goes to index 2, which is the APK category in the default layout.
            int junkGroupId = 2;
            storeCategory(junkGroupId, percent, results);
            refreshTotalSize();
        }

        @Override
        public void onAppJunkScanned(int percent, List<JunkItem> results) {
            // App junk fills the cache category at index 0.
            int junkGroupId = 0;
            storeCategory(junkGroupId, percent, results);
            refreshTotalSize();
        }

        @Override
        public void onSystemJunkScanned(int percent, List<JunkItem> results) {
            // System junk fills the residual category at index 1.
            int junkGroupId = 1;
            storeCategory(junkGroupId, percent, results);
            refreshTotalSize();

        }

        @Override
        public void onOtherJunkScanned(int percent, List<JunkItem> results) {
            int junkGroupId = 3;
            // With showGroupItem 1 there is no APK category, so other junk shifts to index 2. If
            // fewer than three categories exist, nothing is stored.
            if (1 == showGroupItem) {
                if (junkCategories.size() <= 2) {
                    return;
                }
                junkGroupId = 2;
            }
            // Unless app cache is disabled, the first other-junk results get a checked item whose
            // size reads NewMainFragment.junkSizeBytes each time it is asked. Its name, path and
            // icon are null, and its clean does nothing.
            if (!BatteryLevelProvider.isAppCacheDisabled()) {
                if (!extraItemAdded) {
                    extraItemAdded = true;
                    //追加一个已选中的内存垃圾条目，大小取自首页缓存
                    JunkItem item = new JunkItem() {
                        @Override
                        public String getName() {
                            return null;
                        }

                        @Override
                        public String getPath() {
                            return null;
                        }

                        @Override
                        public Drawable getIcon() {
                            return null;
                        }

                        @Override
                        public Bitmap getIconBitmap() {
                            return null;
                        }

                        @Override
                        public void clean() {

                        }

                        @Override
                        public boolean isSpecial() {
                            return false;
                        }

                        @Override
                        public long getSize() {
                            return NewMainFragment.junkSizeBytes;
                        }
                    };
                    item.setChecked(true);
                    results.add(item);
                }
            }
            storeCategory(junkGroupId, percent, results);
            refreshTotalSize();
        }

        @Override
        public void onMemoryJunkScanned(int percent, List<JunkItem> results) {
            // Only present when startScan added the fifth category; otherwise the results are
            // dropped.
            if (junkCategories.size() <= 4) {
                return;
            }
            int junkGroupId = 4;
            storeCategory(junkGroupId, percent, results);
            refreshTotalSize();
        }

        /**
         * 存储扫描结果
         * @param groupId 分组id
         * @param percent 进度
         * @param results 结果
         */
        public final void storeCategory(int groupId, int percent, List<JunkItem> results) {
            // Each call replaces the category's list and size with the ones passed in, so repeated
            // calls do not add up. At 100 percent the category is marked finished and its
            // selection flags are recomputed from the items' checked state.
            junkCategories.get(groupId).items = results;
            junkCategories.get(groupId).size = calculateSize(results);
            if (percent >= 100) {
                junkCategories.get(groupId).finished = true;
                junkCategories.get(groupId).allItemsSelected = junkCategories.get(groupId).isAllItemsSelected();
                junkCategories.get(groupId).noItemsSelected = junkCategories.get(groupId).isNoItemSelected();
            }
        }

        /**
         * 刷新总大小
         */
        public final void refreshTotalSize() {
            // Sums on the callback's thread, and only the animation is posted to the UI thread.
            // totalSize is also written by refreshJunkSize, and onCleanClicked passes on
            // whichever value was stored last.
            long totalBytes = 0;
            // Sums every category, including those not yet reported, which still hold 0. Example:
            // cache 3 MB, residual 1 MB and the rest empty give 4 MB.
            for (JunkCategory category : junkCategories) {
                totalBytes += category.size;
            }

            totalSize = totalBytes;

            // splitSize yields the number text in parts[0] and the unit in parts[1]; the UI
            // runnable uses both.
            final String[] parts = SizeFormatter.splitSize(totalBytes);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (sizeAnimator != null && sizeAnimator.isRunning()) {
                        sizeAnimator.cancel();
                    }


                    // Animates from the shown number to the new one. If the unit changed, the old
                    // number is in a different unit, so the animation starts from 1 instead.
                    // Example: shown 900 in one unit, new 1.2 in another, animates from 1 to 1.2.
                    float endSize = Float.parseFloat(parts[0]);
                    float beginSize = Float.parseFloat(sizeNumberText.getText().toString());
                    if (!unitText.getText().toString().equals(parts[1])) {
                        beginSize = 1.0f;
                    }
                    sizeAnimator = ValueAnimator.ofFloat(beginSize, endSize);
                    sizeAnimator.setDuration(1500);
                    sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float newSize = (float) animation.getAnimatedValue();
                            // US symbols keep the decimal separator a period, so the next refresh
                            // can parse the text back with Float.parseFloat.
                            final DecimalFormat sizeFormat = new DecimalFormat(SizeFormatter.getPattern(newSize), new DecimalFormatSymbols(Locale.US));

                            sizeNumberText.setText(sizeFormat.format(newSize));
                            unitText.setText(parts[1]);
                        }
                    });
                    sizeAnimator.start();
                }
            });
        }

        @Override
        public void onScanFinished() {
            // Acts on the first finish only. Clearing scanning also stops onScanPath from
            // updating the status text.
            if (scanning && !cancelled) {
                // Removing the timeout keeps results from being shown a second time.
                handler.removeCallbacks(timeoutRunnable);
                scanning = false;
                LogUtil.log(new Object[]{"All Scan Finish."});
                long time = System.currentTimeMillis();
                long staytime = time - startTime;
                Analytics.logEvent("CleanScanFinishTime", staytime / 1000+"");
                showScanResult();
            }

        }

        @Override
        public void onScanPath(final String path) {
            ScanJunkActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!scanning) {
                        LogUtil.log("not scan, return");

                        return;
                    }
                    statusText.setText(getString(R.string.junk_scanning, path));

                }
            });
        }
    }

    public final long calculateSize(List<JunkItem> items) {
        // Adds getSize of every item; an empty list gives 0.
        long size = 0;
        for (JunkItem item : items) {
            size += item.getSize();
        }
        return size;
    }

    /**
     * 显示扫描结果
     */
    public final void showScanResult() {
        // Reached from onScanFinished on the callback's thread or from the timeout on the UI
        // thread, so all view work is posted with runOnUiThread.
        Analytics.logEvent("JunkClean_Scan_Duration", null, (System.currentTimeMillis() - scanBeginTime) / 1000);
        // Builds the size event text: the total in KB, then each category's KB in list order.
        // Example: categories of 2048, 1024 and 0 bytes give "(2,1,0," which becomes "(2,1,0)" and
        // then "3(2,1,0)".
        StringBuilder junkSizeString = new StringBuilder("(");
        long categorySize;
        long junkBytes = 0l;
        long selectedJunkSize = 0l;
        for (JunkCategory category : junkCategories) {
            // Marks every category as scanned, even one that never reported.
            category.scanned = true;
            categorySize = category.size;
            junkBytes += categorySize;
            junkSizeString.append(categorySize / 1024).append(",");


            // The headline size counts only checked items, unlike junkBytes, which counts all
            // items.
            for (JunkItem item : category.items) {
                if (item.isChecked()) {
                    selectedJunkSize += item.getSize();
                }
            }
        }

        junkSizeString.replace(junkSizeString.length() - 1, junkSizeString.length(), ")");
        junkSizeString.insert(0, junkBytes / 1024);
        Analytics.logEvent("JunkClean_Scan_JunkSize", junkSizeString.toString(), 0l);


        final String[] parts = SizeFormatter.splitSize(selectedJunkSize);

        String[] cleanSizeParts = SizeFormatter.splitSizeInMB(selectedJunkSize);

        Analytics.logEvent("CleanScanResult", cleanSizeParts[0] + cleanSizeParts[1]);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Analytics.endTimedEvent("CleanRubbish_Scan");
                Analytics.startTimedEvent("CleanRubbish_Scan_Result");
                statusText.setText(R.string.junk_scan_finished);
                int fromProgress;
                // Continues from the running bar's position. If the bar had stopped, the start is
                // drawn from 65 to 86 inclusive, because the cast truncates 65 plus a value below
                // 22.
                if (progressBar.isAnimating()) {
                    progressPercent = progressBar.getProgress();
                    progressBar.stopAnimation();
                    fromProgress = progressPercent;
                } else {
                    fromProgress = (int) (65 + Math.random() * 22);
                }
                // Fills to 100 in 800 ms; the end listener then finalises the screen.
                progressBar.startProgress(fromProgress, 100, 800);
                progressBar.setAnimaEndListener(new JunkCleanProgressBar.AnimaEndListener() {
                    @Override
                    public void onAnimaEnd(final boolean isEnd) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isEnd) {
                                    float calSize = Float.parseFloat(parts[0]);
                                    EventBus.getDefault()
                                            .post(new PayloadEvent<>(102, parts));
                                    final String title = String.format("%s %s", getString(R.string.junk_clean_prefix),
                                            calSize + parts[1]);
                                    progressBar.setShowText(title);
                                    progressBar.setEnabled(true);
                                    progressBar.setAlpha(1f);
                                    rotateAnimator.cancel();
                                    if (bubbleView != null) {
                                        bubbleView.stopAnimation();
                                    }

                                    if (!fromClearBar) {
                                        // Without the clearbar extra, the screen moves on to the
                                        // detail screen two seconds later, unless autoReturn was
                                        // cleared by back-confirm or onDestroy first.
                                        TimerTask task = new TimerTask() {
                                            @Override
                                            public void run() {
                                                if (autoReturn) {
                                                    runOnUiThread(ScanJunkActivity.this::onCleanClicked);
                                                }
                                            }
                                        };
                                        // The task runs on the Timer's own thread, which is why
                                        // onCleanClicked is posted back to the UI thread.
                                        new Timer().schedule(task, 2000);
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
     * Called through JunkCleanListener. It recomputes the checked total over all categories and
     * stops a running bar animation before writing the label.
     */
    @Override
    public void updateSelectedSize(boolean animate) {


        long selectedSize = 0;

        for (JunkCategory category : junkCategories) {
            for (JunkItem item : category.items) {
                if (item.isChecked()) {
                    selectedSize += item.getSize();
                }
            }
        }

        if (progressBar.isAnimating()) {
            progressBar.stopAnimation();
        }



        String[] parts = SizeFormatter.splitSize(selectedSize);

        // Formats the label the same way as showScanResult, so the float text such as "12.0" is
        // followed by the unit.
        float number = Float.parseFloat(parts[0]);
        final String title = String.format("%s %s", getString(R.string.junk_clean_prefix),
                number + parts[1]);
        progressBar.setShowText(title);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reused instances still log notification-launch events for the new intent.
        handleIntent(intent);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {

        // Closes the screen when the event carries this code.
        if (message.getCode() == 20210521) {
            finish();
        }
    }

    /**
     * 接收外部启动APP的intent
     *
     * @param intent intent
     */
    public final void handleIntent(Intent intent) {
        if (intent != null) {
            //判断是否为点击通知栏启动
            if (intent.getBooleanExtra("Notification", false)) {
                // The clickAction extra is used as the event name.
                Analytics.logEvent(intent.getStringExtra("clickAction"), null, null);
                Analytics.logEvent("real_active", null, null, null);
                Analytics.logEvent("Enter_App", null, null);
            }
        }
    }

    /**
     * 垃圾种类
     */
    public static class JunkCategory {
        /**
         * Starts true, so a category with no items counts as fully selected until storeCategory
         * refreshes the flags at 100 percent.
         */
        public boolean allItemsSelected = true;
        public boolean finished;
        public boolean noItemsSelected = false;
        public boolean scanned;
        /**
         * Starts empty so that loops over items work before any callback assigns a list.
         */
        public List<JunkItem> items = new CopyOnWriteArrayList<>();
        /**
         * Sum of item sizes from the last store; 0 until the category is reported.
         */
        public long size;

        public JunkCategory(String title) {
        }

        /**
         * 是否所有的都被选中
         *
         * @return true 是 false 否
         */
        public boolean isAllItemsSelected() {
            // Also caches the result in allItemsSelected. An empty list gives true.
            allItemsSelected = true;
            for (JunkItem item : items) {
                if (!item.isChecked()) {
                    allItemsSelected = false;
                    break;
                }
            }
            return allItemsSelected;
        }

        /**
         * 是否没有选中的
         *
         * @return true 是 false 否
         */
        public boolean isNoItemSelected() {
            // Also caches the result in noItemsSelected. An empty list gives true, so an empty
            // category is both all-selected and none-selected.
            noItemsSelected = true;
            for (JunkItem item : items) {
                if (item.isChecked()) {
                    noItemsSelected = false;
                    break;
                }
            }
            return noItemsSelected;
        }
    }
}
