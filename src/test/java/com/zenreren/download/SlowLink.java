package com.zenreren.download;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Relays requests to the console's file service; an answer from byte 0 stops after holdAfter
 * bytes (plus one more block 0.7 s later) until released, so a pause lands mid-file. With
 * ignoreRange the Range header is not passed on (the whole file comes back with 200); with
 * chunked the answer gives no length.
 */
class SlowLink {
    final List<String> ranges = new CopyOnWriteArrayList<>();
    final CountDownLatch release = new CountDownLatch(1);
    volatile int holdAfter = -1;
    volatile boolean ignoreRange, chunked;
    private final int target;
    private final HttpServer server;

    SlowLink(int targetPort) throws IOException {
        target = targetPort;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::relay);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void stop() {
        release.countDown();
        server.stop(0);
    }

    private void relay(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ranges.add(range);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + target + ex.getRequestURI()).openConnection();
        if (!ignoreRange) c.setRequestProperty("Range", range);
        int code = c.getResponseCode();
        if (code >= 400) {
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        long length = c.getContentLengthLong();
        ex.sendResponseHeaders(code, chunked ? 0 : length);
        try (InputStream in = c.getInputStream(); OutputStream out = ex.getResponseBody()) {
            if ("bytes=0-".equals(range) && holdAfter > 0 && length > holdAfter + 1024) {
                copy(in, out, holdAfter);
                Thread.sleep(700);
                copy(in, out, 1024);
                release.await(20, TimeUnit.SECONDS);
            }
            copy(in, out, Long.MAX_VALUE);
        } catch (IOException | InterruptedException e) {
            // the app went away (pause)
        }
        ex.close();
    }

    private static void copy(InputStream in, OutputStream out, long max) throws IOException {
        byte[] buf = new byte[4096];
        for (int n; max > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, max))) > 0; max -= n) {
            out.write(buf, 0, n);
        }
        out.flush();
    }
}
