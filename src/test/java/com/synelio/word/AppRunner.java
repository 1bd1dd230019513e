package com.synelio.word;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: starts the app from its manifest's launcher under Robolectric, taps the views named in
 * the system property app.taps (id names or texts, and Back, separated by spaces) in turn, and after each step prints
 * the current screen's view tree and writes it as target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

    @Test
    public void run() throws Exception {
        LocalServers.start();
        AppDriver app = new AppDriver().launch();
        int step = 0;
        show(app, step++);
        String taps = System.getProperty("app.taps", "").trim();
        for (String tap : taps.isEmpty() ? new String[0] : taps.split("\\s+")) {
            System.out.println(">> tap " + tap);
            app.tap(tap);
            show(app, step++);
        }
    }

    private static void show(AppDriver app, int step) throws Exception {
        System.out.println(app.tree());
        File png = new File("target/screens/" + String.format("%02d", step) + ".png");
        app.png(png);
        System.out.println("(screen written to " + png + ")");
    }

    public static void main(String[] args) {
        Result r = new JUnitCore().run(AppRunner.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
