// Part of the backend stand-in (stubs/server): a store's page, the collection code, the cloud store, rights, the
// agent's invitation code and the web pages (/shop/detail, /shop/receipt, /goods/list, /rights, /broker/goods, /page).
// Lists: "goods" {id, name, price, rebate, sellNum, imgUrls, kind}: without kind the cloud store's, kind "shop" the
// merchant package an agent invites with; "rights" {id, cityName, title, imgUrl}; a broker's remainNum is how many
// merchants it may still invite; a shop's cardNum how many table cards it asked for. A user who paid an order of
// the merchant package (paid "orders" {userId, goodsId}) but has no shop yet is a merchant still to settle in.
package yun.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static yun.server.Backend.*;

public class Area_Home {
    static final String[] SHOP = {"id", "userId", "name", "typeId", "contact", "provinceName", "cityName", "countyName", "lng", "lat",
            "address", "manAverage", "rebateRate", "rebate", "serviceTime", "chainType", "chainUserId"};

    static void register() {
        route("/shop/detail", (m, a, p) -> {
            JSONObject s = find("shops", "userId", a.length > 0 ? a[0] : "");
            if (s == null) return err(404, "店铺不存在");
            JSONObject d = new JSONObject(), u = find("users", "id", s.optString("userId"));
            for (String k : SHOP) d.put(k, Area_User.Val(s, k));
            return ok(d.put("type", Area_Index.TypeName(s.optString("typeId"))).put("phone", u == null ? JSONObject.NULL : u.optString("phone"))
                    .put("imgUrls", List(s, "imgUrls")).put("recommend", List(s, "recommend")).put("url", base + "/page/shop/" + s.optString("userId")));
        });
        route("/shop/receipt", (m, a, p) -> {
            String id = a.length > 0 ? a[0] : "";
            JSONObject s = find("shops", "userId", id);
            if (s == null) {
                for (JSONObject o : items("orders"))
                    if (o.optBoolean("paid") && o.optString("userId").equals(id) && Merchant().optString("id").equals(o.optString("goodsId")))
                        return err(402, "您还未入驻");
                return err(401, "您还不是商户");
            }
            JSONArray imgs = List(s, "imgUrls");
            return ok(new JSONObject().put("name", s.optString("name")).put("num", s.optInt("cardNum"))
                    .put("url", "yun://shop?userId=" + id + "&shopId=" + s.optString("id"))
                    .put("imgUrls", imgs.length() > 0 ? imgs : JSONObject.NULL));
        });
        route("/goods/list", (m, a, p) -> {
            if (a.length > 1) return Area_Join.Goods(m, a, p);
            List<JSONObject> goods = new ArrayList<>();
            for (JSONObject g : items("goods")) if (!g.has("kind")) goods.add(g);
            JSONArray out = new JSONArray();
            for (JSONObject g : Page(goods, a.length > 0 ? a[0] : "1"))
                out.put(new JSONObject().put("id", g.optString("id")).put("name", g.optString("name")).put("price", g.optString("price"))
                        .put("sellNum", g.optString("sellNum")).put("imgUrls", List(g, "imgUrls")).put("url", base + "/page/goods/" + g.optString("id")));
            return ok(out);
        });
        route("/rights", (m, a, p) -> {
            String city = Area_Index.City(p.optString("cityName"));
            List<JSONObject> rights = new ArrayList<>();
            for (JSONObject r : items("rights")) if (city.isEmpty() || Area_Index.City(r.optString("cityName")).equals(city)) rights.add(r);
            JSONArray out = new JSONArray();
            for (JSONObject r : Page(rights, p.optString("page", "1")))
                out.put(new JSONObject().put("imgUrl", r.optString("imgUrl")).put("href", base + "/page/right/" + r.optString("id")));
            return ok(out);
        });
        route("/broker/goods", (m, a, p) -> {
            JSONObject u = find("users", "id", a.length > 0 ? a[0] : "");
            if (u == null) return err(404, "参数错误");
            JSONObject b = find("brokers", "userId", u.optString("id")), g = Merchant();
            if (b == null) return err(401, "您还不是代理");
            return ok(new JSONObject().put("name", u.optString("name")).put("headImg", u.optString("headImg")).put("remainNum", b.optInt("remainNum"))
                    .put("url", "yun://goods?userId=" + u.optString("id") + "&goodsId=" + g.optString("id") + "&totalFee=" + g.optString("price")));
        });
        route("/page", (m, a, p) -> {
            String kind = a.length > 1 ? a[0] : "";
            JSONObject o = kind.equals("shop") ? find("shops", "userId", a[1]) : kind.equals("goods") ? find("goods", "id", a[1])
                    : kind.equals("right") ? find("rights", "id", a[1]) : null;
            String t = o == null ? "页面不存在" : o.optString("name", o.optString("title"));
            return new Raw("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h2>" + t
                    + "</h2>" + (o == null || o.isNull("price") ? "" : "<p>￥" + o.optString("price") + "</p>") + "</body></html>").getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The merchant package. */
    static JSONObject Merchant() throws Exception {
        JSONObject g = find("goods", "kind", "shop");
        return g == null ? new JSONObject() : g;
    }

    static JSONArray List(JSONObject o, String k) {
        return o.optJSONArray(k) == null ? new JSONArray() : o.optJSONArray(k);
    }

    static List<JSONObject> Page(List<JSONObject> all, String page) {
        int n = Math.max(1, (int) Area_Index.Num(page));
        return all.subList(Math.min(all.size(), (n - 1) * Area_Index.PAGE), Math.min(all.size(), n * Area_Index.PAGE));
    }
}
