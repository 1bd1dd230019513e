package com.synelio.word.modules.main.netspeedtest;

import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.synelio.word.AppDriver;
import com.synelio.word.LocalServers;
import com.synelio.word.R;
import com.synelio.word.modules.netspeedlib.SpeedTester;
import com.synelio.word.modules.netspeedlib.utils.SpeedFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetSpeedTestFragTest {

    static NetSpeedTestFrag open(AppDriver app, String entry) {
        app.launch().tap("高级功能").tap(entry);
        assertTrue(app.current() instanceof NetSpeedTestActivity);
        return (NetSpeedTestFrag) ((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);
    }

    /** Waits, in real time, until the ping thread has posted its result, then runs it. */
    static void awaitPing(NetSpeedTestFrag frag) throws InterruptedException {
        for (int i = 0; i < 150 && "--".equals(frag.pingText.getText().toString()) && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void quickLinkRunsPingAndThirtySampleDownloadAgainstTheLocalServer() throws Exception {
        LocalServers.start();
        AppDriver app = new AppDriver();
        NetSpeedTestFrag frag = open(app, "tv_netSpeed");
        assertEquals("--", frag.downloadSpeedText.getText().toString());

        long t0 = System.currentTimeMillis();
        app.tap("start_button");
        assertEquals("提速进行中...", frag.startButton.getText().toString());
        awaitPing(frag);
        // ping -c 4 127.0.0.1: the avg round trip, with no decimals.
        assertTrue(frag.pingText.getText().toString().matches("\\d+"));

        SpeedTester tester = frag.speedTester;
        int samples = 0;
        while (!frag.testFinished && samples < 40) {
            Thread.sleep(40);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            samples++;
        }
        long elapsedMax = System.currentTimeMillis() - t0;
        assertEquals(30, tester.samples);
        assertEquals(View.VISIBLE, frag.resultLayout.getVisibility());
        // The gauge panel goes 10 ms after the result.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, frag.speedLayout.getVisibility());
        assertEquals("再次优化", frag.startButton.getText().toString());

        // The shown figure is bytes over the measured time: within what the bytes read allow
        // between the shortest and the longest possible run.
        long bytes = tester.bytesDone + tester.bytesCurrent;
        assertTrue(bytes > 0);
        String unit = frag.downloadUnitText.getText().toString();
        double shown = Double.parseDouble(frag.downloadSpeedText.getText().toString());
        double bytesPerSecond = shown * ("Mbps".equals(unit) ? 1e6 : "Kbps".equals(unit) ? 1e3 : 1) / 8;
        assertTrue(bytesPerSecond * elapsedMax / 1000.0 >= bytes - 256 * 1024);
        assertTrue(bytesPerSecond * (30 * 40 / 1000.0) <= bytes * 1.01);
        assertEquals(SpeedFormatter.formatDecimal(shown / 4.0, 2), frag.uploadSpeedText.getText().toString());
        assertEquals(shown, frag.speedTestView.speed, 0.001);
        assertTrue(tester.stopped);
    }

    @Test
    public void aFirstPageShownBeforeItsViewExistsLogsItsShowOnceTheViewIsThere() {
        NetSpeedTestActivity activity = Robolectric.buildActivity(NetSpeedTestActivity.class).setup().get();
        ShadowLog.clear();
        // A pager hands its first page the visible hint before the page's view is created.
        NetSpeedTestFrag frag = NetSpeedTestFrag.newInstance(1);
        frag.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.frame_container, frag).commitNow();
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> "test_speed_page_show".equals(l.msg)));
    }

    @Test
    public void stopMidRunThroughConfirmDialogAndOfflineText() throws Exception {
        LocalServers.start();
        AppDriver app = new AppDriver();
        // Opened from the features tab's 网络测速 tile (the other test uses the quick link).
        NetSpeedTestFrag frag = open(app, "function_test");
        app.tap("start_button");
        awaitPing(frag);
        for (int i = 0; i < 3; i++) {
            Thread.sleep(40);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue("download failed: " + frag.speedTester.failed, frag.testing);
        assertEquals(3, frag.speedTester.samples);

        // A tap while testing asks first; "继续" goes on.
        app.tap("start_button").tap("继续");
        assertTrue(frag.testing);
        assertFalse(frag.speedTester.stopped);
        app.tap("start_button").tap("我要终止");
        assertFalse(frag.testing);
        assertTrue(frag.speedTester.stopped);
        assertEquals("开始提速", frag.startButton.getText().toString());
        int samples = frag.speedTester.samples;
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(samples, frag.speedTester.samples);
        assertFalse(frag.testFinished);

        // Offline, a tap starts nothing and says so.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        SpeedTester before = frag.speedTester;
        app.tap("start_button");
        assertEquals("无网络连接", frag.networkText.getText().toString());
        assertEquals("无网络连接", frag.statusText.getText().toString());
        assertEquals("当前无网络，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(before, frag.speedTester);
        assertNotEquals("提速进行中...", frag.startButton.getText().toString());
    }
}
