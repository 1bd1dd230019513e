package com.synelio.word.modules.main.viruskiller;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.TextView;

import com.synelio.common.util.PrefsUtil;
import com.synelio.word.AppDriver;
import com.synelio.word.R;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.modules.main.utils.DateUtil;
import com.synelio.word.modules.main.viruskiller.dao.VirusDao;
import com.synelio.word.modules.result.NewResultActivity;
import com.synelio.word.util.HashUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signature scan, opened by the push message that names it ("mobile_anti_virus"): each installed app's first
 * signature is hashed and looked up in the virus database that MyApp copies from assets/antivirus.db.
 */
@RunWith(RobolectricTestRunner.class)
public class VirusScanActTest {
    // Sample row 1 of scripts/antivirus.sql: the signature and the name its hash is listed under.
    static final String LISTED_SIGNATURE = "53796e656c696f2073616d706c65207369676e61747572652031";
    static final String LISTED_NAME = "Android.Trojan.SmsPay.a";
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * The scan page's rings start with an offset set after startAnimation; Robolectric then steps such a view
     * animation again at once without end. Frames follow the looper clock here instead.
     */
    @Before
    public void clockedFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void freeFrames() {
        ShadowChoreographer.setPaused(false);
    }

    private void install(String pkg, String label, String signatureHex) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.signatures = new Signature[]{new Signature(signatureHex)};
        shadowOf(context.getPackageManager()).installPackage(pi);
    }

    private void awaitDatabase() throws Exception {
        File db = context.getDatabasePath(VirusDao.DB_NAME);
        for (int i = 0; i < 50 && db.length() == 0; i++) Thread.sleep(100);
    }

    /** Opens the scan through the push receiver once MyApp's background copy of the database is done. */
    private AppDriver openScanByPush() throws Exception {
        awaitDatabase();
        context.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"custom\":\"mobile_anti_virus\"}"));
        AppDriver app = new AppDriver();
        app.settle();
        assertTrue(app.current() instanceof VirusScanAct);
        return app;
    }

    /** Runs the main looper until the worker's last message has moved the page on. */
    private static void awaitScanEnd(AppDriver app, VirusScanAct scan) throws Exception {
        for (int i = 0; i < 200 && scan.scanningLayout.getVisibility() == View.VISIBLE && !scan.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        app.settle();
    }

    @Test
    public void flagsOnlyTheAppWhoseSignatureIsListedAndFinishesOnceItIsUninstalled() throws Exception {
        install("com.example.smspay", "短信助手", LISTED_SIGNATURE);
        install("com.example.notes", "记事本", "0102030405060708");
        AppDriver app = openScanByPush();
        VirusScanAct scan = (VirusScanAct) app.current();
        awaitScanEnd(app, scan);

        assertEquals(View.VISIBLE, scan.riskLayout.getVisibility());
        assertEquals("高度风险", scan.statusTitle.getText().toString());
        assertEquals(1, scan.virusList.size());
        assertEquals("com.example.smspay", scan.virusList.get(0).packageName);
        assertEquals(LISTED_NAME, scan.virusList.get(0).virusName);
        assertEquals(DateUtil.getToday(), PrefsUtil.getString("virus_scan_finished", null));
        scan.riskList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        scan.riskList.layout(0, 0, 1080, 1920);
        View row = scan.riskList.getLayoutManager().findViewByPosition(0);
        assertEquals(LISTED_NAME, ((TextView) row.findViewById(R.id.tv_virus_name)).getText().toString());

        // "一键处理" asks the system to uninstall the flagged app.
        scan.actionButton.performClick();
        Intent delete = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.smspay", delete.getDataString());

        // Back from the system prompt with the app gone: the risk is handled and the page says so.
        shadowOf(context.getPackageManager()).deletePackage("com.example.smspay");
        app.stack.get(app.stack.size() - 1).pause().resume();
        assertTrue(scan.virusList.get(0).removed);
        assertEquals("风险处理完成", scan.statusTitle.getText().toString());
        assertEquals("完成", scan.actionButton.getText().toString());
    }

    @Test
    public void aTrustedSignatureIsNotFlaggedAndTheResultPageOpens() throws Exception {
        install("com.example.smspay", "短信助手", LISTED_SIGNATURE);
        String hash = HashUtil.hash(LISTED_SIGNATURE);
        awaitDatabase();
        VirusDao.setHandled(VirusDao.getDatabase(), hash);
        try {
            AppDriver app = openScanByPush();
            awaitScanEnd(app, (VirusScanAct) app.current());
            assertResultPage(app);
        } finally {
            VirusDao.getDatabase().delete("handled", "hash = ?", new String[]{hash});
        }
    }

    @Test
    public void backDuringTheScanStopsItsWorker() throws Exception {
        // Enough apps that the scan is still running when Back is pressed.
        for (int i = 0; i < 30; i++) install("com.example.app" + i, "应用" + i, "01020304050607" + (10 + i));
        AppDriver app = openScanByPush();
        VirusScanAct scan = (VirusScanAct) app.current();
        app.tap("Back");
        assertTrue(scan.isFinishing());
        // The worker ends on the cancel (703), which hides the cancel row; the result page is not opened.
        for (int i = 0; i < 200 && scan.cancelLayout.getVisibility() == View.VISIBLE && shadowOf(scan).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(null, shadowOf(scan).peekNextStartedActivity());
        assertEquals(View.GONE, scan.cancelLayout.getVisibility());
    }

    private void assertResultPage(AppDriver app) {
        assertTrue(app.current() instanceof NewResultActivity);
        assertEquals(8, app.current().getIntent().getIntExtra("type", 0));
        int handled = NewMainFragment.virusCount;
        assertEquals(handled == 0 ? "没有任何威胁" : "已为你处理" + handled + "个风险",
                ((TextView) app.current().findViewById(R.id.tv_main_tip_alt)).getText().toString());
    }
}
