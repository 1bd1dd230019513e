/*
 * Launches the app through AppDriver and checks what start-up leaves behind: MainActivity with
 * five tabs, the version-control JSON from assets stored in prefs, and the virus database copied
 * in the background. A second test opens the personal centre through its tile and returns with its
 * back image.
 */
package com.synelio.word.modules.main;

import android.support.design.widget.TabLayout;

import com.blankj.utilcode.util.SPUtils;
import com.synelio.word.AppDriver;
import com.synelio.word.R;
import com.synelio.word.modules.MineActivity;
import com.synelio.word.modules.mirror.AssetReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherRunsStartUpAndOpensTheTabs() throws Exception {
        AppDriver app = new AppDriver().launch();

        assertTrue(app.current() instanceof MainActivity);
        // The tab count of 5 is the number of main pages the launch is expected to build.
        TabLayout tabs = app.current().findViewById(R.id.main_tab_layout);
        assertEquals(5, tabs.getTabCount());
        // MyApp's start-up: the version-control config in prefs, the virus database copied in the background.
        assertEquals(AssetReader.read("versionControl.json"),
                SPUtils.getInstance().getString("key_version_control_new", null));
        File db = RuntimeEnvironment.getApplication().getDatabasePath("antivirus.db");
        // Polls up to 50 times at 100 ms, about five seconds, because the copy runs off the test
        // thread. The loop ends early once the file exists, and the assertion then also requires
        // it to be non-empty.
        for (int i = 0; i < 50 && !db.exists(); i++) Thread.sleep(100);
        assertTrue(db.length() > 0);
    }

    @Test
    public void personalCentreOpensThroughMvpBaseActivity() {
        AppDriver app = new AppDriver().launch().tap("item_me");

        // MineActivity: mvpbase.BaseActivity inflates its layout and binds MineActivity_ViewBinding.
        assertTrue(app.current() instanceof MineActivity);
        // A non-null backImg shows that the view binding ran during the activity's creation.
        assertNotNull(((MineActivity) app.current()).backImg);
        assertNotNull(app.current().findViewById(R.id.ll_settings));

        // Tapping the back image finishes MineActivity, so the driver's current activity is
        // MainActivity again.
        app.tap("back_img");
        assertTrue(app.current() instanceof MainActivity);
    }
}
