/*
 * Shows the junk-clean finish screen. It reads the cleaned size from the intent, sums free space
 * over every storage path and fills FunctionFinishView with the texts, then starts its scale
 * animation after the first layout. When that animation ends with success, it opens
 * NewResultActivity with type 4 and finishes, and 300 ms later stores the clean time under two
 * preference keys. Back returns to MainActivity, starting it only when it is not active. Analytics
 * events mark whether something was cleaned (A) or not (B).
 */
package com.synelio.word.modules.storage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synelio.common.analytics.Analytics;
import com.synelio.common.util.SizeFormatter;
import com.synelio.common.util.PrefsUtil;
import com.synelio.word.R;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.modules.notification.NotificationHelper;
import com.synelio.word.modules.phoneBoost.FunctionFinishView;
import com.synelio.word.modules.result.NewResultActivity;
import com.synelio.word.util.FileSizeUtil;
import com.synelio.word.util.FontUtil;
import com.synelio.word.util.JunkPathProvider;
import com.synelio.word.util.TransitionUtils;

public class JunkTransActivity extends AbstractBaseActivity {
    /**
     * From the resultSize extra: element 0 goes to the size text and element 1 to the unit text.
     * Null or empty means nothing was cleaned.
     */
    public String[] resultSizes;
    public FunctionFinishView finishView;
    public RelativeLayout container;
    public ImageView icon;
    public TextView titleText;
    public TextView sizeText;
    public TextView unitText;
    public Toolbar toolbar;
    /**
     * Taken from the CLEAN_DIALOG_COIN extra, keeping 0 when that extra is absent.
     */
    public int dialogCoin = 0;
    /**
     * Sum of available bytes over all storage paths, built up in initFinishView.
     */
    public long availableBytes;

    @Override
    public void onBackPressed() {
        // Uses the same test as initFinishView to choose between the A and B events.
        if (resultSizes != null && resultSizes.length > 0) {
            Analytics.logEvent("CleanRubbish_Bridge_A");
        } else {
            Analytics.logEvent("CleanRubbish_Bridge_B");
        }
        goBackToMain();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_trans);

        //Handle Toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.junk_clean_title));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }

        //Handler View
        finishView = findViewById(R.id.finish_view);
        container = findViewById(R.id.rl_trans_container);
        icon = findViewById(R.id.iv_trans_icon);
        titleText = findViewById(R.id.tv_trans_title);
        sizeText = findViewById(R.id.tv_trans_size);
        unitText = findViewById(R.id.tv_trans_unit);
        // readIntentExtras must come before initFinishView, which reads resultSizes.
        readIntentExtras();
        initFinishView();
        Analytics.logEvent("rubbish_success_clear_page_show");
    }


    //初始化清理信息
    public final void initFinishView() {
        sizeText.setTypeface(FontUtil.getNumberTypeface());
        container.setVisibility(View.VISIBLE);

        // Each storage path adds its free bytes, so two paths with 1000 and 500 free give 1500,
        // then formatted for the text.
        for(String path:JunkPathProvider.getStoragePaths()){
            availableBytes += FileSizeUtil.getAvailableBytes(path);
        }
        String availableSize = SizeFormatter.formatSize(availableBytes);
        // With a cleaned size, the number and unit fill separate text views and are also joined
        // into the headline.
        if (resultSizes != null && resultSizes.length > 0) {
            sizeText.setText(resultSizes[0]);
            unitText.setText(resultSizes[1]);
            finishView.setShowImg(R.drawable.ic_finish_junk);
            finishView.setShowtextDes("手机剩余可用内存" + availableSize + ",快来手机加速吧");
            finishView.setShowtext(getResources().getString(R.string.junk_cleaned_prefix) + resultSizes[0] + resultSizes[1] + "垃圾");
            Analytics.logEvent("CleanResultValue", sizeText.getText() + "");
            Analytics.logEvent("CleanRubbish_Bridge_A");
        } else {
            //没有垃圾可以清理
            finishView.setShowImg(R.drawable.ic_finish_junk);
            finishView.setShowtextDes("手机剩余可用内存" + availableSize + ",快来手机加速吧");
            finishView.setShowtext(getString(R.string.junk_nothing));
            titleText.setText(R.string.junk_nothing);
            unitText.setText("");
            Analytics.logEvent("CleanRubbish_Bridge_B");
        }

        // The listener removes itself on the first layout pass, so the scale animation starts
        // once, after finishView has its size.
        finishView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                finishView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                finishView.startScaleAnimation(100);
            }
        });

        finishView.setAnimationEndListener(new FunctionFinishView.AnimationEndListener() {
            @Override
            public void onFinished(boolean isFinish) {
                // Only a finished animation opens the result page; otherwise the screen stays.
                if (isFinish) {
                    openResultPage();
                    // The clean time is recorded 300 ms after the result page is started, on a
                    // handler of its own, which onDestroy does not clear.
                    new Handler().postDelayed(new RecordCleanTimeRunnable(), 300);
                }
            }
        });
    }

    public final void openResultPage() {
        NotificationHelper.InstanceHolder.getInstance().logShowNotify();
        Intent resultIntent = new Intent(getApplicationContext(), NewResultActivity.class);
        resultIntent.putExtra("type", 4);
        resultIntent.putExtra("title", "垃圾清理");
        // Passes the number and unit joined, e.g. 12 and MB give 12MB. The extra is left out when
        // the array has fewer than two elements.
        if (resultSizes != null && resultSizes.length > 1) resultIntent.putExtra("typeData", resultSizes[0] + resultSizes[1]);
        startActivity(resultIntent);
        finish();
    }

    /**
     * The CLEAN_DIALOG_COIN and resultSize extras are kept in fields.
     */
    public final void readIntentExtras() {
        dialogCoin = getIntent().getIntExtra("CLEAN_DIALOG_COIN", dialogCoin);
        resultSizes = getIntent().getExtras().getStringArray("resultSize");
        getIntent().getExtras().getStringArray("resultSizeMB");
        getIntent().getExtras().getLong("resultSizeAppScore", 0);
        getIntent().getExtras().getString("resultPercent");
        getIntent().getExtras().getString("source");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears callbacks queued on finishView's handler, then stops the view's animations.
        Handler handler = finishView.getHandler();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        finishView.cancelAnimations();
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.logEvent("CleanFiniFunViewClose");
    }

    public class RecordCleanTimeRunnable implements Runnable {

        @Override
        public void run() {
            recordCleanTime();
        }
    }

    /**
     * Writes the same current time under both keys.
     */
    public final void recordCleanTime() {
        PrefsUtil.putLong("junk_time", System.currentTimeMillis());
        PrefsUtil.putLong("LAST_JUNK_CLEAN_TIME", System.currentTimeMillis());

        // When transitions are turned off, overridePendingTransition(0, 0) removes the window
        // animation.
        if (!TransitionUtils.isAnimationEnabled()) {
            overridePendingTransition(0, 0);
        }
    }


    /**
     * MainActivity.isActive decides whether a new MainActivity is started; this screen finishes
     * either way.
     */
    public final void goBackToMain() {
        if (!MainActivity.isActive) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

}
