// Part of the backend stand-in (stubs/server): the agent's screens (/broker/* except /broker/goods).
// "brokers" holds agents {userId, levels 0 top .. 4 VIP, 5 all-people, parentUserId, companyName, name, identityCode,
// provinceName, cityName, countyName, num (systems allotted), remainNum (not yet sold), createTime} and their
// employees {userId, employeeType "1" ground / "2" customer service, parentUserId, position, name, shopNum, createTime}.
// A shop is signed by brokerUserId and looked after by employeeUserId; "memos" {shopUserId, userId, description,
// createTime}; closeTime marks a shop reported for closing. Its colour: 4 grey when reported, else by its last
// receipt: 3 green within 7 days, 2 yellow within 30, 1 red.
package yun.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import static yun.server.Area_Merchant.Arg;
import static yun.server.Backend.*;

public class Area_Agent {
    static void register() {
        route("/broker/index", (m, a, p) -> {
            String id = Arg(a, 0);
            JSONObject b = find("brokers", "userId", id);
            if (b == null) return err(401, "您还不是代理");
            JSONObject parent = find("brokers", "userId", b.optString("parentUserId"));
            JSONArray menus = new JSONArray();
            for (JSONObject o : items("agentMenus"))
                menus.put(new JSONObject().put("name", o.optString("name")).put("url", base + "/broker/page/" + o.optString("id")));
            JSONObject d = new JSONObject().put("broker", JSONObject.NULL).put("employee", JSONObject.NULL).put("childBroker", JSONObject.NULL)
                    .put("nomalBroker", JSONObject.NULL).put("parentBroker", JSONObject.NULL).put("menus", menus)
                    .put("shop", "" + Area_Merchant.Shops(id, "1", "1").size());
            if (b.isNull("employeeType")) {
                int lv = b.optInt("levels");
                d.put("broker", new JSONObject().put("levels", lv).put("sellNum", Sold(b)).put("remainNum", "" + b.optInt("remainNum")));
                if (lv < 5) d.put("employee", "" + (Under(id, "1").size() + Under(id, "2").size()));
                if (lv < 4) d.put("childBroker", "" + Under(id, "").size());
                if (lv == 0) d.put("nomalBroker", "" + Under(id, "5").size());
            }
            if (parent != null) d.put("parentBroker", new JSONObject().put("companyName", Company(parent)).put("employeeType", Area_User.Val(b, "employeeType")));
            return ok(d);
        });
        route("/broker/page", (m, a, p) -> {
            JSONObject o = find("agentMenus", "id", Arg(a, 0));
            String t = o == null ? "页面不存在" : o.optString("name");
            return new Raw("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h2>" + t
                    + "</h2><p>" + (o == null ? "" : o.optString("text")) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        });
        route("/broker/detail", (m, a, p) -> {
            JSONObject b = Agent(Arg(a, 0)), u = b == null ? null : find("users", "id", b.optString("userId"));
            if (u == null) return err(404, "代理不存在");
            JSONObject d = new JSONObject().put("levels", b.optInt("levels")).put("num", "" + b.optInt("num")).put("sellNum", Sold(b))
                    .put("phone", Area_User.Val(u, "phone")).put("companyName", Company(b));
            for (String k : new String[]{"name", "identityCode", "createTime"}) d.put(k, Area_User.Val(b, k));
            for (String k : new String[]{"provinceName", "cityName", "countyName"}) d.put(k, b.optString(k));
            return ok(d);
        });
        route("/broker/list", (m, a, p) -> Rows(Under(Arg(a, 0), ""), Arg(a, 1)));
        route("/broker/nomallist", (m, a, p) -> Rows(Under(Arg(a, 0), "5"), Arg(a, 1)));
        route("/broker/add", (m, a, p) -> {
            JSONObject me = Agent(p.optString("userId"));
            int lv = (int) Area_Index.Num(p.optString("levels")), num = (int) Area_Index.Num(p.optString("num"));
            if (me == null || me.optInt("levels") > 3) return err(403, "您不能添加下级代理");
            JSONObject bad = Form(p);
            if (bad != null) return bad;
            if (lv <= me.optInt("levels") || lv > 4) return err(402, "只能添加比您低的代理等级");
            if (!p.optString("num").trim().matches("\\d+") || num < 1) return err(402, "请输入正确的代理数量");
            if (num > me.optInt("remainNum")) return err(402, "您的剩余系统不足");
            me.put("remainNum", me.optInt("remainNum") - num);
            list("brokers").put(New(p, p.optString("brokerUserId"), lv).put("parentUserId", me.optString("userId")).put("num", num).put("remainNum", num));
            return ok();
        });
        route("/broker/apply", (m, a, p) -> {
            int lv = (int) Area_Index.Num(p.optString("levels"));
            JSONObject bad = Form(p), top = find("brokers", "levels", "0");
            if (bad != null) return bad;
            if (lv < 1 || lv > 4) return err(404, "参数错误");
            list("brokers").put(New(p, p.optString("userId"), lv).put("parentUserId", top == null ? JSONObject.NULL : top.optString("userId"))
                    .put("num", 0).put("remainNum", 0));
            return ok();
        });
        route("/broker/employee/list", (m, a, p) -> {
            List<JSONObject> all = Under(Arg(a, 0), p.optString("employeeType"));
            JSONArray out = new JSONArray();
            int sum = 0;
            for (JSONObject e : all) sum += Num(e);
            for (JSONObject e : Area_Home.Page(all, Arg(a, 1))) {
                JSONObject u = find("users", "id", e.optString("userId"));
                out.put(new JSONObject().put("id", e.optString("userId")).put("position", e.optString("position")).put("name", Name(e.optString("userId")))
                        .put("phone", u.optString("phone")).put("num", "" + Num(e)).put("headImg", u.optString("headImg")));
            }
            return ok(out).put("total", "" + all.size()).put("shopNum", "" + sum);
        });
        route("/broker/employee/add", (m, a, p) -> {
            JSONObject me = Agent(p.optString("userId")), u = find("users", "id", p.optString("employeeUserId"));
            String type = p.optString("employeeType");
            if (me == null || me.optInt("levels") > 4) return err(403, "您不能添加员工");
            if (u == null || !type.matches("[12]")) return err(404, "参数错误");
            if (find("brokers", "userId", u.optString("id")) != null) return err(403, "该用户已是代理或员工");
            JSONObject e = new JSONObject().put("userId", u.optString("id")).put("employeeType", type).put("parentUserId", me.optString("userId"))
                    .put("createTime", Area_User.Now());
            JSONObject bad = Staff(e, p);
            if (bad == null) list("brokers").put(e);
            return bad != null ? bad : ok();
        });
        route("/broker/employee/edit", (m, a, p) -> {
            JSONObject e = find("brokers", "userId", p.optString("employeeUserId"));
            if (e == null || e.isNull("employeeType") || !e.optString("parentUserId").equals(p.optString("userId"))) return err(404, "员工不存在");
            JSONObject bad = Staff(e, p);
            return bad != null ? bad : ok();
        });
        route("/broker/employee/delete", (m, a, p) -> {
            JSONArray all = list("brokers");
            for (int i = 0; i < all.length(); i++) {
                JSONObject e = all.getJSONObject(i);
                if (e.optString("userId").equals(Arg(a, 0)) && !e.isNull("employeeType")) {
                    all.remove(i);
                    for (JSONObject s : items("shops")) if (s.optString("employeeUserId").equals(e.optString("userId"))) s.remove("employeeUserId");
                    return ok();
                }
            }
            return err(404, "员工不存在");
        });
        route("/broker/shop/count", (m, a, p) -> {
            int[] n = new int[5];
            for (JSONObject s : Area_Merchant.Shops(Arg(a, 0), "1", "1")) n[Color(s)]++;
            return ok().put("red", n[1]).put("yellow", n[2]).put("green", n[3]);
        });
        route("/broker/shop/detail", (m, a, p) -> {
            JSONObject s = find("shops", "userId", Arg(a, 0));
            if (s == null) return err(404, "商户不存在");
            String uid = s.optString("userId"), today = LocalDate.now().toString();
            Set<String> own = Set.of(uid);
            JSONObject u = find("users", "id", uid), trade = Last(uid, 102), rebate = Last(uid, 2);
            JSONArray memos = new JSONArray(), details = new JSONArray(), actives = new JSONArray();
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject o : items("memos")) if (o.optString("shopUserId").equals(uid)) mine.add(0, o);
            for (JSONObject o : mine)
                memos.put(new JSONObject().put("name", Name(o.optString("userId"))).put("createTime", o.optString("createTime")).put("description", o.optString("description")));
            String[][] f = {Area_Merchant.Fee(own, 102, today, today), Area_Merchant.Fee(own, 102, today.substring(0, 8), "9"), Area_Merchant.Fee(own, 102, "", "9")};
            String[] t = {"今日", "本月", "累计"};
            for (int i = 0; i < 3; i++) details.put(t[i] + "收款" + f[i][1] + "笔，共￥" + f[i][0]);
            if (!s.isNull("rebate")) actives.put("买单立返" + s.optString("rebate") + "%");
            JSONObject d = new JSONObject().put("userId", uid).put("name", s.optString("name")).put("color", Color(s)).put("status", Status(s))
                    .put("memberNum", "" + Area_Merchant.Locks(own, "", "9").size()).put("rebateFee", Area_Merchant.Fee(own, 2, "", "9")[0])
                    .put("memoNum", "" + mine.size()).put("memos", memos).put("details", details).put("actives", actives)
                    .put("phone", u != null && !u.isNull("phone") ? u.optString("phone") : Area_User.Val(s, "contact"))
                    .put("joinName", Name(s.optString("brokerUserId"))).put("customerName", Name(s.optString("employeeUserId")))
                    .put("transDay", trade == null ? JSONObject.NULL : Days(trade)).put("transTime", trade == null ? "0" : trade.optString("createTime").substring(11, 16))
                    .put("rebateDay", rebate == null ? JSONObject.NULL : Days(rebate)).put("rebateTime", rebate == null ? "0" : rebate.optString("createTime").substring(11, 16));
            for (String k : new String[]{"imgUrls", "rebateRate", "manAverage", "createTime", "address"}) d.put(k, Area_User.Val(s, k));
            return ok(d);
        });
        route("/broker/shop/memo", (m, a, p) -> {
            String text = p.optString("description").trim();
            if (find("shops", "userId", p.optString("shopUserId")) == null || find("brokers", "userId", p.optString("userId")) == null) return err(404, "参数错误");
            if (text.isEmpty()) return err(402, "请输入回访内容");
            list("memos").put(new JSONObject().put("shopUserId", p.optString("shopUserId")).put("userId", p.optString("userId"))
                    .put("description", text).put("createTime", Area_User.Now()));
            return ok();
        });
        route("/broker/shop/close", (m, a, p) -> {
            JSONObject s = find("shops", "userId", Arg(a, 1));
            if (s == null || find("brokers", "userId", Arg(a, 0)) == null) return err(404, "参数错误");
            if (!s.isNull("closeTime")) return err(403, "已上报关店，请等待审核");
            s.put("closeTime", Area_User.Now());
            return ok();
        });
        route("/broker/shop", (m, a, p) -> {
            String q = p.optString("q").trim(), color = p.optString("color");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject s : Area_Merchant.Shops(Arg(a, 0), "1", "1"))
                if (s.optString("name").contains(q) && (color.isEmpty() || color.equals("" + Color(s)))) found.add(s);
            found.sort(Comparator.comparing((JSONObject s) -> s.optString("createTime")).thenComparingLong(s -> s.optLong("id")).reversed());
            JSONArray out = new JSONArray();
            for (JSONObject s : Area_Home.Page(found, Arg(a, 1)))
                out.put(new JSONObject().put("userId", s.optString("userId")).put("shopId", s.optString("id")).put("name", s.optString("name"))
                        .put("rebateRate", s.optString("rebateRate")).put("createTime", s.optString("createTime")).put("imgUrls", Area_Home.List(s, "imgUrls"))
                        .put("status", Status(s)).put("color", Color(s)));
            return ok(out);
        });
    }

    /** An agent (not an employee), or null. */
    static JSONObject Agent(String id) throws Exception {
        JSONObject b = find("brokers", "userId", id);
        return b != null && b.isNull("employeeType") ? b : null;
    }

    /** Those under an agent, newest first: kind "" its agents of levels 1-4, "5" its all-people agents, "1"/"2" its employees. */
    static List<JSONObject> Under(String id, String kind) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : items("brokers")) {
            int lv = b.optInt("levels");
            boolean agent = b.isNull("employeeType");
            if (b.optString("parentUserId").equals(id) && (kind.isEmpty() ? agent && lv >= 1 && lv <= 4
                    : kind.equals("5") ? agent && lv == 5 : kind.equals(b.optString("employeeType")))) out.add(0, b);
        }
        return out;
    }

    static JSONObject Rows(List<JSONObject> agents, String page) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject b : Area_Home.Page(agents, page)) {
            JSONObject u = find("users", "id", b.optString("userId"));
            out.put(new JSONObject().put("userId", b.optString("userId")).put("companyName", Company(b)).put("createTime", b.optString("createTime"))
                    .put("sellNum", Sold(b)).put("remainNum", "" + b.optInt("remainNum")).put("brokerNum", "" + Under(b.optString("userId"), "").size())
                    .put("headImg", u == null ? "" : u.optString("headImg")));
        }
        return ok(out);
    }

    /** A new agent from the add or apply form. */
    static JSONObject New(JSONObject p, String userId, int levels) throws Exception {
        JSONObject b = new JSONObject().put("userId", userId).put("levels", levels).put("createTime", Area_User.Now());
        for (String k : new String[]{"name", "companyName", "identityCode", "provinceName", "cityName", "countyName"}) b.put(k, p.optString(k).trim());
        return b;
    }

    /** The refusal of an add or apply form, or null. */
    static JSONObject Form(JSONObject p) throws Exception {
        String who = p.has("brokerUserId") ? p.optString("brokerUserId") : p.optString("userId");
        if (find("users", "id", who) == null) return err(404, "用户不存在");
        if (find("brokers", "userId", who) != null) return err(403, "该用户已是代理或员工");
        for (String k : new String[]{"name", "companyName", "provinceName", "countyName"}) if (p.optString(k).trim().isEmpty()) return err(404, "参数错误");
        return Area_Mine.IdOk(p.optString("identityCode").trim()) ? null : err(402, "身份证号码不正确");
    }

    /** Sets an employee's position and, for customer service, name and shopNum; the refusal or null. */
    static JSONObject Staff(JSONObject e, JSONObject p) throws Exception {
        String pos = p.optString("position").trim(), name = p.optString("name").trim(), num = p.optString("shopNum").trim();
        if (pos.isEmpty()) return err(402, "请选择职级");
        if (e.optString("employeeType").equals("2") && (name.isEmpty() || !num.matches("\\d+"))) return err(402, "请填写客服姓名和维护商户数");
        e.put("position", pos);
        if (e.optString("employeeType").equals("2")) e.put("name", name).put("shopNum", num);
        return null;
    }

    /** An employee's shops: the shops to look after for customer service, else those signed. */
    static int Num(JSONObject e) throws Exception {
        return e.optString("employeeType").equals("2") ? e.optInt("shopNum") : Area_Merchant.Shops(e.optString("userId"), "1", "1").size();
    }

    static String Sold(JSONObject b) {
        return "" + Math.max(0, b.optInt("num") - b.optInt("remainNum"));
    }

    static String Company(JSONObject b) throws Exception {
        return b.isNull("companyName") || b.optString("companyName").isEmpty() ? Name(b.optString("userId")).toString() : b.optString("companyName");
    }

    /** The name given to a customer-service employee, else the user's name, else JSON null. */
    static Object Name(String userId) throws Exception {
        JSONObject b = find("brokers", "userId", userId), u = find("users", "id", userId);
        return b != null && !b.isNull("employeeType") && !b.isNull("name") ? b.optString("name") : u != null ? u.optString("name") : JSONObject.NULL;
    }

    static int Status(JSONObject s) {
        return !s.isNull("closeTime") ? 0 : s.optString("qrcode").isEmpty() ? 1 : 2;
    }

    static int Color(JSONObject s) throws Exception {
        JSONObject last = Last(s.optString("userId"), 102);
        long days = last == null ? 99 : Long.parseLong(Days(last));
        return !s.isNull("closeTime") ? 4 : days <= 7 ? 3 : days <= 30 ? 2 : 1;
    }

    /** A user's latest bill of a type, or null. */
    static JSONObject Last(String userId, int type) throws Exception {
        JSONObject last = null;
        for (JSONObject b : items("bills"))
            if (b.optString("userId").equals(userId) && b.optInt("type") == type && (last == null || b.optString("createTime").compareTo(last.optString("createTime")) >= 0))
                last = b;
        return last;
    }

    static String Days(JSONObject bill) {
        return "" + ChronoUnit.DAYS.between(LocalDate.parse(bill.optString("createTime").substring(0, 10)), LocalDate.now());
    }
}
