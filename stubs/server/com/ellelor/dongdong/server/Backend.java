package com.ellelor.dongdong.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the app's backend, which can't be had: a small working server on the JDK's
 * com.sun.net.httpserver, on a loopback port. It answers every path the app calls whatever the
 * host (the app sends there when the system property dongdong.server holds this server's base
 * URL), for form, multipart and JSON posts and GETs, in the app's envelope
 * {"state":int,"message":string,"data":...}, computing each answer from the request and the
 * in-memory {@link Store} seeded from seed.json. The SMS gateway and the payment providers'
 * notifications are stand-ins too: see {@link #smsCode} and {@link #paid}.
 */
public class Backend {

    private static Backend current;

    final HttpServer server;
    final Store store;
    final Map<String, Routes.Handler> routes = new HashMap<>();

    private Backend(int port) throws IOException {
        store = new Store();
        Routes.install(routes);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts a fresh server (new store from the seed) on a free loopback port; returns its base URL. */
    public static synchronized String start() {
        return start(0);
    }

    public static synchronized String start(int port) {
        stop();
        try {
            current = new Backend(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "http://127.0.0.1:" + current.server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (current != null) {
            current.server.stop(0);
            current = null;
        }
    }

    /** The running server's store, for tests to look at or prepare. */
    public static Store store() {
        return current.store;
    }

    /** SMS gateway stand-in: the last code the server issued for this phone number, or null. */
    public static String smsCode(String phone) {
        return store().smsCode(phone);
    }

    /**
     * Payment provider's notification stand-in: the billing stand-in reports the order paid; the
     * order's item is credited and verify then passes. False for an unknown order or no server.
     */
    public static synchronized boolean paid(String orderNo) {
        if (current == null) {
            return false;
        }
        synchronized (current.store) {
            return current.store.paid(orderNo);
        }
    }

    public static void main(String[] args) throws Exception {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on " + url + " (run the app with -Ddongdong.server=" + url + ")");
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req(ex);
            byte[] file = store.files.get(r.path);
            if (file != null || r.path.startsWith("/img/")) {
                out = file != null ? file : r.path.endsWith(".zip") ? Store.effectZip(r.path) : Store.PIXEL;
                type = r.path.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : (file != null || r.path.endsWith(".zip")) && !r.path.endsWith(".png") ? "application/octet-stream" : "image/png";
            } else {
                Routes.Handler h = routes.get(r.path);
                if (h == null && r.path.startsWith(Routes.TAB_LIST)) {
                    h = routes.get(Routes.TAB_LIST);
                }
                JSONObject env = new JSONObject(true);
                if (h == null) {
                    status = 404;
                    env.put("state", 404);
                    env.put("message", "no such path: " + r.path);
                } else {
                    Object data;
                    try {
                        synchronized (store) {
                            store.seen(r);
                            data = h.handle(r, store);
                        }
                        env.put("state", 200);
                        env.put("message", "");
                    } catch (Fail f) {
                        env.put("state", f.state);
                        env.put("message", f.getMessage());
                        data = f.data;
                    }
                    env.put("data", data);
                }
                // Stored pictures and uploads are kept as paths on this server; answers give them whole.
                out = JSON.toJSONString(env).replace("\"/img/", "\"" + r.base + "/img/")
                        .replace("\"/files/", "\"" + r.base + "/files/").getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = JSON.toJSONString(new JSONObject().fluentPut("state", 999).fluentPut("message", String.valueOf(e)))
                    .getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A failure answer: the state the app checks, its message, and the data some callers still read. */
    static class Fail extends RuntimeException {
        final int state;
        final Object data;

        Fail(int state, String message) {
            this(state, message, null);
        }

        Fail(int state, String message, Object data) {
            super(message);
            this.state = state;
            this.data = data;
        }
    }

    /** One request: path, the app's common headers, and its fields from the query, a form, a multipart or a JSON body. */
    static class Req {
        final String path;
        final String base;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        JSONObject json;

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
            for (String h : new String[]{"timestamp", "channel", "Platform-Type", "deviceid", "client-version", "checksign"}) {
                String v = ex.getRequestHeaders().getFirst(h);
                if (v != null) {
                    headers.put(h, v);
                }
            }
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) {
                multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (ct.contains("json")) {
                json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                for (Map.Entry<String, Object> e : json.entrySet()) {
                    Object v = e.getValue();
                    params.put(e.getKey(), v instanceof String ? (String) v : JSON.toJSONString(v));
                }
            } else {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void form(String s) throws IOException {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = attr(head, "name");
                if (name == null) {
                    continue;
                }
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (attr(head, "filename") != null) {
                    files.put(name, bytes);
                } else {
                    params.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }

        String p(String key) {
            return params.get(key);
        }

        /** A field the call can't do without: 403, "关键参数缺失", as the app's ErrorMessages names it. */
        String need(String key) {
            String v = params.get(key);
            if (v == null || v.isEmpty()) {
                throw new Fail(403, "关键参数缺失: " + key);
            }
            return v;
        }

        int i(String key, int def) {
            String v = params.get(key);
            try {
                return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Fail(1002, "参数值不合法: " + key);
            }
        }
    }
}
