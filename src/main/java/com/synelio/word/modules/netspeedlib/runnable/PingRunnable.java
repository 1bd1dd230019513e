/*
 * Runs a shell command and scans its standard output for a ping-style summary line, keeping one
 * field of it as the result. It then reports success to onFinished, which subclasses override.
 */
package com.synelio.word.modules.netspeedlib.runnable;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PingRunnable implements Runnable {
    public String command;
    public String result;

    public PingRunnable(String command) {
        this.command = command;
    }

    @Override
    public void run() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            final BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream()));

            String content = "";
            while ((content = reader.readLine()) != null) {
                Log.e("NetworkDelayRunnable", "content= " + content);
                // Only the first line containing "avg" is used; the result stays null if none
                // appears. Example: "rtt min/avg/max/mdev = 1.1/2.2/3.3/0.4 ms" splits on "/" into
                // seven parts, and index 4 is "2.2".
                if (content.contains("avg")) {
                    setResult(content.split("/")[4]);
                    break;
                }
            }
            // Success means the process exited with code 0, even if no result line was found.
            onFinished(process.waitFor() == 0);
        } catch (Exception e) {
            // On any exception the run is reported as failed.
            e.printStackTrace();
            onFinished(false);
        } finally {
            // Ends the process and closes its streams, the reader's included.
            if (process != null) {
                process.destroy();
            }
        }
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void onFinished(boolean success) {}
}
