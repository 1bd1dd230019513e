/*
 * Runs the six QQ scans at once and gathers their results in one QQCleanBean; once all six have
 * reported, the bean becomes NewMainFragment.qqCleanBean. The five media categories are mirrored
 * into the static WeChatCleanCategory objects that CleanQQActivity edits, and refresh redraws the
 * page from them and from the bean after every scan result and on resume. The cache clean deletes
 * on TaskExecutor and passes the freed size back to the main thread, which updates the bean and
 * opens the result page.
 */
package com.synelio.word.modules.main.wechatclean.qq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.synelio.common.util.SizeFormatter;
import com.synelio.word.R;
import com.synelio.word.bean.QQCleanBean;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.modules.main.deepclean.util.TaskExecutor;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.modules.main.wechatclean.bean.WeChatCleanCategory;
import com.synelio.word.modules.main.wechatclean.bean.WeChatCleanItem;
import com.synelio.word.modules.main.wechatclean.wxscan.QQScanner;
import com.synelio.word.modules.main.wechatclean.wxscan.WeChatScanCallback;
import com.synelio.word.modules.result.NewResultActivity;
import com.synelio.word.util.ActivityStateUtil;
import com.synelio.word.util.FileUtils;
import com.synelio.word.view.TransitionModuleItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * QQ special clean: six scans of QQ's folders (cache, pictures, videos, emoji, voice, files). The
 * cache goes in one tap, then the result page (type 6) shows the size cleaned; the other
 * categories open CleanQQActivity for manual cleaning.
 */
public class QQCleanActivity extends AbstractBaseActivity implements TransitionModuleItem.CleanClickListener {
    /**
     * Shared with CleanQQActivity: the manual screens read and trim these same objects, so their
     * changes show here on resume.
     */
    public static WeChatCleanCategory qqPhotosCategory = new WeChatCleanCategory();
    public static WeChatCleanCategory qqVideosCategory = new WeChatCleanCategory();
    public static WeChatCleanCategory qqEmojiCategory = new WeChatCleanCategory();
    public static WeChatCleanCategory qqAudioCategory = new WeChatCleanCategory();
    public static WeChatCleanCategory qqFileCategory = new WeChatCleanCategory();
    /**
     * Scan flags run on create: 32 cache, 1 pictures, 4 videos, 16 emoji, 2 voice, 8 files. The
     * array length is the number of results that marks the scan as complete.
     */
    static final int[] TYPES = {32, 1, 4, 16, 2, 8};

    public QQCleanBean bean = new QQCleanBean();
    /**
     * Results received so far; equals TYPES.length, 6, once every scan has reported.
     */
    public int scanCount;
    /**
     * True while the cache deletion runs, which keeps the clean button disabled through any
     * refresh calls.
     */
    public boolean cleaning;
    public TextView totalText;
    public TextView statusText;
    public TextView cacheText;
    public TextView cleanButton;
    public TransitionModuleItem photoItem;
    public TransitionModuleItem videoItem;
    public TransitionModuleItem emojiItem;
    public TransitionModuleItem audioItem;
    public TransitionModuleItem fileItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq_clean);
        totalText = findViewById(R.id.tv_qq_total);
        statusText = findViewById(R.id.tv_qq_status);
        cacheText = findViewById(R.id.tv_qq_cache);
        cleanButton = findViewById(R.id.tv_qq_clean);
        photoItem = findViewById(R.id.im_qq_pictures);
        videoItem = findViewById(R.id.im_qq_video);
        emojiItem = findViewById(R.id.im_qq_expression);
        audioItem = findViewById(R.id.im_qq_audio);
        fileItem = findViewById(R.id.im_qq_file);
        for (TransitionModuleItem item : new TransitionModuleItem[]{photoItem, videoItem, emojiItem, audioItem, fileItem}) {
            item.setCleanListener(this);
        }
        findViewById(R.id.iv_qq_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanCache();
            }
        });
        // The button stays off until refresh sees a cache size above zero.
        statusText.setText("正在扫描…");
        cleanButton.setEnabled(false);
        for (int type : TYPES) {
            // All six scans start together and their results may arrive in any order, so
            // onScanResult keys on the type, not on the order of arrival.
            QQScanner.scan(this, type, new WeChatScanCallback() {
                @Override
                public void onScanFinished(int type, long size, List<WeChatCleanItem> items) {
                    onScanResult(type, size, items);
                }
            });
        }
    }

    public final void onScanResult(int type, long size, List<WeChatCleanItem> items) {
        // A result that arrives after the page has closed is dropped.
        if (ActivityStateUtil.isActivityInvalid(this)) {
            return;
        }
        scanCount++;
        // The total sums all six categories, cache included; for example, 10 MB of cache plus 40
        // MB of pictures gives 50 MB.
        bean.setTotalSize(bean.getTotalSize() + size);
        if (type == 32) {
            bean.setCacheSize(size);
            bean.setCacheItems(items);
        } else if (type == 1) {
            bean.setPicSize(size);
            bean.setPicItems(items);
        } else if (type == 4) {
            bean.setVideoSize(size);
            bean.setVideoItems(items);
        } else if (type == 16) {
            bean.setEmojiSize(size);
            bean.setEmojiItems(items);
        } else if (type == 2) {
            bean.setAudioSize(size);
            bean.setAudioItems(items);
        } else {
            // Any other flag, which in practice is 8, is filed as files.
            bean.setFileSize(size);
            bean.setFileItems(items);
        }
        // Only the last of the six results publishes the bean to the home screen.
        if (scanCount == TYPES.length) {
            NewMainFragment.qqCleanBean = bean;
            statusText.setText("扫描完成");
        }
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the scans finish, the manual screens have nothing to change, so nothing needs
        // redrawing.
        if (scanCount == TYPES.length) {
            refresh();
        }
    }

    /**
     * Category sizes come from the category objects, which the manual clean screens lower.
     */
    public final void refresh() {
        bind(photoItem, qqPhotosCategory, bean.getPicItems(), bean.getPicSize());
        bind(videoItem, qqVideosCategory, bean.getVideoItems(), bean.getVideoSize());
        bind(emojiItem, qqEmojiCategory, bean.getEmojiItems(), bean.getEmojiSize());
        bind(audioItem, qqAudioCategory, bean.getAudioItems(), bean.getAudioSize());
        bind(fileItem, qqFileCategory, bean.getFileItems(), bean.getFileSize());
        // Manual and cache deletes lower the total, so it is shown at no less than zero.
        totalText.setText(SizeFormatter.formatSize(Math.max(0, bean.getTotalSize())));
        cacheText.setText("缓存垃圾 " + SizeFormatter.formatSize(bean.getCacheSize()));
        // Cleaning is offered only when cache was found and no clean is running.
        cleanButton.setEnabled(!cleaning && bean.getCacheSize() > 0);
    }

    /**
     * Copies the scan list into the category only when the category holds a different list. After
     * the first bind the category holds the bean's own list, so deletions there also shorten the
     * bean's list, and the category total, already lowered by the manual screen, is kept rather
     * than reset to the scan size.
     */
    public final void bind(TransitionModuleItem view, WeChatCleanCategory category, List<WeChatCleanItem> items, long size) {
        if (category.getItems() != items) {
            category.setItems(items);
            category.setTotalSize(size);
        }
        view.setListData(category.getItems());
        view.setSoftCacheSize(SizeFormatter.formatSize(category.getTotalSize()));
        // A category with nothing left is hidden.
        view.setVisibility(category.getItems().isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Deletes the cache files in the background, then opens the result page with the size freed.
     */
    public final void cleanCache() {
        // A copy, so the worker loop does not share the list that onCacheCleaned clears on the
        // main thread.
        final List<WeChatCleanItem> cacheItems = new ArrayList<>(bean.getCacheItems());
        cleaning = true;
        cleanButton.setEnabled(false);
        statusText.setText("正在清理…");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long cleaned = 0;
                for (WeChatCleanItem item : cacheItems) {
                    // Only files whose deletion succeeds add their size; for example, files of 3
                    // MB and 5 MB with the second failing yield 3 MB.
                    if (FileUtils.deleteFile(new File(item.getPath()))) {
                        cleaned += item.getSize();
                    }
                }
                final long cleanedSize = cleaned;
                // The result goes back to the main thread, where the views and the bean are
                // touched.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onCacheCleaned(cleanedSize);
                    }
                });
            }
        });
    }

    public final void onCacheCleaned(long cleanedSize) {
        cleaning = false;
        // The cache counts as empty afterwards, while the total drops only by the size actually
        // freed.
        bean.getCacheItems().clear();
        bean.setCacheSize(0);
        bean.setTotalSize(bean.getTotalSize() - cleanedSize);
        // The freed size reaches the home screen's tally only when MainActivity.countCleanedSize
        // is on.
        if (MainActivity.countCleanedSize) {
            NewMainFragment.qqCleanedSize += cleanedSize;
        }
        statusText.setText("清理完成");
        refresh();
        // Result page type 6 receives the formatted freed size as typeData.
        Intent intent = new Intent(this, NewResultActivity.class);
        intent.putExtra("type", 6);
        intent.putExtra("title", "QQ专清");
        intent.putExtra("typeData", SizeFormatter.formatSize(cleanedSize));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity when it is not active, so leaving this page lands on the main
        // screen.
        if (!MainActivity.isActive) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onPhotoClick() {
        // Each module opens the manual screen with its own scan flag.
        CleanQQActivity.start(this, 1);
    }

    @Override
    public void onVideoClick() {
        CleanQQActivity.start(this, 4);
    }

    @Override
    public void onExpressionClick() {
        CleanQQActivity.start(this, 16);
    }

    @Override
    public void onAudioClick() {
        CleanQQActivity.start(this, 2);
    }

    @Override
    public void onFileClick() {
        CleanQQActivity.start(this, 8);
    }
}
