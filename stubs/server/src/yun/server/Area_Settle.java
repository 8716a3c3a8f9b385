// Part of the backend stand-in (stubs/server): settling in and shop editing (/shop/edit, /shop/type, /upload).
package yun.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;

import static yun.server.Backend.*;

public class Area_Settle {
    static final String[] TEXT = {"name", "typeId", "contact", "provinceName", "cityName", "countyName", "address", "lat", "lng",
            "manAverage", "serviceTime", "chainType", "chainUserId", "qrcode"};

    static void register() {
        route("/shop/type", (m, a, p) -> ok(list("categories")));
        route("/upload", (m, a, p) -> {
            if (!(p.opt("file") instanceof byte[])) return err(404, "参数错误");
            return ok().put("urls", new JSONArray().put(savePicture((byte[]) p.opt("file"))));
        });
        route("/shop/edit", Area_Settle::Edit);
    }

    /** Creates (when a name is sent) or updates the shop of userId, changing only the fields sent. */
    static Object Edit(String m, String[] a, JSONObject p) throws Exception {
        String userId = p.optString("userId").trim();
        if (userId.isEmpty() || find("users", "id", userId) == null) return err(404, "参数错误");
        String rate = p.optString("rebateRate").trim();
        if (p.has("rebateRate") && !(Area_Index.Num(rate) >= 5)) return err(402, "让利比例不能小于5%");
        JSONObject s = find("shops", "userId", userId);
        if (s == null) {
            if (p.optString("name").trim().isEmpty()) return err(401, "未开通商户");
            s = new JSONObject().put("id", nextId("shops")).put("userId", userId).put("createTime", Area_User.Now());
            list("shops").put(s);
        }
        for (String k : TEXT) if (p.has(k)) s.put(k, p.optString(k).trim());
        for (String k : new String[]{"imgUrls", "recommend"}) if (p.has(k)) s.put(k, new JSONArray(p.optString(k)));
        if (!p.optString("joinUserId").isEmpty()) s.put("brokerUserId", p.optString("joinUserId"));
        if (p.has("rebateRate")) {
            BigDecimal r = new BigDecimal(rate);
            s.put("rebateRate", r.stripTrailingZeros().toPlainString()).put("rebate", r.divide(BigDecimal.valueOf(2)).stripTrailingZeros().toPlainString());
        }
        return ok(new JSONObject().put("shopId", s.optString("id")));
    }
}
