/*
 * Robolectric tests of the virus scan. The first follows the home tile through the timed scan, the
 * risk list and the clean step to the result page, and then checks the tile's new text. The second
 * covers a recreated scan screen, and the third the loading spinner's counterclockwise turn. setUp
 * grants storage access and resets the static warn counts in VirusCleanPrefs to -1 before each
 * test. The flow is advanced by running the main looper over fake time rather than by waiting.
 */
package com.synelio.word.modules.viruskillnew;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.synelio.common.util.PrefsUtil;
import com.synelio.word.AppDriver;
import com.synelio.word.R;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.utils.DateUtil;
import com.synelio.word.modules.result.NewResultActivity;
import com.synelio.word.modules.viruskillnew.customview.RotationLoadingView;
import com.synelio.word.modules.viruskillnew.fragment.VirusCleanFragment;
import com.synelio.word.modules.viruskillnew.fragment.VirusScanResultFragment;
import com.synelio.word.modules.viruskillnew.utils.VirusCleanPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timed scan behind the home tile 手机杀毒: scan, risks found, clean step, result page, and the tile's count. */
@RunWith(RobolectricTestRunner.class)
public class VirusKillTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No scan has run yet (the prefs object outlives a test's app).
        VirusCleanPrefs.setPrivacyWarnCount(-1);
        VirusCleanPrefs.setNetWarnCount(-1);
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeTileScansCleansAndThenTheTileReadsThatTheThreatsAreCleared() {
        AppDriver app = new AppDriver().launch();
        // The subtitle is looked up inside the virus tile's own view, so only that tile's text is
        // read.
        assertEquals("3个威胁", ((TextView) app.current().findViewById(R.id.main_item_virus).findViewById(R.id.sub_title_tv)).getText().toString());
        app.tap("main_item_virus");
        VirusKillActivity kill = (VirusKillActivity) app.current();

        // The 6 s timer drives the scan lines; a second after 100 % the risks found are listed.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertTrue(kill.getSupportFragmentManager().findFragmentById(R.id.content) instanceof VirusScanResultFragment);
        assertEquals("发现3项风险", text(kill, R.id.tv_virus_result_title));

        app.tap("btn_virus_clean");
        assertTrue(kill.getSupportFragmentManager().findFragmentById(R.id.content) instanceof VirusCleanFragment);
        // Three seconds let the clean step end and start the result activity; settle then makes it
        // current.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        app.settle();

        // Result page type 8, marked complete; the day of the scan and the handled count are kept.
        assertTrue(app.current() instanceof NewResultActivity);
        assertTrue(app.current().getIntent().getBooleanExtra("virus_Complete", false));
        assertEquals("已为你处理3个风险", text(app.current(), R.id.tv_main_tip_alt));
        // The finish day is kept as today's date text under virus_scan_finished.
        assertEquals(DateUtil.getToday(), PrefsUtil.getString("virus_scan_finished", null));
        assertEquals(3, VirusCleanPrefs.getKillVirusNum());

        // Home now reads no threats (SoftManageTest follows the tile's shortcut to the day's result).
        while (!(app.current() instanceof MainActivity)) app.tap("Back");
        assertEquals("威胁已清除", ((TextView) app.current().findViewById(R.id.main_item_virus).findViewById(R.id.sub_title_tv)).getText().toString());
    }

    @Test
    public void aRecreatedScanScreenHoldsOneScanThatStillReachesItsResult() {
        // setup() then recreate() destroys the activity and builds it again from its saved state,
        // so a single fragment shows that the rebuilt screen adds no second scan to the restored
        // one.
        VirusKillActivity kill = Robolectric.buildActivity(VirusKillActivity.class).setup().recreate().get();
        assertEquals(1, kill.getSupportFragmentManager().getFragments().size());
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertTrue(kill.getSupportFragmentManager().findFragmentById(R.id.content) instanceof VirusScanResultFragment);
    }

    @Test
    public void aCounterclockwiseLoadingViewKeepsTurning() {
        RotationLoadingView view = new RotationLoadingView(context);
        view.clockwise = false;
        view.start();
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // Each draw advances the angle, so each counts as one frame.
        for (int i = 0; i < 3; i++) view.draw(canvas);
        // Three frames of 10°.
        assertEquals(30, Math.abs(view.angle));
    }
}
