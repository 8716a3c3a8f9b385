// Part of the backend stand-in (stubs/server): the merchant's screens (/shop/my, /shop/list, /shop/report/*,
// /shop/bill/list, /shop/user, /shop/card, /user/bank/default, /rateorder/*).
// Figures come from the bills (102 receipts, 2 lock-customer share income) and the list "locks"
// {shopUserId, userId, createTime}: a user locked to the shop of their first payment. Face-to-face orders go to
// "rateorders"; none is ever paid.
package yun.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static yun.server.Backend.*;

public class Area_Merchant {
    /** The fee plans of face-to-face collection: channel, type, name, rate %, limit per payment. */
    static final String[][] PLANS = {{"chinapay", "1", "信用卡 T+1到账", "0.38", "20000"}, {"chinapay", "2", "信用卡 T+0到账", "0.55", "5000"},
            {"alipay", "3", "支付宝 T+1到账", "0.38", "5000"}, {"wxpay", "4", "微信 T+1到账", "0.38", "5000"}};

    static void register() {
        route("/shop/my", (m, a, p) -> {
            JSONObject s = find("shops", "userId", Arg(a, 0));
            if (s == null) return err(404, "店铺不存在");
            Set<String> own = Set.of(s.optString("userId"));
            String month = YearMonth.now().atDay(1).toString();
            JSONObject d = new JSONObject().put("name", s.optString("name")).put("monthFee", Fee(own, 102, month, "9")[0])
                    .put("monthLockNum", "" + Locks(own, month, "9").size()).put("totalFee", Fee(own, 102, "", "9")[0])
                    .put("totalLockNum", "" + Locks(own, "", "9").size()).put("totalLockFee", Fee(own, 2, "", "9")[0])
                    .put("menus", new JSONArray().put(new JSONObject().put("name", "店铺主页").put("url", base + "/page/shop/" + s.optString("userId"))));
            for (String k : new String[]{"rebateRate", "rebate", "chainUserId"}) d.put(k, Area_User.Val(s, k));
            // no pictures are sent as null: only then does the menu show "0张"
            for (String k : new String[]{"imgUrls", "recommend"}) d.put(k, Area_Home.List(s, k).length() > 0 ? s.get(k) : JSONObject.NULL);
            return ok(d);
        });
        route("/shop/list", (m, a, p) -> {
            List<JSONObject> shops = Shops(Arg(a, 0), "1", "");
            JSONArray out = new JSONArray();
            for (JSONObject s : shops)
                out.put(new JSONObject().put("userId", s.optString("userId")).put("name", s.optString("name"))
                        .put("address", s.optString("address")).put("imgUrls", Area_User.Val(s, "imgUrls")));
            Set<String> own = Owners(shops);
            return ok(new JSONObject().put("totalFee", Fee(own, 102, "", "9")[0]).put("totalLockNum", "" + Locks(own, "", "9").size())
                    .put("totalLockFee", Fee(own, 2, "", "9")[0]).put("shops", out));
        });
        // Exactly the last 7 days or 5 months, oldest first.
        route("/shop/report", (m, a, p) -> {
            Set<String> own = Owners(Shops(Arg(a, 1), p.optString("isSummary"), p.optString("isEmployee")));
            boolean day = Arg(a, 0).equals("day");
            JSONArray out = new JSONArray();
            for (int i = day ? 6 : 4; i >= 0; i--) {
                LocalDate from = day ? LocalDate.now().minusDays(i) : YearMonth.now().minusMonths(i).atDay(1);
                LocalDate to = day ? from : YearMonth.from(from).atEndOfMonth();
                String[] fee = Fee(own, 102, from.toString(), to.toString());
                out.put(new JSONObject().put("day", from.format(DateTimeFormatter.ofPattern("MM月dd日")))
                        .put("month", from.format(DateTimeFormatter.ofPattern("yyyy年MM月"))).put("fee", Double.parseDouble(fee[0]))
                        .put("num", fee[1]).put("lockNum", "" + Locks(own, from.toString(), to.toString()).size())
                        .put("lockFee", Fee(own, 2, from.toString(), to.toString())[0]));
            }
            return ok(out);
        });
        // GET: all receipts; POST: those from startDate to endDate ("yyyy-MM-dd", both included) with their totals.
        route("/shop/bill/list", (m, a, p) -> {
            String from = "", to = "9";
            if (m.equals("POST")) {
                from = p.optString("startDate");
                to = p.optString("endDate");
                if (!from.matches("\\d{4}-\\d\\d-\\d\\d") || !to.matches("\\d{4}-\\d\\d-\\d\\d") || from.compareTo(to) > 0) return err(401, "请选择正确的日期");
            }
            Set<String> own = Set.of(Arg(a, 0));
            List<JSONObject> bills = new ArrayList<>();
            for (JSONObject b : items("bills"))
                if (b.optInt("type") == 102 && own.contains(b.optString("userId")) && In(b, from, to)) bills.add(b);
            bills.sort((x, y) -> y.optString("createTime").compareTo(x.optString("createTime")));
            JSONArray out = new JSONArray();
            for (JSONObject b : Area_Home.Page(bills, Arg(a, 1)))
                out.put(new JSONObject().put("id", b.optString("id")).put("fee", b.optString("fee")).put("description", b.optString("description"))
                        .put("createTime", b.optString("createTime"))
                        .put("month", b.optString("createTime").substring(0, 4) + "年" + b.optString("createTime").substring(5, 7) + "月"));
            String[] fee = Fee(own, 102, from, to);
            return m.equals("POST") ? ok(out).put("totalFee", fee[0]).put("totalNum", fee[1]) : ok(out);
        });
        route("/shop/user", (m, a, p) -> {
            List<JSONObject> locks = Locks(Set.of(Arg(a, 0)), "", "9");
            locks.sort((x, y) -> y.optString("createTime").compareTo(x.optString("createTime")));
            JSONArray out = new JSONArray();
            for (JSONObject l : Area_Home.Page(locks, Arg(a, 1))) {
                JSONObject u = find("users", "id", l.optString("userId"));
                if (u != null) out.put(new JSONObject().put("headImg", Area_User.Val(u, "headImg")).put("name", u.optString("name"))
                        .put("createTime", l.optString("createTime")));
            }
            return ok(out);
        });
        // A table card for the payment code: the shop's cardNum counts the requests.
        route("/shop/card", (m, a, p) -> {
            JSONObject s = find("shops", "userId", Arg(a, 0));
            if (s == null) return err(404, "店铺不存在");
            s.put("cardNum", s.optInt("cardNum") + 1);
            return ok();
        });
        // The user's first debit card; an empty object when there is none.
        route("/user/bank/default", (m, a, p) -> {
            for (JSONObject c : items("cards"))
                if (c.optString("userId").equals(Arg(a, 0)) && c.optString("type").equals("1"))
                    return ok(new JSONObject().put("id", c.optString("id")).put("name", c.optString("bankname")).put("cardNo", c.optString("cardNo")));
            return ok(new JSONObject());
        });
        route("/rateorder", Area_Merchant::Rateorder);
    }

    static Object Rateorder(String m, String[] a, JSONObject p) throws Exception {
        String what = Arg(a, 0);
        if (what.equals("tn") || what.equals("qr")) {
            JSONObject o = find("rateorders", "orderNo", Arg(a, 1));
            String body = o == null ? "" : what.equals("tn") ? o.optString("orderNo")
                    : "<html><head><meta charset=\"utf-8\"></head><body><h2>云生活收款 ￥" + o.optString("totalFee") + "</h2><p>未支付</p></body></html>";
            return new Raw(what.equals("tn") ? "text/plain" : "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
        double total = Area_Index.Num(p.optString("totalFee"));
        if (!(total > 0)) return err(401, "收款金额必须大于0");
        if (what.equals("list")) {
            JSONObject d = new JSONObject();
            for (String[] plan : PLANS) {
                if (!d.has(plan[0])) d.put(plan[0], new JSONArray());
                d.getJSONArray(plan[0]).put(new JSONObject().put("type", plan[1]).put("text1", plan[2] + "（单笔限额" + plan[4] + "元）")
                        .put("text2", "费率" + plan[3] + "%，手续费￥" + Charge(total, plan)).put("enable", total <= Double.parseDouble(plan[4]) ? "1" : "0"));
            }
            return ok(d);
        }
        String userId = p.optString("userId"), pay = p.optString("payType");
        String[] plan = null;
        for (String[] x : PLANS) if (x[0].equals(pay) && x[1].equals(p.optString("type")) && total <= Double.parseDouble(x[4])) plan = x;
        if (plan == null) return err(401, "该收款方式不可用");
        JSONObject receive = find("cards", "id", p.optString("receiveBankId")), payCard = find("cards", "id", p.optString("payBankId"));
        if (receive == null || !receive.optString("userId").equals(userId)) return err(402, "请选择收款银行卡");
        if (pay.equals("chinapay") && (payCard == null || !payCard.optString("userId").equals(userId) || !payCard.optString("type").equals("2")))
            return err(402, "请选择信用卡");
        String no = "RO" + System.currentTimeMillis() + nextId("rateorders");
        list("rateorders").put(new JSONObject().put("id", nextId("rateorders")).put("orderNo", no).put("userId", userId)
                .put("totalFee", BigDecimal.valueOf(total).setScale(2, RoundingMode.HALF_UP).toPlainString())
                .put("payType", pay).put("type", plan[1]).put("charge", Charge(total, plan)).put("receiveBankId", receive.optString("id"))
                .put("payBankId", pay.equals("chinapay") ? payCard.optString("id") : JSONObject.NULL).put("status", "0").put("createTime", Area_User.Now()));
        return pay.equals("chinapay") ? ok().put("controller", "1").put("url", base + "/rateorder/tn/" + no) : ok().put("url", base + "/rateorder/qr/" + no);
    }

    static String Arg(String[] a, int i) {
        return a.length > i ? a[i] : "";
    }

    static String Charge(double total, String[] plan) {
        return BigDecimal.valueOf(total).multiply(new BigDecimal(plan[3])).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** One shop; with isSummary 1 a chain owner's shops, or with isEmployee 1 those an agent or employee handles. */
    static List<JSONObject> Shops(String id, String summary, String employee) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : items("shops")) {
            boolean mine = !summary.equals("1") ? s.optString("userId").equals(id) : employee.equals("1")
                    ? s.optString("brokerUserId").equals(id) || s.optString("employeeUserId").equals(id)
                    : s.optString("userId").equals(id) || s.optString("chainUserId").equals(id);
            if (mine) out.add(s);
        }
        return out;
    }

    static Set<String> Owners(List<JSONObject> shops) {
        Set<String> out = new HashSet<>();
        for (JSONObject s : shops) out.add(s.optString("userId"));
        return out;
    }

    static boolean In(JSONObject o, String from, String to) {
        String day = o.optString("createTime");
        day = day.substring(0, Math.min(10, day.length()));
        return day.compareTo(from) >= 0 && day.compareTo(to) <= 0;
    }

    /** The sum ("0.00") and the number of the owners' bills of a type from one day to another. */
    static String[] Fee(Set<String> owners, int type, String from, String to) throws Exception {
        BigDecimal sum = BigDecimal.ZERO;
        int n = 0;
        for (JSONObject b : items("bills"))
            if (b.optInt("type") == type && owners.contains(b.optString("userId")) && In(b, from, to)) {
                sum = sum.add(new BigDecimal(b.optString("fee", "0")));
                n++;
            }
        return new String[]{sum.setScale(2, RoundingMode.HALF_UP).toPlainString(), "" + n};
    }

    /** The owners' locks; a user not locked yet is locked to the shop of their first paid shop payment ("orders"). */
    static List<JSONObject> Locks(Set<String> owners, String from, String to) throws Exception {
        for (JSONObject o : items("orders")) {
            JSONObject s = find("shops", "id", o.optString("shopId"));
            if (o.optBoolean("paid") && o.optString("goodsId").isEmpty() && s != null && find("locks", "userId", o.optString("userId")) == null)
                list("locks").put(new JSONObject().put("shopUserId", s.optString("userId")).put("userId", o.optString("userId")).put("createTime", o.optString("createTime")));
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : items("locks")) if (owners.contains(l.optString("shopUserId")) && In(l, from, to)) out.add(l);
        return out;
    }
}
