// Stand-in for the backend server (teacher.do): a JDK HTTP server that dispatches module/action to the area handlers and serves uploads and files.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend: answers every path ending in teacher.do by the "module" and "action" parameters
 * with the handler registered for "module/action", from and into its {@link Store}; keeps uploads and serves them
 * back under /upload/name (and the seed's own files under /files/name).
 */
public class StubServer {
    public static final int PORT = 18080;

    public interface Action {
        /** The reply (a Map or a bean), turned into JSON. */
        Object handle(Request r) throws Exception;
    }

    public class Request {
        public final Map<String, String> params = new HashMap<>();
        /** Uploaded file parameters: name → the path it is served under (/upload/...). */
        public final Map<String, String> files = new HashMap<>();
        /** This server as the caller reached it, e.g. http://127.0.0.1:18080 (to make full download URLs). */
        public String base;

        public String param(String name) {
            return params.get(name);
        }

        public boolean has(String name) {
            String v = params.get(name);
            return v != null && !v.isEmpty();
        }

        /** The coach row whose tid (and token, when sent) the request carries, or null. */
        public Map<String, Object> coach() {
            if (!has("tid")) return null;
            return has("token") ? store.find("coach", "tid", param("tid"), "token", param("token")) : store.find("coach", "tid", param("tid"));
        }
    }

    public final Store store;
    public final File uploadDir;
    private final File filesDir;
    private final Map<String, Action> actions = new HashMap<>();
    private HttpServer http;

    public StubServer() {
        this(new File(System.getProperty("server.dir", "stubs/server")));
    }

    public StubServer(File dir) {
        store = new Store(new File(dir, "seed"));
        filesDir = new File(dir, "files");
        File target = new File("target");
        uploadDir = new File(target.isDirectory() ? target : new File(System.getProperty("java.io.tmpdir")), "server-uploads");
        uploadDir.mkdirs();
        AccountActions.register(this);
        HomeActions.register(this);
        TeachingActions.register(this);
        CommunityActions.register(this);
        MineActions.register(this);
        OlderActions.register(this);
    }

    public void on(String moduleAction, Action a) {
        actions.put(moduleAction, a);
    }

    public static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Store.row(kv);
        m.put("res_code", 1);
        m.putIfAbsent("res_msg", "成功");
        return m;
    }

    public static Map<String, Object> fail(String msg) {
        return Store.row("res_code", 0, "res_msg", msg);
    }

    public static Map<String, Object> expired() {
        return Store.row("res_code", 2, "res_msg", "登录已失效,请重新登录");
    }

    /** Starts answering on the port with a store freshly read from the seed. */
    public StubServer start(int port) throws IOException {
        store.reload();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.endsWith("teacher.do")) {
                Request r = read(ex);
                String reply;
                synchronized (store) {
                    Action a = actions.get(r.param("module") + "/" + r.param("action"));
                    Object o = a == null ? fail("未知的请求: " + r.param("module") + "/" + r.param("action"))
                            : r.has("token") && r.coach() == null ? expired() : a.handle(r);
                    reply = Store.GSON.toJson(o);
                }
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            } else {
                String name = new File(path).getName();
                File f = path.startsWith("/upload/") ? new File(uploadDir, name) : path.startsWith("/files/") || path.contains("/config/") ? new File(filesDir, name) : null;
                if (f != null && f.isFile()) send(ex, 200, name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", Files.readAllBytes(f.toPath()));
                else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Request read(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
        decode(ex.getRequestURI().getRawQuery(), r.params);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = readAll(ex.getRequestBody());
        if (type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        else decode(new String(body, StandardCharsets.UTF_8), r.params);
        return r;
    }

    private static void decode(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) into.put(URLDecoder.decode(pair, "UTF-8"), "");
            else into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** Parts of a multipart body; the text is handled as ISO-8859-1 so that each char is one byte. */
    private void multipart(byte[] body, String boundary, Request r) throws IOException {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attr(headers, "name"), file = attr(headers, "filename");
            if (name == null) continue;
            if (file == null) {
                r.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                String saved = System.nanoTime() + "_" + new File(file.isEmpty() ? "file" : file).getName().replaceAll("[^\\w.-]", "_");
                Files.write(new File(uploadDir, saved).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                r.files.put(name, "/upload/" + saved);
            }
        }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Runs the server alone: java server.StubServer [port] (from the project folder). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new StubServer().start(port);
        System.out.println("server stand-in on http://127.0.0.1:" + port);
    }
}
