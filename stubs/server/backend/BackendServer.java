// Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 with its state in
// memory, seeded from backend/data.json. It answers the endpoints the app calls, routed by path alone, in the
// envelope {"code":0,"message":"","data":…}; the caller is known by the XX-Token header.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** What a route answers: the data of a success, or an ApiError; a byte[] goes out as it is, outside the envelope. */
    public interface Route {
        Object handle(Req req) throws ApiError;
    }

    /** A failure with its code and message, answered in the envelope. */
    public static class ApiError extends Exception {
        final int code;
        final Object data;

        public ApiError(int code, String message) {
            this(code, message, null);
        }

        public ApiError(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** One request: its params (query, form or multipart fields), uploaded files and caller. */
    public class Req {
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final String token;

        Req(String token) {
            this.token = token;
        }

        public String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public int intParam(String name, int fallback) {
            String value = param(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
        }

        public List<String> params(String name) {
            List<String> values = params.get(name);
            return values == null ? new ArrayList<String>() : values;
        }

        /** The user whose token came with the request, or null. */
        public JsonObject user() {
            return token == null ? null : users.byToken(token);
        }

        public JsonObject requireUser() throws ApiError {
            JsonObject user = user();
            if (user == null) throw new ApiError(10001, "请先登录");
            return user;
        }
    }

    final JsonObject data;
    final Users users;
    private final Map<String, Route> mRoutes = new HashMap<>();
    private final Map<String, byte[]> mUploads = new HashMap<>();
    private final Gson mGson = new Gson();
    private HttpServer mServer;

    public BackendServer() {
        data = new JsonObject();
        for (String name : new String[]{"data", "forum", "articles", "cities", "audio", "personal"}) {
            InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name + ".json");
            if (in == null) continue;
            JsonObject part = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : part.entrySet()) data.add(entry.getKey(), entry.getValue());
        }
        users = new Users(this);
        users.register();
        Content.register(this);
        Articles.register(this);
        Forum.register(this);
        Topics.register(this);
        Posting.register(this);
        Personal.register(this);
        Cities.register(this);
        Audio.register(this);
        Handle.register(this);
    }

    public void route(String path, Route route) {
        mRoutes.put(path, route);
    }

    /** Starts on 127.0.0.1 at a free port; returns the base URL. */
    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::serve);
        mServer.setExecutor(Executors.newFixedThreadPool(4));
        mServer.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        if (mServer != null) mServer.stop(0);
    }

    /** Logs a seeded user in without the SMS step; answers the token. */
    public String issueToken(int userId) {
        return users.issueToken(userId);
    }

    /** The image code last drawn for a mobile (what the user reads off the picture), or null. */
    public String imageCode(String mobile) {
        return users.imageCode(mobile);
    }

    /** The SMS code last sent to a mobile (written to the log in place of the SMS), or null. */
    public String smsCode(String mobile) {
        return users.smsCode(mobile);
    }

    /** Stores an uploaded file and answers the URL it is served at. */
    String store(String name, byte[] bytes) {
        String path = "/uploads/" + mUploads.size() + "_" + name;
        synchronized (mUploads) {
            mUploads.put(path, bytes);
        }
        return url() + path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/uploads/") && mUploads.containsKey(path)) {
            send(exchange, 200, mUploads.get(path));
            return;
        }
        Route route = mRoutes.get(path.replaceAll("^/+", ""));
        if (route == null) {
            send(exchange, 404, ("no route " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Req req = new Req(exchange.getRequestHeaders().getFirst("XX-Token"));
        parse(req, exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), req.params, req.files);
        } else if (body.length > 0) {
            parse(req, new String(body, StandardCharsets.UTF_8));
        }
        JsonObject envelope = new JsonObject();
        Object answer;
        synchronized (this) {
            try {
                answer = route.handle(req);
                if (answer instanceof byte[]) {
                    System.out.println("[backend] " + path + " " + req.params + " -> raw");
                    send(exchange, 200, (byte[]) answer);
                    return;
                }
                envelope.addProperty("code", 0);
                envelope.addProperty("message", "");
            } catch (ApiError e) {
                answer = e.data;
                envelope.addProperty("code", e.code);
                envelope.addProperty("message", e.getMessage());
            }
            envelope.add("data", answer instanceof JsonElement ? (JsonElement) answer : mGson.toJsonTree(answer));
        }
        System.out.println("[backend] " + path + " " + req.params + " -> " + envelope.get("code"));
        send(exchange, 200, envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void parse(Req req, String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            req.params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Page `page` (from 1) of `size` items of a list. */
    static JsonArray page(List<JsonObject> items, int page, int size) {
        JsonArray result = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(items.size(), page * size); i++) {
            result.add(items.get(i));
        }
        return result;
    }

    /** Page `page` (from 1) of `size` items in the lists' envelope: current_page, last_page, per_page, total, data. */
    static JsonObject pageOf(List<JsonObject> items, int page, int size) {
        JsonObject result = new JsonObject();
        result.addProperty("current_page", page);
        result.addProperty("last_page", Math.max(1, (items.size() + size - 1) / size));
        result.addProperty("per_page", size);
        result.addProperty("total", items.size());
        result.add("data", page(items, page, size));
        return result;
    }

    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : array) items.add(element.getAsJsonObject());
        return items;
    }
}
