/*
 * Reports whether a network is connected and, through the Companion singleton, gives the numeric
 * distribution channel and this process's name. The channel code is read from AppInstallUtil once
 * and cached in the Companion; init only triggers that first read. The process name comes from the
 * running-process list, falling back to the kernel's command-line file.
 */
package com.synelio.word.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import java.io.FileInputStream;
import java.util.List;

/**
 * Network state, the current process name and the distribution channel code. Its callers use the
 * form of a Kotlin companion object ({@code NetworkUtil.Companion.init(ctx)}), kept here.
 */
public class NetworkUtil {
    public static final Companion Companion = new Companion();

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return info != null && info.isConnected();
    }

    public static final class Companion {
        /**
         * -1 marks a value not yet read; the first successful parse or the fallback 0 replaces it.
         */
        private int channelCode = -1;

        private Companion() {
        }

        /** Reads the channel once, so later getChannelCode calls need no package lookup. */
        public void init(Context context) {
            getChannelCode(context);
        }

        /** The channel as a number when it is one, else 0. */
        public synchronized int getChannelCode(Context context) {
            if (channelCode < 0) {
                try {
                    // trim allows padded values, so "12 " gives 12, while the default "official"
                    // is not a number and yields 0.
                    channelCode = Integer.parseInt(AppInstallUtil.getChannel(context).trim());
                } catch (NumberFormatException e) {
                    channelCode = 0;
                }
            }
            return channelCode;
        }

        /** Name of the process this code runs in, or "" when it can't be found. */
        public String getProcessName(Context context) {
            int pid = Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // The list can be null or can miss this process; in either case the /proc fallback
                // below is tried.
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        if (process.pid == pid) {
                            return process.processName;
                        }
                    }
                }
            }
            try {
                FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline");
                try {
                    byte[] buffer = new byte[256];
                    int n = in.read(buffer);
                    int end = 0;
                    // cmdline holds the arguments separated by NUL bytes, so the name is the bytes
                    // before the first NUL. At most 256 bytes are read. If read returns -1, the
                    // loop stops at once and the name is empty.
                    while (end < n && buffer[end] != 0) {
                        end++;
                    }
                    return new String(buffer, 0, end, "UTF-8").trim();
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                return "";
            }
        }
    }
}
