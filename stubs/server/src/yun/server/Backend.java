// Part of the backend stand-in (stubs/server): the core, with routing, parameters, state and pictures.
package yun.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class Backend {
    /** method is "GET"/"POST"; parts are the path segments after the prefix; p holds the parameters. Returns a JSONObject or a Raw. */
    public interface Handler {
        Object handle(String method, String[] parts, JSONObject p) throws Exception;
    }

    /** An answer that is not JSON (a picture, a page). */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** The base URL, e.g. "http://127.0.0.1:8080". */
    public static String base;
    /** All state: seed.json's lists ("users", "shops", ...), changed by the endpoints. */
    public static JSONObject db;
    private static HttpServer server;
    private static final TreeMap<String, Handler> routes = new TreeMap<>();
    private static final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    /** The areas: one line each. */
    static {
        route("/img", (m, a, p) -> new Raw("image/png", Picture(a.length > 0 ? a[0] : "")));
        Area_Index.register();
        Area_User.register();
        Area_Wallet.register();
        Area_Mine.register();
        Area_Settle.register();
        Area_Join.register();
        Area_Home.register();
        Area_Merchant.register();
        Area_Pay.register();
        Area_Agent.register();
    }

    public static void route(String pathPrefix, Handler h) {
        routes.put(pathPrefix, h);
    }

    /** Starts on 127.0.0.1 (port 0 = a free one) with fresh seed data, stopping an earlier start. */
    public static synchronized String start(int port) throws Exception {
        if (server != null) server.stop(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        pictures.clear();
        try (InputStream in = Backend.class.getResourceAsStream("/seed.json")) {
            // "{day-N}" becomes the date N days before today, so that seeded bills stay recent
            db = new JSONObject(java.util.regex.Pattern.compile("\\{day-(\\d+)}").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{server}", base))
                    .replaceAll(r -> java.time.LocalDate.now().minusDays(Long.parseLong(r.group(1))).toString()));
        }
        server.createContext("/", Backend::Serve);
        server.start();
        return base;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("后台已启动: " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    private static void Serve(HttpExchange ex) {
        Object answer;
        int code = 200;
        try {
            String path = ex.getRequestURI().getPath();
            JSONObject p = Params(ex);
            String prefix = null;
            for (String r : routes.descendingKeySet()) {
                if (path.equals(r) || path.startsWith(r.endsWith("/") ? r : r + "/")) {
                    prefix = r;
                    break;
                }
            }
            if (prefix == null) {
                code = 404;
                answer = err(404, "接口不存在");
            } else {
                String rest = path.substring(prefix.length()).replaceAll("^/+|/+$", "");
                String[] parts = rest.isEmpty() ? new String[0] : rest.split("/");
                synchronized (Backend.class) {
                    answer = routes.get(prefix).handle(ex.getRequestMethod(), parts, p);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            answer = err(500, "服务器错误");
        }
        try {
            Raw raw = answer instanceof Raw ? (Raw) answer
                    : new Raw("application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(code, raw.body.length);
            ex.getResponseBody().write(raw.body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ex.close();
    }

    /** Query string and body merged: form fields, a JSON object, or multipart (a file field comes as byte[] under its name, its file name under name + "Name"). */
    private static JSONObject Params(HttpExchange ex) throws Exception {
        JSONObject p = new JSONObject();
        Form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            Multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p);
        } else if (text.startsWith("{")) {
            JSONObject j = new JSONObject(text);
            for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                String k = it.next();
                p.put(k, j.get(k));
            }
        } else {
            Form(text, p);
        }
        return p;
    }

    private static void Form(String s, JSONObject p) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            if (!k.isEmpty()) p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void Multipart(byte[] body, String boundary, JSONObject p) throws Exception {
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        byte[] sep = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = Find(all, sep, 0);
        while (at >= 0) {
            int start = at + sep.length;
            int next = Find(all, sep, start);
            if (next < 0) break;
            int head = Find(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (head > 0 && head < next) {
                String h = new String(all, start, head - start, StandardCharsets.UTF_8);
                String name = Attr(h, "name"), file = Attr(h, "filename");
                byte[] v = Arrays.copyOfRange(all, head + 4, next);
                if (name != null && file != null) {
                    p.put(name, v);
                    p.put(name + "Name", file);
                } else if (name != null) {
                    p.put(name, new String(v, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String Attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        i += key.length() + 4;
        return head.substring(i, head.indexOf('"', i));
    }

    private static int Find(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Keeps an uploaded picture and returns its URL. */
    public static String savePicture(byte[] data) {
        String name = "up" + (pictures.size() + 1);
        pictures.put(name, data);
        return base + "/img/" + name + ".png";
    }

    /** An uploaded picture, or a small solid PNG whose colour comes from the name. */
    private static byte[] Picture(String file) throws Exception {
        String name = file.replaceAll("\\.[a-z]+$", "");
        if (pictures.containsKey(name)) return pictures.get(name);
        BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(((name.hashCode() * 0x9E3779B9) >>> 24) / 256f, 0.45f, 0.9f);
        for (int y = 0; y < 160; y++) for (int x = 0; x < 240; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers for the areas ----

    public static JSONObject ok() {
        return err(200, null);
    }

    public static JSONObject ok(Object data) throws JSONException {
        return ok().put("data", data);
    }

    public static JSONObject err(int status, String msg) {
        Map<String, Object> m = new TreeMap<>();
        m.put("status", status);
        if (msg != null) m.put("msg", msg);
        return new JSONObject(m);
    }

    /** A list of the state, made when missing. */
    public static JSONArray list(String name) throws JSONException {
        if (db.optJSONArray(name) == null) db.put(name, new JSONArray());
        return db.optJSONArray(name);
    }

    /** The objects of a list, to loop over. */
    public static List<JSONObject> items(String name) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = list(name);
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    /** The first item of a list whose key is value (compared as text), or null. */
    public static JSONObject find(String list, String key, String value) throws JSONException {
        for (JSONObject o : items(list)) if (!o.isNull(key) && o.optString(key).equals(value)) return o;
        return null;
    }

    /** One more than the largest numeric id of a list, as text. */
    public static String nextId(String list) throws JSONException {
        long max = 0;
        for (JSONObject o : items(list)) max = Math.max(max, o.optLong("id"));
        return String.valueOf(max + 1);
    }
}
