/*
 * Shows WeChat storage scan results and clears the cache group. On a fresh start it waits two
 * seconds, then starts a six-category scan through WeChatScanManager. Each result adds to running
 * totals, fills the shared WechatCleanBean and redraws one row, and after six results the bean is
 * handed to NewMainFragment. When the main screen is already active, the page reuses the bean
 * stored there and draws it in onResume. Cleaning sends the cache items to the manager, whose
 * callback plays the cleaning animation, and two seconds after that animation ends the result page
 * opens.
 */
package com.synelio.word.modules.main.wechatclean.wechat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.dialog.ConfirmDialog;
import com.synelio.common.util.PrefsUtil;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.R;
import com.synelio.word.bean.WechatCleanBean;
import com.synelio.word.event.EventMessage;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.modules.main.view.CacheItemView;
import com.synelio.word.modules.main.wechatclean.bean.WeChatCleanItem;
import com.synelio.word.modules.main.wechatclean.bean.CleanItem;
import com.synelio.word.modules.main.wechatclean.bean.WeChatCleanCategory;
import com.synelio.word.modules.main.wechatclean.util.WeChatAnimUtil;
import com.synelio.word.modules.main.wechatclean.wxscan.WeChatScanListener;
import com.synelio.word.modules.result.NewResultActivity;
import com.synelio.word.util.ActivityStateUtil;
import com.synelio.word.util.DensityUtil2;
import com.synelio.word.util.FileUtils;
import com.synelio.word.util.LogUtil;
import com.synelio.word.view.TransitionModuleItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WeChatCleanActivity extends AbstractBaseActivity implements WeChatScanListener, TransitionModuleItem.CleanClickListener {
    public CacheItemView cacheItemView;
    public TransitionModuleItem audioItemView;
    public TextView backButton;
    public TextView btnClean;
    public ScrollView contentScroll;
    public RelativeLayout contentView;
    public TextView finishButton;
    public TransitionModuleItem expressionItemView;
    public TransitionModuleItem fileItemView;
    public RelativeLayout footerView;
    public TransitionModuleItem photoItemView;
    public TextView totalSizeText;
    public LottieAnimationView scanAnimationView;
    public TransitionModuleItem videoItemView;
    public RelativeLayout titleLayout;
    public RelativeLayout wechatContentLayout;
    public FrameLayout animContainer;
    public TextView scanTipText;
    public TextView cleanTipText;
    /**
     * Size of the cache group as last read by refreshCacheList. onDeleteResult subtracts it from
     * the bean, and showResultDelayed reports it to the result page before refreshAll rereads it.
     */
    public long cacheSize;
    public LinearLayout cacheContainer;
    /**
     * Mirrors the cache row's check mark and decides whether the clean button is enabled.
     */
    public boolean cacheSelected = false;
    public ImageView ivCleaning;
    public ImageView ivCleaningLeft;
    public ImageView ivCleaningMiddle;
    public ImageView ivCleaningRight;
    public ImageView ivCleaningSuccess;
    public ImageView ivCleaningBg;
    public LinearLayout llAnimLayout;
    /**
     * Running sum of the five hand-picked categories, which excludes cache. It is stored as the
     * bean's hand total size and reloaded from there by refreshAll.
     */
    public long nTotalRemove = 0;
    public TranslateAnimation mAnimation;
    public WechatCleanBean mScanStatus;
    public WeChatScanManager mScanner;
    public TranslateAnimation mTranslateAnimation;
    /**
     * When true, the next onResume redraws every row from mScanStatus. Each category click sets it
     * before opening a detail page, the delete actions clear it, and the redraw itself clears it.
     */
    public boolean returnActivity = true;
    /**
     * Counts scan callbacks. Six means every category has reported.
     */
    public int scanCategoryCount = 0;
    /**
     * Cache files ready for deletion. buildCacheList rebuilds it and both delete actions pass it
     * to the delete task.
     */
    public ArrayList<CleanItem> wechatCacheItems = new ArrayList<>();
    /**
     * Static, so these outlive the activity instance. Each refresh method overwrites its category
     * with the bean's current items and size.
     */
    public static WeChatCleanCategory sEmojiCategory = new WeChatCleanCategory();
    public static WeChatCleanCategory sFileCategory = new WeChatCleanCategory();
    public static WeChatCleanCategory sPhotosCategory = new WeChatCleanCategory();
    public static WeChatCleanCategory sVideosCategory = new WeChatCleanCategory();
    public static WeChatCleanCategory sVoicesCategory = new WeChatCleanCategory();
    /**
     * Sum of all six categories, including cache. When it is zero, back leaves without the confirm
     * dialog.
     */
    public long totalSize;

    /**
     * Runs two seconds after the slide-up animation ends. It posts event 80003, records the
     * current time under wechat_time and opens the result page with the cleaned cache size, then
     * shows the list views that onDeleteResult hid. The intent is built before refreshAll because
     * refreshAll rereads cacheSize from the bean, which onDeleteResult has already reduced. For
     * example, a 2 MB cache is reported as 2 MB, then drops to 0 and the cache row hides.
     */
    public final void showResultDelayed() {
        EventBus.getDefault().post(new EventMessage(80003));

        PrefsUtil.putLong("wechat_time", System.currentTimeMillis());

        Intent intent = new Intent(this, NewResultActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("title", "微信专清");
        intent.putExtra("typeData", formatSize(this.cacheSize));

        startActivity(intent);

        this.contentScroll.setVisibility(View.VISIBLE);
        this.contentView.setVisibility(View.VISIBLE);
        findViewById(R.id.layout_wechat_loading).setVisibility(View.GONE);

        refreshAll();
    }

    /**
     * Rebuilds the deletable list from the bean. The cache row and clean button show only for a
     * positive size, and in that case the cache starts selected. At zero or below both are hidden
     * and the button is disabled, while the size label is still set.
     */
    public final void refreshCacheList() {
        this.cacheSize = this.mScanStatus.getCacheSize();
        buildCacheList(this.cacheSize, this.mScanStatus.getCacheItems());
        if (this.cacheSize > 0) {
            this.cacheItemView.setVisibility(View.VISIBLE);
            this.btnClean.setVisibility(View.VISIBLE);
            this.btnClean.setEnabled(true);
            this.cacheSelected = true;
            this.cacheItemView.setCacheSelect(true);
        } else {
            this.cacheItemView.setVisibility(View.GONE);
            this.btnClean.setVisibility(View.GONE);
            this.btnClean.setEnabled(false);
        }
        this.cacheItemView.setTotalSize(formatSize(this.cacheSize));
    }

    /**
     * Leaves the page, first opening MainActivity when its isActive flag is false.
     */
    public final void finishOrOpenMain() {
        if (!MainActivity.isActive) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onFileClick() {
        this.returnActivity = true;
        LogUtil.log("MM_WECHAT_FILE", "/app/WeChatCleanActivity: wx_to_file");
        CleanChatActivity.start(this, 8);
        Analytics.logEvent("wechat_scan_finish_file_click");
    }

    @Override
    public void onBackPressed() {
        Analytics.logEvent("page_click_btn", Pair.create("features_return_result_page_bnt_click", "wechat_scan_return"));
        if (this.totalSize == 0) {
            finishOrOpenMain();
            return;
        }
        ConfirmDialog.show(this, R.drawable.ic_keep_bigfile, "还有<font color=#E42D15>" + SizeFormatter.formatSize(this.totalSize) + "</font>文件未处理，是否继续处理，释放本地空间？", () -> {
        }, () -> finishOrOpenMain());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fdj_activity_wechat);
        initViews();
        initAnimations();
        this.mScanner = new WeChatScanManager(this);
        // With the main screen running, its already-scanned bean is reused and no scan starts
        // here. returnActivity keeps its initial true, so onResume draws the bean.
        if (MainActivity.isActive) {
            this.cacheSelected = true;
            this.btnClean.setEnabled(true);
            this.mScanStatus = NewMainFragment.wechatCleanBean;
        } else {
            // Otherwise the page starts from an empty bean, and returnActivity false keeps
            // onResume from drawing it before any result arrives.
            this.cacheSelected = false;
            this.returnActivity = false;
            this.btnClean.setEnabled(false);
            this.mScanStatus = new WechatCleanBean();
            // After 2000 ms the left scan image starts moving and the six scans begin. Each result
            // comes back through onScanResult.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WeChatCleanActivity.this.ivCleaningLeft.setVisibility(View.VISIBLE);
                    WeChatCleanActivity.this.ivCleaningLeft.startAnimation(WeChatCleanActivity.this.mAnimation);
                    WeChatCleanActivity.this.mScanner.startScan(WeChatCleanActivity.this);
                }
            }, 2000);
        }
        bindListeners();
        LogUtil.log("MM_WECHAT_FILE", "/app/WeChatCleanActivity");
        MainActivity.logMessage("wechat_clear");
        Analytics.logEvent("page_show", Pair.create("wechat", "微信扫描结果页"));
    }

    @Override
    public void onDeleteResult(List<CleanItem> selectItems) {
        if (MainActivity.isActive) {
            NewMainFragment.wechatCleanedSize += cacheSize;
            if (mScanStatus != null && NewMainFragment.wechatCleanBean != null) {
                NewMainFragment.wechatCleanBean.setTotalSize(NewMainFragment.wechatCleanBean.getTotalSize() - cacheSize);
                NewMainFragment.wechatCleanBean.setCacheSize(NewMainFragment.wechatCleanBean.getCacheSize() - cacheSize);
            }
        } else {
            // Otherwise this page's own scan status, which becomes the main screen's stored info
            // once all six scans have reported, loses the cache size.
            if (mScanStatus != null) {
                mScanStatus.setTotalSize(mScanStatus.getTotalSize() - cacheSize);
                mScanStatus.setCacheSize(mScanStatus.getCacheSize() - cacheSize);
            }
        }
        // From here the result list is hidden, the loading layout is shown and the animations
        // start. mTranslateAnimation's end listener leads on to showResultDelayed.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.animContainer.getLayoutParams();
        // The animation area fills the screen while the list is hidden.
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        this.animContainer.setLayoutParams(layoutParams);
        this.contentScroll.setVisibility(View.GONE);
        this.contentView.setVisibility(View.GONE);
        findViewById(R.id.layout_wechat_loading).setVisibility(View.VISIBLE);
        scanAnimationView.playAnimation();
        scanAnimationView.useHardwareAcceleration();
        Animation cleanAnimation = AnimationUtils.loadAnimation(this, R.anim.clean_anim);
        this.ivCleaningSuccess.startAnimation(cleanAnimation);
        WeChatAnimUtil.playCleanAnimation(this.animContainer);
        this.llAnimLayout.startAnimation(this.mTranslateAnimation);
    }

    @Override
    public void onExpressionClick() {
        this.returnActivity = true;
        LogUtil.log("MM_WECHAT_FILE", "/app/WeChatCleanActivity: wx_to_expression");
        // Flag 16 is the emoji category, matching the scan flags.
        CleanChatActivity.start(this, 16);
        Analytics.logEvent("wechat_scan_finish_expression_click");
    }

    @Override
    public void onAudioClick() {
        this.returnActivity = true;
        LogUtil.log("MM_WECHAT_FILE", "/app/WeChatCleanActivity: wx_to_file");
        // Flag 2 is the voice category.
        CleanChatActivity.start(this, 2);
        Analytics.logEvent("wechat_scan_finish_voice_click");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPhotoClick() {
        this.returnActivity = true;
        LogUtil.log("MM_WECHAT_FILE", "/app/WeChatCleanActivity: wx_to_photo");
        // Flag 1 is the picture category.
        CleanChatActivity.start(this, 1);
        Analytics.logEvent("wechat_scan_finish_picture_click");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws only on the first resume when the main screen was active, or on a return from a
        // detail page. The flag is then cleared so later resumes skip the redraw.
        if (this.returnActivity) {
            refreshAll();
            this.returnActivity = false;
            Analytics.logEvent("wechat_scan_finish_page_show");
        }
    }

    @Override
    public void onScanResult(int category, long size, List<WeChatCleanItem> subCategory) {
        // Results that arrive once the activity is invalid are dropped without being counted.
        if (ActivityStateUtil.isActivityInvalid(this)) {
            return;
        }

        // The count rises before the switch, so a flag that matches no case still counts toward
        // six.
        scanCategoryCount++;

        // Category flags: 1 pictures, 2 voice, 4 videos, 8 files, 16 emoji, 32 cache
        switch (category) {
            case 2:
                nTotalRemove += size;
                totalSize += size;

                this.mScanStatus.setHandTotalSize(nTotalRemove);
                this.mScanStatus.setTotalSize(totalSize);
                this.mScanStatus.setAudioSize(size);
                this.mScanStatus.setAudioItems(subCategory);

                refreshAudioList();
                this.totalSizeText.setText(SizeFormatter.formatSize(this.totalSize));
                break;
            case 1:
                nTotalRemove += size;
                this.totalSize += size;

                this.mScanStatus.setHandTotalSize(nTotalRemove);
                this.mScanStatus.setTotalSize(totalSize);
                this.mScanStatus.setPicSize(size);
                this.mScanStatus.setPicItems(subCategory);

                refreshPicList();
                this.totalSizeText.setText(SizeFormatter.formatSize(this.totalSize));
                break;
            case 4:
                nTotalRemove += size;
                this.totalSize += size;

                this.mScanStatus.setHandTotalSize(nTotalRemove);
                this.mScanStatus.setTotalSize(totalSize);
                this.mScanStatus.setVideoSize(size);
                this.mScanStatus.setVideoItems(subCategory);

                refreshVideoList();
                this.totalSizeText.setText(SizeFormatter.formatSize(this.totalSize));
                break;
            case 16:
                nTotalRemove += size;
                this.totalSize += size;

                this.mScanStatus.setHandTotalSize(nTotalRemove);
                this.mScanStatus.setTotalSize(totalSize);
                this.mScanStatus.setEmojiSize(size);
                this.mScanStatus.setEmojiItems(subCategory);

                refreshEmojiList();
                this.totalSizeText.setText(SizeFormatter.formatSize(this.totalSize));
                break;
            case 8:
                nTotalRemove += size;
                this.totalSize += size;

                this.mScanStatus.setHandTotalSize(nTotalRemove);
                this.mScanStatus.setTotalSize(totalSize);
                this.mScanStatus.setFileSize(size);
                this.mScanStatus.setFileItems(subCategory);

                refreshFileList();
                this.totalSizeText.setText(SizeFormatter.formatSize(this.totalSize));
                break;
            // Cache adds only to totalSize and marks the cache selected. refreshCacheList then
            // builds the list the clean actions delete.
            case 32:
                this.totalSize += size;
                this.cacheSelected = true;

                this.mScanStatus.setCacheSize(size);
                this.mScanStatus.setCacheItems(subCategory);
                this.mScanStatus.setTotalSize(this.totalSize);

                refreshCacheList();
                this.totalSizeText.setText(SizeFormatter.formatSize(this.totalSize));
                break;
        }

        // Once six results are in, this bean becomes the main screen's bean, which later opens
        // reuse while the main screen is active, and the scan image stops.
        if (this.scanCategoryCount >= 6) {
            NewMainFragment.wechatCleanBean = this.mScanStatus;
            ivCleaningLeft.clearAnimation();
            ivCleaningLeft.setVisibility(View.GONE);
            LogUtil.log("MM_WECHAT_FILE", "/app/WeChatCleanActivity: wx_clean_ready");
            Analytics.logEvent("wechat_scan_finished_page_show");
        }

        // When all six categories reported nothing, the WeChat data path is stored under
        // wx_catalog.
        if (this.scanCategoryCount >= 6 && this.totalSize == 0) {
            PrefsUtil.putString("wx_catalog", "Android/data/com.tencent.mm");
        }
    }

    @Override
    public void onVideoClick() {
        this.returnActivity = true;
        LogUtil.log("MM_WECHAT_FILE", "/app/WeChatCleanActivity: wx_to_video");
        CleanChatActivity.start(this, 4);
        Analytics.logEvent("wechat_scan_finish_video_click");
    }

    /**
     * Binds the views of fdj_activity_wechat. The clean button starts disabled until a positive
     * cache size or the main screen's bean enables it.
     */
    public final void initViews() {
        contentView = (RelativeLayout) findViewById(R.id.layout_wechat_title);
        contentScroll = (ScrollView) findViewById(R.id.scroll_wechat_content);
        footerView = (RelativeLayout) findViewById(R.id.layout_bottom_btn);
        wechatContentLayout = (RelativeLayout) findViewById(R.id.layout_wechat_content);
        cacheItemView = (CacheItemView) findViewById(R.id.ib_cache);
        photoItemView = (TransitionModuleItem) findViewById(R.id.im_pictures);
        videoItemView = (TransitionModuleItem) findViewById(R.id.im_video);
        expressionItemView = (TransitionModuleItem) findViewById(R.id.im_expression);
        fileItemView = (TransitionModuleItem) findViewById(R.id.im_file);
        audioItemView = (TransitionModuleItem) findViewById(R.id.im_audio);
        scanAnimationView = (LottieAnimationView) findViewById(R.id.iv_pic);
        finishButton = (TextView) findViewById(R.id.tv_wechat_clear_close);
        animContainer = (FrameLayout) findViewById(R.id.fl_wechat_anim);
        cacheContainer = (LinearLayout) findViewById(R.id.layout_wechat_loading_layout);
        titleLayout = (RelativeLayout) findViewById(R.id.wechat_layout_top);
        llAnimLayout = (LinearLayout) findViewById(R.id.wechat_ll_anim_layout);
        hintText = (TextView) findViewById(R.id.tv_motto_wechat_clear);
        backButton = (TextView) findViewById(R.id.wechat_back);
        totalSizeText = (TextView) findViewById(R.id.tv_pic_size);
        scanTipText = (TextView) findViewById(R.id.tv_scan_tip);
        cleanTipText = (TextView) findViewById(R.id.tv_clean_tip);
        this.ivCleaningLeft = (ImageView) findViewById(R.id.iv_cleaning_left);
        this.ivCleaningMiddle = (ImageView) findViewById(R.id.iv_cleaning_middle);
        this.ivCleaningRight = (ImageView) findViewById(R.id.iv_cleaning_right);
        this.ivCleaning = (ImageView) findViewById(R.id.iv_cleaning);
        this.ivCleaningSuccess = (ImageView) findViewById(R.id.iv_cleaning_success);
        this.ivCleaningBg = (ImageView) findViewById(R.id.iv_cleaning_bg);
        this.btnClean = (TextView) findViewById(R.id.tv_btn_clean);
        this.btnClean.setEnabled(false);
    }

    public final void initAnimations() {
        // ABSOLUTE is in pixels: the layout slides from 35 dp below its place up to its place.
        // Fill-after keeps it there once the animation ends.
        this.mTranslateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, DensityUtil2.dp2px(35.0F), Animation.ABSOLUTE, 0.0F);
        this.mTranslateAnimation.setFillAfter(true);
        this.mTranslateAnimation.setDuration(500L);
        // The end of this slide-up links cleaning to the result page: showResultDelayed runs two
        // seconds later through the static handler.
        this.mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                WeChatCleanActivity.uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WeChatCleanActivity.this.showResultDelayed();
                    }
                }, 2000L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        // Moves the left scan image while scanning. When it ends the image is hidden, which also
        // happens once six results arrive.
        this.mAnimation = ((TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.scan_wecaht_anim));
        this.mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                WeChatCleanActivity.this.ivCleaningLeft.clearAnimation();
                WeChatCleanActivity.this.ivCleaningLeft.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Copies the bean's emoji items and size into the static category, fills the row and registers
     * this activity for its clicks. The row shows only for a positive size.
     */
    public final void refreshEmojiList() {
        sEmojiCategory.setItems(mScanStatus.getEmojiItems());
        sEmojiCategory.setTotalSize(mScanStatus.getEmojiSize());
        this.expressionItemView.setListData(this.mScanStatus.getEmojiItems());
        this.expressionItemView.setSoftCacheSize(SizeFormatter.formatSize(this.mScanStatus.getEmojiSize()));
        this.expressionItemView.setCleanListener(this);
        if (this.mScanStatus.getEmojiSize() > 0) {
            this.expressionItemView.setVisibility(View.VISIBLE);
            return;
        }
        this.expressionItemView.setVisibility(View.GONE);
    }

    /**
     * Same steps as the emoji refresh, for pictures.
     */
    public final void refreshPicList() {
        sPhotosCategory.setItems(this.mScanStatus.getPicItems());
        sPhotosCategory.setTotalSize(this.mScanStatus.getPicSize());

        this.photoItemView.setListData(this.mScanStatus.getPicItems());
        this.photoItemView.setSoftCacheSize(SizeFormatter.formatSize(this.mScanStatus.getPicSize()));

        this.photoItemView.setCleanListener(this);

        if (this.mScanStatus.getPicSize() > 0) {
            this.photoItemView.setVisibility(View.VISIBLE);
        } else {
            this.photoItemView.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps for videos.
     */
    public final void refreshVideoList() {
        sVideosCategory.setItems(this.mScanStatus.getVideoItems());
        sVideosCategory.setTotalSize(this.mScanStatus.getVideoSize());

        this.videoItemView.setListData(this.mScanStatus.getVideoItems());
        this.videoItemView.setSoftCacheSize(SizeFormatter.formatSize(this.mScanStatus.getVideoSize()));

        this.videoItemView.setCleanListener(this);

        if (this.mScanStatus.getVideoSize() > 0) {
            this.videoItemView.setVisibility(View.VISIBLE);
        } else {
            this.videoItemView.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps for voice.
     */
    public final void refreshAudioList() {
        sVoicesCategory.setItems(this.mScanStatus.getAudioItems());
        sVoicesCategory.setTotalSize(this.mScanStatus.getAudioSize());

        this.audioItemView.setListData(this.mScanStatus.getAudioItems());
        this.audioItemView.setSoftCacheSize(SizeFormatter.formatSize(this.mScanStatus.getAudioSize()));

        this.audioItemView.setCleanListener(this);

        if (this.mScanStatus.getAudioSize() > 0) {
            this.audioItemView.setVisibility(View.VISIBLE);
        } else {
            this.audioItemView.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps for files.
     */
    public final void refreshFileList() {
        sFileCategory.setItems(this.mScanStatus.getFileItems());
        sFileCategory.setTotalSize(this.mScanStatus.getFileSize());
        this.fileItemView.setListData(this.mScanStatus.getFileItems());
        this.fileItemView.setSoftCacheSize(SizeFormatter.formatSize(this.mScanStatus.getFileSize()));

        this.fileItemView.setCleanListener(this);

        if (this.mScanStatus.getFileSize() > 0) {
            this.fileItemView.setVisibility(View.VISIBLE);
        } else {
            this.fileItemView.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads totalSize and nTotalRemove from the bean before redrawing, so the back dialog and
     * later results start from the bean's values. Without a bean it does nothing.
     */
    public final void refreshAll() {
        if (this.mScanStatus == null) {
            return;
        }
        this.totalSize = this.mScanStatus.getTotalSize();
        this.nTotalRemove = this.mScanStatus.getHandTotalSize();
        refreshCacheList();
        refreshPicList();
        refreshAudioList();
        refreshFileList();
        refreshEmojiList();
        refreshVideoList();
        this.totalSizeText.setText(SizeFormatter.formatSize(this.totalSize));
    }

    /**
     * Joins the two strings from splitSize. Any exception, for example an array shorter than two,
     * gives 0MB.
     */
    public final String formatSize(long size) {
        try {
            String[] sizePair = SizeFormatter.splitSize(size);
            return "" + sizePair[0] + sizePair[1];
        } catch (Exception e) {

        }
        return "0MB";
    }

    public static Handler uiHandler = new Handler();

    public final void bindListeners() {
        // Starts deletion of wechatCacheItems, as the clean button does. returnActivity false
        // keeps the next resume from redrawing.
        this.cacheItemView.setClickInterface(() -> {
            Analytics.logEvent("wechat_scan_finish_one_clear_click");
            returnActivity = false;
            mScanner.deleteSelected(wechatCacheItems);
            LogUtil.log("MM_WECHAT_FILE", "/app/WeChatCleanActivity: wx_to_allclean");
        });
        this.cacheItemView.setOnIvSelectClickListener(new CacheItemView.CacheSelectListener() {
            @Override
            public void onSelectClick() {
                // Toggles only the selection state and the button's enabled state; the list itself
                // is not changed.
                cacheSelected = (!cacheSelected);
                WeChatCleanActivity.getCacheItemView(WeChatCleanActivity.this).setCacheSelect(cacheSelected);
                btnClean.setEnabled(cacheSelected);
            }
        });
        this.btnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("page_click_btn", Pair.create("features_return_result_page_bnt_click", "wechat_scan_result_one_clear"));
                returnActivity = false;
                mScanner.deleteSelected(wechatCacheItems);
                LogUtil.log("MM_WECHAT_FILE", "/app/WeChatCleanActivity: wx_to_allclean");
            }
        });
        this.finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("wechat_scan_return_click");
                WeChatCleanActivity.this.onBackPressed();
            }
        });

        // Finishes directly, skipping the confirm dialog and the MainActivity check that
        // finishButton gets through onBackPressed.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Called here for its side effect of clamping cacheSize at zero; the returned parts are
        // dropped.
        formatTotalSize(0);
    }

    public TextView hintText;

    // Clamps the cache size at zero; the argument is not used.
    public final String[] formatTotalSize(long nSize) {
        if (cacheSize < 0) {
            cacheSize = 0;
        }
        return SizeFormatter.splitSize(cacheSize);
    }

    /**
     * Turns scan items into checked CleanItems with ids counting from 10, so three items get 10,
     * 11 and 12. A size of zero or less leaves the earlier list as it was. A positive size with a
     * null or empty item list leaves the list empty.
     */
    public final void buildCacheList(long cacheSize, List<WeChatCleanItem> cacheItems) {
        if (cacheSize > 0) {
            wechatCacheItems.clear();
            if (cacheItems == null || cacheItems.isEmpty()) {
                return;
            }
            for (int index = 0; index < cacheItems.size(); index++) {
                CleanItem item = new CleanItem(
                        index + 10,
                        1,
                        FileUtils.getFileName(cacheItems.get(index).getPath())
                );
                item.setPath(cacheItems.get(index).getPath());
                item.setSize(cacheItems.get(index).getSize());
                item.setChecked(true);
                wechatCacheItems.add(item);
            }
        }
    }

    /**
     * Static accessor for the cache row, used by the selection listener.
     */
    public static CacheItemView getCacheItemView(WeChatCleanActivity self) {
        return self.cacheItemView;
    }

    /**
     * Static entry point to showResultDelayed.
     */
    public static void callShowResult(WeChatCleanActivity activity) {
        activity.showResultDelayed();
    }

    public static TranslateAnimation getScanAnimation(WeChatCleanActivity activity) {
        return activity.mAnimation;
    }
}
