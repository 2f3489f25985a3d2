// Stand-in for the app's backend, written for this project's tests and runs. It is not the real
// service: it keeps its state in memory and speaks the app's wire format (form POSTs in, JSON
// envelopes out). This file holds the HTTP side: dispatch, envelope and image serving.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

/**
 * The stand-in server. Every operation is a POST with a form body; it is dispatched on the
 * {@code method} field when present (query string or body), else on the path's last segment.
 * Answers are {@code {"success","event","msg","obj"}} objects. Uploaded and generated images are
 * served by GET under {@code /images/}.
 */
public final class BackendServer {

    static final String HOST = "127.0.0.1";
    /** The app's settings file, relative to the working directory. */
    static final String APP_PROPERTIES = "src/main/assets/app.properties";
    static final String SEED_PROPERTY = "backend.seed";
    static final String SEED_DEFAULT = "stubs/backend/seed.json";
    static final String IMAGES = "/images/";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer server;
    private static Db db;
    private static final Map<String, Route> ROUTES = new HashMap<>();

    /** One operation: takes the request fields, returns the envelope's obj (null for none). */
    interface Route {
        Object handle(Req q);
    }

    /** A refused request; its message is shown to the user. */
    static final class Fail extends RuntimeException {
        final String event;

        Fail(String msg) {
            this("-1", msg);
        }

        Fail(String event, String msg) {
            super(msg);
            this.event = event;
        }
    }

    /** The request fields. Missing, "" and "null" all read as absent. */
    static final class Req {
        final Map<String, String> p;

        Req(Map<String, String> p) {
            this.p = p;
        }

        String str(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        String str(String k, String def) {
            String v = str(k);
            return v == null ? def : v;
        }

        String need(String k) {
            String v = str(k);
            if (v == null) {
                throw new Fail("-20000", "缺少参数：" + k);
            }
            return v;
        }

        int num(String k, int def) {
            String v = str(k);
            if (v == null) {
                return def;
            }
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail("-20001", "参数格式错误：" + k);
            }
        }

        int needNum(String k) {
            need(k);
            return num(k, 0);
        }

        double dbl(String k) {
            String v = need(k);
            try {
                return Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail("-20001", "参数格式错误：" + k);
            }
        }
    }

    private BackendServer() {
    }

    public static void main(String[] args) throws Exception {
        start(false);
        System.out.println("[backend] serving http://" + HOST + ":" + port() + "/services/xy/ , /services/qk/router , images at "
                + IMAGES);
    }

    /**
     * Starts the server once in this JVM (daemon threads) unless the port already serves; returns
     * when it accepts connections.
     */
    public static synchronized void ensureStarted() {
        if (server != null || accepts(port())) {
            return;
        }
        try {
            start(true);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
        for (int i = 0; i < 100 && !accepts(port()); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The last SMS code this server issued to the phone, or null. */
    public static String smsCode(String phone) {
        Db d = db;
        if (d == null) {
            return null;
        }
        synchronized (d) {
            return d.lastCodes.get(phone);
        }
    }

    private static synchronized void start(boolean daemon) throws IOException {
        if (server != null) {
            return;
        }
        db = new Db(Paths.get(System.getProperty(SEED_PROPERTY, SEED_DEFAULT)));
        AccountRoutes.register(ROUTES, db);
        MarketRoutes.register(ROUTES, db);
        OrderRoutes.register(ROUTES, db);
        TicketRoutes.register(ROUTES, db);
        HttpServer s = HttpServer.create(new InetSocketAddress(HOST, port()), 50);
        s.createContext("/", BackendServer::exchange);
        s.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        if (daemon) {
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else {
            s.start();
        }
        server = s;
    }

    /** The port of xyapiAddress in the app's settings file; 18080 when it cannot be read. */
    static int port() {
        Path file = Paths.get(APP_PROPERTIES);
        if (Files.isRegularFile(file)) {
            Properties props = new Properties();
            try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                props.load(in);
                int port = URI.create(props.getProperty("xyapiAddress", "").trim()).getPort();
                if (port > 0) {
                    return port;
                }
            } catch (IOException | IllegalArgumentException e) {
                // falls through to the default
            }
        }
        return 18080;
    }

    private static boolean accepts(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(HOST, port), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("GET") && path.startsWith(IMAGES)) {
                serveImage(ex, path.substring(IMAGES.length()));
                return;
            }
            if (!ex.getRequestMethod().equals("POST")) {
                send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            try (InputStream in = ex.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
            }
            Req q = new Req(params);
            String op = q.str("method");
            if (op == null) {
                op = path.substring(path.lastIndexOf('/') + 1);
            }
            Route route = ROUTES.get(op);
            if (route == null) {
                System.out.println("[backend] no route: " + path + " method=" + q.str("method"));
                send(ex, 404, "application/json;charset=UTF-8", envelope(false, "-1", "无此接口", null));
                return;
            }
            String answer;
            try {
                Object obj;
                synchronized (db) {
                    obj = route.handle(q);
                }
                answer = envelope(true, "0", "", obj);
                System.out.println("[backend] " + op + " " + brief(params) + " -> ok");
            } catch (Fail f) {
                answer = envelope(false, f.event, f.getMessage(), null);
                System.out.println("[backend] " + op + " " + brief(params) + " -> " + f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = envelope(false, "1", "服务器错误", null);
            }
            send(ex, 200, "application/json;charset=UTF-8", answer);
        } finally {
            ex.close();
        }
    }

    private static String envelope(boolean ok, String event, String msg, Object obj) {
        return "{\"success\":" + ok + ",\"event\":" + GSON.toJson(event) + ",\"msg\":" + GSON.toJson(msg)
                + ",\"obj\":" + (obj == null ? "null" : GSON.toJson(obj)) + "}";
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void serveImage(HttpExchange ex, String relative) throws IOException {
        byte[] bytes;
        synchronized (db) {
            bytes = db.images.get(relative);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = relative.toLowerCase();
        send(ex, 200, lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "image/png", bytes);
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            // A field from the query string stays when the body repeats it empty.
            if (!v.isEmpty() || !into.containsKey(k)) {
                into.put(k, v);
            }
        }
    }

    /** The request fields for the console, long values cut short. */
    private static String brief(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equals("method")) {
                continue;
            }
            String v = e.getValue();
            sb.append(e.getKey()).append('=').append(v.length() > 40 ? v.substring(0, 40) + "…" : v).append(' ');
        }
        return sb.toString().trim();
    }
}
