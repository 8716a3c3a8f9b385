// Part of the backend stand-in (stubs/server): the join programme (/goods/list/{userId}/{page}, /order/detail,
// /order/modify, /order/extend, /order/earn, and its goods' web pages /join/{goodsId}?parentPhone=, whose sign-up link
// the app intercepts). Its goods are the seed's "joinGoods"; a sign-up is an order of "orders" with a goodsId of them,
// and only paid ones count as joined and earn. A sign-up earns its goods' fixedFee (提成) for each of the first
// receiveMaxNum paid sign-ups whose parentPhone is its phone, and profitFee (红包) for each one a level further down.
// Earnings go into its wallets fixedWallet / profitWallet (which /user/withdraw lowers) when the sign-up is read here;
// fixedIn / profitIn keep what has been paid in.
package yun.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static yun.server.Backend.*;

public class Area_Join {
    static final String[] LEVELS = {"初级推广员", "中级推广员", "高级推广员"};

    static void register() {
        route("/join", (m, a, p) -> {
            JSONObject g = find("joinGoods", "id", a.length > 0 ? a[0] : "");
            if (g == null) return new Raw("text/html; charset=utf-8", "<html><body>页面不存在</body></html>".getBytes(StandardCharsets.UTF_8));
            String t = g.optString("name"), parent = p.optString("parentPhone").replaceAll("\\D", "");
            return new Raw("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h2>" + t
                    + "</h2><p>报名费 ￥" + g.optString("price") + "，报名截止 " + g.optString("endDate") + "</p><p>每邀请一人报名奖励 ￥"
                    + g.optString("fixedFee") + "，被邀请人再邀请一人得红包 ￥" + g.optString("profitFee") + "</p><a href=\"https://m.app-host.example/p/g/"
                    + g.optString("id") + (parent.isEmpty() ? "" : "?parentPhone=" + parent) + "\">立即报名</a></body></html>").getBytes(StandardCharsets.UTF_8));
        });
        route("/order/detail", (m, a, p) -> {
            JSONObject o = Signup(a);
            if (o == null) return err(404, "报名不存在");
            JSONObject g = find("joinGoods", "id", o.optString("goodsId"));
            List<JSONObject> kids = Kids(o);
            int fixedNum = kids.size(), profitNum = 0;
            for (JSONObject k : kids) profitNum += Kids(k).size();
            BigDecimal fixed = Fee(o, "1"), profit = Fee(o, "2");
            JSONObject d = new JSONObject().put("levelsName", Level(fixedNum)).put("totalAmount", Text(fixed.add(profit)))
                    .put("totalFixedNum", "" + fixedNum).put("totalFixedAmount", Text(fixed)).put("receiveMaxNum", g.optString("receiveMaxNum"))
                    .put("totalProfitNum", "" + profitNum).put("totalProfitAmount", Text(profit)).put("withdrawMin", g.optString("withdrawMin"))
                    .put("fixedWallet", o.optString("fixedWallet")).put("profitWallet", o.optString("profitWallet"))
                    .put("url", base + "/join/" + g.optString("id") + "?parentPhone=" + o.optString("phone")).put("imgUrl", g.optString("imgUrl"));
            for (String k : new String[]{"name", "phone", "idcard", "passNo"}) d.put(k, Area_User.Val(o, k));
            return ok(d);
        });
        route("/order/modify", (m, a, p) -> {
            JSONObject o = Signup(new String[]{p.optString("orderNo")});
            if (o == null) return err(404, "报名不存在");
            String phone = p.optString("phone").trim(), old = o.optString("phone");
            if (p.optString("name").trim().isEmpty()) return err(402, "请填写姓名");
            if (!phone.matches("1\\d{10}")) return err(402, "手机号格式不正确");
            if (!p.optString("idcard").trim().matches("\\d{17}[\\dXx]|\\d{15}")) return err(402, "身份证号格式不正确");
            if (!phone.equals(old)) {
                for (JSONObject s : Signups(o.optString("goodsId")))
                    if (s.optString("phone").equals(phone)) return err(402, "该手机号已报名");
                // The invited keep their inviter.
                for (JSONObject k : Kids(o)) k.put("parentPhone", phone);
            }
            for (String k : new String[]{"name", "idcard", "phone", "passNo"}) o.put(k, p.optString(k).trim());
            return ok();
        });
        route("/order/extend", (m, a, p) -> {
            JSONObject o = Signup(a);
            if (o == null) return err(404, "报名不存在");
            JSONArray out = new JSONArray();
            for (JSONObject k : Kids(o)) {
                int n = Kids(k).size();
                out.put(new JSONObject().put("orderNo", k.optString("orderNo")).put("phone", Mask(k.optString("phone")))
                        .put("levelsName", Level(n)).put("childNum", "" + n)
                        .put("totalAmount", Text(Fee(k, "1").add(Fee(k, "2")))).put("createTime", k.optString("createTime")));
            }
            return ok(out);
        });
        route("/order/earn", (m, a, p) -> {
            JSONObject o = Signup(a);
            if (o == null) return err(404, "报名不存在");
            JSONObject g = find("joinGoods", "id", o.optString("goodsId"));
            List<JSONObject> rows = new ArrayList<>();
            List<JSONObject> kids = Kids(o);
            for (int i = 0; i < kids.size(); i++) {
                JSONObject k = kids.get(i);
                if (i < g.optInt("receiveMaxNum"))
                    rows.add(Earn("提成", "邀请 " + Mask(k.optString("phone")) + " 报名", k, g.optString("fixedFee")));
                for (JSONObject c : Kids(k))
                    rows.add(Earn("红包", Mask(k.optString("phone")) + " 邀请 " + Mask(c.optString("phone")) + " 报名", c, g.optString("profitFee")));
            }
            rows.sort((x, y) -> y.optString("createTime").compareTo(x.optString("createTime")));
            return ok(new JSONArray(rows));
        });
    }

    /** /goods/list/{userId}/{page}: the programme's goods, with the user's sign-up (orderNo, else null). */
    static Object Goods(String m, String[] a, JSONObject p) throws Exception {
        List<JSONObject> goods = items("joinGoods");
        int page = Math.max(1, (int) Area_Index.Num(a[1]));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * Area_Index.PAGE; i < Math.min(goods.size(), page * Area_Index.PAGE); i++) {
            JSONObject g = goods.get(i);
            Object orderNo = JSONObject.NULL;
            for (JSONObject s : Signups(g.optString("id"))) if (s.optString("userId").equals(a[0])) orderNo = s.optString("orderNo");
            out.put(new JSONObject().put("orderNo", orderNo).put("url", base + "/join/" + g.optString("id")).put("price", g.optString("price"))
                    .put("createTime", g.optString("createTime")).put("name", g.optString("name"))
                    .put("imgUrl", g.optString("imgUrl")).put("endDate", g.optString("endDate")));
        }
        return ok(out);
    }

    /** Pays into a sign-up's wallets what it has earned since the last time. */
    static void Credit(JSONObject o) throws Exception {
        for (String t : new String[]{"1", "2"}) {
            String in = t.equals("1") ? "fixedIn" : "profitIn", wallet = t.equals("1") ? "fixedWallet" : "profitWallet";
            BigDecimal fee = Fee(o, t), add = fee.subtract(new BigDecimal(o.optString(in, "0")));
            o.put(wallet, Text(add.add(new BigDecimal(o.optString(wallet, "0"))))).put(in, Text(fee));
        }
    }

    static boolean Paid(JSONObject o) {
        return o.optBoolean("paid");
    }

    /** The sign-up with the order number a[0] (its wallets brought up to date), or null. Unpaid ones too: payment news comes later. */
    static JSONObject Signup(String[] a) throws Exception {
        JSONObject o = find("orders", "orderNo", a.length > 0 ? a[0] : "");
        if (o == null || find("joinGoods", "id", o.optString("goodsId")) == null) return null;
        Credit(o);
        return o;
    }

    /** The paid sign-ups of a goods item, oldest first. */
    static List<JSONObject> Signups(String goodsId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : items("orders")) if (Paid(o) && o.optString("goodsId").equals(goodsId)) out.add(o);
        out.sort((x, y) -> x.optString("createTime").compareTo(y.optString("createTime")));
        return out;
    }

    /** The sign-ups a paid sign-up invited. */
    static List<JSONObject> Kids(JSONObject o) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : Signups(o.optString("goodsId")))
            if (Paid(o) && s != o && s.optString("parentPhone").equals(o.optString("phone"))) out.add(s);
        return out;
    }

    /** A sign-up's earnings of one kind (type "1" 提成, "2" 红包). */
    static BigDecimal Fee(JSONObject o, String type) throws Exception {
        JSONObject g = find("joinGoods", "id", o.optString("goodsId"));
        List<JSONObject> kids = Kids(o);
        if (type.equals("1")) return new BigDecimal(g.optString("fixedFee")).multiply(BigDecimal.valueOf(Math.min(kids.size(), g.optInt("receiveMaxNum"))));
        int n = 0;
        for (JSONObject k : kids) n += Kids(k).size();
        return new BigDecimal(g.optString("profitFee")).multiply(BigDecimal.valueOf(n));
    }

    static JSONObject Earn(String title, String description, JSONObject from, String fee) throws Exception {
        return new JSONObject().put("title", title).put("description", description).put("createTime", from.optString("createTime")).put("fee", fee);
    }

    static String Level(int invited) {
        return LEVELS[invited >= 10 ? 2 : invited >= 3 ? 1 : 0];
    }

    static String Mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    static String Text(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
