// Backend replacement: a stand-in for the app's real server (the one every ApiClient.getClient()
// call talks to). A plain com.sun.net.httpserver server on a free loopback port that routes each
// POST path to a handler, parses the form-urlencoded body, and answers JSON (see BACKEND.md §2).
package in.renraren.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** One endpoint: takes the request's form fields, returns the object to send as JSON. */
    @FunctionalInterface
    public interface Handler {
        Object handle(Map<String, String> form);
    }

    public static final String SEED_PROPERTY = "renraren.backend.seed";
    public static final String DEFAULT_SEED = "stubs/data/backend-seed.json";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;

    private BackendServer(Store store) throws IOException {
        this.store = store;
        AccountEndpoints.register(this);
        CartEndpoints.register(this);
        PaymentEndpoints.register(this);
        ProfileEndpoints.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-replacement");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server with a fresh store seeded from the file named by -Drenraren.backend.seed. */
    public static BackendServer start() {
        Path seed = Path.of(System.getProperty(SEED_PROPERTY, DEFAULT_SEED));
        try {
            return new BackendServer(Store.load(seed));
        } catch (IOException e) {
            throw new IllegalStateException("Backend replacement could not start (seed " + seed.toAbsolutePath() + ")", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Adds the handler for a path as the app names it, e.g. "ResendOtp". */
    public void register(String path, Handler handler) {
        if (handlers.putIfAbsent(path, handler) != null) {
            throw new IllegalStateException("Endpoint registered twice: " + path);
        }
    }

    // ---- replies shared by the handlers ----

    public static Map<String, Object> ok(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", true);
        reply.put("message", message);
        return reply;
    }

    public static Map<String, Object> fail(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", false);
        reply.put("message", message);
        return reply;
    }

    /** A field's value, or null when it is absent, blank or the app's missing-pref marker "N/A". */
    public static String value(Map<String, String> form, String name) {
        String v = form.get(name);
        return v == null || v.trim().isEmpty() || v.equals("N/A") ? null : v;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Handler handler = handlers.get(path);
            byte[] upload = exchange.getRequestMethod().equals("GET") ? store.upload(path) : null;
            if (upload != null) {
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, upload.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(upload);
                }
            } else if (!exchange.getRequestMethod().equals("POST")) {
                send(exchange, 405, fail("Only POST is served"));
            } else if (handler == null) {
                System.err.println("Backend replacement: no endpoint " + path);
                send(exchange, 404, fail("No such endpoint: " + path));
            } else {
                Object reply;
                try {
                    reply = handler.handle(parseForm(exchange));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, fail("Backend replacement failed: " + e));
                    return;
                }
                send(exchange, 200, reply);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * Parses an application/x-www-form-urlencoded body; a bodyless POST gives an empty map. A
     * multipart body's files are kept (served back by GET) and stand in the map as their URLs.
     */
    Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            return MultipartForm.parse(type, exchange.getRequestBody().readAllBytes(),
                    (fileName, bytes) -> baseUrl() + store.keepUpload(fileName, bytes));
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String val = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(val, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, Object reply) throws IOException {
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the server by hand (from the repo root) and keeps it running. */
    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start();
        System.out.println("Backend replacement at " + server.baseUrl());
        Thread.currentThread().join();
    }
}
