// Stand-in for the app's backend API: the main API on live-service.example (mobile/...), the
// video-room .php posts on 203.0.113.10, and small answers for H5 pages and images, served from
// in-memory state seeded from seed.json. The app reaches it as an HTTP proxy
// (http.proxyHost/http.proxyPort), so requests arrive with absolute URLs and are routed by path.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

    /** One parsed request: query and form fields in one map, uploaded files by field name. */
    static final class Req {
        String method, host, path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String p(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        void put(String k, String v) {
            String old = params.get(k);
            if (old == null || old.isEmpty()) params.put(k, v);
        }
    }

    static final String API_HOST = "live-service.example";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private final HttpServer http;
    private final ExecutorService pool;
    volatile Api api;

    private ApiServer(int port, JsonObject seed) throws IOException {
        api = new Api(seed);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-standin");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port, loadSeed());
        } catch (IOException e) {
            throw new IllegalStateException("API stand-in cannot start: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code "sent by SMS" to this phone, or null. */
    public String smsCode(String phone) {
        return api.smsCode(phone);
    }

    /** Drops every change made since the start: the data is the seed's again. */
    public void reset() {
        try {
            api = new Api(loadSeed());
        } catch (IOException e) {
            throw new IllegalStateException("seed.json cannot be read: " + e, e);
        }
    }

    /** A new app release: sets these fields of the version upVersion answers; returns the version it replaces. */
    public JsonObject publishVersion(JsonObject fields) {
        return api.publishVersion(fields);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = start(port);
        System.out.println("API stand-in listening on 127.0.0.1:" + server.port()
                + " (use it as HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
    }

    static JsonObject loadSeed() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("seed.json");
        byte[] bytes = in != null ? readAll(in) : Files.readAllBytes(Paths.get("stubs/server/java/standin/seed.json"));
        return com.google.gson.JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.host = uri.getHost() != null ? uri.getHost() : hostHeader(ex);
            r.path = normalize(uri.getRawPath());
            String raw = uri.getRawQuery();
            String query = raw == null ? "" : "?" + raw;
            System.out.println(r.method + " " + r.host + "/" + r.path + (query.length() > 160 ? query.substring(0, 160) + "..." : query));
            parseQuery(raw, r);
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) parseMultipart(body, contentType, r);
            else if (body.length > 0) parseQuery(new String(body, StandardCharsets.UTF_8), r);
            route(ex, r);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", "{\"ret\":\"500\",\"msg\":\"server error\",\"data\":{}}");
        } finally {
            ex.close();
        }
    }

    private static String hostHeader(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) return "";
        int colon = host.indexOf(':');
        return colon >= 0 ? host.substring(0, colon) : host;
    }

    /** "//mobile/user/x/" → "mobile/user/x". */
    static String normalize(String path) {
        if (path == null) return "";
        String s = path.replaceAll("/{2,}", "/");
        while (s.startsWith("/")) s = s.substring(1);
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s;
    }

    private void route(HttpExchange ex, Req r) throws IOException {
        boolean apiHost = API_HOST.equals(r.host) || "test.api-service.example".equals(r.host)
                || "127.0.0.1".equals(r.host) || "localhost".equals(r.host);
        if (r.path.endsWith(".php") && !r.path.contains("/")) {
            String answer = api.video(r);
            if (answer == null) send(ex, 404, "application/json", "{\"code\":404,\"data\":{},\"msg\":\"unknown\"}");
            else send(ex, 200, "application/json", answer);
            return;
        }
        if (apiHost && r.path.startsWith("upload/")) {
            byte[] file = api.upload(r.path.substring(7));
            if (file != null) {
                send(ex, 200, "application/octet-stream", file);
                return;
            }
        }
        if (apiHost && r.path.startsWith("mobile")) {
            String answer = api.call(r);
            if (answer == null) send(ex, 404, "application/json", "{\"ret\":\"404\",\"msg\":\"no such API: " + r.path + "\",\"data\":{}}");
            else send(ex, 200, "application/json; charset=utf-8", answer);
            return;
        }
        String lower = r.path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")
                || lower.endsWith(".webp") || lower.startsWith("img") || lower.startsWith("upload/")) {
            send(ex, 200, "image/png", PNG);
        } else if (lower.endsWith(".mp4") || lower.endsWith(".flv") || lower.endsWith(".apk")) {
            send(ex, 200, "application/octet-stream", new byte[0]);
        } else {
            send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + r.path + "</title></head><body><p>" + r.host + "/" + r.path + "</p></body></html>");
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(body);
            }
        }
    }

    // ------------------------------------------------------------------ parameter parsing

    /** Splits on & and the first =; decodes leniently (keeps the raw text when it is not valid). */
    static void parseQuery(String raw, Req r) {
        if (raw == null || raw.isEmpty()) return;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            r.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Decodes text that the app URL-encoded once more before sending (live_title, tag, group_id). */
    static String decodeAgain(String s) {
        return s.matches(".*%[0-9A-Fa-f]{2}.*") ? decode(s) : s;
    }

    private static void parseMultipart(byte[] body, String contentType, Req r) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) return;
        String boundary = contentType.substring(at + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4, dataEnd = next - 2; // part data ends before CRLF--boundary
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name != null) {
                if (file != null) {
                    r.files.put(name, data);
                    r.put(name + "@filename", file);
                } else {
                    r.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (a[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String json(JsonElement e) {
        return e.toString();
    }
}
