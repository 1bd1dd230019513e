/*
 * Runs a timed virus-scan screen. When the view is created, the fragment binds its widgets,
 * creates a VirusScanPresenter for itself, sets up a text list and an app grid, and starts a
 * six-second countdown alongside the radar animation. Each timer tick turns the time left into a
 * percentage, shows it, and passes it to the presenter. The overridden VirusKillView methods
 * change the screen: they add scan lines, swap the list for the grid, recolor the background and
 * show the finished state. Every one of them does nothing while statusText is unbound, and the
 * final result goes once, after a delay, to the listener given to setResultListener.
 */
package com.synelio.word.modules.viruskillnew.fragment;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synelio.appmanager.data.database.bean.AppInfo2;
import com.synelio.word.R;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.base.AbstractBaseFragment;
import com.synelio.word.modules.viruskillnew.VirusKillCallback;
import com.synelio.word.modules.viruskillnew.adapter.AppListAdapter2;
import com.synelio.word.modules.viruskillnew.adapter.ScanTextAdapter;
import com.synelio.word.modules.viruskillnew.contract.ScanPresenter;
import com.synelio.word.modules.viruskillnew.contract.VirusKillView;
import com.synelio.word.modules.viruskillnew.customview.LeiDaView_1;
import com.synelio.word.modules.viruskillnew.model.ScanTextItemModel;
import com.synelio.word.modules.viruskillnew.presenter.VirusScanPresenter;
import com.synelio.word.util.DensityUtil2;
import com.synelio.word.util.SpanUtils;

import java.util.ArrayList;
import java.util.Objects;

public class NewVirusScanFragment extends AbstractBaseFragment implements VirusKillView {
    /**
     * The background animates from blue to yellow in resetScan and from yellow to orange in
     * stopScan.
     */
    public static final int COLOR_BLUE = Color.parseColor("#5071E6");
    public static final int COLOR_ORANGE = Color.parseColor("#FF7B41");
    public static final int COLOR_YELLOW = Color.parseColor("#FFC21E");
    public RecyclerView appGrid;
    public ViewGroup backgroundContainer;
    public CountDownTimer countDownTimer;
    /**
     * Together with tickIntervalMs this gives 6000 / 60 = 100 tick intervals, which is what makes
     * the tick arithmetic land on a 0 to 100 scale.
     */
    public long durationMs = 6000;
    public LeiDaView_1 radarView;
    public VirusKillCallback resultListener;
    public ImageView riskIcon;
    public TextView riskCountText;
    public View rootView;
    public RecyclerView scanTextList;
    public ImageView scanStateIcon;
    public TextView statusText;
    public ImageView shieldIcon;
    public TextView titleText;
    public LinearLayout toolbar;
    public TextView percentText;
    public long tickIntervalMs = 60;
    public ScanTextAdapter scanTextAdapter;
    public AppListAdapter2 appAdapter;
    /**
     * Lets showResult forward the result only once per initScreen, which sets this back to true.
     */
    public boolean isFirstLoad = true;
    public ScanPresenter presenter;

    public NewVirusScanFragment() {
    }

    public static NewVirusScanFragment newInstance() {
        return new NewVirusScanFragment();
    }

    /**
     * True until bindViews has set statusText, so view callbacks arriving before binding are
     * ignored.
     */
    public boolean isViewUnbound() {
        return statusText == null;
    }

    /**
     * The scan-text list is a single column, and the app grid has five columns.
     */
    public final void initRecyclerViews() {
        scanTextList.setLayoutManager(new LinearLayoutManager(getContext()));
        scanTextAdapter = new ScanTextAdapter();
        scanTextList.setAdapter(scanTextAdapter);
        appGrid.setLayoutManager(new GridLayoutManager(getContext(), 5));
        appAdapter = new AppListAdapter2();
        appGrid.setAdapter(appAdapter);
    }

    /**
     * Cancelling first stops further ticks from reaching the presenter. MainActivity is started
     * only when it is not already active, and requireNonNull throws if the fragment is detached.
     */
    public void exitToMain() {
        countDownTimer.cancel();
        if (!MainActivity.isActive) {
            startActivity(new Intent(getActivity(), MainActivity.class));
        }
        Objects.requireNonNull(getActivity()).finish();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned again on later calls, but onViewCreated still
        // runs each time, so widgets are rebound and a new presenter and timer are created.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_virus_scan, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initScreen(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer stops with its view; a new view starts its own in initScreen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public final void startCountDown() {
        // Example: with 3000 ms left, 3000 / 60 = 50 by integer division, so progress is 100 - 50
        // = 50. On the first tick, near 5940 ms, it is 100 - 99 = 1.
        countDownTimer = new CountDownTimer(durationMs, tickIntervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isViewUnbound()){
                    // remaining ticks counted down from 100
                    int progress = (int) (100 - (millisUntilFinished / tickIntervalMs));
                    if (percentText != null) {
                        percentText.setText(formatPercentText(progress));
                    }
                    presenter.onScanProgress(progress);
                }
            }

            @Override
            public void onFinish() {
                if (radarView != null) {
                    radarView.stopAnimation();
                }
            }

        };
        countDownTimer.start();
    }

    public final void animateBackgroundToOrange() {
        if (!isViewUnbound()) {
            // ArgbEvaluator is needed because ofInt would otherwise interpolate the packed color
            // ints as plain numbers, which produces wrong colors partway through the animation.
            ObjectAnimator backgroundColorAnimator = ObjectAnimator.ofInt(backgroundContainer, "backgroundColor", new int[]{COLOR_YELLOW, COLOR_ORANGE});
            backgroundColorAnimator.setEvaluator(new ArgbEvaluator());
            backgroundColorAnimator.setDuration(500);
            backgroundColorAnimator.start();
        }
    }

    public final void animateBackgroundToYellow() {
        if (!isViewUnbound()) {
            ObjectAnimator backgroundColorAnimator = ObjectAnimator.ofInt(backgroundContainer, "backgroundColor", new int[]{COLOR_BLUE, COLOR_YELLOW});
            backgroundColorAnimator.setEvaluator(new ArgbEvaluator());
            backgroundColorAnimator.setDuration(500);
            backgroundColorAnimator.start();
        }

    }

    public void startScanProgress() {
        startCountDown();
        radarView.startAnimation();
    }

    /**
     * For 42 this builds "42 %" and passes factor 4 with the range 0..2 to createSizeSpan, so only
     * the digits are covered and " %" falls outside the range.
     */
    public final SpannableString formatPercentText(int percent) {
        String text = percent + "";
        return SpanUtils.createSizeSpan(text + " %", 4, 0, text.length());
    }

    @Override
    public void startScan() {
        // Starts a fresh pass: it empties the text lines and shows the list in place of the app
        // grid.
        if (!isViewUnbound()) {
            scanTextAdapter.clearItems();
            scanTextList.setVisibility(View.VISIBLE);
            appGrid.setVisibility(View.GONE);
        }
    }

    @Override
    public void stopScan() {
        if (!isViewUnbound()) {
            // Switches to the stop icon and animates the background from yellow to orange.
            scanStateIcon.setImageResource(R.drawable.ic_virus_scan_stop);
            animateBackgroundToOrange();
        }
    }

    public final void bindViews(View view) {
        shieldIcon = view.findViewById(R.id.shieldIcon);
        riskIcon = view.findViewById(R.id.riskIcon);
        radarView = view.findViewById(R.id.laidaview);
        scanStateIcon = view.findViewById(R.id.scanStateIcon);
        appGrid = view.findViewById(R.id.appGrid);
        scanTextList = view.findViewById(R.id.scanTextList);
        backgroundContainer = view.findViewById(R.id.backgroundContainer);
        toolbar = view.findViewById(R.id.toolbar);
        riskCountText = view.findViewById(R.id.riskCountText);
        statusText = view.findViewById(R.id.statusText);
        titleText = view.findViewById(R.id.titleText);
        percentText = view.findViewById(R.id.percentText);
    }

    @Override
    public void addScanItem(ScanTextItemModel scanTextItemModel) {
        if (!isViewUnbound()) {
            // Keeps at most four lines on screen. When four are present, removeFirstItem runs
            // before the add, so the count stays at four.
            if (scanTextAdapter.getItemCount() == 4) {
                scanTextAdapter.removeFirstItem();
            }
            scanTextAdapter.addItem(scanTextItemModel);
        }
    }


    /**
     * Does nothing when no listener has been set.
     */
    public void dispatchScanResult(ArrayList<ScanTextItemModel> processList, ArrayList<ScanTextItemModel> netList) {
        if (resultListener != null) {
            resultListener.showScanResult(processList, netList);
        }
    }

    public void initScreen(@Nullable Bundle bundle) {
        isFirstLoad = true;
        // The cast requires the toolbar's parent to be a LinearLayout. Giving it a top margin
        // equal to the status bar height moves it below the status bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        params.topMargin = DensityUtil2.getStatusBarHeight(getActivity());
        // The presenter must exist before startScanProgress, because every timer tick calls
        // presenter.onScanProgress.
        presenter = new VirusScanPresenter(this);
        presenter.onCreate();
        initRecyclerViews();
        startScanProgress();
        titleText.setText("手机杀毒");
        // Tapping anywhere on the toolbar leaves the scan through exitToMain.
        toolbar.setOnClickListener(v -> exitToMain());
    }

    @Override
    public void showMessage(String message) {
        if(!isViewUnbound()){
            if (statusText != null) {
                statusText.setText(message);
            }
        }

    }

    @Override
    public void showRiskCount(int riskCount) {
        if (!isViewUnbound()) {
            riskCountText.setVisibility(View.VISIBLE);
            riskIcon.setVisibility(View.GONE);
            String text = riskCount + "";
            riskCountText.setText(SpanUtils.createSizeSpan(text + "项风险", 1.89f, 0, text.length()));
        }
    }

    @Override
    public void resetScan() {
        if (!isViewUnbound()) {
            scanTextAdapter.refreshCurrentItem();
            animateBackgroundToYellow();
        }
    }

    @Override
    public void showApps(ArrayList<AppInfo2> apps) {
        if (!isViewUnbound()) {
            scanTextList.setVisibility(View.GONE);
            appGrid.setVisibility(View.VISIBLE);
            appAdapter.setApps(apps);
        }
    }

    @Override
    public void updateCurrentItem(ScanTextItemModel scanTextItemModel) {
        if (!isViewUnbound()) {
            // Uses the same four-line cap as addScanItem.
            if (scanTextAdapter.getItemCount() == 4) {
                scanTextAdapter.removeFirstItem();
            }
            scanTextAdapter.addItem(scanTextItemModel);
        }
    }

    @Override
    public void showResult(ArrayList<ScanTextItemModel> processList, ArrayList<ScanTextItemModel> netList) {
        if (!isViewUnbound()) {
            scanTextAdapter.refreshCurrentItem();
            percentText.setText(formatPercentText(100));
            shieldIcon.setImageResource(R.drawable.ic_virus_shield_done);
            if (isFirstLoad) {
                isFirstLoad = false;
                new Handler().postDelayed(() -> dispatchScanResult(processList, netList), 1000);
            }
        }

    }

    /**
     * Without this, dispatchScanResult has nowhere to send the result and does nothing.
     */
    public void setResultListener(VirusKillCallback virusKillCallback) {
        resultListener = virusKillCallback;
    }
}
