// Part of the backend stand-in (stubs/server): sign-in and the user (/user/sendcode, /user/checkcode, /user/info, /user/my).
package yun.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static yun.server.Backend.*;

public class Area_User {
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    /** The last sign-in code sent to a phone and not used yet (null if none): for tests. */
    public static String code(String phone) {
        return codes.get(phone);
    }

    static void register() {
        // Stands in for the SMS service: the code goes to stdout.
        route("/user/sendcode", (m, a, p) -> {
            if (a.length == 0) return err(404, "参数错误");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(a[0], code);
            System.out.println("[后台] 发给 " + a[0] + " 的验证码: " + code);
            return ok();
        });
        route("/user/checkcode", (m, a, p) -> {
            String phone = p.optString("phone");
            if (phone.isEmpty() || !p.optString("code").equals(codes.get(phone))) return err(401, "验证码错误");
            codes.remove(phone);
            JSONObject u = find("users", "phone", phone);
            if (u == null) {
                String id = nextId("users");
                u = new JSONObject().put("id", id).put("phone", phone).put("name", "用户" + phone.substring(Math.max(0, phone.length() - 4)))
                        .put("wallet", "0.00").put("headImg", base + "/img/head" + id + ".png").put("createTime", Now());
                list("users").put(u);
            }
            return ok().put("userId", u.optString("id"));
        });
        route("/user/info", (m, a, p) -> {
            JSONObject u = find("users", "id", a.length > 0 ? a[0] : "");
            if (u == null) return err(404, "用户不存在");
            String id = u.optString("id");
            JSONObject d = new JSONObject().put("userId", id).put("phone", u.optString("phone")).put("name", u.optString("name"))
                    .put("hasPwd", u.isNull("paypwd") ? 0 : 1)
                    .put("isShop", find("shops", "userId", id) != null ? 1 : 0)
                    .put("isChain", find("shops", "chainUserId", id) != null ? 1 : 0)
                    .put("aliBindEnable", 1).put("wxBindEnable", 1)
                    .put("menus", u.isNull("menus") ? new JSONArray() : u.get("menus"));
            for (String k : new String[]{"headImg", "realName", "idcard", "aliName", "wxName"}) d.put(k, Val(u, k));
            return ok(d);
        });
        route("/user/my", (m, a, p) -> {
            JSONObject u = find("users", "id", a.length > 0 ? a[0] : "");
            if (u == null) return err(404, "用户不存在");
            String id = u.optString("id");
            JSONObject broker = find("brokers", "userId", id);
            JSONObject out = ok()
                    .put("shared", new JSONObject().put("incomeToday", Sum(id, 2, 100, true)).put("income", Sum(id, 2, 100, false)))
                    .put("user", new JSONObject().put("name", u.optString("name")).put("wallet", u.optString("wallet", "0.00"))
                            .put("headImg", Val(u, "headImg")).put("employeeType", broker == null ? JSONObject.NULL : Val(broker, "employeeType")))
                    .put("broker", JSONObject.NULL).put("shop", JSONObject.NULL);
            if (broker != null) {
                int all = 0, today = 0;
                for (JSONObject s : items("shops"))
                    if (s.optString("brokerUserId").equals(id) || s.optString("employeeUserId").equals(id)) {
                        all++;
                        if (s.optString("createTime").startsWith(Now().substring(0, 10))) today++;
                    }
                out.put("broker", new JSONObject().put("shopNum", "" + all).put("shopNumToday", "" + today));
            }
            if (find("shops", "userId", id) != null)
                out.put("shop", new JSONObject().put("incomeToday", Sum(id, 102, 102, true)).put("income", Sum(id, 102, 102, false)));
            return out;
        });
    }

    /** A field, or JSON null when unset. */
    static Object Val(JSONObject o, String k) {
        return o.isNull(k) ? JSONObject.NULL : o.opt(k);
    }

    static String Now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The fees of a user's bills with a type in [from, to], today's only or all, as "0.00". */
    static String Sum(String userId, int from, int to, boolean today) throws Exception {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject b : items("bills")) {
            int t = b.optInt("type");
            if (b.optString("userId").equals(userId) && t >= from && t <= to
                    && (!today || b.optString("createTime").startsWith(Now().substring(0, 10))))
                sum = sum.add(new BigDecimal(b.optString("fee", "0")));
        }
        return sum.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
