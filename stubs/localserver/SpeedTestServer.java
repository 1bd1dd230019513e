/*
 * Stand-in for the speed-test download host, which the app reaches at the address of the string resource
 * speed_test_url on this machine: a small HTTP server (the JDK's HttpServer) that sends a file of bytes it makes
 * itself, so that the speed test measures real bytes over real time.
 */
package localserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class SpeedTestServer {
    public static final int PORT = 18081;
    /** Size of speedtest.bin. */
    public static final int FILE_SIZE = 4 * 1024 * 1024;
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/speedtest.bin", ex -> {
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, FILE_SIZE);
            byte[] chunk = new byte[64 * 1024];
            try (OutputStream out = ex.getResponseBody()) {
                for (int sent = 0; sent < FILE_SIZE; sent += chunk.length) {
                    out.write(chunk, 0, Math.min(chunk.length, FILE_SIZE - sent));
                }
            }
        });
        server.start();
    }
}
