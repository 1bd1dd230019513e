package com.synelio.word;

import localserver.BackendServer;
import localserver.SpeedTestServer;

/** Starts the servers that the app reaches on this machine: its backend and the speed-test download host. */
public class LocalServers {
    public static void start() throws Exception {
        BackendServer.start();
        SpeedTestServer.start();
    }
}
