/*
 * Runs a JDK HttpServer on a free local port that decodes each URL-encoded request body into a
 * map, adds the request path under the key "path", stores the map in lastForm, and answers with
 * the current status and reply. Tests change status and reply between requests and read lastForm
 * after they wait.
 */
package cn.seltelor.pictureutil;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** An HTTP server on 127.0.0.1 that records the last form posted and answers with status and reply. */
public class PlatformServer {
    public final HttpServer server;
    /**
     * The handler thread writes this and the test thread reads it, so an AtomicReference carries
     * the map between them.
     */
    public final AtomicReference<Map<String, String>> lastForm = new AtomicReference<>();
    /**
     * volatile, so values the test sets between requests are seen by the handler thread.
     */
    public volatile int status = 200;
    public volatile String reply = "{}";

    public PlatformServer() throws Exception {
        // Port 0 lets the system choose a free port, which host() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // An empty body still yields one entry, an empty key with an empty value.
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            // Added after the form fields, so it replaces any form field named path.
            form.put("path", exchange.getRequestURI().getPath());
            lastForm.set(form);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 reply, not its character count.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** The address to use as the ad platform's host. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
