// Part of the backend stand-in (stubs/server): the start and home screens (/info, /index/banner, /index/near, banner pages).
package yun.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static yun.server.Backend.*;

public class Area_Index {
    static final int PAGE = 10;

    static void register() {
        // The seed's release is offered (up 1 forced, 2 optional) to an app older than it.
        route("/info", (m, a, p) -> {
            JSONObject r = db.getJSONObject("release");
            if (!Older(p.optString("version"), r.optString("version"))) return ok().put("up", 0);
            return ok().put("up", r.optInt("up")).put("description", r.optJSONArray("description")).put("url", r.optString("url"));
        });
        route("/index/banner", (m, a, p) -> {
            JSONArray out = new JSONArray();
            String city = City(p.optString("cityName"));
            for (JSONObject b : items("banners"))
                if (city.isEmpty() || City(b.optString("cityName")).equals(city))
                    out.put(new JSONObject().put("imgUrl", b.optString("imgUrl")).put("href", b.optString("href")));
            return ok(out);
        });
        route("/page/banner", (m, a, p) -> {
            JSONObject b = find("banners", "id", a.length > 0 ? a[0] : "");
            String t = b == null ? "页面不存在" : b.optString("title");
            return new Raw("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + t
                    + "</title></head><body><h2>" + t + "</h2></body></html>").getBytes(StandardCharsets.UTF_8));
        });
        route("/index/near", Area_Index::Near);
    }

    /** Whether version a, e.g. "1.2", is older than b, e.g. "1.10", comparing number by number. */
    static boolean Older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(Number(x, i), Number(y, i));
            if (d != 0) return d < 0;
        }
        return false;
    }

    private static int Number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Shops of a city (all when none is given), of a category (name or id) and matching a keyword, nearest first when lat/lng are given. */
    static Object Near(String m, String[] a, JSONObject p) throws Exception {
        String city = City(p.optString("cityName")), type = p.optString("type").trim(), q = p.optString("q").trim();
        double lat = Num(p.optString("lat")), lng = Num(p.optString("lng"));
        boolean here = !Double.isNaN(lat) && !Double.isNaN(lng);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : items("shops")) {
            String kind = TypeName(s.optString("typeId"));
            if (!city.isEmpty() && !City(s.optString("cityName")).equals(city)) continue;
            if (!type.isEmpty() && !type.equals(kind) && !type.equals(s.optString("typeId"))) continue;
            if (!q.isEmpty() && !(s.optString("name") + " " + kind + " " + s.optString("address")).contains(q)) continue;
            found.add(s);
        }
        if (here) found.sort(Comparator.comparingDouble(s -> Meters(lat, lng, s)));
        int page = Math.max(1, (int) Num(p.optString("page", "1")));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE; i < Math.min(found.size(), page * PAGE); i++) {
            JSONObject s = found.get(i);
            JSONArray imgs = s.optJSONArray("imgUrls");
            double d = here ? Meters(lat, lng, s) : Double.NaN;
            out.put(new JSONObject()
                    .put("userId", s.optString("userId"))
                    .put("name", s.optString("name"))
                    .put("type", TypeName(s.optString("typeId")))
                    .put("manAverage", s.optString("manAverage"))
                    .put("rebate", s.optString("rebate"))
                    .put("distance", Double.isNaN(d) ? "" : d < 1000 ? Math.round(d) + "m" : String.format(Locale.ROOT, "%.1fkm", d / 1000))
                    .put("imgUrl", imgs != null && imgs.length() > 0 ? imgs.optString(0) : JSONObject.NULL));
        }
        return ok(out);
    }

    /** The category name of a type id ("其他" when unknown). */
    static String TypeName(String typeId) throws Exception {
        JSONObject c = find("categories", "id", typeId);
        return c == null ? "其他" : c.optString("name");
    }

    static String City(String name) {
        name = name.trim();
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    static double Num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    static double Meters(double lat, double lng, JSONObject s) {
        double la = Math.toRadians(Num(s.optString("lat"))), lb = Math.toRadians(lat);
        double h = Math.pow(Math.sin((la - lb) / 2), 2)
                + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(Math.toRadians(Num(s.optString("lng")) - lng) / 2), 2);
        double d = 2 * 6371000 * Math.asin(Math.sqrt(h));
        return Double.isNaN(d) ? Double.MAX_VALUE : d;
    }
}
