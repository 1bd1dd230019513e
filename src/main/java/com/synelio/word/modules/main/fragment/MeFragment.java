/*
 * Shows the personal page: a profile area, the total cleaned size and app version, a count of
 * missing permissions with a red dot, a native ad, and five menu rows that open other screens.
 * ButterKnife fills the annotated view fields through MeFragment_ViewBinding, and initView uses
 * them, so it needs that binding done first. initView then styles the avatar, wires the medal
 * panel, fills the cache and version text, requests the ad and logs a page view. onResume
 * refreshes the permission tip each time the page comes back, and onDestroyView disposes the held
 * subscription before calling the base class.
 */
package com.synelio.word.modules.main.fragment;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.synelio.common.App;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.R;
import com.synelio.word.constant.AppConstants;
import com.synelio.word.modules.main.activity.AboutUsAct;
import com.synelio.word.modules.main.activity.FeedBackActivity;
import com.synelio.word.modules.main.activity.PermissionManageActivity;
import com.synelio.word.modules.main.activity.PersonalInfoAct;
import com.synelio.word.modules.main.activity.MedalAct;
import com.synelio.word.modules.main.activity.SettingsAct;
import com.synelio.word.modules.powerOptimize.views.RoundImageView;
import com.synelio.word.mvpbase.BaseFragment;
import com.synelio.word.presenter.MePresenter;
import com.synelio.word.presenter.MeView;
import com.synelio.word.util.ActivityStateUtil;
import com.synelio.word.util.ClickUtil;
import com.synelio.word.util.DensityUtil2;
import com.synelio.word.util.PermissionChecker;
import com.synelio.word.util.VersionUtil;
import com.synelio.word.view.transformersLayout.TransformersLayout;
import com.zyt.mediation.AdParam;
import com.zyt.mediation.NativerAdListener;
import com.zyt.mediation.NativerAdResponse;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import mobi.android.NativeAd;

public class MeFragment extends BaseFragment<MePresenter> implements MeView {
    @BindView(R.id.tv_days)
    public TextView tv_days;

    @BindView(R.id.tv_version_code)
    public TextView tv_version_code;

    @BindView(R.id.tv_clear_count)
    public TextView tv_clear_count;

    @BindView(R.id.img_head)
    public RoundImageView img_head;


    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.transformersLayout)
    public TransformersLayout transformersLayout;
    @BindView(R.id.ll_hotactivity)
    public LinearLayout ll_hotactivity;

    @BindView(R.id.nestedScrollView)
    public NestedScrollView nestedScrollView;

    @BindView(R.id.tv_totalGold)
    public TextView tvTotalGold;
    @BindView(R.id.tv_money)
    public TextView tvMoney;
    @BindView(R.id.con_wallet)
    public ConstraintLayout con_wallet;
    @BindView(R.id.rv_gold)
    public RecyclerView mRecyclerView;

    @BindView(R.id.tv_medal)
    public TextView tv_medal;
    @BindView(R.id.con_medal)
    public ConstraintLayout con_medal;
    @BindView(R.id.tv_medal_can_receive)
    public TextView tv_medal_can_receive;

    @BindView(R.id.tv_permission_tip)
    public TextView tv_permission_tip;

    @BindView(R.id.view_red_point)
    public View view_red_point;

    @BindView(R.id.tv_login)
    public TextView tv_login;

    @BindView(R.id.adView_container)
    public CardView adViewGroup;
    @BindView(R.id.adView)
    public RelativeLayout adView;

    List<String> goldTypeList = new ArrayList<>();
    /**
     * Checked and disposed in onDestroyView; it may be null there.
     */
    public Disposable disposable;
    /**
     * Set to true once an ad has been placed into adView.
     */
    public boolean adLoaded;

    @Override
    public int getLayoutId() {
        return R.layout.new_fragment_me;
    }

    @Override
    public MePresenter createPresenter() {
        return new MePresenter();
    }

    /**
     * Requests one native ad for the given slot and, on success, puts it into adView. The width is
     * the screen width in dp less 24, so a 360 dp screen asks for 336 dp; the second size argument
     * is passed as -2.0F. The click, close and error callbacks do nothing, so a failed load leaves
     * the container as it was.
     */
    public final void loadNativeAd(String slotCode) {
        AdParam adParam = AdParam.create().setSize(DensityUtil2.getScreenWidthDp() - 24, -2.0F).build();
        NativeAd.loadAd(slotCode, adParam, new NativerAdListener() {
            @Override
            public void onAdLoaded(String slotCode, NativerAdResponse nativerAdResponse) {
                // The ad can arrive after the user has left the page: an invalid activity, or a
                // cleared binding that leaves adViewGroup null after unbind, means there is
                // nowhere to show it, so the result is dropped.
                if (ActivityStateUtil.isActivityInvalid(getActivity()) || adViewGroup == null) {
                    return;
                }
                if (View.GONE == adViewGroup.getVisibility()) {
                    adViewGroup.setVisibility(View.VISIBLE);
                }
                // Clearing the old children keeps a second load from stacking two ads in the same
                // container.
                if (adView.getChildCount() > 0) {
                    adView.removeAllViews();
                }
                nativerAdResponse.show(adView);
                adLoaded = true;
            }

            @Override
            public void onAdClicked(String slotCode) {

            }

            @Override
            public void onAdClosed(String slotCode) {

            }

            @Override
            public void onError(String slotCode, String message) {

            }
        });
    }

    @Override
    public void initView() {

        // 20 dp is converted to pixels for the current screen density before it is used as the
        // corner radius.
        img_head.setCornerRadius(DensityUtil2.dp2px(20.0F));
        // The medal panel is wired here by lambda rather than through onViewClicked, so its clicks
        // do not go through the ClickUtil checks.
        con_medal.setOnClickListener(v -> startActivity(new Intent(getActivity(), MedalAct.class)));

        updateCacheInfo();

        // The ad request is asynchronous; its callback may run after initView returns or after the
        // view is gone, which onAdLoaded guards against.
        loadNativeAd(AppConstants.AdSlots.ME_NATIVE);

        Analytics.logEvent("page_show", Pair.create("personal", ""));
        updateCacheInfo();
        updatePermissionTip();

    }

    public final void onPageVisible() {

    }

    @Override
    public void onDestroyView() {
        // Only a live subscription is disposed, which skips one that was never set or has already
        // finished.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageVisible();
        // Rerun on every resume so a permission granted on another screen, such as the permission
        // manager opened from this page, updates the count on return.
        updatePermissionTip();
    }

    @OnClick({R.id.ll_settings, R.id.ll_about_us, R.id.ll_permission_manage, R.id.ll_personal_info, R.id.ll_feedback})
    public void onViewClicked(View view) {
        // ClickUtil.isValidClick is the first gate for every row; a click it rejects is ignored
        // before any screen opens or any event is logged.
        if (!ClickUtil.isValidClick()){
            return;
        }
        switch (view.getId()) {
            case R.id.ll_permission_manage:
                startActivity(new Intent(getActivity(), PermissionManageActivity.class));
                Analytics.logEvent("page_click_btn",
                        Pair.create("personal_page_bnt_click", "purview"));
                break;
            case R.id.ll_feedback:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.ll_settings:
                // Settings must also pass isNotRepeatedClick before it logs and opens; its rows
                // hold the update check. The other entries pass the first gate only.
                if (ClickUtil.isNotRepeatedClick()) {
                    Analytics.logEvent("gengxin_clicked");
                    startActivity(new Intent(getActivity(), SettingsAct.class));
                }
                break;
            case R.id.ll_personal_info:
                startActivity(new Intent(getActivity(), PersonalInfoAct.class));
                break;
            case R.id.ll_about_us:
                startActivity(new Intent(getActivity(), AboutUsAct.class));
                break;
        }
    }

    public final void updateCacheInfo() {
        // The stored count defaults to 0, and the label is only written when the count is
        // positive, so a user who has never cleaned keeps the layout's own text.
        long cleanSize = SPUtils.getInstance().getLong("clean_size", 0L);
        if (cleanSize > 0) {
            // SizeFormatter splits the count into parts; the first two are joined directly into
            // the label text.
            String[] sizeParts = SizeFormatter.splitSize(cleanSize);
            // These null checks cover calls made while the views are not bound.
            if (tv_clear_count != null) {
                tv_clear_count.setText("清理" + sizeParts[0] + sizeParts[1] + "垃圾");
            }
        }

        if (tv_version_code != null) {
            tv_version_code.setText("V" + VersionUtil.getVersionName(App.getInstance()));
        }
    }

    public final void updatePermissionTip() {
        // For example, a count of 3 shows the tip with 3 in front of its fixed text and shows the
        // red dot; a count of 0 hides both views with GONE so they take no space.
        int count = PermissionChecker.getInstance().countMissingPermissions(getActivity());
        if (count > 0) {
            tv_permission_tip.setVisibility(View.VISIBLE);
            tv_permission_tip.setText(count + "项权限待修复");
            view_red_point.setVisibility(View.VISIBLE);
        } else {
            tv_permission_tip.setVisibility(View.GONE);
            view_red_point.setVisibility(View.GONE);
        }
    }
}
