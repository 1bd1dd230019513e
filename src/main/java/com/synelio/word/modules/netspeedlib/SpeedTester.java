/*
 * Runs one speed test on its own "speed-test" thread: a shell ping first, then repeated downloads
 * until stopped. The sampler runs on the main thread and reads the volatile byte counters the
 * download thread writes. It reports each sample and ends the test after sampleCount samples.
 * stop() sets the shared flag, drops pending main-thread posts and cancels the running call, which
 * ends the download loop. Only the main thread touches lastBytes, startTime and samples.
 */
package com.synelio.word.modules.netspeedlib;

import android.os.Handler;
import android.os.Looper;

import com.synelio.common.App;
import com.synelio.word.R;
import com.synelio.word.modules.netspeedlib.listener.PingListener;
import com.synelio.word.modules.netspeedlib.listener.SpeedTestListener;
import com.synelio.word.modules.netspeedlib.listener.impl.ThrottledProgressListener;
import com.synelio.word.modules.netspeedlib.progress.ProgressResponseBody;
import com.synelio.word.modules.netspeedlib.runnable.PingRunnable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSource;

/**
 * Pings the host, then downloads the test file (setting speed_test_url) over and over while it
 * takes sampleCount speed samples, one every interval ms. Listeners are called on the main
 * thread. Speeds are bytes per second; onFinish gets -1 when nothing could be downloaded.
 */
public class SpeedTester {
    public PingListener pingListener;
    public SpeedTestListener speedTestListener;
    public String host;
    public int sampleCount;
    public long interval;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public volatile boolean stopped;
    public volatile Call call;
    /**
     * Bytes from downloads that have completed. bytesCurrent holds the bytes of the one still
     * running.
     */
    public volatile long bytesDone;
    public volatile long bytesCurrent;
    public volatile boolean failed;
    public long lastBytes;
    public long startTime;
    public int samples;

    public SpeedTester(SpeedTesterBuilder builder) {
        pingListener = builder.pingListener;
        speedTestListener = builder.speedTestListener;
        host = builder.host;
        sampleCount = builder.sampleCount;
        interval = builder.interval;
    }

    public void start() {
        stopped = false;
        Thread ping = new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends 4 probes and waits at most 2 seconds for each reply. Runs on the test
                // thread because ping blocks.
                PingRunnable runnable = new PingRunnable("ping -c 4 -W 2 " + host);
                runnable.run();
                // A null ping result is passed on as an empty string.
                final String result = runnable.getResult() == null ? "" : runnable.getResult().trim();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread because stop() may run between the post and
                        // its delivery.
                        if (!stopped && pingListener != null) {
                            pingListener.onPingResult(result);
                        }
                    }
                });
                download();
            }
        }, "speed-test");
        ping.start();
    }

    public void stop() {
        stopped = true;
        mainHandler.removeCallbacksAndMessages(null);
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    public final void download() {
        if (stopped) {
            return;
        }
        // Sampling starts from a main-thread post, so startTime and samples are written only on
        // the thread that reads them.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                startTime = System.currentTimeMillis();
                lastBytes = 0;
                samples = 0;
                mainHandler.postDelayed(sampler, interval);
            }
        });
        String url = App.getContext().getString(R.string.speed_test_url);
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).build();
        // A one-element array so the anonymous listener can clear it. onStart is then reported
        // once across all the repeated downloads.
        final boolean[] first = {true};
        // Downloads the same file again and again until stop(), called from the sampler or from
        // outside, ends the test.
        while (!stopped) {
            ThrottledProgressListener progressListener = new ThrottledProgressListener() {
                @Override
                public void onStart(int id, long progress, long total, boolean done) {
                    if (first[0] && !stopped && speedTestListener != null) {
                        first[0] = false;
                        speedTestListener.onStart();
                    }
                }
            };
            try {
                call = client.newCall(new Request.Builder().url(url).build());
                Response response = call.execute();
                // A non-2xx response or a missing body is closed and turned into the IOException
                // path below.
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    throw new IOException("HTTP " + response.code());
                }
                ProgressResponseBody body = new ProgressResponseBody(response.body(), progressListener);
                BufferedSource source = body.source();
                Buffer buffer = new Buffer();
                long read;
                bytesCurrent = 0;
                // Reads in chunks of up to 64 KB and clears the buffer each time, so memory stays
                // small while only the count grows. stopped is checked between chunks.
                while (!stopped && (read = source.read(buffer, 64 * 1024)) != -1) {
                    bytesCurrent += read;
                    buffer.clear();
                }
                // Moves the finished download's bytes into bytesDone. The sum the sampler reads
                // stays whole, apart from the short gap between these two writes.
                bytesDone += bytesCurrent;
                bytesCurrent = 0;
                response.close();
            } catch (IOException e) {
                progressListener.cancelled = true;
                if (!stopped) {
                    failed = true;
                    stopped = true;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
                return;
            }
        }
    }

    /**
     * Takes one sample per interval: the bytes since the last sample give the current speed, all
     * bytes over the elapsed time give the average.
     */
    public final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            long total = bytesDone + bytesCurrent;
            long now = System.currentTimeMillis();
            // Example: with an interval of 1000 ms and a total rising from 2,000,000 to 3,500,000
            // bytes, speed is 1,500,000 B/s. Math.max keeps a zero interval from dividing by zero.
            long speed = (total - lastBytes) * 1000 / Math.max(1, interval);
            // Example: 6,000,000 bytes over 4000 ms give an average of 1,500,000 B/s.
            long average = total * 1000 / Math.max(1, now - startTime);
            lastBytes = total;
            samples++;
            if (speedTestListener != null) {
                // The last argument is the share of samples taken, for example 15 / 30 = 0.5.
                speedTestListener.onProgress(speed, average, samples / (float) sampleCount);
            }
            if (samples >= sampleCount) {
                // stop() comes before finish(), so the download ends and no further sampler post
                // is left pending.
                stop();
                finish();
            } else {
                mainHandler.postDelayed(this, interval);
            }
        }
    };

    public final void finish() {
        long total = bytesDone + bytesCurrent;
        long elapsed = System.currentTimeMillis() - startTime;
        // Gives -1 when no bytes were read or sampling never set startTime. The upload speed
        // passed below is always -1, since no upload is measured.
        long down = (total <= 0 || startTime == 0) ? -1 : total * 1000 / Math.max(1, elapsed);
        if (speedTestListener != null) {
            speedTestListener.onFinish(down, -1);
        }
    }

    /**
     * With the defaults, 30 samples at 1000 ms each make a test of about 30 seconds.
     */
    public static class SpeedTesterBuilder {
        public PingListener pingListener;
        public SpeedTestListener speedTestListener;
        public String host;
        public int sampleCount = 30;
        public long interval = 1000L;

        public SpeedTesterBuilder() {
        }

        public SpeedTesterBuilder setPingListener(PingListener pingListener) {
            this.pingListener = pingListener;
            return this;
        }

        public SpeedTesterBuilder setSpeedTestListener(SpeedTestListener speedTestListener) {
            this.speedTestListener = speedTestListener;
            return this;
        }

        public SpeedTesterBuilder setHost(String host) {
            this.host = host;
            return this;
        }

        public SpeedTesterBuilder setSampleCount(int sampleCount) {
            this.sampleCount = sampleCount;
            return this;
        }

        public SpeedTesterBuilder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public SpeedTester build() {
            return new SpeedTester(this);
        }
    }
}
