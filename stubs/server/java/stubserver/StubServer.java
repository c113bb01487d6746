// 替身：应用自己的 HTTP 服务器（IRequestClient.URLConstants 的各接口），以及同样被指到这里的外部主机：
// 数据统计主机（USER_ANALYSIS_*）、远程配置（ConfigMgr.configUrl）、淘宝联盟（TbkRequest）和七牛表单上传。
// 内存保存状态，启动时从 stubs/server/data.json（或系统属性 yuejing.server.data）读入种子数据。
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    /** 一个接口的处理：返回 data（null 表示只有 message），或 Reply（原样输出），失败时抛 Fail。 */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** 业务失败：code 不是 "1000"，RequestHandler 交给 onRequestFailed(code, message)。 */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** 不套 {code,message,data} 的原样回答（网页、plist、淘宝和七牛的格式、上传的文件）。 */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** multipart 里的文件。 */
    static final class Part {
        final String filename;
        final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** 一次请求：方法、路径、前缀路由后面的路径段、查询参数与表单参数、文件。 */
    static final class Req {
        final String method;
        final String path;
        final String base;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        List<String> segs = new ArrayList<>();
        String message = "成功";

        Req(String method, String path, String base) {
            this.method = method;
            this.path = path;
            this.base = base;
        }

        String str(String k) {
            String v = params.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        String str(String k, String def) {
            String v = str(k);
            return v == null ? def : v;
        }

        String need(String k) {
            String v = str(k);
            if (v == null) throw new Fail("1001", "缺少参数 " + k);
            return v;
        }

        long lng(String k, long def) {
            String v = str(k);
            if (v == null) return def;
            try {
                return (long) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int num(String k, int def) {
            return (int) lng(k, def);
        }

        double dbl(String k, double def) {
            String v = str(k);
            if (v == null) return def;
            try {
                return Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String seg(int i) {
            return i < segs.size() ? segs.get(i) : null;
        }
    }

    private static final Map<Integer, StubServer> RUNNING = new HashMap<>();
    /** 手动运行时把发出的验证码打印出来（代替短信）。 */
    static boolean printCodes;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Db db;
    private final HttpServer http;
    private final Map<String, Handler> exact = new HashMap<>();
    private final Map<String, Handler> prefix = new HashMap<>();

    /** 在本机端口上起服务（同一端口只起一次），线程都是守护线程。 */
    public static synchronized StubServer start(int port) {
        StubServer s = RUNNING.get(port);
        if (s == null) {
            try {
                s = new StubServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("stub server on port " + port, e);
            }
            RUNNING.put(port, s);
        }
        return s;
    }

    /** 手动运行：端口取自系统属性 yuejing.server（如 http://127.0.0.1:18080）。 */
    public static void main(String[] args) throws Exception {
        URI uri = URI.create(System.getProperty("yuejing.server", "http://127.0.0.1:18080"));
        printCodes = true;
        start(uri.getPort() > 0 ? uri.getPort() : 80);
        System.out.println("stub server on " + uri);
        Thread.currentThread().join();
    }

    private StubServer(int port) throws IOException {
        db = new Db(loadSeed());
        // Listens only on the loopback address, so unlike the remote hosts it stands in for, it
        // can be reached only by clients on the same machine.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::exchange);
        AccountApi.register(this);
        RecordApi.register(this);
        KnowledgeApi.register(this);
        ShopApi.register(this);
        OutsideApi.register(this);
        // HttpServer 的分发线程继承创建它的线程的守护属性，所以在守护线程里启动
        Thread starter = new Thread(http::start, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** 某手机号当前有效的验证码（获取验证码的接口发出，登录、绑定时核对），没有时为 null。 */
    public String codeFor(String phone) {
        synchronized (this) {
            return db.codes.get(phone);
        }
    }

    void on(String path, Handler h) {
        exact.put(path, h);
    }

    /** 路径后面还跟着参数段的接口，如 get_article_detail_v2/9。 */
    void onPrefix(String path, Handler h) {
        prefix.put(path, h);
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = parse(ex);
            reply = dispatch(r);
        } catch (Throwable t) {
            t.printStackTrace();
            reply = json(500, obj("code", "1001", "message", "服务器错误 " + t));
        }
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
        ex.close();
    }

    private Reply dispatch(Req r) throws Exception {
        Handler h = exact.get(r.path);
        if (h == null) {
            String p = r.path;
            int i;
            while (h == null && (i = p.lastIndexOf('/')) > 0) {
                p = p.substring(0, i);
                h = prefix.get(p);
                if (h != null) {
                    r.segs = new ArrayList<>(Arrays.asList(r.path.substring(p.length() + 1).split("/")));
                }
            }
        }
        synchronized (this) {
            if (h == null) {
                byte[] file = db.uploads.get(r.path.substring(1));
                if (file != null && "GET".equals(r.method)) return new Reply(200, "application/octet-stream", file);
                return json(404, obj("code", "1404", "message", "接口不存在 " + r.path));
            }
            try {
                Object out = h.handle(r);
                if (out instanceof Reply) return (Reply) out;
                Map<String, Object> env = obj("code", "1000", "message", r.message);
                if (out != null) env.put("data", absolute(out, r.base));
                return json(200, env);
            } catch (Fail f) {
                return json(200, obj("code", f.code, "message", f.getMessage()));
            }
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
        Req r = new Req(ex.getRequestMethod(), uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath(), "http://" + host);
        form(uri.getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            multipart(body, type, r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(k, v);
        }
    }

    private static void multipart(byte[] body, String type, Req r) {
        String boundary = null;
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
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
            int dataEnd = next - 2; // 去掉分隔符前的 CRLF
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = headerValue(head, "name");
            String filename = headerValue(head, "filename");
            if (name != null) {
                if (filename != null) r.files.put(name, new Part(filename, data));
                else r.params.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerValue(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- 输出

    static Reply json(int status, Object o) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(String type, String s) {
        return new Reply(200, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    /** 简单网页：标题、正文，及若干附加段落（已转义）。 */
    static Reply page(String title, String content, List<String> more) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(title)).append("</title></head><body><h1>").append(esc(title)).append("</h1><div>")
                .append(esc(content)).append("</div>");
        if (more != null) for (String m : more) sb.append("<p>").append(esc(m)).append("</p>");
        return text("text/html", sb.append("</body></html>").toString());
    }

    static String esc(Object o) {
        return String.valueOf(o == null ? "" : o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** 种子里以 / 开头的图片和页面路径补上本服务器的地址。 */
    @SuppressWarnings("unchecked")
    static Object absolute(Object o, String base) {
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<String, Object>) o).forEach((k, v) -> m.put(k, absolute(v, base)));
            return m;
        }
        if (o instanceof Collection) {
            List<Object> l = new ArrayList<>();
            for (Object v : (Collection<Object>) o) l.add(absolute(v, base));
            return l;
        }
        if (o instanceof String) {
            String s = (String) o;
            if (s.startsWith("/img/") || s.startsWith("/index.php/") || s.startsWith("/files/")) return base + s;
        }
        return o;
    }

    // ---------------------------------------------------------------- 小工具

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 客户端的签名：md5 的后 16 位小写。 */
    static String sign16(String s) {
        String m = md5(s);
        return m.substring(m.length() - 16).toLowerCase();
    }

    private static Object loadSeed() throws IOException {
        String path = System.getProperty("yuejing.server.data", "stubs/server/data.json");
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            return normalize(GSON.fromJson(in, Object.class));
        }
    }

    /** Gson 把数字都读成 double；整数值改回 long，免得 "1.0" 这样的 id。 */
    @SuppressWarnings("unchecked")
    static Object normalize(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<String, Object>) o).forEach((k, v) -> m.put(k, normalize(v)));
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object v : (List<Object>) o) l.add(normalize(v));
            return l;
        }
        if (o instanceof Double) {
            double d = (Double) o;
            if (d == Math.rint(d) && Math.abs(d) < 1e15) return (long) d;
        }
        return o;
    }
}
