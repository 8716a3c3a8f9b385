/*
 * Tests of the agent screens reached from the mine tab: the agent home and its level-dependent
 * rows, profiles, adding sub-agents and staff, applying to be an agent, and a shop's signed-shop
 * and after-sales pages. Open builds each screen with its intent and records that intent in
 * opened; Next opens whatever a screen last started, reusing the parent's intent so the extras
 * match. Return then hands the finished child's result back to the parent. Form helpers go through
 * this chain: Type fills a one-field editor screen, Phone runs the code check screen, and Pick and
 * Area choose from dialogs. After saves, Broker and UserOf read the Backend records to confirm
 * what was stored. The order matters: a child opened with Next must finish before Return, or its
 * parent never sees the result.
 */
package com.evleno.yun.Module.Index_Mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Index.Activity.Index_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.*;
import com.evleno.yun.R;
import com.evleno.yun.Yun_Test;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import yun.server.Area_User;
import yun.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agent screens against the stand-in: agent 201 (top level) with agent 202, all-people agent 203, staff 204 and 205. */
@RunWith(RobolectricTestRunner.class)
public class Agent_Test extends Yun_Test {
    /**
     * Maps each screen built by Open to the intent it was started with, so Return can give
     * receiveResult the same intent the parent started; Robolectric finds the pending request code
     * from that intent.
     */
    private final Map<Activity, Intent> opened = new HashMap<>();

    <T extends Activity> T Open(Class<T> c, Intent i) {
        // setClass modifies the given intent and returns it, so the stored intent names its
        // component; setup runs create, start and resume before waiting for queued loads.
        T a = Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
        opened.put(a, i);
        Wait();
        return a;
    }

    /** Opens the screen that from started last. */
    @SuppressWarnings("unchecked")
    Activity Next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started screen is opened
        // once; from must have started a screen, or i is null and the next line throws.
        Intent i = shadowOf(from).getNextStartedActivity();
        return Open((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
    }

    /** Hands a finished screen's result back to the one that opened it. */
    void Return(Activity from, Activity child) {
        // The child must have finished itself, for example by commit or back, before its result
        // code and data are read from its shadow.
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(opened.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Wait();
    }

    static String Text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Waits after the click so the loads or saves it starts finish before the test reads the
     * screen.
     */
    static void Click(Activity a, int id) {
        a.findViewById(id).performClick();
        Wait();
    }

    static String Toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The view of a list's item i (the pull list's header row is skipped). */
    static View Row(Activity a, int list, int i) {
        ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    /**
     * The header row is subtracted, so an adapter count of 3 means 2 items; a hidden list counts
     * as empty.
     */
    static int Rows(Activity a, int list) {
        ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
        return a.findViewById(list).getVisibility() == View.VISIBLE ? lv.getAdapter().getCount() - 1 : 0;
    }

    /**
     * Clicks with a null view and id 0, so only the position (again shifted past the header)
     * reaches the listener.
     */
    static void ClickRow(Activity a, int list, int i) {
        ((PullToRefreshListView) a.findViewById(list)).getRefreshableView().performItemClick(null, i + 1, 0);
    }

    /** The first view of a type under root whose text is text (any text when null). */
    static <T extends View> T Find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = Find(((ViewGroup) root).getChildAt(i), type, text);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * The latest dialog must be an AlertDialog for the cast; the positive button runs its action,
     * then queued work is waited on.
     */
    static void Confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait();
    }

    /** Picks item i of the level dialog that a row opens. */
    static void Pick(Activity a, int row, int i) {
        a.findViewById(row).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_level)).performItemClick(null, i, 0);
    }

    /** Takes the area the picker opens on. */
    static void Area(Activity form) {
        form.findViewById(R.id.ly_address).performClick();
        Find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "确定").performClick();
    }

    /** Fills the application form for a level (item of the level dialog) and sends it. */
    Activity Apply(int level) throws Exception {
        Activity apply = Open(Mine_Agent_Apply_Activity.class, new Intent());
        Pick(apply, R.id.ly_will, level);
        Type(apply, R.id.ly_Unit, "晋安林记商行");
        Type(apply, R.id.ly_User_Namr, "林晓");
        Type(apply, R.id.ly_identification_card, "350102199001011238");
        assertFalse(apply.findViewById(R.id.btn_save).isEnabled());
        Area(apply);
        Click(apply, R.id.btn_save);
        return apply;
    }

    /** Types text on the one-field editor that a row opens and saves it. */
    void Type(Activity form, int row, String text) throws Exception {
        form.findViewById(row).performClick();
        Activity e = Next(form);
        ((EditText) e.findViewById(R.id.edt_info)).setText(text);
        e.findViewById(R.id.btn_Commit).performClick();
        Return(form, e);
    }

    /** Checks a phone with the code the stand-in sent (or a wrong one); returns the check screen. */
    Activity Phone(Activity form, String phone, boolean right) throws Exception {
        form.findViewById(R.id.ly_Phonenumber_Validate).performClick();
        Activity v = Next(form);
        ((EditText) v.findViewById(R.id.edt_phonenumber)).setText(phone);
        Click(v, R.id.btn_Get_Securitycode);
        String code = Area_User.code(phone);
        ((EditText) v.findViewById(R.id.edt_securitycode)).setText(right ? code : code.equals("000000") ? "111111" : "000000");
        Click(v, R.id.btn_commit);
        if (right) Return(form, v);
        return v;
    }

    /**
     * Tests expect null here when the user has no broker or staff record.
     */
    static JSONObject Broker(String userId) throws Exception {
        return Backend.find("brokers", "userId", userId);
    }

    static String UserOf(String phone) throws Exception {
        return Backend.find("users", "phone", phone).getString("id");
    }

    /**
     * Clears the First flag in the First_Share preferences before the home screen is built, then
     * switches to the mine tab; commit writes it at once, so the new activity reads false.
     */
    static Index_Activity MineTab() {
        RuntimeEnvironment.getApplication().getSharedPreferences("First_Share", 0).edit().putBoolean("First", false).commit();
        Index_Activity home = Robolectric.buildActivity(Index_Activity.class).setup().get();
        Wait();
        Click(home, R.id.ly_mine);
        return home;
    }

    /**
     * Agent 201's home shows the counts from the backend and opens its menu and signed shops.
     */
    @Test
    public void AgentHomeFromTheMineTab() throws Exception {
        YunApplication.setUserId("201");
        Index_Activity home = MineTab();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ly_mine_agent).getVisibility());
        home.findViewById(R.id.ly_mine_agent).performClick();
        Activity a = Next(home);
        assertEquals("11套", Text(a, R.id.tv_sellNum));
        assertEquals("5套", Text(a, R.id.tv_remainNum));
        assertEquals("2位", Text(a, R.id.tv_employee));
        assertEquals("1个", Text(a, R.id.tv_childBroker));
        assertEquals("1个", Text(a, R.id.tv_AllAgent));
        assertEquals("3家", Text(a, R.id.tv_shop));
        assertEquals(View.GONE, a.findViewById(R.id.ly_parentBroker).getVisibility());
        ListView menus = a.findViewById(R.id.lv_agent_menu);
        assertEquals(2, menus.getAdapter().getCount());
        // Menu position 1 opens the broker web page numbered 2.
        menus.performItemClick(null, 1, 1);
        assertEquals(Backend.base + "/broker/page/2", shadowOf(a).getNextStartedActivity().getStringExtra("href"));
        // The red dot on the contractor row hides when that row is opened; the shops screen gets
        // the agent id and employee type "1".
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_red).getVisibility());
        Click(a, R.id.ly_contractor);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_red).getVisibility());
        Intent shops = shadowOf(a).getNextStartedActivity();
        assertEquals("201", shops.getStringExtra("id"));
        assertEquals("1", shops.getStringExtra("employeeType"));
    }

    /**
     * The same home screen shows different rows for a sub-agent (202), an all-people agent (203)
     * and a staff member (205).
     */
    @Test
    public void RowsFollowTheLevelOrTheStaffType() throws Exception {
        YunApplication.setUserId("202");
        Activity a = Open(Mine_Agent_Index_Activity.class, new Intent());
        assertEquals("福州云途商贸有限公司", Text(a, R.id.tv_parentBroker));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_Agent_List).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ly_AllAgent).getVisibility());
        YunApplication.setUserId("203");
        a = Open(Mine_Agent_Index_Activity.class, new Intent());
        assertEquals(View.GONE, a.findViewById(R.id.ly_staff).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ly_Agent_List).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_contractor).getVisibility());
        YunApplication.setUserId("205");
        a = Open(Mine_Agent_Index_Activity.class, new Intent());
        // For staff, the system and QR rows are hidden and the shop row reads "maintained shops",
        // counting only the shops that staff member maintains.
        assertEquals(View.GONE, a.findViewById(R.id.ly_SuperSystrm).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ly_Qcode).getVisibility());
        assertEquals("福州云途商贸有限公司", Text(a, R.id.tv_companyName));
        assertEquals("维护商户", Text(a, R.id.tv_shop_name));
        assertEquals("1家", Text(a, R.id.tv_shop));
        Click(a, R.id.ly_contractor);
        assertEquals("维护商户", Text(Next(a), R.id.tv_Title));
    }

    /**
     * The profile opened from the home's action text shows the top agent's company, level, counts,
     * phone and address.
     */
    @Test
    public void ProfileShowsTheAgentsDetails() throws Exception {
        YunApplication.setUserId("201");
        Activity home = Open(Mine_Agent_Index_Activity.class, new Intent());
        Click(home, R.id.tv_action);
        Activity a = Next(home);
        assertEquals("福州云途商贸有限公司", Text(a, R.id.tv_companyName));
        assertEquals("顶级代理", Text(a, R.id.tv_levels));
        assertEquals("16", Text(a, R.id.tv_num));
        assertEquals("11", Text(a, R.id.tv_sellNum));
        assertEquals("13700000201", Text(a, R.id.tv_phone));
        assertEquals("福建省福州市鼓楼区", Text(a, R.id.tv_Address));
    }

    /**
     * Adding a sub-agent with 2 systems moves 2 of the parent's 5 remaining systems to the new
     * agent.
     */
    @Test
    public void AddingASubAgent() throws Exception {
        YunApplication.setUserId("201");
        Activity list = Open(Mine_Agent_List_Activity.class, new Intent().putExtra("UserId", "201").putExtra("My", "true"));
        assertEquals(1, Rows(list, R.id.lv_Agent));
        assertEquals("厦门海峡商务有限公司", Text(Row(list, R.id.lv_Agent, 0), R.id.tv_companyName));
        Click(list, R.id.tv_action);
        Activity add = Next(list);
        Type(add, R.id.ly_Unit, "鼓楼星辰贸易");
        Pick(add, R.id.ly_level, 1);
        Type(add, R.id.ly_AddCount, "2");
        Area(add);
        Type(add, R.id.ly_User_Namr, "陈明");
        Type(add, R.id.ly_identification_card, "350103199201052030");
        // With every other field filled, save stays disabled until the phone has been checked.
        assertFalse(add.findViewById(R.id.btn_save).isEnabled());
        Phone(add, "13912340001", true);
        // Level item 1 shows as city-level and is stored as levels 2.
        assertEquals("市级代理", Text(add, R.id.tv_level));
        assertEquals("北京市 东城区", Text(add, R.id.tv_Address));
        assertTrue(add.findViewById(R.id.btn_save).isEnabled());
        Click(add, R.id.btn_save);
        assertTrue(add.isFinishing());
        assertEquals("添加成功", Toast());
        JSONObject b = Broker(UserOf("13912340001"));
        assertEquals("201", b.getString("parentUserId"));
        assertEquals(2, b.getInt("levels"));
        assertEquals(2, b.getInt("remainNum"));
        // The parent's remainNum drops from 5 to 3 after the new agent takes 2.
        assertEquals(3, Broker("201").getInt("remainNum"));
        list = Open(Mine_Agent_List_Activity.class, new Intent().putExtra("UserId", "201").putExtra("My", "true"));
        // On a fresh list the new agent shows first, ahead of the one agent listed before.
        assertEquals("鼓楼星辰贸易", Text(Row(list, R.id.lv_Agent, 0), R.id.tv_companyName));
    }

    /**
     * A failed code check leaves the form unsaved, and asking for 9 systems when 5 remain is
     * refused with nothing changed.
     */
    @Test
    public void AddAgentNeedsACheckedPhoneAndEnoughSystems() throws Exception {
        YunApplication.setUserId("201");
        Activity add = Open(Mine_Agent_AddAgent.class, new Intent());
        Type(add, R.id.ly_Unit, "仓山小满商行");
        Pick(add, R.id.ly_level, 3);
        Type(add, R.id.ly_AddCount, "9");
        Area(add);
        Type(add, R.id.ly_User_Namr, "吴静");
        Type(add, R.id.ly_identification_card, "350103199201052030");
        Activity check = Phone(add, "13912340002", false);
        assertFalse(check.isFinishing());
        // Back finishes the check screen, so Return can deliver its unsuccessful result, after
        // which save is still disabled.
        check.onBackPressed();
        Return(add, check);
        assertFalse(add.findViewById(R.id.btn_save).isEnabled());
        Phone(add, "13912340002", true);
        Click(add, R.id.btn_save);
        // The request is refused with the not-enough-systems toast, the form stays open, no broker
        // record is made and the parent keeps all 5.
        assertEquals("您的剩余系统不足", Toast());
        assertFalse(add.isFinishing());
        assertNull(Broker(UserOf("13912340002")));
        assertEquals(5, Broker("201").getInt("remainNum"));
    }

    /**
     * The all-people agent list of agent 201 has one entry, and its info page hides the company
     * row.
     */
    @Test
    public void AllPeopleAgentsOfATopAgent() throws Exception {
        YunApplication.setUserId("201");
        Activity home = Open(Mine_Agent_Index_Activity.class, new Intent());
        Click(home, R.id.ly_AllAgent);
        Activity list = Next(home);
        assertEquals(1, Rows(list, R.id.lv_Agent));
        assertEquals("周小民", Text(Row(list, R.id.lv_Agent, 0), R.id.tv_companyName));
        ClickRow(list, R.id.lv_Agent, 0);
        Activity info = Next(list);
        assertEquals("全民代理", Text(info, R.id.tv_levels));
        assertEquals(View.GONE, info.findViewById(R.id.ly_companyName).getVisibility());
    }

    /**
     * Applying with level item 2 makes user 1 an agent at levels 3 under agent 201, and a second
     * application is refused.
     */
    @Test
    public void ApplyingMakesTheUserAnAgent() throws Exception {
        YunApplication.setUserId("1");
        Activity apply = Apply(2);
        assertTrue(apply.isFinishing());
        assertEquals(Mine_Agent_Apply_Success_Activity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, Broker("1").getInt("levels"));
        assertEquals("201", Broker("1").getString("parentUserId"));
        // The mine tab now shows the agent entry for the new agent.
        Index_Activity home = MineTab();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ly_mine_agent).getVisibility());
        apply = Apply(0);
        // A user who is already an agent or staff gets a refusal toast, and the form stays open.
        assertEquals("该用户已是代理或员工", Toast());
        assertFalse(apply.isFinishing());
    }

    /**
     * Ground staff appear with position and shop count; a new staff member needs a checked phone,
     * and a long press deletes one after confirmation.
     */
    @Test
    public void GroundStaffAddedAndDeleted() throws Exception {
        YunApplication.setUserId("201");
        Activity staff = Open(Mine_Agent_Staff_Activity.class, new Intent());
        View row = Row(staff, R.id.lv_staff, 0);
        assertEquals("赵地推", Text(row, R.id.tv_name));
        assertEquals("职级：主管", Text(row, R.id.tv_phone));
        assertEquals("推广店铺数1家", Text(row, R.id.tv_num));
        Click(staff, R.id.tv_action);
        Activity add = Next(staff);
        Pick(add, R.id.ly_Staff_level, 0);
        assertFalse(add.findViewById(R.id.btn_commit).isEnabled());
        Phone(add, "13912340003", true);
        Click(add, R.id.btn_commit);
        assertTrue(add.isFinishing());
        String id = UserOf("13912340003");
        // Level item 0 is stored as the manager position with employeeType "1".
        assertEquals("经理", Broker(id).getString("position"));
        assertEquals("1", Broker(id).getString("employeeType"));
        staff = Open(Mine_Agent_Staff_Activity.class, new Intent());
        assertEquals(2, Rows(staff, R.id.lv_staff));
        ListView lv = ((PullToRefreshListView) staff.findViewById(R.id.lv_staff)).getRefreshableView();
        // Position 1 is the first data row, since the header sits at 0.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("删除地推", Text(menu.findViewById(R.id.tv_delete), R.id.tv_delete));
        menu.findViewById(R.id.tv_delete).performClick();
        Confirm();
        assertEquals("删除成功", Toast());
        assertNull(Broker(id));
        // The open list drops the deleted row without being reopened.
        assertEquals(1, Rows(staff, R.id.lv_staff));
    }

    /**
     * The second tab lists customer service staff; a phone already held by an agent is refused,
     * and editing an existing member updates its shop count.
     */
    @Test
    public void CustomerServiceAddedAndEdited() throws Exception {
        YunApplication.setUserId("201");
        Activity staff = Open(Mine_Agent_Staff_Activity.class, new Intent());
        Click(staff, R.id.ly_title2);
        // The tab shows 1 customer service member and 5 for the num field.
        assertEquals("1", Text(staff, R.id.tv_total));
        assertEquals("5", Text(staff, R.id.tv_num));
        Click(staff, R.id.tv_action);
        Activity add = Next(staff);
        Type(add, R.id.ly_Staff_name, "郑敏");
        Pick(add, R.id.ly_Staff_level, 2);
        Type(add, R.id.ly_Shop_num, "3");
        Phone(add, "13700000202", true);
        Click(add, R.id.btn_commit);
        // The refusal keeps the form open, so a second phone check on the same form can replace
        // the number.
        assertEquals("该用户已是代理或员工", Toast());
        assertFalse(add.isFinishing());
        Phone(add, "13912340004", true);
        Click(add, R.id.btn_commit);
        assertTrue(add.isFinishing());
        JSONObject e = Broker(UserOf("13912340004"));
        assertEquals("郑敏", e.getString("name"));
        assertEquals("3", e.getString("shopNum"));
        ListView lv = ((PullToRefreshListView) staff.findViewById(R.id.lv_staff)).getRefreshableView();
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
        // The long-press menu's update entry opens the edit form prefilled for member 205, so
        // commit is enabled at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_Updata).performClick();
        Activity edit = Next(staff);
        assertEquals("孙丽", Text(edit, R.id.tv_Staff_name));
        assertTrue(edit.findViewById(R.id.btn_commit).isEnabled());
        Type(edit, R.id.ly_Shop_num, "8");
        Click(edit, R.id.btn_commit);
        assertTrue(edit.isFinishing());
        assertEquals("8", Broker("205").getString("shopNum"));
    }

    /**
     * Signed shops are counted by colour, filtered by the colour tiles and by a name search, and a
     * shop without a card gets one by scanning.
     */
    @Test
    public void SignedShopsFilteredSearchedAndGivenACard() throws Exception {
        YunApplication.setUserId("201");
        Activity home = Open(Mine_Agent_Index_Activity.class, new Intent());
        Click(home, R.id.ly_contractor);
        Activity shops = Next(home);
        assertEquals("签约商户", Text(shops, R.id.tv_Title));
        assertEquals(3, Rows(shops, R.id.lv_staff));
        assertEquals("1", Text(shops, R.id.tv_red));
        assertEquals("1", Text(shops, R.id.tv_yellow));
        assertEquals("1", Text(shops, R.id.tv_green));
        Click(shops, R.id.ly_red);
        Click(shops, R.id.ly_yellow);
        assertEquals("三坊丽人馆", Text(Row(shops, R.id.lv_staff, 0), R.id.tv_name));
        // After the red and yellow tiles are tapped, a second tap on red leaves one shop in the
        // list.
        Click(shops, R.id.ly_red);
        assertEquals(1, Rows(shops, R.id.lv_staff));
        assertEquals("榕城酒店", Text(Row(shops, R.id.lv_staff, 0), R.id.tv_name));
        Click(shops, R.id.tv_action);
        ((EditText) shops.findViewById(R.id.edt_select)).setText("闽江");
        Wait();
        assertEquals("闽江小馆", Text(Row(shops, R.id.lv_staff, 0), R.id.tv_name));
        // While searching, the red tile's background colour is 0, fully transparent.
        assertEquals(0, ((ColorDrawable) shops.findViewById(R.id.ly_red).getBackground()).getColor());
        Click(shops, R.id.tv_cancel);
        // Request code 1 with empty arrays is read as no grant, so the camera-failed toast shows.
        shops.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("打开相机失败", Toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        View row = Row(shops, R.id.lv_staff, 1);
        assertEquals("榕城酒店", Text(row, R.id.tv_name));
        row.findViewById(R.id.btn_Card).performClick();
        Activity scan = Next(shops);
        // The scan screen is driven by its text field and confirm button, found by type and text
        // rather than by id.
        Find(scan.getWindow().getDecorView(), EditText.class, null).setText("YUN-CARD-0002");
        Find(scan.getWindow().getDecorView(), Button.class, "确定").performClick();
        Return(shops, scan);
        assertEquals("设置成功", Toast());
        assertEquals("YUN-CARD-0002", Backend.find("shops", "userId", "102").getString("qrcode"));
        // Once the card code is stored for the shop of user 102, that row hides its card button.
        assertEquals(View.GONE, Row(shops, R.id.lv_staff, 1).findViewById(R.id.btn_Card).getVisibility());
        Click(shops, R.id.tv_EmployeeReport);
        // The employee report gets the agent id and isEmployee "1".
        Intent report = shadowOf(shops).getNextStartedActivity();
        assertEquals("201", report.getStringExtra("userId"));
        assertEquals("1", report.getStringExtra("isEmployee"));
    }

    /**
     * A sub-agent's row opens its shop list, whose menu leads to that agent's info page at
     * province level.
     */
    @Test
    public void SubAgentsShopsAndItsMenu() throws Exception {
        YunApplication.setUserId("201");
        Activity list = Open(Mine_Agent_List_Activity.class, new Intent().putExtra("UserId", "201").putExtra("My", "true"));
        ClickRow(list, R.id.lv_Agent, 0);
        Activity shops = Next(list);
        assertEquals("鹭岛海鲜楼", Text(Row(shops, R.id.lv_staff, 0), R.id.tv_name));
        Click(shops, R.id.tv_action);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_Info).performClick();
        Activity info = Next(shops);
        assertEquals("厦门海峡商务有限公司", Text(info, R.id.tv_companyName));
        assertEquals("省级代理", Text(info, R.id.tv_levels));
    }

    /**
     * A shop's after-sales page shows its signer and maintainer, takes memos, calls the owner,
     * reports closing and opens help.
     */
    @Test
    public void ShopAfterSalesPage() throws Exception {
        YunApplication.setUserId("201");
        Activity shops = Open(Mine_Aent_Contractor_Activity.class, new Intent().putExtra("id", "201").putExtra("employeeType", "1"));
        ClickRow(shops, R.id.lv_staff, 0);
        Activity page = Next(shops);
        assertEquals("三坊丽人馆", Text(page, R.id.tv_name));
        assertEquals("由张代理签约|由孙丽维护", Text(page, R.id.tv_spread_and_protect));
        assertEquals("1", Text(page, R.id.tv_memoNum));
        assertTrue(Text(page, R.id.tv_details_empty).startsWith("最近一笔交易： 12天前"));
        Click(page, R.id.tv_Togreet);
        Activity memo = Next(page);
        // Save stays disabled until the memo has text.
        assertFalse(memo.findViewById(R.id.tv_Save).isEnabled());
        ((EditText) memo.findViewById(R.id.edt_Togreet)).setText("店长希望多做活动");
        Click(memo, R.id.tv_Save);
        assertTrue(memo.isFinishing());
        // The page is rebuilt from the intent it was first opened with, and the fresh page shows
        // the memo count raised from 1 to 2.
        page = Open(Mine_Agent_Server_Activity.class, opened.get(page));
        assertEquals("2", Text(page, R.id.tv_memoNum));
        Click(page, R.id.tv_Connect_Boss);
        // The call permission is granted before the confirm, so the dialog goes straight to
        // dialing the owner's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        Confirm();
        assertEquals("tel:13900000103", shadowOf(page).getNextStartedActivity().getData().toString());
        // The close-shop menu and confirm are run twice; the toast and the shop's closeTime are
        // checked only after both rounds.
        for (int i = 0; i < 2; i++) {
            Click(page, R.id.tv_action);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_closeshop).performClick();
            Confirm();
        }
        assertEquals("已上报关店，请等待审核", Toast());
        assertFalse(Backend.find("shops", "userId", "103").isNull("closeTime"));
        Click(page, R.id.tv_action);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_help).performClick();
        assertEquals(Index_AD_Activity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
