/*
 * Starts the local backend and speed-test servers for the tests, and treats a failed bind as a
 * sign that both are already listening.
 */
package com.synelio.word;

import localserver.BackendServer;
import localserver.SpeedTestServer;

import java.net.BindException;

/** Starts the servers that the app reaches on this machine: its backend and the speed-test download host. */
public class LocalServers {
    public static void start() throws Exception {
        try {
            // If the backend's bind fails, the speed-test start is skipped too.
            BackendServer.start();
            SpeedTestServer.start();
        } catch (BindException alreadyRunning) {
            // Started by another Robolectric sandbox of this run: the same servers answer.
        }
    }
}
