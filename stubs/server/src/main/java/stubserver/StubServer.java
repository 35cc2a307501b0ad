package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's server replacement: a small JDK HttpServer on 127.0.0.1 with its data in memory.
 * Routes are "METHOD /path"; each answers JSON, or {"msg": ...} with an error status.
 */
public class StubServer {

    /** A request: its form, query and JSON body values, and headers. */
    public static class Req {
        public final String method, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** Uploaded files of a multipart body, by field name. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(params.get(key));
            } catch (RuntimeException e) {
                return def;
            }
        }

        public long getLong(String key, long def) {
            try {
                return Long.parseLong(params.get(key));
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** The signed-in user's token (the OI-AUTH header), "" when signed out. */
        public String auth() {
            return headers.getOrDefault("oi-auth", "");
        }

        /** The device (the OI-UDID header). */
        public String udid() {
            return headers.getOrDefault("oi-udid", "");
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The value, or a 400 error naming the missing key. */
        public String need(String key) throws Fail {
            String v = params.get(key);
            if (v == null || v.isEmpty()) throw new Fail(400, "缺少参数 " + key);
            return v;
        }
    }

    /** An error answer: the status and the {"msg"} the app shows. */
    public static class Fail extends Exception {
        public final int status;

        public Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    public interface Route {
        Object handle(Req req) throws Fail;
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Route> routes = new LinkedHashMap<>();
    public final Store store = new Store();
    private final Map<String, Integer> served = new java.util.concurrent.ConcurrentHashMap<>();

    /** How many requests the route ("METHOD /path") has answered. */
    public int requests(String route) {
        return served.getOrDefault(route, 0);
    }

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(executor); // one request at a time: the records are plain JSON objects
        http.createContext("/", this::serve);
        Routes.register(this);
    }

    /** A route for one "METHOD /path"; a path ending in "/" serves every path under it. */
    public void route(String methodAndPath, Route r) {
        routes.put(methodAndPath, r);
    }

    private Route find(String method, String path) {
        Route r = routes.get(method + " " + path);
        for (int i = path.lastIndexOf('/'); r == null && i > 0; i = path.lastIndexOf('/', i - 1)) {
            r = routes.get(method + " " + path.substring(0, i + 1));
        }
        return r;
    }

    /** The SMS code that the server last sent to a phone (what the user reads on the phone). */
    public String lastSmsCode(String phone) {
        return store.lastSmsCode(phone);
    }

    /** The text of the image captcha that the server last showed to a device. */
    public String lastCaptcha(String udid) {
        return store.lastCaptcha(udid);
    }

    /** A payment provider's confirmation that an order was paid. */
    public void confirmPayment(String orderId) {
        store.confirmPayment(orderId, "external");
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base url the app's API host setting takes. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath());
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
        req.body = readAll(ex.getRequestBody());
        int status = 200;
        Object out;
        try {
            parseParams(req, ex.getRequestURI().getRawQuery());
            Route r = find(req.method, req.path);
            if (r == null) throw new Fail(404, "没有这个接口 " + req.method + " " + req.path);
            out = r.handle(req);
        } catch (Fail f) {
            status = f.status;
            out = new JSONObject().put("msg", f.getMessage());
        } catch (Exception e) { // also Android's org.json JSONException, a checked one there
            e.printStackTrace();
            status = 500;
            out = new JSONObject().put("msg", String.valueOf(e));
        }
        byte[] bytes;
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else {
            bytes = (out == null ? "{}" : out.toString()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        served.merge(ex.getRequestMethod() + " " + ex.getRequestURI().getPath(), 1, Integer::sum);
    }

    /** The query, then the body: form fields, a JSON object's keys, or multipart fields and files. */
    private static void parseParams(Req req, String query) {
        parseQuery(query, req.params);
        String type = req.headers.getOrDefault("content-type", "");
        String text = req.text();
        if (type.contains("json")) {
            if (text.trim().startsWith("{")) {
                JSONObject o = new JSONObject(text);
                for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String k = it.next();
                    req.params.put(k, String.valueOf(o.get(k)));
                }
            }
        } else if (type.contains("multipart")) {
            parseMultipart(req, type);
        } else if (!type.contains("octet-stream")) { // a binary body (e.g. gzipped stats) has no fields
            parseQuery(text, req.params);
        }
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Text fields go to params, file fields to files. */
    private static void parseMultipart(Req req, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] b = req.body;
        byte[] sep = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, sep, 0);
        while (pos >= 0) {
            int headStart = pos + sep.length + 2;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(b, sep, headStart);
            if (headEnd < 0 || next < 0) break;
            String head = new String(b, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(b, headEnd + 4, next - 2);
            String name = between(head, "name=\"", "\"");
            if (head.contains("filename=")) req.files.put(name, value);
            else req.params.put(name, new String(value, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String between(String s, String from, String to) {
        int i = s.indexOf(from) + from.length();
        return s.substring(i, s.indexOf(to, i));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        in.transferTo(bo);
        return bo.toByteArray();
    }

    /** JSON helpers for routes (only the org.json calls that Android's org.json has too). */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    public static JSONArray arr(Iterable<?> items) {
        JSONArray a = new JSONArray();
        for (Object o : items) a.put(o);
        return a;
    }

    /** Runs the server until the process ends: java stubserver.StubServer [port]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = new StubServer(port).start();
        System.out.println("stub server on " + s.url());
    }
}
