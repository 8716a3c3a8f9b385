// Part of the backend stand-in (stubs/server): paying (/order/pay, /user/wallet, /user/checkpaypwd, /user/setpaypwd,
// /goods/detail, /goods/check). /order/pay is a join sign-up when it carries idcard, a goods purchase when it
// carries a goodsId, else a payment of the typed totalFee to the shop shopId. Orders go to "orders"
// {orderNo, userId, shopId, goodsId, payType, totalFee, rebate, paid, createTime, ...}. Only the wallet (yun_wallet)
// pays here: it takes totalFee, gives back the rebate (rebate % of it) and pays the shop totalFee less its rebateRate %;
// Alipay and WeChat get an unpaid order and its payParams. A paid goods order's number is its verification code, which
// its shop's owner (or, with no shop, the agent joinUserId whose code sold it) verifies once.
package yun.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

import static yun.server.Backend.*;

public class Area_Pay {
    static void register() {
        route("/user/wallet", (m, a, p) -> {
            JSONObject u = find("users", "id", a.length > 0 ? a[0] : "");
            if (u == null) return err(404, "用户不存在");
            int cards = 0;
            for (JSONObject c : items("cards")) if (c.optString("userId").equals(a[0])) cards++;
            return ok(new JSONObject().put("wallet", u.optString("wallet", "0.00")).put("bankNum", cards));
        });
        route("/user/checkpaypwd", (m, a, p) -> {
            JSONObject u = find("users", "id", p.optString("userId"));
            if (u == null || p.optString("paypwd").isEmpty()) return err(404, "参数错误");
            return p.optString("paypwd").equals(u.optString("paypwd", null)) ? ok() : err(401, "支付密码不正确");
        });
        route("/user/setpaypwd", (m, a, p) -> {
            JSONObject u = find("users", "id", p.optString("userId"));
            if (u == null || !p.optString("paypwd").matches("\\d{6}")) return err(404, "参数错误");
            u.put("paypwd", p.optString("paypwd"));
            return ok();
        });
        route("/goods/detail", (m, a, p) -> {
            JSONObject g = Goods(a.length > 0 ? a[0] : "");
            if (g == null) return err(404, "商品不存在");
            return ok(new JSONObject().put("id", g.optString("id")).put("name", g.optString("name")).put("price", g.optString("price"))
                    .put("rebate", g.optString("rebate", "0")).put("imgUrls", g.has("imgUrls") ? g.get("imgUrls") : new JSONArray().put(g.optString("imgUrl")))
                    .put("redirect", Area_User.Val(g, "redirect")));
        });
        route("/goods/check", (m, a, p) -> {
            JSONObject o = find("orders", "orderNo", a.length > 1 ? a[1] : "");
            JSONObject s = o == null ? null : find("shops", "id", o.optString("shopId"));
            // Only goods orders (not sign-ups or store payments) carry joinUserId.
            String by = o == null || !o.has("joinUserId") || !o.optBoolean("paid") ? "" : s != null ? s.optString("userId") : o.optString("joinUserId");
            int checked = by.isEmpty() || !by.equals(a[0]) ? 0 : o.optBoolean("checked") ? 2 : 1;
            if (checked == 1) o.put("checked", true);
            return ok().put("checked", checked);
        });
        route("/order/pay", Area_Pay::Pay);
    }

    static Object Pay(String m, String[] a, JSONObject p) throws Exception {
        JSONObject u = find("users", "id", p.optString("userId"));
        String type = p.optString("payType"), uid = p.optString("userId");
        if (u == null || !type.matches("yun_wallet|alipay_app|wxpay_app")) return err(404, "参数错误");
        JSONObject o = new JSONObject().put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (list("orders").length() + 1001))
                .put("userId", uid).put("payType", type).put("paid", false).put("createTime", Area_User.Now());
        if (p.has("idcard")) return Signup(p, o);
        JSONObject g = null, shop = find("shops", "id", p.optString("shopId")), broker = find("brokers", "userId", p.optString("joinUserId"));
        BigDecimal total;
        String rate, name;
        if (!p.optString("goodsId").isEmpty()) {
            g = find("goods", "id", p.optString("goodsId"));
            if (g == null) return err(404, "参数错误");
            if (Merchant(g) && find("shops", "userId", uid) != null) return err(403, "此用户已经开店了");
            if (Merchant(g) && broker != null && broker.optInt("remainNum") <= 0) return err(402, "代理商系统额度超");
            total = new BigDecimal(g.optString("price"));
            rate = g.optString("rebate", "0");
            name = g.optString("name");
            o.put("goodsId", g.optString("id")).put("joinUserId", p.optString("joinUserId"));
        } else {
            if (shop == null) return err(404, "参数错误");
            try {
                total = new BigDecimal(p.optString("totalFee"));
            } catch (Exception e) {
                total = BigDecimal.ZERO;
            }
            if (total.signum() <= 0 || total.scale() > 2) return err(404, "请输入正确的金额");
            rate = shop.optString("rebate", "0");
            name = shop.optString("name");
            o.put("parentUserId", p.optString("parentUserId"));
        }
        BigDecimal rebate = Pct(total, rate);
        o.put("shopId", shop == null ? "" : shop.optString("id")).put("totalFee", Text(total)).put("rebate", Text(rebate));
        if (!type.equals("yun_wallet")) {
            list("orders").put(o);
            return ok().put("orderNo", o.optString("orderNo")).put("payParams", Params(o, name));
        }
        BigDecimal wallet = new BigDecimal(u.optString("wallet", "0"));
        if (wallet.compareTo(total) < 0) return err(401, "云钱袋余额不足");
        u.put("wallet", Text(wallet.subtract(total).add(rebate)));
        list("orders").put(o.put("paid", true));
        BigDecimal given = shop == null ? BigDecimal.ZERO : Pct(total, shop.optString("rebateRate", "0"));
        JSONObject bill = new JSONObject().put("orderNo", o.optString("orderNo")).put("name", name).put("totalFee", Text(total))
                .put("payType", "云钱袋").put("given", Text(given)).put("rebate", Text(rebate));
        Bill(uid, "101", total, (g == null ? "买单-" : "购买-") + name, bill);
        if (rebate.signum() > 0) Bill(uid, "1", rebate, "消费返利-" + name, bill);
        if (g != null) g.put("sellNum", "" + (g.optInt("sellNum") + 1));
        if (g != null && Merchant(g) && broker != null) broker.put("remainNum", broker.optInt("remainNum") - 1);
        if (shop != null) {
            JSONObject owner = find("users", "id", shop.optString("userId"));
            BigDecimal fee = total.subtract(given);
            if (owner != null) owner.put("wallet", Text(new BigDecimal(owner.optString("wallet", "0")).add(fee)));
            Bill(shop.optString("userId"), "102", fee, "收款-" + u.optString("name"), new JSONObject(bill.toString())
                    .put("name", shop.optString("name")).put("payAcount", Area_Join.Mask(u.optString("phone"))));
        }
        return ok().put("orderNo", o.optString("orderNo"));
    }

    /** A join sign-up: an order of a "joinGoods" item, paid by Alipay or WeChat (so unpaid here). */
    static Object Signup(JSONObject p, JSONObject o) throws Exception {
        JSONObject g = find("joinGoods", "id", p.optString("goodsId"));
        String phone = p.optString("phone").trim();
        if (g == null || o.optString("payType").equals("yun_wallet")) return err(404, "参数错误");
        if (p.optString("name").trim().isEmpty()) return err(402, "请填写姓名");
        if (!phone.matches("1\\d{10}")) return err(402, "手机号格式不正确");
        if (!p.optString("idcard").trim().matches("\\d{17}[\\dXx]|\\d{15}")) return err(402, "身份证号格式不正确");
        for (JSONObject s : Area_Join.Signups(g.optString("id")))
            if (s.optString("phone").equals(phone)) return err(402, "该手机号已报名");
        for (String k : new String[]{"name", "idcard", "phone", "passNo", "parentPhone"}) o.put(k, p.optString(k).trim());
        list("orders").put(o.put("goodsId", g.optString("id")).put("shopId", "").put("totalFee", g.optString("price")));
        return ok().put("orderNo", o.optString("orderNo")).put("payParams", Params(o, g.optString("name")));
    }

    /** What the Alipay or WeChat SDK needs to start paying the order; the stand-ins answer unpaid whatever it holds. */
    static JSONObject Params(JSONObject o, String name) throws Exception {
        String no = o.optString("orderNo"), time = Area_User.Now();
        if (o.optString("payType").equals("wxpay_app"))
            return new JSONObject().put("appid", "wx0000000000000000").put("partnerid", "1000000000").put("prepayid", "wx" + no)
                    .put("package", "Sign=WXPay").put("noncestr", no).put("timestamp", "" + System.currentTimeMillis() / 1000).put("sign", "unsigned");
        return new JSONObject().put("app_id", "2000000000000000").put("method", "alipay.trade.app.pay").put("charset", "utf-8")
                .put("sign_type", "RSA2").put("timestamp", time).put("version", "1.0").put("notify_url", "").put("sign", "unsigned")
                .put("biz_content", new JSONObject().put("out_trade_no", no).put("total_amount", o.optString("totalFee"))
                        .put("subject", name).put("product_code", "QUICK_MSECURITY_PAY").toString());
    }

    /** The merchant package, which only a user with no shop may buy, within the inviting agent's remainNum. */
    static boolean Merchant(JSONObject g) {
        return g.optString("kind").equals("shop");
    }

    /** A goods item of the shop goods ("goods") or of the join programme ("joinGoods"). */
    static JSONObject Goods(String id) throws Exception {
        JSONObject g = find("goods", "id", id);
        return g != null ? g : find("joinGoods", "id", id);
    }

    static void Bill(String userId, String type, BigDecimal fee, String description, JSONObject more) throws Exception {
        JSONObject b = new JSONObject(more.toString()).put("id", nextId("bills")).put("userId", userId).put("type", type)
                .put("fee", Text(fee)).put("description", description).put("createTime", Area_User.Now()).put("status", 1);
        list("bills").put(b);
    }

    static BigDecimal Pct(BigDecimal total, String rate) {
        return total.multiply(new BigDecimal(rate)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    static String Text(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
