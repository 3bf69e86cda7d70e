// Backend replacement: a stand-in for the app's real server (the one every ApiClient.getClient()
// call talks to). A plain com.sun.net.httpserver server on a free loopback port that routes each
// POST path to a handler, parses the form-urlencoded, multipart or JSON body, and answers JSON;
// a few paths are plain pages served on GET.
package in.renraren.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    /** One endpoint: takes the request's form fields, returns the object to send as JSON. */
    @FunctionalInterface
    public interface Handler {
        Object handle(Map<String, String> form);
    }

    /** An endpoint that also takes the file part of a multipart body (null when there is none). */
    @FunctionalInterface
    public interface UploadHandler {
        Object handle(Map<String, String> form, Upload file);
    }

    /** A page served on GET: takes the query's fields, returns the page, or null for "not found". */
    @FunctionalInterface
    public interface PageHandler {
        Page handle(Map<String, String> query);
    }

    /** The file part of a multipart/form-data body. */
    public static final class Upload {
        public final String name;
        public final String fileName;
        public final byte[] bytes;

        Upload(String name, String fileName, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** What a page answers: its content type and bytes. */
    public static final class Page {
        final String contentType;
        final byte[] bytes;

        public Page(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public static final String SEED_PROPERTY = "renraren.backend.seed";
    public static final String DEFAULT_SEED = "stubs/data/backend-seed.json";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store;
    private final Map<String, UploadHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, PageHandler> pages = new ConcurrentHashMap<>();
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;

    private BackendServer(Store store) throws IOException {
        this.store = store;
        AccountEndpoints.register(this);
        CartEndpoints.register(this);
        AddressEndpoints.register(this);
        PaymentEndpoints.register(this);
        ProfileEndpoints.register(this);
        OrderEndpoints.register(this);
        ChatEndpoints.register(this);
        CatalogueEndpoints.register(this);
        HomeEndpoints.register(this);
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

    /** How many requests a path has had: what a test reads of a call whose answer the app ignores. */
    public int requestsTo(String path) {
        return requests.getOrDefault(path, 0);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Adds the handler for a path as the app names it, e.g. "ResendOtp". */
    public void register(String path, Handler handler) {
        register(path, (form, file) -> handler.handle(form));
    }

    /** Adds the handler for a path whose multipart body may carry a file. */
    public void register(String path, UploadHandler handler) {
        if (handlers.putIfAbsent(path, handler) != null) {
            throw new IllegalStateException("Endpoint registered twice: " + path);
        }
    }

    /** Adds a page served on GET, e.g. "track" for <base>track?order_id=... */
    public void registerPage(String path, PageHandler handler) {
        if (pages.putIfAbsent(path, handler) != null) {
            throw new IllegalStateException("Page registered twice: " + path);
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
            requests.merge(path, 1, Integer::sum);
            UploadHandler handler = handlers.get(path);
            if (exchange.getRequestMethod().equals("GET") && pages.containsKey(path)) {
                Page page = pages.get(path).handle(decodeFields(exchange.getRequestURI().getRawQuery()));
                int status = page == null ? 404 : 200;
                if (page == null) {
                    page = new Page("text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
                }
                exchange.getResponseHeaders().set("Content-Type", page.contentType);
                exchange.sendResponseHeaders(status, page.bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(page.bytes);
                }
            } else if (!exchange.getRequestMethod().equals("POST")) {
                send(exchange, 405, fail("Only POST is served"));
            } else if (handler == null) {
                System.err.println("Backend replacement: no endpoint " + path);
                send(exchange, 404, fail("No such endpoint: " + path));
            } else {
                Object reply;
                try {
                    Map<String, String> form = new HashMap<>();
                    Upload file = parseBody(exchange, form);
                    reply = handler.handle(form, file);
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
     * Puts the body's fields into form and returns its file part, if any. Form-urlencoded and
     * multipart/form-data (text fields and one file part) give their fields; a JSON object gives its
     * top-level members, nested ones as JSON text; a bodyless POST gives none.
     */
    static Upload parseBody(HttpExchange exchange, Map<String, String> form) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type != null && type.startsWith("multipart/form-data")) {
            return parseMultipart(type, body, form);
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (type != null && type.startsWith("application/json")) {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> member : json.entrySet()) {
                JsonElement v = member.getValue();
                form.put(member.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            form.putAll(decodeFields(text));
        }
        return null;
    }

    private static Map<String, String> decodeFields(String encoded) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String val = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(val, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** Reads the parts between the boundaries; bytes are kept as ISO-8859-1 chars so indexes hold. */
    private static Upload parseMultipart(String type, byte[] body, Map<String, String> form) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) {
            throw new IllegalArgumentException("multipart body without a boundary");
        }
        String delimiter = "--" + b.group(1);
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Upload file = null;
        int at = all.indexOf(delimiter);
        while (at >= 0 && !all.startsWith("--", at + delimiter.length())) {
            int headersStart = all.indexOf("\r\n", at) + 2;
            int headersEnd = all.indexOf("\r\n\r\n", headersStart);
            int next = all.indexOf("\r\n" + delimiter, headersEnd);
            String headers = all.substring(headersStart, headersEnd);
            byte[] content = all.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (fileName.find()) {
                    if (file == null) file = new Upload(name.group(1), fileName.group(1), content);
                } else {
                    form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next + 2;
        }
        return file;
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
