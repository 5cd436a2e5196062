// Part of the stand-in for the app's backend server: HTTP server, routing, request parameters, JSON, images and pages.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    static final String APP = "/serviceareaapp/", O2O = "/serviceareao2o/", SNS = "/sns/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Route { JsonObject handle(Req r); }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Fail(String msg) { super(msg); }
    }

    static final class Req {
        final Map<String, String> p = new HashMap<>();
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        JsonObject json() {
            for (String k : new String[]{"data", "jsondata", "reqData"}) {
                if (p.containsKey(k)) {
                    try { return JsonParser.parseString(p.get(k)).getAsJsonObject(); }
                    catch (RuntimeException e) { throw new Fail("参数格式错误"); }
                }
            }
            throw new Fail("缺少参数");
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    final Store st;
    private final Map<String, Route> routes = new HashMap<>(), routes2 = new HashMap<>(), routes3 = new HashMap<>();
    private final Map<String, byte[]> pngs = new HashMap<>();

    private BackendServer(HttpServer http) {
        this.http = http;
        this.st = new Store(baseUrl());
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });
        new UserApi(this);
        new PlaceApi(this);
        new ShopApi(this);
        new OrderApi(this);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    public static BackendServer start(int port) {
        try {
            HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            BackendServer s = new BackendServer(h);
            h.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start backend on port " + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + APP; }
    public String url2() { return "http://127.0.0.1:" + port() + O2O; }
    public String weixinUrl() { return "http://127.0.0.1:" + port() + SNS; }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8903);
        System.out.println("BASE_URL " + s.baseUrl());
        System.out.println("URL2     " + s.url2());
        System.out.println("WEIXIN   " + s.weixinUrl());
    }

    void on(String path, Route r) { routes.put(path, r); }
    void on2(String path, Route r) { routes2.put(path, r); }
    void onWeixin(String path, Route r) { routes3.put(path, r); }

    static JsonObject ok(String msg) { return put(new JsonObject(), "success", "true", "result", msg, "code", "1", "return_msg", msg); }
    static JsonObject err(String msg) { return put(new JsonObject(), "success", "false", "result", msg, "code", "0", "return_msg", msg); }
    static void need(boolean cond, String msg) { if (!cond) throw new Fail(msg); }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null) continue;
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Collection) o.add(k, arr((Collection<?>) v));
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) {
            if (x instanceof JsonElement) a.add((JsonElement) x); else a.add(String.valueOf(x));
        }
        return a;
    }

    static <T> List<T> page(List<T> all, String index, String size) {
        if (index.isEmpty() && size.isEmpty()) return all;
        int i = Math.max(1, Store.i(index.isEmpty() ? "1" : index)), n = Store.i(size.isEmpty() ? "10" : size);
        if (n <= 0) n = 10;
        long from = (long) (i - 1) * n;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + n)));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = parse(ex);
            Map<String, Route> table = path.startsWith(APP) ? routes : path.startsWith(O2O) ? routes2 : path.startsWith(SNS) ? routes3 : null;
            String rel = table == null ? path : path.substring(table == routes ? APP.length() : table == routes2 ? O2O.length() : SNS.length());
            Route route = table == null ? null : table.get(rel);
            if (route != null) send(ex, 200, "application/json;charset=utf-8", call(route, r, table != routes));
            else if (table == routes && rel.startsWith("upload/")) image(ex, rel);
            else if (path.endsWith(".html")) send(ex, 200, "text/html;charset=utf-8", htmlPage(path, r).getBytes(StandardCharsets.UTF_8));
            else send(ex, 404, "application/json;charset=utf-8", GSON.toJson(err("接口不存在: " + path)).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private byte[] call(Route route, Req r, boolean o2o) { // o2o: the O2O server's or WeChat's answers, without the app server's flags
        JsonObject out;
        synchronized (st) {
            try {
                out = route.handle(r);
            } catch (Fail f) {
                out = o2o ? put(new JsonObject(), "resCode", "1", "resMsg", f.getMessage()) : err(f.getMessage());
            } catch (RuntimeException e) {
                out = o2o ? put(new JsonObject(), "resCode", "1", "resMsg", "服务器错误") : err("服务器错误: " + e);
            }
        }
        if (!o2o) {
            JsonObject flags = ok("操作成功");
            for (String k : flags.keySet()) if (!out.has(k)) out.add(k, flags.get(k));
        }
        return GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8);
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.contains("json")) r.p.put("data", text); else form(text, r.p);
        }
        return r;
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private void image(HttpExchange ex, String rel) throws IOException {
        byte[] b;
        synchronized (st) { b = st.uploads.get(rel); }
        if (rel.endsWith(".apk")) { send(ex, 200, "application/vnd.android.package-archive", ("stand-in apk " + rel).getBytes(StandardCharsets.UTF_8)); return; }
        if (b != null) { send(ex, 200, b.length > 3 && b[1] == 'P' && b[2] == 'N' ? "image/png" : "image/jpeg", b); return; }
        synchronized (pngs) { b = pngs.computeIfAbsent(rel, BackendServer::png); }
        send(ex, 200, "image/png", b);
    }

    private static byte[] png(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.9f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    private static String htmlPage(String path, Req r) {
        String name = esc(path.substring(path.lastIndexOf('/') + 1));
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(name).append("</title></head><body><h1>").append(name).append("</h1><p>").append(esc(path)).append("</p><ul>");
        for (Map.Entry<String, String> e : new TreeMap<>(r.p).entrySet())
            sb.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>");
        return sb.append("</ul></body></html>").toString();
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
}
