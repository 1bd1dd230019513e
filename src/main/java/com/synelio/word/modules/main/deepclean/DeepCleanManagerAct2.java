/*
 * Shows the deep-clean results screen. On creation it measures device storage into the circular
 * gauge and starts a single DeepScanTask. When the scan finishes, it fills four category rows
 * (audio, video, photo, other files) from the shared ScanResults lists. Each refresh method
 * recomputes one category's count and byte size into fields, and their sum feeds the total label
 * and the leave-screen dialog. Tapping a row opens DeepCleanDetailAct and sets resumeRefresh, so
 * onResume re-reads the lists after that screen closes. Leaving through back or the toolbar may
 * ask for confirmation while bytes remain, and may start MainActivity before finishing.
 */
package com.synelio.word.modules.main.deepclean;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.dialog.ConfirmDialog;
import com.synelio.common.util.PrefsUtil;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.R;
import com.synelio.word.event.EventMessage;
import com.synelio.word.modules.deepscan.DeepScanTask;
import com.synelio.word.modules.deepscan.ScanResults;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.modules.photomanager.bean.MediaItem;
import com.synelio.word.modules.photomanager.similarphoto.DuplicatePhotoGridView;
import com.synelio.word.modules.photomanager.view.TouchLinearLayout;
import com.synelio.word.util.ActivityStateUtil;
import com.synelio.word.util.FontUtil;
import com.synelio.word.util.JunkPathProvider;
import com.synelio.word.util.LogUtil;
import com.synelio.word.util.StorageInfo;
import com.synelio.word.view.TransitionModuleItem;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Acts as the click listener for all four TransitionModuleItem rows; initItems registers it on
 * each one.
 */
public class DeepCleanManagerAct2 extends AbstractBaseActivity implements TransitionModuleItem.OnDeepCleanClickListener {

    public Toolbar toolbar;
    public TouchLinearLayout wechatLayout;
    public TextView tvUsedTitle;
    public CircleProgressView progressView;
    public TextView tvStorageInfo;
    public ImageView iconView;
    public TextView tvUsedUnit;
    public TextView tvUsedValue;
    /**
     * Non-null only while this screen holds a scan: startScanTask creates it once, and
     * cancelScanTask cancels it, detaches its listener and drops it.
     */
    public DeepScanTask scanTask;
    public boolean scanCancelled = false;
    /**
     * Wall-clock milliseconds at which the current scan reported that it started.
     */
    public long lastScanTime;
    public TextView tvTitle;
    public TextView tvTotal;
    public RelativeLayout scanLayout;
    public LottieAnimationView scanAnimation;
    public RelativeLayout emptyLayout;
    public LinearLayout resultLayout;
    public RelativeLayout bottomLayout;

    public TextView tvTotalSize;
    public TouchLinearLayout photoListLayout;
    public TextView tvPhotoSize;
    public TextView tvVideoSize;
    public TextView tvVideoUnit;
    public TouchLinearLayout audioListLayout;
    public TextView tvAudioSize;
    public TextView tvAudioUnit;
    public TextView tvFileUnit;
    public TouchLinearLayout fileListLayout;
    public View scanDivider;
    public DuplicatePhotoGridView photoGrid;
    public DuplicatePhotoGridView videoGrid;
    public DuplicatePhotoGridView audioPhotoGrid;
    public DuplicatePhotoGridView fileGrid;
    public View photoDivider;
    public ImageView fileIcon;
    public ImageView photoIcon;
    public ImageView scanIcon;
    public View photoEmpty;
    public TextView tvFileTitle;

    public TransitionModuleItem audioItem;
    public TransitionModuleItem videoItem;
    public TransitionModuleItem photoItem;
    public TransitionModuleItem fileItem;
    public View scanningView;

    /**
     * Per-category item counts and byte sizes, rebuilt from ScanResults by the refresh methods;
     * the four sizes are summed by updateTotalSize and again by onBackPressed to decide whether to
     * ask before leaving.
     */
    public int audioCount = 0;
    public long audioSize = 0L;
    public int videoCount = 0;
    public long videoSize = 0L;
    public int photoCount = 0;
    public long photoSize = 0L;
    public int fileCount = 0;
    public long fileSize = 0L;
    public boolean resumeRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.logEvent("depth_result_page_show");
        setContentView(R.layout.activity_deep_clean_manager);
        PrefsUtil.putLong("deepclean_time", System.currentTimeMillis());
        EventBus.getDefault().post(new EventMessage(80013));
        // initViews must run before the toolbar, item and scan setup, since those read the fields
        // it assigns; startScanTask calls updateStorageUsage, which writes to tvStorageInfo and
        // progressView.
        initViews();
        initToolbar();
        initItems();
        startScanTask();
        handleIntent(getIntent());
        Analytics.logEvent("OpenDeepCleanerView");
        MainActivity.logMessage("deep_clear");
    }


    @Override
    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelScanTask();
        LogUtil.log("abcdef_DeepCleanManagerAct_onDestroy");
    }

    /**
     * Refreshes the storage gauge, then starts a scan only when none is held, so a call while
     * scanTask is set does nothing. The listener switches the screen between the scanning
     * animation and the results. Results are not passed to the callback; the refresh methods read
     * them from ScanResults' static lists.
     */
    public final void startScanTask() {
        updateStorageUsage();
        if (scanTask == null) {
            scanTask = new DeepScanTask(this);
            scanTask.setScanListener(new DeepScanTask.ScanListener() {
                @Override
                public void onScanFinished() {
                    hideScanning();
                    progressView.startProgressAnimation(2500);
                    // Each refresh updates the total only when its own list is non-empty, so after
                    // all four calls the total covers every non-empty category.
                    refreshAudioSection();
                    refreshVideoSection();
                    refreshPhotoSection();
                    refreshFileSection();
                }

                @Override
                public void onScanStarted() {
                    showScanning();
                    lastScanTime = System.currentTimeMillis();
                }

                @Override
                public void onCancelled() {

                }

            });
            scanTask.execute();
        }
    }

    /**
     * Each reset zeroes one category so a refresh sums from scratch; without it, a second refresh
     * would add the same items twice.
     */
    public final void resetAudioStats() {
        audioCount = 0;
        audioSize = 0;
    }

    public final void resetVideoStats() {
        videoCount = 0;
        videoSize = 0;
    }

    public final void resetPhotoStats() {
        photoCount = 0;
        photoSize = 0;
    }

    public final void resetFileStats() {
        fileCount = 0;
        fileSize = 0;
    }

    /**
     * Returns without touching views once the activity is no longer alive; otherwise it stops the
     * animation and swaps the scanning layout for the results layout.
     */
    public final void hideScanning() {
        if (!ActivityStateUtil.isActivityAlive(DeepCleanManagerAct2.this)) {
            return;
        }
        scanAnimation.cancelAnimation();
        scanLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of hideScanning, with the same liveness guard, showing the scanning layout and
     * playing its animation.
     */
    public final void showScanning() {
        if (!ActivityStateUtil.isActivityAlive(DeepCleanManagerAct2.this)){
            return;
        }
        scanLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        scanAnimation.playAnimation();
    }

    /**
     * Adds the external volume to internal storage when one is reported, shows used over total as
     * formatted sizes, and converts both to whole mebibytes by integer division for the gauge,
     * whose ring colour steps up with the usage ratio.
     */
    public final void updateStorageUsage() {
        StorageInfo externalStorage = JunkPathProvider.getExternalStorageInfo();
        StorageInfo storageInfo = JunkPathProvider.getInternalStorageInfo(this);
        long availableSize;
        long totalSize;
        if (externalStorage != null) {
            availableSize = externalStorage.available + storageInfo.available;
            totalSize = storageInfo.total + externalStorage.total;
        } else {
            availableSize = storageInfo.available;
            totalSize = storageInfo.total;
        }

        long usedSize = totalSize - availableSize;
        tvStorageInfo.setText("已使用: " + JunkPathProvider.formatSize(usedSize) + " / " + JunkPathProvider.formatSize(totalSize));
        long used = usedSize / 1024 / 1024;
        long total = totalSize / 1024 / 1024;
        // For example, 40,000 MiB used of 64,000 MiB gives 0.625: the first check sets the first
        // colour, the second overrides it and the third does not apply. The checks run in rising
        // order, so the last matching one wins.
        double percent = (double) used / total;
        LogUtil.log("---------deep clean percent = " + percent);
        if (percent >= 0.0) {
            //黄色
            progressView.setmOutColor(Color.parseColor("#FDDE00"));
        }

        if (percent > 0.5) {
            //橙色
            progressView.setmOutColor(Color.parseColor("#FF7B02"));
        }

        if (percent > 0.75) {
            //红色
            progressView.setmOutColor(Color.parseColor("#FF001F"));
        }
        progressView.setmEndProgress(used);
        progressView.setmMax(total);

    }

    /**
     * Sums the four category byte counts. At zero, both the total and the view with id
     * tv_total_unit are hidden; otherwise only the total text is set, and visibility is left as it
     * was.
     */
    public final void updateTotalSize() {
        long totalSize = audioSize + videoSize + photoSize + fileSize;
        if (totalSize == 0) {
            tvTotal.setVisibility(View.GONE);
            DeepCleanManagerAct2.this.findViewById(R.id.tv_total_unit).setVisibility(View.GONE);
        } else {
            tvTotal.setText(SizeFormatter.formatSize(totalSize));
        }
    }

    /**
     * Recounts photos from ScanResults.imageList; for example, two items of 1,000 and 3,000 bytes
     * give photoCount 2 and photoSize 4,000. An empty list hides the row and leaves the total
     * untouched; otherwise the row shows the formatted size and is handed the list to display.
     */
    public final void refreshPhotoSection() {
        resetPhotoStats();
        List<MediaItem> images = ScanResults.imageList;
        for (MediaItem image : images) {
            photoCount++;
            photoSize += image.getSize();
        }
        if (images.size() <= 0) {
            photoItem.setVisibility(View.GONE);
        } else {
            photoItem.setVisibility(View.VISIBLE);
            photoItem.setTotalFileSize(SizeFormatter.formatSize(photoSize));
            photoItem.setDeepCleanListData(images);
            updateTotalSize();
        }
    }

    /**
     * Same steps as refreshPhotoSection, for ScanResults.videoList.
     */
    public final void refreshVideoSection() {
        resetVideoStats();
        List<MediaItem> videos = ScanResults.videoList;
        for (MediaItem video : videos) {
            videoCount++;
            videoSize += video.getSize();
        }
        if (videos.size() <= 0) {
            videoItem.setVisibility(View.GONE);
        } else {
            videoItem.setVisibility(View.VISIBLE);
            videoItem.setTotalFileSize(SizeFormatter.formatSize(videoSize));
            videoItem.setDeepCleanListData(videos);
            updateTotalSize();
        }
    }

    /**
     * Same steps as refreshPhotoSection, for ScanResults.audioList.
     */
    public final void refreshAudioSection() {
        resetAudioStats();
        List<MediaItem> audios = ScanResults.audioList;
        for (MediaItem audio : audios) {
            audioCount++;
            audioSize += audio.getSize();
        }
        if (audios.size() <= 0) {
            audioItem.setVisibility(View.GONE);
        } else {
            audioItem.setVisibility(View.VISIBLE);
            audioItem.setTotalFileSize(SizeFormatter.formatSize(audioSize));
            audioItem.setDeepCleanListData(audios);
            updateTotalSize();
        }
    }

    /**
     * Same steps as refreshPhotoSection, for ScanResults.fileList.
     */
    public final void refreshFileSection() {
        resetFileStats();
        List<MediaItem> files = ScanResults.fileList;
        for (MediaItem file : files) {
            fileCount++;
            fileSize += file.getSize();
        }
        if (files.size() <= 0) {
            fileItem.setVisibility(View.GONE);
        } else {
            fileItem.setVisibility(View.VISIBLE);
            fileItem.setTotalFileSize(SizeFormatter.formatSize(fileSize));
            fileItem.setDeepCleanListData(files);
            updateTotalSize();
        }
    }


    /**
     * Binds every layout view to its field. The scanning layout starts hidden and the results
     * visible, so results show until onScanStarted switches them. The used-space title gets the
     * text typeface, and the value and unit get the number typeface.
     */
    public final void initViews() {
        scanLayout = findViewById(R.id.rl_scan_layout);
        scanAnimation = findViewById(R.id.lav_deep_scan);
        scanLayout.setVisibility(View.GONE);
        resultLayout = findViewById(R.id.ll_result_layout);
        resultLayout.setVisibility(View.VISIBLE);
        //仪表盘
        tvUsedTitle = findViewById(R.id.tv_used_title);
        tvUsedUnit = findViewById(R.id.tv_used_unit);
        tvUsedValue = findViewById(R.id.tv_used_value);

        tvUsedTitle.setTypeface(FontUtil.getTextTypeface());
        tvUsedValue.setTypeface(FontUtil.getNumberTypeface());
        tvUsedUnit.setTypeface(FontUtil.getNumberTypeface());

        tvTitle = findViewById(R.id.tv_title);
        tvTotal = findViewById(R.id.tv_total);
        progressView = findViewById(R.id.circle_progress);
        tvStorageInfo = findViewById(R.id.tv_storage_info);

        wechatLayout = findViewById(R.id.tl_wechat_layout);
        photoEmpty = findViewById(R.id.v_photo_empty);
        photoIcon = findViewById(R.id.iv_photo_icon);
        tvAudioSize = findViewById(R.id.tv_audio_size);
        tvAudioUnit = findViewById(R.id.tv_audio_unit);
        audioPhotoGrid = findViewById(R.id.grid_audio_photo);
        fileListLayout = findViewById(R.id.tl_file_list);
        scanDivider = findViewById(R.id.v_scan_divider);
        iconView = findViewById(R.id.iv_icon_view);
        tvVideoSize = findViewById(R.id.tv_video_size);
        tvVideoUnit = findViewById(R.id.tv_video_unit);
        videoGrid = findViewById(R.id.grid_video);
        photoListLayout = findViewById(R.id.tl_photo_list);
        photoDivider = findViewById(R.id.v_photo_divider);
        scanIcon = findViewById(R.id.iv_scan_icon);
        tvFileUnit = findViewById(R.id.tv_file_unit);
        tvPhotoSize = findViewById(R.id.tv_photo_size);
        fileGrid = findViewById(R.id.grid_file);
        audioListLayout = findViewById(R.id.tl_audio_list);
        scanningView = findViewById(R.id.v_scanning);
        fileIcon = findViewById(R.id.iv_file_icon);
        tvFileTitle = findViewById(R.id.tv_file_title);
        tvTotalSize = findViewById(R.id.tv_total_size);
        photoGrid = findViewById(R.id.grid_photo);
        bottomLayout = findViewById(R.id.rl_bottom_layout);

        emptyLayout = findViewById(R.id.rl_empty_layout);

        audioItem = findViewById(R.id.tmi_audio);
        videoItem = findViewById(R.id.tmi_video);
        photoItem = findViewById(R.id.tmi_photo);
        fileItem = findViewById(R.id.tmi_file);
    }

    /**
     * Hides the four TouchLinearLayout blocks and turns off their clicks. The four
     * TransitionModuleItem rows get this activity as listener and stay hidden until a refresh
     * finds items for them.
     */
    public final void initItems() {
        //取消点击事件
        wechatLayout.setClickable(false);
        fileListLayout.setClickable(false);
        photoListLayout.setClickable(false);
        audioListLayout.setClickable(false);
        wechatLayout.setVisibility(View.GONE);
        fileListLayout.setVisibility(View.GONE);
        photoListLayout.setVisibility(View.GONE);
        audioListLayout.setVisibility(View.GONE);

        audioItem.setOnDeepCleanClickListener(this);
        videoItem.setOnDeepCleanClickListener(this);
        photoItem.setOnDeepCleanClickListener(this);
        fileItem.setOnDeepCleanClickListener(this);

        audioItem.setVisibility(View.GONE);
        videoItem.setVisibility(View.GONE);
        photoItem.setVisibility(View.GONE);
        fileItem.setVisibility(View.GONE);

    }

    /**
     * The navigation icon goes through onBackPressed, so it gets the same leftover-size check as
     * the system back key.
     */
    public final void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void onClick(View v) {
        v.getId();
    }

    /**
     * The scan is cancelled after super.finish, so every way out stops it, including back and the
     * dialog's cancel; onDestroy cancels it too when the screen goes without finish.
     */
    @Override
    public void finish() {
        super.finish();
        cancelScanTask();
    }

    /**
     * The scanCancelled flag makes this run at most once. Clearing the listener stops scan callbacks
     * from touching views after the screen has finished.
     */
    public void cancelScanTask() {
        if (scanCancelled) {
            return;
        }
        if (scanTask != null) {
            scanTask.cancel(false);
            scanTask.setScanListener(null);
            scanTask = null;
        }
        scanCancelled = true;
    }

    /**
     * resumeRefresh is set only when a detail screen is opened. Returning then re-reads the shared
     * lists, sums the total again once every counter is fresh (emptied sections included), and
     * re-measures storage; the flag is cleared so an ordinary resume skips this work.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (resumeRefresh) {
            refreshAudioSection();
            refreshVideoSection();
            refreshPhotoSection();
            refreshFileSection();
            updateTotalSize();
            if (progressView != null) {
                updateStorageUsage();
                progressView.startProgressAnimation(2500);
            }
            resumeRefresh = false;
        }
    }

    public final void handleIntent(Intent intent) {
        if (intent != null) {
            boolean isFromNotification = intent.getBooleanExtra("Notification", false);
            String source = getIntent().getStringExtra("source");
        }
    }

    /**
     * The home item is routed to onBackPressed and reported as handled; any other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Leaving is confirmed only when some category still holds bytes. In the dialog, continue only
     * logs and keeps this screen open; cancel logs, starts MainActivity if it is not marked
     * active, then finishes. With nothing left, the same start-then-finish runs without a dialog.
     */
    @Override
    public void onBackPressed() {
        long totalSize = audioSize + videoSize + photoSize + fileSize;
        if (totalSize > 0) {
            ConfirmDialog.show(this, R.drawable.ic_keep_bigfile,
                    "还有<font color=#E42D15>" + SizeFormatter.formatSize(totalSize) + "</font>文件未处理，是否继续处理，释放本地空间？", new ConfirmDialog.ContinueListener() {
                        @Override
                        public void onContinue() {
                            Analytics.logEvent("depth_list_keep_window_continue_click");
                        }
                    }, new ConfirmDialog.CancelAction() {
                        @Override
                        public void onCancel() {
                            Analytics.logEvent("depth_list_keep_window_cancel_click");
                            // startActivity comes before finish, so when no MainActivity is
                            // active, one is launched as this screen closes.
                            if (!MainActivity.isActive) {
                                startActivity(new Intent(DeepCleanManagerAct2.this, MainActivity.class));
                            }
                            finish();
                        }
                    });
            Analytics.logEvent("depth_list_keep_window_show");
        } else {
            if (!MainActivity.isActive) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAudioItemClick() {
        Analytics.logEvent("depth_detail_page_show");
        DeepCleanDetailAct.start(this, DeepCleanDetailAct.DetailType.AUDIO);
        resumeRefresh = true;
    }

    @Override
    public void onVideoItemClick() {
        Analytics.logEvent("depth_detail_page_show");
        DeepCleanDetailAct.start(this, DeepCleanDetailAct.DetailType.VIDEO);
        resumeRefresh = true;
    }

    @Override
    public void onPhotoItemClick() {
        Analytics.logEvent("depth_detail_page_show");
        DeepCleanDetailAct.start(this, DeepCleanDetailAct.DetailType.PHOTO);
        resumeRefresh = true;
    }

    @Override
    public void onFileItemClick() {
        Analytics.logEvent("depth_detail_page_show");
        DeepCleanDetailAct.start(this, DeepCleanDetailAct.DetailType.FILE);
        resumeRefresh = true;
    }
}
