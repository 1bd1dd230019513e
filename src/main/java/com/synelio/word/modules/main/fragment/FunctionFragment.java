/*
 * Shows the feature grid page. It tags each FlippableView tile with a FunctionType, hides quick
 * links according to stored version-control settings, and shows the count of unfixed permission
 * risks. It also opens pages from quick-link clicks and fills two native-ad containers. lazyLoad
 * marks the page loaded, registers it on EventBus, logs a page view and loads the ads unless they
 * are disabled. After that, onResume and setUserVisibleHint refresh the risk count while the page
 * is visible, event 80025 hides the banner container, and onDestroy unregisters.
 */
package com.synelio.word.modules.main.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.mobi.main.historytoday.HistoryTodayActivity;
import com.mobi.main.weather.WeatherActivity;
import com.synelio.common.analytics.Analytics;
import com.synelio.word.R;
import com.synelio.word.bean.VersionControlBean;
import com.synelio.word.constant.AppConstants;
import com.synelio.word.event.EventMessage;
import com.synelio.word.model.FunctionType;
import com.synelio.word.modules.main.activity.PermissionManageActivity;
import com.synelio.word.modules.main.netspeedtest.NetSpeedTestActivity;
import com.synelio.word.modules.main.view.FlippableView;
import com.synelio.word.mvpbase.BasePresenter;
import com.synelio.word.mvpbase.LazyLoadFragment;
import com.synelio.word.util.ActivityStateUtil;
import com.synelio.word.util.DensityUtil2;
import com.synelio.word.util.NetworkUtil;
import com.synelio.word.util.PermissionChecker;
import com.synelio.word.util.ToastUtil;
import com.synelio.word.util.VersionControlHelper;
import com.zyt.mediation.AdParam;
import com.zyt.mediation.NativerAdListener;
import com.zyt.mediation.NativerAdResponse;

import mobi.android.NativeAd;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class FunctionFragment extends LazyLoadFragment {
    @BindView(R.id.banner_layout)
    public RelativeLayout adViewGroup1;
    @BindView(R.id.cardview_layout)
    public RelativeLayout adViewGroup2;
    @BindView(R.id.function_rubbish)
    public FlippableView function_rubbish;
    @BindView(R.id.function_wechat)
    public FlippableView function_wechat;
    @BindView(R.id.function_deep)
    public FlippableView function_deep;
    @BindView(R.id.function_speed)
    public FlippableView function_speed;
    @BindView(R.id.function_cool)
    public FlippableView function_cool;
    @BindView(R.id.function_virus)
    public FlippableView function_virus;
    @BindView(R.id.function_battery)
    public FlippableView function_battery;
    @BindView(R.id.function_zoom)
    public FlippableView function_zoom;
    @BindView(R.id.function_splash)
    public FlippableView function_splash;
    @BindView(R.id.function_test)
    public FlippableView function_test;
    @BindView(R.id.function_calendar)
    public FlippableView function_calendar;
    @BindView(R.id.tv_permission)
    public TextView tv_permission;
    @BindView(R.id.img_permission)
    public ImageView img_permission;
    @BindView(R.id.tv_chick_play)
    public TextView tv_chick_play;
    @BindView(R.id.tv_weather)
    public TextView tv_weather;
    @BindView(R.id.tv_net_speed)
    public TextView tvNetSpeed;
    /**
     * Stays false until lazyLoad, so visibility callbacks before it skip the permission refresh.
     */
    public boolean hasLoaded = false;


    @Override
    public void initView(View view) {
        // bindFunctionTypes also applies the version-control visibility rules at its end.
        bindFunctionTypes();
    }

    @Override
    public void initListener(View view) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        // Only the banner container is hidden; the card ad container is untouched.
        if (message.getCode() == 80025) {
            adViewGroup1.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // isVisibleToUser is inherited; a resume while the page is off-screen does not refresh.
        if (hasLoaded && isVisibleToUser) {
            refreshPermissionCount();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_function;
    }

    @OnClick({R.id.tv_net_speed, R.id.tv_permission, R.id.tv_weather, R.id.ll_yellow_calendar, R.id.tv_chick_play, R.id.tv_wechat_run, R.id.ll_course, R.id.ll_reading, R.id.ll_mirror})
    public void onViewClicked(View view) {
        // Clicks whose id matches no case reach default and do nothing.
        switch (view.getId()) {
            case R.id.tv_netSpeed:
                startActivity(new Intent(getActivity(), NetSpeedTestActivity.class));
                Analytics.logEvent("page_click_btn", Pair.create("features_page_bnt_click", "network_speed"));
                break;
            case R.id.tv_permission:
                Analytics.logEvent("page_click_btn", Pair.create("features_page_bnt_click", "purview"));
                startActivity(new Intent(getActivity(), PermissionManageActivity.class));

                break;
            case R.id.tv_weather:
                // Offline, only a toast is shown and no page opens; the history case below does
                // the same.
                if (!NetworkUtil.isConnected(getActivity())) {
                    ToastUtil.show("网络异常");
                    return;
                }
                Intent weatherIntent = new Intent(getActivity(), WeatherActivity.class);
                // 1 不通过时间间隔限制获取天气数据
                weatherIntent.putExtra("isIgnoreDiffInterval", 1);
                startActivity(weatherIntent);
                break;
            case R.id.ll_yellow_calendar:
                if (!NetworkUtil.isConnected(getActivity())) {
                    ToastUtil.show("网络异常");
                    return;
                }
                Intent historyIntent = new Intent(getActivity(), HistoryTodayActivity.class);
                // 1 不通过时间间隔限制获取数据
                historyIntent.putExtra("isIgnoreDiffInterval", 1);
                startActivity(historyIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Each of the eleven tiles gets the same "function" path; updateQuickLinks runs last so its
     * hiding applies after the tiles are tagged.
     */
    public final void bindFunctionTypes() {
        function_rubbish.setType(FunctionType.JUNK);
        function_rubbish.setPath("function");
        function_wechat.setType(FunctionType.WECHAT_CLEAR);
        function_wechat.setPath("function");
        function_deep.setType(FunctionType.PHOTO_CLEANER);
        function_deep.setPath("function");
        function_speed.setType(FunctionType.PHONE_BOOST);
        function_speed.setPath("function");
        function_cool.setType(FunctionType.CPU);
        function_cool.setPath("function");
        function_virus.setType(FunctionType.VIRUS_CLEAN);
        function_virus.setPath("function");
        function_battery.setType(FunctionType.BATTERY);
        function_battery.setPath("function");
        function_zoom.setType(FunctionType.START_ZOOM);
        function_zoom.setPath("function");
        function_splash.setType(FunctionType.OPEN_FLASH);
        function_splash.setPath("function");
        function_test.setType(FunctionType.OPEN_TEST);
        function_test.setPath("function");
        function_calendar.setType(FunctionType.CALENDAR);
        function_calendar.setPath("function");
        updateQuickLinks();
    }

    public final void refreshPermissionCount() {
        // A count of 3 shows "3项风险待修复"; a count of 0 still sets that text but hides the view.
        int risk = PermissionChecker.getInstance().countUnfixed(getActivity());
        tv_permission.setText(risk + "项风险待修复");
        if (risk > 0) {
            tv_permission.setVisibility(View.VISIBLE);
        } else {
            tv_permission.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before lazyLoad has bound views and data, so it is ignored until
        // then.
        if (!hasLoaded) {
            return;
        }
        if (isVisibleToUser) {
            // Logs a page view each time the page becomes visible again; the first view is logged
            // by lazyLoad.
            Analytics.logEvent("page_show", Pair.create("page_show", "高级功能"));
            refreshPermissionCount();
        }
    }

    @Override
    public void lazyLoad() {
        hasLoaded = true;
        // Registration happens here, so events posted before the first lazy load are not received.
        EventBus.getDefault().register(this);
        Analytics.logEvent("page_show", Pair.create("page_show", "高级功能"));
        if (!AppConstants.isAdDisabled()) {
            // Slot 12 fills the banner container and slot 14 fills the card container.
            loadNativeAd(AppConstants.SlotCodes.slotCode12, adViewGroup1);
            loadNativeAd(AppConstants.SlotCodes.slotCode14, adViewGroup2);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    public final void updateQuickLinks() {
        // A missing or empty stored value hides the three quick links.
        String newVc = SPUtils.getInstance().getString("key_version_control_new", null);
        if (TextUtils.isEmpty(newVc)) {
            tvNetSpeed.setVisibility(View.GONE);
            tv_chick_play.setVisibility(View.GONE);
            tv_weather.setVisibility(View.GONE);
        }
        //显示必须隐藏的模块
        VersionControlBean vc = VersionControlHelper.getVersionControlBean(getContext());
        // A goldCoin of 1 hides the quick links and the first three tiles as well; any other value
        // leaves visibility as set above.
        if (vc != null) {
            int goldCoin = vc.getData().getGoldCoin();
            if (goldCoin == 1) {
                tvNetSpeed.setVisibility(View.GONE);
                tv_chick_play.setVisibility(View.GONE);
                tv_weather.setVisibility(View.GONE);
                function_rubbish.setVisibility(View.GONE);
                function_wechat.setVisibility(View.GONE);
                function_deep.setVisibility(View.GONE);
            }
        }
    }

    public final void loadNativeAd(String slotCode, final RelativeLayout container) {
        // The width is the screen width passed through DensityUtil2.px2dp, less 48.
        NativeAd.loadAd(slotCode, AdParam.create().setSize(DensityUtil2.px2dp(getActivity(), DensityUtil2.getScreenWidth(getActivity())) - 48, -2.0F).build(), new NativerAdListener() {
            @Override
            public void onAdClicked(String slotId) {

            }

            @Override
            public void onAdLoaded(String slotId, NativerAdResponse response) {
                // The callback can arrive after the activity is gone, so nothing is attached then.
                if (ActivityStateUtil.isActivityInvalid(getActivity())) {
                    return;
                }
                if (container != null) {
                    // Clearing old children makes a repeated load replace the ad instead of
                    // stacking a second one.
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                    }
                    response.show(container);
                }
            }

            @Override
            public void onAdClosed(String slotId) {

            }

            @Override
            public void onError(String slotId, String error) {

            }
        });
    }
}
