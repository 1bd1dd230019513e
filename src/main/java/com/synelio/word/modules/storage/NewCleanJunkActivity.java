/*
 * Plays a cleaning animation for a junk size found earlier, then passes the result to
 * JunkTransActivity. onCreate reads scanSize and starts summing total storage capacity on a
 * background thread before calling super.onCreate. initView adds scanSize to the stored clean_size
 * total and starts the Lottie animation. When the animation ends, the size goes out in four forms:
 * split strings, split megabyte strings, raw bytes and a rounded-up percentage of total space.
 * Then this screen finishes.
 */
package com.synelio.word.modules.storage;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.SPUtils;
import com.synelio.common.rx.AsyncRunner;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.R;
import com.synelio.word.junkclean.LeritasService;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.mvpbase.BaseActivity;
import com.synelio.word.util.FileSizeUtil;
import com.synelio.word.util.JunkPathProvider;

public class NewCleanJunkActivity extends BaseActivity {

    @BindView(R.id.lottie_clean_junk)
    public LottieAnimationView lottieAnimationView;

    /**
     * Bytes found by the scan, from the scanSize extra, defaulting to 0.
     */
    public long scanSize;
    /**
     * Filled in by calcTotalSpace's background work.
     */
    public long totalSpace = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_clean_junk;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        scanSize = getIntent().getLongExtra("scanSize", 0);
        calcTotalSpace();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        BaseActivity.fullScreen(this, false);

        // Running total in preferences: a stored 300 plus a scanSize of 200 gives 500.
        long cleanSize = SPUtils.getInstance().getLong("clean_size", 0L);

        SPUtils.getInstance().put("clean_size", cleanSize + scanSize);

        // Old listeners are removed before the end listener is added, so only one hand-off runs
        // per animation end.
        lottieAnimationView.removeAllAnimatorListeners();
        lottieAnimationView.playAnimation();
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Intent intent = new Intent(NewCleanJunkActivity.this, JunkTransActivity.class);
                intent.putExtra("source", "Main");
                intent.putExtra("resultSize", SizeFormatter.splitSize(scanSize));
                intent.putExtra("resultSizeMB", SizeFormatter.splitSizeInMB(scanSize));
                intent.putExtra("resultSizeAppScore", scanSize);
                // Math.ceil returns a double, so scanSize 50 and totalSpace 1000 give ceil(5.0),
                // written as 5.0%.
                intent.putExtra("resultPercent"
                        , Math.ceil(scanSize * 1.0f  * 100 / (totalSpace * 1.0f)) + "%");
                startActivity(intent);
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The listener given to LeritasService does nothing in onCleaned.
        LeritasService.setJunkCleanListener(new JunkCleanListener() {
            @Override
            public void onCleaned(String file) {

            }
        });

    }

    /**
     * Returns at once; the sum reaches totalSpace later, from the background thread.
     */
    public final void calcTotalSpace(){
        AsyncRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Adds the total capacity of every storage path into totalSpace on a background
                // thread.
                for(String path:JunkPathProvider.getStoragePaths()){
                    totalSpace += FileSizeUtil.getTotalSpace(path);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity only if it is not active, then finishes either way.
        if (!MainActivity.isActive) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

}
