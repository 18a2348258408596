package com.norberen.commonlibrary.multi_download;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A loopback audio server for the download tests: the same bytes at any path, GET with
 * Content-Length; each Range answer (206) sends the first half of its range, then waits for open(),
 * so a pause or stop lands while every sub-task is half done.
 */
public class GateServer {
    public final byte[] audio = new byte[30000];
    public final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
    private final CountDownLatch mGate = new CountDownLatch(1);
    private final HttpServer mServer;

    public GateServer() throws IOException {
        new Random(7).nextBytes(audio);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            try (OutputStream out = ex.getResponseBody()) {
                if (range == null) {
                    ex.sendResponseHeaders(200, audio.length);
                    out.write(audio);
                    return;
                }
                ranges.add(range);
                Matcher m = Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(range);
                m.matches();
                int from = Integer.parseInt(m.group(1));
                int to = Integer.parseInt(m.group(2)) + 1;
                int half = from + (to - from) / 2;
                ex.sendResponseHeaders(206, to - from);
                out.write(audio, from, half - from);
                out.flush();
                mGate.await();
                out.write(audio, half, to - half);
            } catch (IOException | InterruptedException e) {
                // the client went away
            }
        });
        mServer.start();
    }

    public String url(String name) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/" + name;
    }

    public void open() {
        mGate.countDown();
    }

    public void stop() {
        open();
        mServer.stop(0);
    }
}
