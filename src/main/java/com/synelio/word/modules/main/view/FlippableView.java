/*
 * Displays two stacked text faces and alternates them with a Y-axis turn every FLIP_INTERVAL_MS
 * while the view is attached. setType must be called before the tile is useful: it fills both
 * faces and lets a tap reach open(). open() logs the tap, then either starts the feature's
 * activity or posts an EventBus message for features handled elsewhere. The flip timer runs on the
 * view's own message queue and is tied to window attachment, so no flips are scheduled while the
 * view is detached.
 */
package com.synelio.word.modules.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synelio.common.analytics.Analytics;
import com.synelio.word.event.EventMessage;
import com.synelio.word.model.FunctionType;
import com.synelio.word.modules.cpuCooling.CoolActivity;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.deepclean.DeepCleanManagerAct2;
import com.synelio.word.modules.main.netspeedtest.NetSpeedTestActivity;
import com.synelio.word.modules.main.wechatclean.wechat.WeChatCleanActivity;
import com.synelio.word.modules.mirror.CalendarActivity;
import com.synelio.word.modules.phoneBoost.NewBoostActivity;
import com.synelio.word.modules.powerOptimize.activities.BatteryActivity;
import com.synelio.word.modules.storage.ScanJunkActivity;
import com.synelio.word.modules.viruskillnew.VirusKillActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Tile of the features page. It flips every few seconds between its feature's name and a call to
 * action, and a tap opens the feature of its type. The floating zoom ball and the flashlight live
 * on the home page: their tiles ask it through EventBus (80032, 80029), the zoom tile also showing
 * the home page.
 */
public class FlippableView extends FrameLayout {
    public static final long FLIP_INTERVAL_MS = 4000;

    /**
     * Null until setType is called; open() ignores taps until then.
     */
    public FunctionType type;
    /**
     * Used both in the analytics key and as the "source" extra. If it is never set, the key
     * becomes "null_bnt_click".
     */
    public String path;
    public TextView frontView;
    public TextView backView;

    /**
     * Re-posts itself after each flip, so one initial post keeps the cycle going until
     * removeCallbacks.
     */
    public final Runnable flipStep = new Runnable() {
        @Override
        public void run() {
            flip();
            postDelayed(this, FLIP_INTERVAL_MS);
        }
    };

    public FlippableView(Context context) {
        this(context, null);
    }

    public FlippableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        frontView = createFace(context, Color.parseColor("#282828"));
        backView = createFace(context, Color.parseColor("#2F7BFF"));
        // The front face starts visible; the two faces share the frame at full size and only one
        // shows at a time.
        backView.setVisibility(GONE);
        addView(frontView);
        addView(backView);
        setOnClickListener(v -> open());
    }

    private TextView createFace(Context context, int textColor) {
        TextView face = new TextView(context);
        face.setGravity(Gravity.CENTER);
        face.setTextSize(15);
        face.setTextColor(textColor);
        face.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return face;
    }

    public void setType(FunctionType type) {
        this.type = type;
        // type must not be null, because both helpers switch on it and a switch on a null enum
        // throws.
        frontView.setText(titleOf(type));
        backView.setText(actionOf(type));
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Turns the tile half way, swaps the faces, and turns it back. */
    public void flip() {
        // The faces are swapped at 90 degrees, when the tile is edge-on and the change can't be
        // seen.
        animate().rotationY(90).setDuration(150).withEndAction(() -> {
            boolean front = frontView.getVisibility() == VISIBLE;
            frontView.setVisibility(front ? GONE : VISIBLE);
            backView.setVisibility(front ? VISIBLE : GONE);
            // Jumping to -90 makes the second 150 ms half turn in from the opposite side. The
            // whole flip reads as one 300 ms turn instead of swinging back.
            setRotationY(-90);
            animate().rotationY(0).setDuration(150).start();
        }).start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first flip comes 4 s after attaching. Detach removes the pending step, so
        // reattaching does not leave two cycles running.
        postDelayed(flipStep, FLIP_INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before super so no flip is left queued once the view leaves the window.
        removeCallbacks(flipStep);
        super.onDetachedFromWindow();
    }

    public void open() {
        if (type == null) {
            return;
        }
        Context context = getContext();
        Analytics.logEvent("page_bnt_click", Pair.create(path + "_bnt_click", titleOf(type)));
        Intent intent = null;
        // Features with an activity set intent. START_ZOOM and OPEN_FLASH only post events and
        // leave intent null, and so does any type not listed, so nothing is started for them.
        switch (type) {
            case JUNK:
                intent = new Intent(context, ScanJunkActivity.class);
                break;
            case WECHAT_CLEAR:
                intent = new Intent(context, WeChatCleanActivity.class);
                break;
            case PHOTO_CLEANER:
                intent = new Intent(context, DeepCleanManagerAct2.class);
                break;
            case PHONE_BOOST:
                intent = new Intent(context, NewBoostActivity.class);
                break;
            case CPU:
                intent = new Intent(context, CoolActivity.class);
                break;
            case VIRUS_CLEAN:
                intent = VirusKillActivity.getStartIntent(context);
                break;
            case BATTERY:
                intent = new Intent(context, BatteryActivity.class);
                break;
            case START_ZOOM:
                EventBus.getDefault().post(new EventMessage(80032));
                // Switches to the first tab only when the tile sits directly in MainActivity; from
                // any other context only the event is posted.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).switchTab(0);
                }
                break;
            case OPEN_FLASH:
                EventBus.getDefault().post(new EventMessage(80029));
                break;
            case OPEN_TEST:
                intent = new Intent(context, NetSpeedTestActivity.class);
                break;
            case CALENDAR:
                intent = new Intent(context, CalendarActivity.class);
                break;
        }
        if (intent != null) {
            // Every started screen gets the tile's path as "source" and "clearbar" set to false.
            intent.putExtra("source", path).putExtra("clearbar", false);
            if (!(context instanceof Activity)) {
                // Starting an activity from a context that is not an Activity needs a new task, or
                // Android rejects the start.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static String titleOf(FunctionType type) {
        switch (type) {
            case JUNK: return "垃圾清理";
            case WECHAT_CLEAR: return "微信专清";
            case PHOTO_CLEANER: return "深度清理";
            case PHONE_BOOST: return "手机加速";
            case CPU: return "手机降温";
            case VIRUS_CLEAN: return "手机杀毒";
            case BATTERY: return "超强省电";
            case START_ZOOM: return "悬浮放大";
            case OPEN_FLASH: return "手电筒";
            case OPEN_TEST: return "网络测速";
            // The default covers CALENDAR and any type not listed above.
            default: return "黄历提醒";
        }
    }

    public static String actionOf(FunctionType type) {
        switch (type) {
            case START_ZOOM: return "开启悬浮球";
            case OPEN_FLASH: return "开关手电";
            case OPEN_TEST: return "立即测速";
            case CALENDAR: return "设置提醒";
            // Every feature without its own phrase shares this one.
            default: return "立即使用";
        }
    }
}
