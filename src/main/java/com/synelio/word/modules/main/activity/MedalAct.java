/*
 * Shows the medal grid. Medals are loaded from the backend into a four-column list where rows of
 * type 1 take a full line. A tap branches on the medal's status: locked medals show a preview
 * dialog, obtained ones show a detail dialog with the coin balance, and claimable ones request a
 * reward ad. When that ad finishes, the medal is claimed and the grid reloads. The static methods
 * report ad views and cleaned sizes to the backend as medal progress events.
 */
package com.synelio.word.modules.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelio.common.App;
import com.synelio.common.analytics.Analytics;
import com.synelio.word.R;
import com.synelio.word.adutils.AdManager;
import com.synelio.word.bean.MedalDataBean;
import com.synelio.word.constant.AppConstants;
import com.synelio.word.modules.main.adapter.MedalAdapter;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.modules.main.dialog.MedalDialog;
import com.synelio.word.net2.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MedalAct extends AbstractBaseActivity {

    public Toolbar toolbar;
    public TextView tvTitle;
    public TextView tvSubtitle;
    public ImageView ivIcon;
    public RecyclerView recyclerView;
    public MedalAdapter adapter;
    /**
     * This list is passed to MedalAdapter and the span lookup. loadMedals clears and refills it in
     * place, then notifies the adapter.
     */
    public List<MedalDataBean.AttainmentBean> attainments = new ArrayList<>();
    /**
     * The coin balance from the last successful load, shown in the obtained-medal dialog.
     */
    public int coinBalance;
    /**
     * Holds only the most recent request. Each load or claim replaces it, and onDestroy disposes
     * only that one.
     */
    public Disposable disposable;

    public MedalAct() {
        String shareImagePath = App.getInstance().getExternalFilesDir("share_wx").getAbsolutePath() + "/";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal);
        initViews();
        initRecycler();
        setupSharing();
        loadMedals();
        Analytics.logEvent("page_show",Pair.create("medal","勋章"));
    }

    public final void initViews() {
        toolbar = findViewById(R.id.medal_toolbar);
        tvTitle = findViewById(R.id.tv_medal_title);
        tvSubtitle = findViewById(R.id.tv_medal_subtitle);
        ivIcon = findViewById(R.id.iv_medal_header);
        recyclerView = findViewById(R.id.rv_medal);
    }
    public final void initRecycler() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Four columns with scrolling turned off in both directions, so the list does not scroll
        // itself.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4){
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };



        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Spans are read by position from attainments. For example, a type-1 item at
                // position 0 takes all 4 columns, and the next four items share one row.
                return attainments.get(position).getType() == 1 ? 4 : 1; // type 为 1 时占满一行
            }
        });

        adapter = new MedalAdapter(this, attainments, new MedalAdapter.OnMedalClickListener() {
            @Override
            public void onMedalClick(MedalDataBean.AttainmentBean item) {
                // 0 opens the locked preview, 2 the obtained detail, and 1 logs the tap and starts
                // the ad unlock. Any other status does nothing.
                int status = item.getStatus();
                if (status == 0) {
                    showLockedDialog(item);
                } else if (status == 2) {
                    showUnlockedDialog(item);
                } else if (status == 1) {
                    Analytics.logEvent("page_click_btn", Pair.create("medal_page_bnt_click","medal"));
                    unlockWithAd(item);
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public final void setupSharing() {
    }

    /** Fills the grid and the coin balance from the backend. */
    public final void loadMedals() {
        // The observer gets result or throwable. An error, a null result, or missing data returns
        // early, keeping the previous list and balance.
        disposable = ApiClient.getInstance().getApiService().getMedals()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((result, throwable) -> {
                    if (result == null || result.data == null || result.data.getAttainment() == null) {
                        return;
                    }
                    attainments.clear();
                    attainments.addAll(result.data.getAttainment());
                    coinBalance = result.data.getCoin();
                    adapter.notifyDataSetChanged();
                });
    }

    /** Saves the claim of a claimable medal, then shows the grid again. */
    public final void claim(MedalDataBean.AttainmentBean item) {
        // Reloads the grid after the call, whether the claim succeeded or failed.
        disposable = ApiClient.getInstance().getApiService().claimMedal(item.getName())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((result, throwable) -> loadMedals());
    }

    /**
     * Shows the used icon, the time the medal was obtained, the medal's reward and the current
     * coin balance. The option and the click listener are empty.
     */
    public final void showUnlockedDialog(MedalDataBean.AttainmentBean item) {
        MedalDialog.Builder builder = new MedalDialog.Builder(this);
        builder.setType(MedalDialog.DialogType.DIALOG_TYPE_MEDAL_AFTER);
        builder.setImageUrl(item.getMain_icon_used());
        builder.setTitle(item.getName());
        builder.setSubtitle(item.getDescribe());
        builder.setReward(item.getCoin());
        builder.setTimestamp(item.getObtain_time());
        builder.setAmount(coinBalance);
        builder.setOption(new MedalDialog.DialogOption() {
        });
        builder.setClickListener(new MedalDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(View button) {
            }
        });
        builder.build().show();
    }

    /**
     * Shows the not-yet-used icon with the name, description and reward only.
     */
    public final void showLockedDialog(MedalDataBean.AttainmentBean item) {
        MedalDialog.Builder builder = new MedalDialog.Builder(this);
        builder.setType(MedalDialog.DialogType.DIALOG_TYPE_MEDAL_PRE);
        builder.setImageUrl(item.getMain_icon_notused());
        builder.setTitle(item.getName());
        builder.setSubtitle(item.getDescribe());
        builder.setReward(item.getCoin());
        builder.build().show();
    }

    public final void unlockWithAd(MedalDataBean.AttainmentBean item) {
        // Does nothing while SettingsAct reports the feature as off, so no ad is requested.
        if (!SettingsAct.isFeatureEnabled()) {
            return;
        }

        loadRewardAd(this,item, AppConstants.SlotCodes.slotCode2,0);
    }

    public final void loadRewardAd(Context context, MedalDataBean.AttainmentBean item, String slotId,int from) {
        // Claims the medal whenever onFinished fires, whatever the completed flag holds. Errors,
        // clicks and shows are ignored.
        AdManager.requestRewardAd(slotId, new AdManager.RewardAdCallback() {
            @Override
            public void onFinished(String placementId, boolean completed) {
                claim(item);
            }

            @Override
            public void onClicked(String placementId) {
            }

            @Override
            public void onShown(String placementId) {
            }

            @Override
            public void onError(String placementId, String error) {
            }
        });
    }

    public static void reportAdEvent(String aid) {
        // Sends event type 1; a null or empty ad id is sent as "0".
        recordEvent(1, TextUtils.isEmpty(aid) ? "0" : aid);
    }

    /** Reports the size a junk clean freed, for the cleaning medals. */
    public static void recordCleanSize(String size) {
        recordEvent(2, TextUtils.isEmpty(size) ? "0" : size);
    }

    /** Reports a medal event (1 an ad watched, 2 a cleaned size) to the backend, which counts it. */
    public static void recordEvent(int type, String params) {
        // Runs on the io scheduler, and its result is discarded. The subscription is not kept in
        // disposable, so onDestroy does not cancel it.
        ApiClient.getInstance().getApiService().recordEvent(type, params)
                .subscribeOn(Schedulers.io())
                .subscribe((result, throwable) -> {
                });
    }

    @Override
    public void onDestroy() {
        // Disposes the latest request, so its callback does not touch the adapter after the
        // activity is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
