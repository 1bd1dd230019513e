/*
 * Callback for the ping step, which SpeedTester calls once on the main thread.
 */
package com.synelio.word.modules.netspeedlib.listener;

/**
 * Receives the average round-trip time of the ping, in ms as text. An empty value means the host
 * gave no answer.
 */
public interface PingListener {
    void onPingResult(String result);
}
