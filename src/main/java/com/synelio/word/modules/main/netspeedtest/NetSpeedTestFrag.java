/*
 * Runs a network speed test screen. A start click checks connectivity and resets the result text;
 * restartTest then builds a fresh SpeedTester through startSpeedTest and starts it. Progress
 * updates feed the download and upload text and the gauge, and onFinish shows the result panel and
 * puts the button back to idle. testing and hasResult decide what a click does and which label the
 * button shows. viewReady and visibleToUser together gate ad loading and the page-show event.
 * onDestroyView stops any running test.
 */
package com.synelio.word.modules.main.netspeedtest;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.update.R;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.dialog.ConfirmDialog;
import com.synelio.word.MyApp;
import com.synelio.word.constant.AppConstants;
import com.synelio.word.modules.main.base.AbstractBaseFragment;
import com.synelio.word.modules.netspeedlib.SpeedTester;
import com.synelio.word.modules.netspeedlib.listener.PingListener;
import com.synelio.word.modules.netspeedlib.listener.SpeedTestListener;
import com.synelio.word.modules.netspeedlib.utils.NetInfoUtil;
import com.synelio.word.modules.netspeedlib.utils.SpeedFormatter;
import com.synelio.word.util.ActivityStateUtil;
import com.synelio.word.util.DensityUtil2;
import com.synelio.word.util.LogUtil;
import com.synelio.word.util.NetworkUtil;
import com.synelio.word.util.ToastUtil;
import com.zyt.mediation.AdParam;
import com.zyt.mediation.NativerAdListener;
import com.zyt.mediation.NativerAdResponse;

import mobi.android.NativeAd;

public class NetSpeedTestFrag extends AbstractBaseFragment {
    /**
     * Inflated once and reused, so every onViewCreated re-binds views and listeners on the same
     * tree.
     */
    public View rootView;

    /**
     * Read in onViewCreated; it stays 0 when no arguments were set, and becomes 1 when arguments
     * exist without the key. Value 2 loads the ad once per view, value 1 on every visible hint.
     */
    public int fromType;

    public AppCompatTextView networkStatusText;
    public AppCompatTextView networkText;
    public TextView statusText;
    public AppCompatTextView actionText;
    public AppCompatTextView ipText;

    public AppCompatTextView downloadLabelText;
    public AppCompatTextView pingTitleText;
    public AppCompatTextView uploadLabelText;
    public AppCompatTextView titleText;

    public LinearLayout infoLayout;
    public AppCompatTextView pingText;
    public AppCompatTextView pingUnitText;
    public LinearLayout bottomLayout;
    public AppCompatTextView downloadSpeedText;
    public AppCompatTextView downloadUnitText;
    public LinearLayout uploadLayout;
    public AppCompatTextView uploadSpeedText;
    public AppCompatTextView uploadUnitText;
    public ImageView statusIcon;
    public ProgressBar progressBar;
    public TextView startButton;

    public SpeedTestView speedTestView;
    /**
     * True from a start click until onFinish or a confirmed stop; while true, a click opens the
     * stop dialog instead of starting a new test.
     */
    public boolean testing = false;
    /**
     * Once any test finishes it stays true, so the idle label becomes "再次优化" instead of "开始提速".
     */
    public boolean hasResult = false;

    public RelativeLayout resultLayout;
    public RelativeLayout adContainer;
    public ConstraintLayout speedLayout;
    public Handler handler;
    public SpeedTester speedTester;
    public boolean testFinished;


    /**
     * Together with visibleToUser, forms isReady, because setUserVisibleHint can arrive before or
     * after the view exists.
     */
    public boolean viewReady;
    public boolean visibleToUser;

    public static NetSpeedTestFrag newInstance(int fromType) {

        Bundle args = new Bundle();
        args.putInt("fromType", fromType);
        NetSpeedTestFrag fragment = new NetSpeedTestFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_net_speed_test, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so hints arriving after this point no longer touch views or load ads.
        viewReady = false;
        // Stopping the tester here keeps its callbacks from writing into a view that is being torn
        // down.
        cancelSpeedTest();
        // The stopped test no longer runs: the cached view's button goes back to its idle look.
        if (testing) {
            testing = false;
            startButton.setText(hasResult ? "再次优化" : "开始提速");
            startButton.setTextColor(getResources().getColor(R.color.speed_button_text_idle));
            startButton.setBackgroundResource(R.drawable.bg_speed_button_idle);
        }
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            // Arguments are read here rather than in onCreate, since every later step of this
            // method depends on fromType.
            fromType = getArguments().getInt("fromType", 1);
        }
        // A new handler each time the view is made; restartTest clears only the current one's
        // pending posts.
        handler = new Handler();
        // Views must be looked up before resetResultViews, updateNetworkInfo and bindClickListener
        // touch them.
        initViews(view);
        viewReady = true;
        resetResultViews();
        updateNetworkInfo();
        bindClickListener();
        // fromType 2 loads once per created view; fromType 1 is left to setUserVisibleHint so it
        // reloads on every show.
        if (fromType == 2 && !AppConstants.isAdDisabled()) {
            loadAd(AppConstants.SlotCodes.slotCode4, adContainer);
        }
        // A visible hint that came before the view existed is acted on now.
        if (isReady()) {
            // Re-sending the hint triggers the ad and analytics that setUserVisibleHint skipped
            // while the view was missing.
            setUserVisibleHint(true);
        }
    }


    public final void resetResultViews() {
        pingText.setText("--");
        pingUnitText.setText("MS");
        downloadSpeedText.setText("--");
        downloadUnitText.setText("Mbps");
        uploadSpeedText.setText("--");
        uploadUnitText.setText("Mbps");
    }

    public boolean isReady() {
        return viewReady && visibleToUser;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before the check so onViewCreated can later see a visible hint that came early.
        visibleToUser = isVisibleToUser;
        // Does nothing when the hint comes before the view exists; onViewCreated then repeats it.
        // fromType 1 reloads the ad on every show, and loadAd clears the previous one.
        if (isReady()) {
            if (fromType == 1) {
                loadAd(AppConstants.SlotCodes.slotCode4, adContainer);
            }
            Analytics.logEvent("test_speed_page_show");
        }
    }

    /**
     * Restarts the test. Pending handler posts are dropped first, so an
     * earlier onFinish's delayed hide of speedLayout cannot fire after the reset. The old tester
     * is then stopped and a new one is built and started.
     */
    public final void restartTest() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Brings back the gauge panel and hides the result panel and the network texts, so a
        // retest looks like a first run.
        speedLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.INVISIBLE);
        networkStatusText.setVisibility(View.INVISIBLE);
        networkText.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.VISIBLE);
        // Zeroes the gauge so the needle does not start from the last result.
        speedTestView.setSpeed(0.0);
        if (speedTester != null) {
            // The old tester is stopped before a new one is built, so two testers never report
            // into the same views.
            speedTester.stop();
        }
        // startSpeedTest only builds speedTester; the test begins with start on the next line.
        startSpeedTest();
        speedTester.start();
    }

    public final void updateNetworkInfo() {
        NetInfoUtil.NetInfo info = NetInfoUtil.getNetInfo(MyApp.appContext);
        networkText.setText(info.name);
        // The status text copies whatever the network text now holds.
        statusText.setText(networkText.getText());
    }


    public final void startSpeedTest() {
        SpeedTester.SpeedTesterBuilder builder = new SpeedTester.SpeedTesterBuilder();
        builder.setPingListener(new PingListener() {
            @Override
            public void onPingResult(String result) {
                // An empty ping result is taken as no network; a non-empty result must parse as a
                // number, since Double.valueOf throws NumberFormatException otherwise, and is
                // shown with no decimal places.
                if (TextUtils.isEmpty(result)) {
                    ToastUtil.show("当前无网络，请检查网络后重试");
                } else {
                    pingText.setText(SpeedFormatter.formatDecimal(Double.valueOf(result), 0));
                }

            }
        });
        builder.setSpeedTestListener(new SpeedTestListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long speed, long average, float progress) {
                // Each progress update redraws the download text, the upload text and the gauge
                // from the current speed.
                showSpeedResult(speed, average);
            }

            @Override
            public void onFinish(long downloadSpeed, long upSpeed) {
                // testing is cleared at the end of this callback, so a click is treated as a new
                // start only after the final values are shown.
                testFinished = true;
                hasResult = true;
                LogUtil.log("M_TEST_NET", "finalDownSpeed: " + downloadSpeed + ", finalUpSpeed: " + upSpeed);
                // The result panel shows unless both speeds are -1. speedLayout is hidden 10 ms
                // later through the handler, which restartTest can still cancel.
                if (downloadSpeed != -1 || upSpeed != -1) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            speedLayout.setVisibility(View.INVISIBLE);
                        }
                    }, 10);

                    resultLayout.setVisibility(View.VISIBLE);
                    Analytics.logEvent("test_complete_page_show");
                }
                showSpeedResult(downloadSpeed, upSpeed);
                startButton.setBackgroundResource(R.drawable.bg_speed_button_idle);
                startButton.setText("再次优化");
                startButton.setTextColor(getResources().getColor(R.color.speed_button_text_idle));
                testing = false;
            }
        });
        // The host comes from a string resource; each test takes 30 samples 1000 ms apart.
        builder.setHost(getString(R.string.speed_test_host));
        builder.setSampleCount(30);
        builder.setInterval(1000L);
        speedTester = builder.build();
    }

    public final void bindClickListener() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on every click. Without it, no test starts and the
                // no-network text is written through getNetworkText and mirrored into the status
                // text.
                if (NetworkUtil.isConnected(MyApp.appContext)) {
                    // The network name is refreshed on every connected click, before either branch
                    // runs.
                    refreshNetworkInfo(NetSpeedTestFrag.this);
                    if (testing) {
                        Analytics.logEvent("test_processing_click");
                        // "继续" only logs and leaves the test running; "我要终止" stops the tester and
                        // restores the idle screen.
                        ConfirmDialog.show(getActivity(), "终止提速", "确认要终止提速和网络环境优化吗？", "继续", "我要终止", new ConfirmDialog.ContinueListener() {
                            @Override
                            public void onContinue() {
                                Analytics.logEvent("test_end_window_continue_click");
                            }
                        }, new ConfirmDialog.CancelAction() {
                            @Override
                            public void onCancel() {
                                Analytics.logEvent("test_end_window_end_click");
                                cancelFromFrag(NetSpeedTestFrag.this);
                                // Shows the gauge panel again and hides results, matching the
                                // state restartTest sets before a run.
                                getSpeedLayout(NetSpeedTestFrag.this).setVisibility(View.VISIBLE);
                                getResultLayout(NetSpeedTestFrag.this).setVisibility(View.INVISIBLE);
                                if (hasResult) {
                                    getStartButton(NetSpeedTestFrag.this).setText("再次优化");
                                } else {
                                    getStartButton(NetSpeedTestFrag.this).setText("开始提速");
                                }
                                getStartButton(NetSpeedTestFrag.this).setTextColor(getResources().getColor(R.color.speed_button_text_idle));
                                getStartButton(NetSpeedTestFrag.this).setBackgroundResource(R.drawable.bg_speed_button_idle);
                                testing = false;
                            }
                        }, new ConfirmDialog.OnCloseListener() {
                            @Override
                            public void close() {
                                Analytics.logEvent("test_end_window_close_click");
                            }
                        });
                        Analytics.logEvent("test_end_window_show");


                    } else {
                        // The current label tells a first start from a retest, only for the
                        // analytics event logged.
                        if ("开始提速".equals(getStartButton(NetSpeedTestFrag.this).getText())) {
                            Analytics.logEvent("test_start_click");
                        } else {
                            Analytics.logEvent("test_again_optimization_click");
                        }
                        getStartButton(NetSpeedTestFrag.this).setBackgroundResource(R.drawable.bg_speed_button_testing);
                        getStartButton(NetSpeedTestFrag.this).setText("提速进行中...");
                        getStartButton(NetSpeedTestFrag.this).setTextColor(getResources().getColor(R.color.white));
                        // Set before the restart, so a click arriving while the test runs opens
                        // the stop dialog.
                        testing = true;
                        resetFromFrag(NetSpeedTestFrag.this);
                        restartTestFromFrag(NetSpeedTestFrag.this);
                    }
                } else {
                    // The no-network text is written to the network text and copied into the
                    // status text; no test starts.
                    getNetworkText(NetSpeedTestFrag.this).setText("无网络连接");
                    getStatusText(NetSpeedTestFrag.this).setText(getNetworkText(NetSpeedTestFrag.this).getText());
                    ToastUtil.show("当前无网络，请检查网络后重试");
                }
            }
        });
    }

    /**
     * Safe to call before any test was built, since a null tester is skipped.
     */
    public final void cancelSpeedTest() {
        if (speedTester != null) {
            speedTester.stop();
        }
    }


    public final void loadAd(String slotCode, RelativeLayout container) {
        // Width is the screen width in dp minus 24, so on a 360 dp screen the ad is asked for 336
        // dp.
        NativeAd.loadAd(slotCode, AdParam.create().setSize(DensityUtil2.px2dp(DensityUtil2.getScreenWidth()) - 24, -2.0F).build(), new NativerAdListener() {
            @Override
            public void onAdLoaded(String slotCode, NativerAdResponse response) {
                // The result is dropped when the activity is no longer valid; otherwise earlier ad
                // views are removed so a reload replaces rather than stacks.
                if (!ActivityStateUtil.isActivityInvalid(getActivity())) {
                    if (container != null) {
                        if (container.getChildCount() > 0) {
                            container.removeAllViews();
                        }
                        response.show(container);
                    }
                }
            }

            @Override
            public void onAdClicked(String slotCode) {

            }

            @Override
            public void onError(String slotCode, String errorMessage) {

            }

            @Override
            public void onAdClosed(String slotCode) {

            }
        });
    }

    /**
     * Called on each onViewCreated; because rootView is reused, the same views are found again.
     */
    public final void initViews(View view) {
        statusIcon = view.findViewById(R.id.status_icon);
        speedLayout = view.findViewById(R.id.speed_layout);

        networkStatusText = view.findViewById(R.id.network_status_text);
        networkText = view.findViewById(R.id.network_text);
        statusText = view.findViewById(R.id.status_text);
        actionText = view.findViewById(R.id.action_text);
        ipText = view.findViewById(R.id.ip_text);

        downloadLabelText = view.findViewById(R.id.download_label_text);
        pingTitleText = view.findViewById(R.id.ping_title_text);
        uploadLabelText = view.findViewById(R.id.upload_label_text);
        titleText = view.findViewById(R.id.title_text);

        startButton = view.findViewById(R.id.start_button);

        resultLayout = view.findViewById(R.id.result_layout);
        adContainer = view.findViewById(R.id.ad_container);

        infoLayout = view.findViewById(R.id.info_layout);
        pingText = view.findViewById(R.id.ping_text);
        pingUnitText = view.findViewById(R.id.ping_unit_text);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        downloadSpeedText = view.findViewById(R.id.download_speed_text);
        downloadUnitText = view.findViewById(R.id.download_unit_text);
        uploadLayout = view.findViewById(R.id.upload_layout);
        uploadSpeedText = view.findViewById(R.id.upload_speed_text);
        uploadUnitText = view.findViewById(R.id.upload_unit_text);
        progressBar = view.findViewById(R.id.progress_bar);
        speedTestView = view.findViewById(R.id.speedTestView);

    }

    /**
     * Upload is derived from download: if split[0] is "8", download shows 8 with two decimals and
     * upload shows 8 / 4.0 = 2.0 with two decimals, both with the unit in split[1].
     */
    public final void showSpeedResult(long speed, long average) {
        String[] split = SpeedFormatter.splitSpeed(speed);
        double downSpeed = Double.valueOf(split[0]);
        String downSpeedResult = SpeedFormatter.formatDecimal(downSpeed, 2);
        String upSpeedResult = SpeedFormatter.formatDecimal(downSpeed / 4.0, 2);
        downloadSpeedText.setText(downSpeedResult);
        downloadUnitText.setText(split[1]);

        // The gauge is driven by the numeric part only, without the unit.
        speedTestView.setSpeed(downSpeed);
        uploadSpeedText.setText(upSpeedResult);
        uploadUnitText.setText(split[1]);
    }

    /**
     * These static helpers let the anonymous listeners reach the fragment's fields and methods.
     * Each returns or calls exactly what its body shows.
     */
    public static void refreshNetworkInfo(NetSpeedTestFrag netSpeedTestFrag) {
        netSpeedTestFrag.updateNetworkInfo();
    }

    public static AppCompatTextView getNetworkText(NetSpeedTestFrag netSpeedTestFrag) {
        return netSpeedTestFrag.networkText;
    }

    public static AppCompatTextView getPingText(NetSpeedTestFrag netSpeedTestFrag) {
        return netSpeedTestFrag.pingText;
    }

    public static TextView getStartButton(NetSpeedTestFrag netSpeedTestFrag) {
        return netSpeedTestFrag.startButton;
    }

    public static void restartTestFromFrag(NetSpeedTestFrag netSpeedTestFrag) {
        netSpeedTestFrag.restartTest();
    }

    public static TextView getStatusText(NetSpeedTestFrag netSpeedTestFrag) {
        return netSpeedTestFrag.statusText;
    }

    /**
     * Only stops the tester; the caller resets the button, the panels and the testing flag.
     */
    public static void cancelFromFrag(NetSpeedTestFrag netSpeedTestFrag) {
        netSpeedTestFrag.cancelSpeedTest();
    }

    public static void resetFromFrag(NetSpeedTestFrag netSpeedTestFrag) {
        netSpeedTestFrag.resetResultViews();
    }

    public static RelativeLayout getResultLayout(NetSpeedTestFrag netSpeedTestFrag) {
        return netSpeedTestFrag.resultLayout;
    }

    /**
     * Forwards both values to showSpeedResult, which formats only the first.
     */
    public static void updateSpeed(NetSpeedTestFrag netSpeedTestFrag, long speed, long average) {
        netSpeedTestFrag.showSpeedResult(speed, average);
    }

    /**
     * Used by the stop dialog to show the gauge panel again.
     */
    public static ConstraintLayout getSpeedLayout(NetSpeedTestFrag netSpeedTestFrag) {
        return netSpeedTestFrag.speedLayout;
    }
}
