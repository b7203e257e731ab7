/*
 * Replacement for the app's HTTP backend (the real server can't be had here). A small in-memory server on
 * 127.0.0.1 built on the JDK's com.sun.net.httpserver: every call is a POST to /_api/index.php, the operation is
 * the "ssid" from the query string or from the form / multipart body, and the answer is
 * {"err":0,"msg":"...","data":...} in the shapes the app's callbacks read. The operations do the real work on
 * the in-memory Store (seeded from backend/seed.json); each area registers its operations in its own class.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {
    /** One operation: reads the request, changes the store, answers data (or throws Fail for err != 0). */
    public interface Op {
        JsonElement run(Req req) throws Fail;
    }

    /** An error answer: err and msg as the app shows them. */
    public static class Fail extends Exception {
        public final int err;

        public Fail(int err, String msg) {
            super(msg);
            this.err = err;
        }
    }

    public final Store store = new Store();
    private final Map<String, Op> ops = new HashMap<>();
    /** Every call, as its "ssid", in order, once its operation has run (tests read it). */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private HttpServer http;

    public BackendServer() {
        AppOps.register(this);
        MemberOps.register(this);
        VodOps.register(this);
        AdOps.register(this);
        VoteOps.register(this);
        BoardOps.register(this);
        MoreOps.register(this);
        PlayerOps.register(this);
        PayOps.register(this);
    }

    public void op(String ssid, Op op) {
        ops.put(ssid, op);
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and points the app at it (system property mytrot.base_url). */
    public BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/_api/index.php", this::handle);
        http.createContext("/media/", this::media);
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        System.setProperty("mytrot.base_url", base);
        System.setProperty("mytrot.media_url", base + "/media");
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject answer = new JsonObject();
        Req req = null;
        try {
            req = Req.parse(ex, store);
            String ssid = req.str("ssid");
            Op op = ops.get(ssid);
            JsonElement data;
            try {
                if (op == null) throw new Fail(-404, "unknown ssid " + ssid);
                synchronized (store) {
                    data = op.run(req);
                }
            } finally {
                // Recorded once the operation has run, so a test seeing the call also sees its rows.
                calls.add(ssid);
            }
            answer.addProperty("err", 0);
            answer.addProperty("msg", req.msg);
            if (data != null) answer.add("data", data);
        } catch (Fail f) {
            answer.addProperty("err", f.err);
            answer.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer.addProperty("err", -500);
            answer.addProperty("msg", String.valueOf(e));
        }
        send(ex, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Images: every stored upload by its path, and a small PNG for the seed's picture paths. */
    private void media(HttpExchange ex) throws IOException {
        byte[] file = store.files.get(ex.getRequestURI().getPath().substring("/media".length()));
        send(ex, "image/png", file != null ? file : Store.PLACEHOLDER_PNG);
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The request's fields (query string, form or multipart body) and uploaded files. */
    public static class Req {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        /** The message a successful answer carries (an operation may set it). */
        public String msg = "";
        final Store store;

        Req(Store store) {
            this.store = store;
        }

        static Req parse(HttpExchange ex, Store store) throws IOException {
            Req req = new Req(store);
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) req.form(query);
            byte[] body = readAll(ex);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                req.multipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (body.length > 0) {
                req.form(new String(body, StandardCharsets.UTF_8));
            }
            return req;
        }

        private static byte[] readAll(HttpExchange ex) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(out);
            return out.toByteArray();
        }

        private void form(String text) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.put(key, value);
            }
        }

        private void multipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary;
            for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = attr(head, "name");
                if (name == null) continue;
                String fileName = attr(head, "filename");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (fileName != null) {
                    files.put(name, bytes);
                    fileNames.put(name, fileName);
                } else {
                    params.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        public String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int num(String key, int defaultValue) {
            try {
                return (int) Double.parseDouble(str(key).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        /** The calling member (by the encoded member_no the app sends); fails when unknown. */
        public JsonObject member() throws Fail {
            JsonObject m = store.memberByNo(str("member_no"));
            if (m == null) throw new Fail(-100, "회원 정보가 없습니다.");
            return m;
        }

        /** The calling member, or null for a caller that is not registered yet. */
        public JsonObject memberOrNull() {
            return store.memberByNo(str("member_no"));
        }
    }
}
