// Part of the backend stand-in (stubs/server): the user's own account (/user/edit, /user/idcard),
// Alipay and WeChat bindings, share income and one bill's detail.
package yun.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static yun.server.Backend.*;

public class Area_Mine {
    static void register() {
        // Changes only the fields sent (name, headImg).
        route("/user/edit", (m, a, p) -> {
            JSONObject u = find("users", "id", p.optString("userId"));
            if (u == null) return err(404, "用户不存在");
            if (p.has("name") && p.optString("name").trim().isEmpty()) return err(402, "用户名不能为空");
            for (String k : new String[]{"name", "headImg"}) if (p.has(k)) u.put(k, p.optString(k));
            return ok();
        });
        route("/user/idcard", (m, a, p) -> {
            JSONObject u = find("users", "id", p.optString("userId"));
            String name = p.optString("realName").trim(), id = p.optString("idcard").trim().toUpperCase();
            if (u == null || name.isEmpty()) return err(404, "参数错误");
            if (!u.isNull("idcard")) return err(403, "您已完成实名认证，如需修改请联系客服");
            if (!IdOk(id)) return err(402, "身份证号码不正确");
            JSONObject other = find("users", "idcard", id);
            if (other != null) return err(403, "该身份证已被其他账户认证，如有疑问请联系客服");
            u.put("realName", name).put("idcard", id);
            return ok();
        });
        // The Alipay stand-in grants any sign-in; this is the request it is given.
        route("/alipay/auth", (m, a, p) -> ok().put("info", "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get"
                + "&biz_type=openservice&product_id=APP_FAST_LOGIN&scope=kuaijie&auth_type=AUTHACCOUNT&target_id=" + UUID.randomUUID()));
        route("/alipay/userinfo", (m, a, p) -> Bind(p, "aliName", Mask(p)));
        route("/weixin/userinfo", (m, a, p) -> Bind(p, "wxName", "微信用户" + Tail(p)));
        route("/alipay/unbind", (m, a, p) -> Unbind(a, "aliName"));
        route("/weixin/unbind", (m, a, p) -> Unbind(a, "wxName"));
        route("/user/share", (m, a, p) -> {
            String id = a.length > 0 ? a[0] : "";
            JSONObject out = ok();
            String[] keys = {"one", "two", "three", "four"};
            for (int kind = 1; kind <= 4; kind++) {
                List<JSONObject> bills = Bills(id, kind);
                Set<String> from = new HashSet<>();
                BigDecimal fee = BigDecimal.ZERO;
                for (JSONObject b : bills) {
                    fee = fee.add(new BigDecimal(b.optString("fee", "0")));
                    from.add(b.optString("name", b.optString("id")));
                }
                // rebates always show; a share kind once the user has had income of it
                out.put(keys[kind - 1], kind > 1 && bills.isEmpty() ? new JSONObject() : new JSONObject()
                        .put("fee", fee.setScale(2, RoundingMode.HALF_UP).toPlainString())
                        .put("num", "" + (kind == 1 ? bills.size() : from.size())));
            }
            return out;
        });
        route("/share/bill/list", (m, a, p) -> {
            if (a.length < 3) return err(404, "参数错误");
            List<JSONObject> bills = Bills(a[0], (int) Area_Index.Num(a[1]));
            int page = Math.max(1, (int) Area_Index.Num(a[2]));
            JSONArray out = new JSONArray();
            for (int i = (page - 1) * Area_Index.PAGE; i < Math.min(bills.size(), page * Area_Index.PAGE); i++) {
                JSONObject b = bills.get(i);
                out.put(new JSONObject().put("id", b.optString("id")).put("fee", b.optString("fee"))
                        .put("description", b.optString("description")).put("createTime", b.optString("createTime")));
            }
            return ok(out);
        });
        // Any bill: the common fields, and those of its kind when the bill holds them.
        route("/user/bill/detail", (m, a, p) -> {
            JSONObject b = find("bills", "id", a.length > 0 ? a[0] : "");
            if (b == null) return err(404, "账单不存在");
            JSONObject d = new JSONObject().put("id", b.optString("id")).put("type", b.optString("type"))
                    .put("fee", b.optString("fee")).put("description", b.optString("description"))
                    .put("createTime", b.optString("createTime"))
                    .put("transNo", b.optString("transNo", b.optString("orderNo", "YS" + b.optString("createTime").replaceAll("\\D", "") + b.optString("id"))))
                    .put("status", b.optInt("status", 1)).put("confirmTime", b.optString("confirmTime", b.optString("createTime")));
            for (String k : new String[]{"name", "payAcount", "totalFee", "payType", "given", "rebate", "scale"})
                d.put(k, Area_User.Val(b, k));
            return ok(d);
        });
    }

    /** A user's bills of a share kind (1 rebate, 2, 3, and 4 for types 4..100), newest first. */
    static List<JSONObject> Bills(String userId, int kind) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : items("bills")) {
            int t = b.optInt("type");
            if (b.optString("userId").equals(userId) && t >= 1 && t <= 100 && Math.min(t, 4) == kind) out.add(b);
        }
        out.sort((x, y) -> y.optString("createTime").compareTo(x.optString("createTime")));
        return out;
    }

    static JSONObject Bind(JSONObject p, String key, String name) throws Exception {
        JSONObject u = find("users", "id", p.optString("userId"));
        if (u == null || p.optString("code").isEmpty()) return err(404, "参数错误");
        u.put(key, name);
        return ok(new JSONObject().put(key, name));
    }

    static JSONObject Unbind(String[] a, String key) throws Exception {
        JSONObject u = find("users", "id", a.length > 0 ? a[0] : "");
        if (u == null) return err(404, "用户不存在");
        u.remove(key);
        return ok();
    }

    /** The account the stand-in's Alipay signs in with: the user's phone, masked. */
    static String Mask(JSONObject p) throws Exception {
        JSONObject u = find("users", "id", p.optString("userId"));
        String phone = u == null ? "" : u.optString("phone");
        return phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    static String Tail(JSONObject p) throws Exception {
        String m = Mask(p);
        return m.substring(Math.max(0, m.length() - 4));
    }

    /** An 18-character ID number with a valid check digit (GB 11643). */
    static boolean IdOk(String id) {
        if (!id.matches("\\d{17}[0-9X]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
}
