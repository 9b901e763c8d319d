/* Small working replacement for the HTTP client that ServerApi and SeltelorAD call under obfuscated names (not served). */
package e.d;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import e.d.h.a_2;
import e.d.k.d_2;
import e.d.l.c_2;
import e.d.l.f;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The client's entry: a_2 holds its set-up, c() the request runner. A request is sent on a
 * background thread as a form-encoded body; its callbacks come on the main thread: onSuccess with
 * the body for a 2xx answer, else onError (d_2 carries the HTTP code), then onFinished.
 */
public class o {
    public static class a_2 {
        static Application app;
        static boolean debug;

        public static void h(Application application) {
            app = application;
        }

        public static void i(boolean isDebug) {
            debug = isDebug;
        }
    }

    private static final o instance = new o();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static o c() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> void b(final c_2 method, final f params, final e.d.h.a_2.e_2<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Throwable error = null;
                try {
                    body = send(method, params);
                } catch (Throwable t) {
                    error = t;
                }
                final String result = body;
                final Throwable failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (failure == null) {
                                callback.onSuccess((T) result);
                            } else {
                                callback.onError(failure, false);
                            }
                        } finally {
                            callback.onFinished();
                        }
                    }
                });
            }
        });
    }

    private static String send(c_2 method, f params) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(params.uri).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method.name());
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] form = params.formBody().getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form);
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : read(in);
            if (code < 200 || code >= 300) {
                throw new d_2(code, conn.getResponseMessage(), body);
            }
            return body;
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
