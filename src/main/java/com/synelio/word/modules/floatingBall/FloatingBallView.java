/*
 * Shows a draggable overlay ball with the battery level and opens the app when tapped. The
 * constructor inflates the layout, sets the starting percent and progress, logs the show event and
 * time, and registers touch, click and long-click handlers. It also takes window params from
 * FloatBallManager. A drag applies raw-coordinate deltas to those params and pushes each change
 * through FloatBallManager.updateLayout, and a release snaps the ball to the nearer side. A tap
 * collapses the ball, and one second later it restores the ball, starts MainActivity and hides the
 * ball through the manager. onTouch writes into layoutParams without a null check, so initViews
 * must create them before any touch.
 */
package com.synelio.word.modules.floatingBall;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.update.R;
import com.synelio.common.App;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.util.PrefsUtil;
import com.synelio.common.util.ScreenUtil;
import com.synelio.word.junkclean.LeritasService;
import com.synelio.word.manager.BatteryLevelProvider;
import com.synelio.word.manager.FloatBallManager;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.util.FontUtil;
import com.synelio.word.view.PercentTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class FloatingBallView extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {
    public PercentTextView floatText;
    /**
     * Screen coordinates of the previous touch event. ACTION_MOVE subtracts them from the current
     * position to get each step's delta, then overwrites them. The long-click check also reads
     * lastRawX.
     */
    public float lastRawX = 0;
    public float lastRawY = 0;
    public FloatBallView floatBall;

    public FloatingBallView(Context context) {
        this(context, null);
    }

    /**
     * Created on each attach and disposed on detach, so the delayed percent update does not fire
     * after the view leaves the window.
     */
    public Disposable attachDisposable;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Two seconds after attaching, the battery level is read again and passed to setPercent on
        // the main thread, with the same arguments initViews uses.
        attachDisposable = Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                        floatText.setPercent(BatteryLevelProvider.getInstance().getLevel(), 1500, true);
                    }
                });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null only if a detach happens with no earlier attach; disposing cancels a timer that has
        // not fired yet.
        if (attachDisposable != null) {
            attachDisposable.dispose();
        }
    }

    public FloatingBallView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Created once in initViews and changed in place by drags and snaps. Each change takes effect
     * only when passed to FloatBallManager.updateLayout.
     */
    public WindowManager.LayoutParams layoutParams;
    /**
     * X of the ACTION_DOWN. It is compared with the latest or release X against the touch slop to
     * tell a drag from a tap or long press.
     */
    public float downRawX;



    public FloatingBallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both fields keep the constructor's context. onClick uses context as a gate and
        // appContext to start MainActivity.
        this.context = context;
        appContext = context;
        initViews();
    }

    public final void initViews() {
        // attachToRoot is true, so the returned view is this layout and the lookups below search
        // its inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_screen_window_small, this, true);
        floatText = view.findViewById(R.id.floatText);
        floatBall = view.findViewById(R.id.floatBall);
        floatText.setFloatBallView(floatBall);
        floatText.setTypeface(FontUtil.getNumberTypeface());
        floatText.setPercent(BatteryLevelProvider.getInstance().getLevel(), 1500, true);
        // The level is divided by 100f for the progress, so a level of 75 becomes 0.75.
        floatBall.setProgress(BatteryLevelProvider.getInstance().getLevel() / 100f);
        Analytics.logEvent("FloatBallShow", BatteryLevelProvider.getInstance().getLevel() + "%");
        PrefsUtil.putLong("save_show_floatball_time", System.currentTimeMillis());
        setOnTouchListener(this);
        setOnClickListener(this);
        // A press held without dragging opens the quick-settings panel.
        setOnLongClickListener(v -> Math.abs(lastRawX - downRawX) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && FloatBallManager.getInstance().showActivityView(getContext()));

        // Built here rather than on first use because onTouch changes these params directly.
        layoutParams = FloatBallManager.getInstance().createLayoutParams();
    }

    /**
     * Main-thread handler that onClick uses to run the one-second delayed reopen.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction is not masked, so pointer actions of a second finger match no case and return
        // false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                downRawX = event.getRawX();
                // The text is white while pressed and goes back to black on release.
                floatText.setTextColor(getResources().getColor(R.color.white));
                break;
            case MotionEvent.ACTION_MOVE:
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                // Deltas are measured from the previous event, not from the down point. Compound
                // assignment into the int fields drops the fraction at each step, so a 12.7 px
                // step adds 12.
                float deltaX = rawX - lastRawX;
                float deltaY = rawY - lastRawY;
                layoutParams.x += deltaX;
                layoutParams.y += deltaY;
                FloatBallManager.getInstance().updateLayout(layoutParams);
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                floatText.setTextColor(getResources().getColor(R.color.black));
                rawX = event.getRawX();
                float width = ScreenUtil.getScreenWidth(getContext());
                // Snap to the nearer horizontal edge of the screen
                if (rawX > width / 2) {
                    // For example, on a screen 1080 wide, a release at x 600 sets x to 1080 minus
                    // the measured height, and a release at 540 or less sets it to 0.
                    layoutParams.x = (int) (width - getMeasuredHeight());
                } else {
                    layoutParams.x = 0;
                }
                FloatBallManager.getInstance().updateLayout(layoutParams);
                int touchSlop = ViewConfiguration.get(App.getContext()).getScaledTouchSlop();
                // Returning true past the slop consumes the release, so no click fires after a
                // drag. Within the slop it returns false and the click listener runs.
                return Math.abs(rawX -downRawX) > touchSlop;
        }
        // Down and move return false so the view's own handling still tracks the press for click
        // and long click.
        return false;
    }

    public Context context;
    public Context appContext;

    @Override
    public void onClick(View v) {
        // Exceptions from the service action or the prefs are only printed, so the collapse and
        // delayed reopen below still run.
        if (context != null) {
            try {
                LeritasService.startAction("ACTION_OPEN_ALARM");
                PrefsUtil.putBoolean("floating_ball_sleep_state", true);
                PrefsUtil.putLong("save_click_floatball_time", System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (floatBall != null) {
            floatBall.collapse();
        }
        // After 1000 ms the ball is restored and MainActivity is started with the extra
        // floatBall=true. NEW_TASK is set because appContext need not be an Activity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (floatBall != null) {
                    floatBall.show();
                }
                try {
                    Intent intent = new Intent(appContext, MainActivity.class);
                    intent.putExtra("floatBall", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even if starting the activity threw.
                FloatBallManager.getInstance().hide();
            }
        }, 1000);
        Analytics.logEvent("FloatBallCli");
    }

    public void refresh() {
        if (floatBall != null) {
            floatBall.reset();
        }
    }
}
