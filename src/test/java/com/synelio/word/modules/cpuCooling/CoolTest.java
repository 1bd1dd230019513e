/*
 * Tests the CPU cooling feature through the app's UI, with fake running apps and battery from
 * DeviceState. openCooling walks from the home screen to the cooling screen and waits for its
 * scan. The main test then follows the cancel button to the app picker and cleans. It checks the
 * animation, the result page, the recorded event and the stored cooling time. The other tests
 * check the fixed reading after a recent cooling and that CPUWatchView takes a new builder.
 */
package com.synelio.word.modules.cpuCooling;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.synelio.common.util.PrefsUtil;
import com.synelio.word.AppDriver;
import com.synelio.word.modules.CleanAnimActivity;
import com.synelio.word.modules.cpuCooling.view.CPUWatchView;
import com.synelio.word.modules.powerOptimize.DeviceState;
import com.synelio.word.modules.powerOptimize.activities.AppListsActivity;
import com.synelio.word.modules.result.NewResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoolTest {

    /**
     * Waits until the detail group is visible and then asserts the scan-complete tip, so callers
     * always get a finished scan.
     */
    static CoolActivity openCooling(AppDriver d) throws Exception {
        d.launch().tap("高级功能").tap("function_cool");
        CoolActivity cool = (CoolActivity) d.current();
        DeviceState.waitFor(d, () -> cool.groupDetail.getVisibility() == View.VISIBLE);
        assertEquals("扫描完成", cool.tv_tip.getText().toString());
        return cool;
    }

    @Test
    public void coolingShowsTheTemperatureThenCoolsThroughTheAppPicker() throws Exception {
        // Both apps are set as running and the battery at 45%, which the result card quotes later.
        DeviceState.apps("com.example.game", "com.example.chat");
        DeviceState.battery(45);
        DeviceState events = new DeviceState().listen();
        AppDriver d = new AppDriver();
        CoolActivity cool = openCooling(d);
        // No thermal zone is readable here, so the code's own range of 35 to 45 ℃ is shown.
        String temp = cool.tv_cpu_temp.getText().toString();
        int degrees = Integer.parseInt(temp.replace("℃", ""));
        assertTrue(degrees >= 35 && degrees <= 45);

        // btn_cancel leads to the app picker, which repeats the temperature text and lists both
        // running apps.
        d.tap("btn_cancel");
        AppListsActivity list = (AppListsActivity) d.current();
        assertEquals(temp, list.tv_count.getText().toString());
        assertEquals("高温应用", list.tip_title.getText().toString());
        assertEquals(2, list.recycleview.getChildCount());

        d.tap("tv_clean");
        CleanAnimActivity anim = (CleanAnimActivity) d.current();
        // The animation stops each listed app; the drop it shows is its own temperatureDiff, which
        // the result page and the first recorded event reuse.
        DeviceState.waitFor(d, () -> DeviceState.stopped("com.example.game") && DeviceState.stopped("com.example.chat"));
        int drop = anim.temperatureDiff;
        assertEquals("已降温" + drop + "℃", anim.finish_view.showTextView.getText().toString());
        DeviceState.waitFor(d, () -> d.current() instanceof NewResultActivity);
        NewResultActivity result = (NewResultActivity) d.current();
        assertEquals("-" + drop + "℃", result.tvMainTip.getText().toString());
        // The event's code is fixed, and its message is the drop as text.
        assertEquals(80007, events.events.get(0).getCode());
        assertEquals(drop + "", events.events.get(0).getMessage());
        // cpu_time records when the cooling ran; the next test sets it to steer the screen.
        assertTrue(PrefsUtil.getLong("cpu_time", 0) > 0);
        assertTrue(DeviceState.texts(result.functionItem1).startsWith("电量剩余45%，建议关闭高温应用|"));
        // Sixty seconds later the countdown ends.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("让手机静静，TA会更凉快", result.tvSubTip.getText().toString());
    }

    @Test
    public void recentlyCooledShowsTheFixedTemperature() throws Exception {
        DeviceState.apps("com.example.game");
        // A cooling time of now makes the screen show exactly 35℃ instead of a reading in the
        // range.
        PrefsUtil.putLong("cpu_time", System.currentTimeMillis());
        CoolActivity cool = openCooling(new AppDriver());
        assertEquals("35℃", cool.tv_cpu_temp.getText().toString());
    }

    @Test
    public void watchViewTakesTheSweepAndColorsOfALaterBuilder() {
        CPUWatchView view = new CPUWatchView(RuntimeEnvironment.getApplication());
        CPUWatchView.Builder builder = new CPUWatchView.Builder();
        // Only sweep, gap and the two colors are set on the builder.
        builder.sweep = 240;
        builder.gap = 5;
        builder.colorStart = Color.RED;
        builder.colorEnd = Color.BLUE;
        view.setBuilder(builder);
        // The 240° arc is centred: it starts at 60°, and the ticks take the new colors.
        assertEquals(60, view.startAngle);
        assertEquals(Color.RED, view.tickPaint.getColor());
        // The alpha bits are masked off, so only the color channels of the highlight paint have to
        // match.
        assertEquals(Color.BLUE & 0xFFFFFF, view.highlightPaint.getColor() & 0xFFFFFF);
        // The builder left tickAngle at 0: the view still draws.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 720);
        view.draw(new Canvas(Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888)));
    }
}
