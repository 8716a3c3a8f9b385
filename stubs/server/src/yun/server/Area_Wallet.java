// Part of the backend stand-in (stubs/server): the wallet's bills, month report, withdrawals and bank cards
// (/user/bill/list, /user/report/month, /user/withdraw, /user/bank/* except default).
// Lists: "cards" {id, userId, bankname, cardNo, type "1" debit / "2" credit, phone}; "bankList" (seed) {prefix, name, type "储蓄卡"/"信用卡"}.
// A withdrawal with an orderNo takes the money from that paid sign-up in "orders" (type "1" fixedWallet, "2" profitWallet), else from the user's wallet.
package yun.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import static yun.server.Backend.*;

public class Area_Wallet {
    static void register() {
        route("/user/bill/list", (m, a, p) -> {
            String uid = a.length > 0 ? a[0] : "", type = p.optString("type"), orderNo = p.optString("orderNo");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject b : items("bills")) {
                int t = b.optInt("type");
                if (!b.optString("userId").equals(uid) || !orderNo.isEmpty() && !orderNo.equals(b.optString("orderNo"))) continue;
                if (type.isEmpty() || (type.equals("2") ? t >= 2 && t <= 100 : type.equals("" + t))) found.add(b);
            }
            found.sort(Comparator.comparing((JSONObject b) -> b.optString("createTime")).thenComparingLong(b -> b.optLong("id")).reversed());
            JSONArray out = new JSONArray();
            int page = a.length > 1 ? Integer.parseInt(a[1]) : 1;
            for (int i = (page - 1) * Area_Index.PAGE; i < Math.min(found.size(), page * Area_Index.PAGE); i++) {
                JSONObject b = found.get(i);
                out.put(new JSONObject().put("id", b.optString("id")).put("createTime", b.optString("createTime"))
                        .put("description", b.optString("description")).put("type", b.optString("type")).put("fee", b.optString("fee")));
            }
            return ok(out);
        });
        // The last 5 months, oldest first.
        route("/user/report/month", (m, a, p) -> {
            String uid = a.length > 0 ? a[0] : "";
            if (find("users", "id", uid) == null) return err(404, "用户不存在");
            JSONArray out = new JSONArray();
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, -4);
            for (int i = 0; i < 5; i++, c.add(Calendar.MONTH, 1)) {
                String ym = new SimpleDateFormat("yyyy-MM").format(c.getTime());
                BigDecimal[] f = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
                for (JSONObject b : items("bills")) {
                    int t = b.optInt("type"), k = t == 101 ? 0 : t == 102 ? 1 : t == 103 ? 2 : t == 1 ? 3 : t >= 2 && t <= 100 ? 4 : -1;
                    if (k >= 0 && b.optString("userId").equals(uid) && b.optString("createTime").startsWith(ym))
                        f[k] = f[k].add(new BigDecimal(b.optString("fee", "0")));
                }
                out.put(new JSONObject().put("month", new SimpleDateFormat("yyyy年MM月").format(c.getTime()))
                        .put("fee101", f[0].doubleValue()).put("fee102", f[1].doubleValue()).put("fee103", f[2].doubleValue())
                        .put("fee1", f[3].doubleValue()).put("fee2", f[4].doubleValue()));
            }
            return ok(out);
        });
        route("/user/withdraw", (m, a, p) -> {
            JSONObject u = find("users", "id", p.optString("userId"));
            if (u == null) return err(404, "用户不存在");
            BigDecimal fee;
            try {
                fee = new BigDecimal(p.optString("totalFee")).setScale(2);
            } catch (Exception e) {
                fee = BigDecimal.ZERO;
            }
            if (fee.signum() <= 0) return err(400, "请输入正确的提现金额");
            String pay = p.optString("payType"), to = null;
            JSONObject card = find("cards", "id", p.optString("bankId"));
            if (pay.equals("alipay") && !u.isNull("aliName")) to = "支付宝(" + u.optString("aliName") + ")";
            if (pay.equals("wxpay") && !u.isNull("wxName")) to = "微信(" + u.optString("wxName") + ")";
            if (pay.equals("bankpay") && card != null && card.optString("userId").equals(u.optString("id")))
                to = card.optString("bankname") + "(" + Last4(card.optString("cardNo")) + ")";
            if (to == null) return err(403, "您好，为了确保您的账户安全，请您重新选择提现账户");
            String orderNo = p.optString("orderNo"), key = "wallet";
            JSONObject from = u;
            if (!orderNo.isEmpty()) {
                from = Area_Join.Signup(new String[]{orderNo});
                key = p.optString("type").equals("1") ? "fixedWallet" : "profitWallet";
                if (from == null || !from.optString("userId").equals(u.optString("id"))) return err(404, "报名不存在");
            }
            BigDecimal left = new BigDecimal(from.optString(key, "0")).subtract(fee);
            if (left.signum() < 0) return err(402, "可提现余额不足");
            from.put(key, left.setScale(2).toPlainString());
            String id = nextId("bills");
            JSONObject bill = new JSONObject().put("id", id).put("userId", u.optString("id")).put("type", "103")
                    .put("fee", fee.toPlainString()).put("description", "提现到" + to).put("payType", to).put("createTime", Area_User.Now());
            list("bills").put(orderNo.isEmpty() ? bill : bill.put("orderNo", orderNo));
            return ok().put("billId", id);
        });
        route("/user/bank/list", (m, a, p) -> {
            String uid = a.length > 0 ? a[0] : "", type = p.optString("type");
            int page = a.length > 1 ? Integer.parseInt(a[1]) : 1, n = 0;
            JSONArray out = new JSONArray();
            for (JSONObject c : items("cards"))
                if (c.optString("userId").equals(uid) && (type.isEmpty() || type.equals(c.optString("type"))) && n++ >= (page - 1) * Area_Index.PAGE && out.length() < Area_Index.PAGE)
                    out.put(new JSONObject().put("id", c.optString("id")).put("bankname", c.optString("bankname"))
                            .put("type", c.optString("type").equals("2") ? "信用卡" : "储蓄卡").put("cardNo", c.optString("cardNo")));
            return ok(out);
        });
        route("/user/bank/delete", (m, a, p) -> {
            JSONArray cards = list("cards");
            for (int i = 0; i < cards.length(); i++)
                if (cards.getJSONObject(i).optString("id").equals(a.length > 0 ? a[0] : "")) {
                    cards.remove(i);
                    return ok();
                }
            return err(404, "银行卡不存在");
        });
        // The bank and card type from the card number's prefix.
        route("/user/bank/name", (m, a, p) -> {
            String no = p.optString("cardNo").replace(" ", "");
            for (JSONObject b : items("bankList"))
                if (no.startsWith(b.optString("prefix")))
                    return ok(new JSONObject().put("name", b.optString("name")).put("type", b.optString("type")).put("phone", JSONObject.NULL));
            return err(404, "未能识别该卡，请选择卡片类型");
        });
        route("/user/bank/namelist", (m, a, p) -> {
            JSONArray out = new JSONArray();
            List<String> seen = new ArrayList<>();
            for (JSONObject b : items("bankList"))
                if (!seen.contains(b.optString("name") + b.optString("type"))) {
                    seen.add(b.optString("name") + b.optString("type"));
                    out.put(new JSONObject().put("name", b.optString("name")).put("type", b.optString("type")));
                }
            return ok(out);
        });
        route("/user/bank/add", (m, a, p) -> {
            JSONObject u = find("users", "id", p.optString("userId"));
            String no = p.optString("cardNo").replace(" ", ""), type = p.optString("type"), phone = p.optString("phone");
            if (u == null || u.isNull("realName")) return err(403, "只能绑定认证用户本人银行卡");
            if (!no.matches("\\d{16,19}")) return err(400, "银行卡号有误");
            if (p.optString("bankname").isEmpty() || !type.matches("[12]")) return err(400, "请选择卡片类型");
            if (!phone.matches("1\\d{10}|\\d{1,4}-\\d{5,15}")) return err(400, "请输入正确的预留手机号");
            for (JSONObject c : items("cards"))
                if (c.optString("userId").equals(u.optString("id")) && c.optString("cardNo").equals(no)) return err(409, "该卡已添加");
            String id = nextId("cards");
            list("cards").put(new JSONObject().put("id", id).put("userId", u.optString("id")).put("bankname", p.optString("bankname"))
                    .put("cardNo", no).put("type", type).put("phone", phone));
            return ok().put("bankId", id);
        });
    }

    static String Last4(String no) {
        return no.substring(Math.max(0, no.length() - 4));
    }
}
