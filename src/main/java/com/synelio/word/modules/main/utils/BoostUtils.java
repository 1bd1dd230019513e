/*
 * Static helpers with no shared state apart from one Random. They read the system's memory info,
 * the data partition's StatFs and the /sys thermal files, and fall back to fixed or random values
 * when a reading fails.
 */
package com.synelio.word.modules.main.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.synelio.common.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Random;

/**
 * Figures the optimising screens show: the CPU temperature read from the thermal zones, the
 * storage usage, and the random gains that the boost, cooling and song screens display.
 */
public class BoostUtils {
    public static final Random random = new Random();

    /** A whole number from min to max, both included. */
    public static int randomBetween(int min, int max) {
        // Adding 1 makes max reachable. For example, 35..45 calls nextInt(11) and gives 35 +
        // 0..10. Max must be at least min, or nextInt throws for a bound of 0 or less.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * The junk estimate of the home tile in megabytes, before any scan: 1% of the used storage,
     * kept between 50 and 800 MB.
     */
    public static long getJunkSizeMb() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            long used = statFs.getTotalBytes() - statFs.getAvailableBytes();
            // Takes a hundredth of the used bytes, then converts to MB. For example, 64 GiB used
            // is 68,719,476,736 / 100 = 687,194,767 bytes, which is 655 MB and stays within
            // 50..800.
            long mb = used / 100 / (1024L * 1024L);
            return Math.max(50, Math.min(800, mb));
        } catch (Exception e) {
            // Any StatFs failure gives the lower bound.
            return 50;
        }
    }

    /** Percent of the device memory (RAM) in use. */
    public static int getUsage() {
        ActivityManager am = (ActivityManager) App.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Guards against dividing by zero when the system reports no total.
        if (info.totalMem <= 0) {
            return 0;
        }
        // Multiplying by 100 before dividing keeps the percentage accurate in integer (long)
        // arithmetic.
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    /**
     * The warmest thermal zone in degrees Celsius; kernels report millidegrees or degrees. With no
     * readable zone a value from 35 to 45 is given.
     */
    public static int getCpuTemperature() {
        int max = 0;
        File[] zones = new File("/sys/class/thermal").listFiles();
        if (zones != null) {
            for (File zone : zones) {
                File temp = new File(zone, "temp");
                // Skips other entries of the directory, such as cooling devices, and any zone
                // whose temp file can't be read.
                if (!zone.getName().startsWith("thermal_zone") || !temp.canRead()) {
                    continue;
                }
                try (BufferedReader reader = new BufferedReader(new FileReader(temp))) {
                    int value = Integer.parseInt(reader.readLine().trim());
                    // Readings above 1000 are taken as millidegrees. For example, 45000 becomes
                    // 45.
                    if (value > 1000) {
                        value = value / 1000;
                    }
                    // Readings of 120 or more are ignored as implausible. Zero or negative
                    // readings can never beat the starting max of 0.
                    if (value < 120 && value > max) {
                        max = value;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return max > 0 ? max : randomBetween(35, 45);
    }

    /** Degrees that cooling reports as dropped. */
    public static int getTemperatureDrop() {
        return randomBetween(2, 6);
    }

    /** Percent that boosting reports as gained. */
    public static int getSpeedBoostPercent() {
        return randomBetween(10, 30);
    }

    /** How far the "beats N% of players" figure of the song game rises per new song. */
    public static double nextWinIncrement() {
        // nextInt(30) gives 0..29, and dividing by 10.0 gives 0.0..2.9. The result is therefore
        // 1.0..3.9 in steps of 0.1.
        return 1 + random.nextInt(30) / 10.0;
    }
}
