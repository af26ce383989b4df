// Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 (the JDK's
// com.sun.net.httpserver) that keeps its data in memory, loaded from the seed in server-data/ on the class path.
// Runs and tests point the app at it through the system property app.server.url.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/** Starts the server and speaks HTTP: the envelope, files, uploads and statistics. The app's calls are in {@link Api}. */
public final class BackendServer {
    static final String URL_PROPERTY = "app.server.url";
    /** Set only by a running server, so a second class loader of this class finds it. */
    static final String RUNNING_PROPERTY = "app.server.running";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer server;
    private static Store store;

    private BackendServer() {
    }

    /** Starts the server once per JVM (ephemeral port unless app.server.port is set) and returns its base URL. */
    public static String ensureStarted() {
        synchronized (System.getProperties()) {
            String running = System.getProperty(RUNNING_PROPERTY);
            if (running != null) {
                System.setProperty(URL_PROPERTY, running);
                return running;
            }
            try {
                return start(Integer.getInteger("app.server.port", 0));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** For runs: serves on app.server.port (default 8090) until the process is stopped. */
    public static void main(String[] args) throws Exception {
        String url = start(Integer.getInteger("app.server.port", 8090));
        System.out.println("backend serving at " + url);
        Thread.currentThread().join();
    }

    static String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        store = new Store(base);
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.setProperty(URL_PROPERTY, base);
        System.setProperty(RUNNING_PROPERTY, base);
        return base;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex);
            if (req.path.startsWith("files/")) {
                serveFile(ex, req.path.substring("files/".length()));
            } else if (req.path.equalsIgnoreCase("upload")) {
                upload(ex, req);
            } else if (req.path.equalsIgnoreCase("stat/list")) {
                synchronized (store) {
                    send(ex, 200, "application/json", GSON.toJson(store.stats));
                }
            } else {
                envelope(ex, req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", GSON.toJson(Map.of("error", String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    /** Every app call: {code,msg,time,consume,data}, data always an object, HTTP 200 unless the path is unknown. */
    private static void envelope(HttpExchange ex, Req req) throws IOException {
        long start = Store.nowMs();
        Api.Route route = Api.ROUTES.get(req.path.toLowerCase());
        int code = 0;
        String msg = "";
        Object data;
        if (route == null) {
            code = 404;
            msg = "no such call: " + req.path;
            data = Map.of();
        } else {
            try {
                synchronized (store) {
                    data = route.call(store, req);
                }
            } catch (Api.Fail f) {
                code = f.code;
                msg = f.getMessage();
                data = Map.of();
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("msg", msg);
        out.put("time", Store.nowMs());
        out.put("consume", Store.nowMs() - start);
        out.put("data", data);
        send(ex, route == null ? 404 : 200, "application/json", GSON.toJson(out));
    }

    /** The Qiniu stand-in's target: multipart token, key (optional), file; answers {key, hash} with no envelope. */
    private static void upload(HttpExchange ex, Req req) throws Exception {
        byte[] bytes = req.files.get("file");
        String answer;
        synchronized (store) {
            // The token is only looked up in the store's map of issued tokens. A Qiniu upload
            // token instead carries a signed upload policy that the service verifies, so a token's
            // contents and expiry count for nothing in this stub.
            Long owner = store.uploadTokens.get(req.param("token"));
            if (owner == null) {
                send(ex, 401, "application/json", GSON.toJson(Map.of("error", "bad upload token")));
                return;
            }
            if (bytes == null) {
                send(ex, 400, "application/json", GSON.toJson(Map.of("error", "no file")));
                return;
            }
            // The returned hash is the lowercase hex SHA-1 of the whole file. Qiniu's hash field
            // is instead its own etag, a URL-safe Base64 string, so hashes from this stub do not
            // match the service's values for the same bytes.
            StringBuilder hash = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hash.append(String.format("%02x", b));
            }
            String key = req.param("key");
            // With no key given, this stub builds one from the owner id, the first 16 hex digits
            // of the hash and the file name's extension. Qiniu, unless the upload policy names a
            // key, uses the file's hash as the key instead.
            if (key.isEmpty()) {
                String name = req.fileNames.getOrDefault("file", "");
                int dot = name.lastIndexOf('.');
                key = "u" + owner + "/" + hash.substring(0, 16) + (dot >= 0 ? name.substring(dot) : "");
            }
            store.files.put(key, bytes);
            answer = GSON.toJson(Map.of("key", key, "hash", hash.toString()));
        }
        send(ex, 200, "application/json", answer);
    }

    /** GET files/<key>: stored files by key, with single byte ranges for players. */
    private static void serveFile(HttpExchange ex, String key) throws IOException {
        byte[] bytes;
        synchronized (store) {
            bytes = store.files.get(key);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "no such file");
            return;
        }
        String lower = key.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? "image/jpeg" : lower.endsWith(".mp4") ? "video/mp4" : lower.endsWith(".apk")
                ? "application/vnd.android.package-archive" : lower.endsWith(".html") ? "text/html"
                : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        int to = bytes.length - 1;
        int status = 200;
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] ends = range.substring(6).trim().split("-", -1);
            if (ends[0].isEmpty()) {
                from = Math.max(0, bytes.length - Integer.parseInt(ends[1]));
            } else {
                from = Integer.parseInt(ends[0]);
                to = ends[1].isEmpty() ? to : Math.min(to, Integer.parseInt(ends[1]));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                send(ex, 416, "text/plain", "");
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        byte[] part = java.util.Arrays.copyOfRange(bytes, from, to + 1);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : part.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(part);
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    /** One request: the trimmed path, query and body fields (urlencoded or multipart), uploaded files, the token cookie. */
    static final class Req {
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        String token;

        Req(HttpExchange ex) throws IOException {
            // the raw target, so a doubled leading slash isn't read as a host
            String p = ex.getRequestURI().toString().split("[?#]", 2)[0];
            p = URLDecoder.decode(p.replace("+", "%2B"), StandardCharsets.UTF_8).trim();
            while (p.startsWith("/")) {
                p = p.substring(1);
            }
            while (p.endsWith("/")) {
                p = p.substring(0, p.length() - 1).trim();
            }
            path = p.replaceAll("/+", "/");
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.toLowerCase().startsWith("multipart/")) {
                multipart(body, type);
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8));
            }
            for (String cookies : ex.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
                for (String c : cookies.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("token") && !kv[1].trim().isEmpty()) {
                        token = kv[1].trim();
                    }
                }
            }
        }

        /** A field's value, trimmed; "" when absent. */
        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        private void form(String s) {
            if (s == null) {
                return;
            }
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }

        private void multipart(byte[] body, String type) {
            int b = type.indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2;
                int next = indexOf(body, delimiter, start);
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attribute(head, "name");
                String fileName = attribute(head, "filename");
                if (name != null && fileName != null) {
                    files.put(name, content);
                    fileNames.put(name, fileName);
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static String attribute(String head, String name) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
