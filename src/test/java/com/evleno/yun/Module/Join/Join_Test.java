/*
 * Robolectric tests of the sign-up programme: the programme list, payment by Alipay or WeChat, the
 * dashboard's counts and amounts, reward and red-packet withdrawals, editing the sign-up and
 * sharing. The helpers build activities from captured intents and poll while payment work runs off
 * the main thread. SignedUp adds paid orders to the Backend orders table, so the dashboard numbers
 * change between loads. The static flags PayTask.paid and WXAPIFactory.paid decide whether a
 * payment succeeds, and each must be set before its commit.
 */
package com.evleno.yun.Module.Join;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Join.Activity.Join_Add_Activity;
import com.evleno.yun.Module.Join.Activity.Join_Earn_List_Activity;
import com.evleno.yun.Module.Join.Activity.Join_Extend_List_Activity;
import com.evleno.yun.Module.Join.Activity.Join_Info_Activity;
import com.evleno.yun.Module.Join.Activity.Join_List_Activity;
import com.evleno.yun.Module.Join.Activity.Join_RedPacket_Activity;
import com.evleno.yun.Module.Join.Activity.Join_Result_Activity;
import com.evleno.yun.Module.Join.Activity.Join_Reward_Activity;
import com.evleno.yun.Module.Join.Activity.Join_Share_New_Activity;
import com.evleno.yun.Module.Join.Activity.Join_TakeOutMoney_List_Activity;
import com.evleno.yun.Module.Join.Activity.Join_User_Info_Activity;
import com.evleno.yun.Module.Purse.Activity.Purse_Money_TakeOut_Success_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Yun_Test;
import com.evleno.yun.wxapi.WXEntryActivity;
import com.evleno.yun.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import yun.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Join_Test extends Yun_Test {
    /** User 1's sign-up in the seed: two invited, one of them invited one more. */
    static final String ORDER = "20250302100000901";

    /**
     * Builds the activity from the given intent, often one captured by Next, and waits once so its
     * first load has finished before any assert.
     */
    static <T extends Activity> T Open(Class<T> cls, Intent i) {
        T a = Robolectric.buildActivity(cls, i).setup().get();
        Wait();
        return a;
    }

    /** Waits until done (payments run on a thread of their own). */
    static void Until(Callable<Boolean> done) throws Exception {
        // Polls up to 300 rounds of Wait() plus a 10 ms sleep, at least about 3 s. The sleep lets
        // work on other threads progress between rounds, and the last check turns a timeout into
        // an assertion failure.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Wait();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    static void Type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void Click(Activity a, int id) {
        a.findViewById(id).performClick();
        Wait();
    }

    static ListView Rows(Activity a) {
        // In the PullToRefreshListView, position 0 of the inner list is the header, so data rows
        // start at 1 and counts read one more than the items, as in 2 + 1.
        return ((PullToRefreshListView) a.findViewById(R.id.list_view)).getRefreshableView();
    }

    /**
     * Sends a down at y=10 and a move to y=400, a 390-pixel drag downward, to start a
     * pull-to-refresh. No ACTION_UP is sent.
     */
    static void Pull(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        Wait();
    }

    static JSONObject Order(String orderNo) throws Exception {
        return Backend.find("orders", "orderNo", orderNo);
    }

    /** A paid sign-up of goods 201 made by someone else. */
    static void SignedUp(String phone, String parentPhone, String time) throws Exception {
        // The order is numbered "N" plus the phone, so tests can look it up later. Its parentPhone
        // ties it to an inviter, and a chain of parentPhones builds deeper invitation levels.
        Backend.list("orders").put(new JSONObject().put("orderNo", "N" + phone).put("userId", "0").put("goodsId", "201").put("paid", true)
                .put("phone", phone).put("parentPhone", parentPhone).put("createTime", time));
    }

    @Test
    public void ListOpensThePageOrTheDashboard() {
        YunApplication.setUserId("1");
        Join_List_Activity list = Open(Join_List_Activity.class, new Intent());
        ListView rows = Rows(list);
        // Two programmes plus the header row.
        assertEquals(2 + 1, rows.getCount());
        // not signed up yet: the programme's page
        rows.performItemClick(null, 2, 0);
        Intent page = Next(Index_AD_Activity.class);
        assertEquals(Backend.base + "/join/202", page.getStringExtra("href"));
        assertEquals("49.00", page.getStringExtra("price"));
        // signed up: the dashboard
        rows.performItemClick(null, 1, 0);
        assertEquals(ORDER, Next(Join_Info_Activity.class).getStringExtra("orderNo"));
    }

    @Test
    public void SignUpIsRefusedThenPaidByAlipayOrWeChat() throws Exception {
        YunApplication.setUserId("1");
        // as the programme page's sign-up link opens it
        Intent intent = new Intent().putExtra("goodsId", "202").putExtra("parentPhone", "13800000001");
        // The button shows goods 202's price. A parentPhone passed in the intent locks its field,
        // so the inviter cannot be changed.
        Join_Add_Activity add = Open(Join_Add_Activity.class, intent);
        assertEquals("确认支付(￥49.0)", Text(add, R.id.btn_Commit));
        assertFalse(add.findViewById(R.id.edt_parentPhone).isEnabled());
        Type(add, R.id.edt_name, "林晓");
        // A 14-digit id fails the check: the error toast shows and the button is enabled again so
        // the form can be resent.
        Type(add, R.id.edt_idcard, "35010219900101");
        Type(add, R.id.edt_phone, "13800000001");
        Click(add, R.id.btn_Commit);
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(add.findViewById(R.id.btn_Commit).isEnabled());

        // Alipay's stand-in answers unpaid: the order stays unpaid
        Type(add, R.id.edt_idcard, "350102199001011234");
        Click(add, R.id.btn_Commit);
        Until(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Order(YunApplication.orderNo).getBoolean("paid"));
        // Once paid is true, the retry ends by starting the result screen. Until waits for that
        // start because payment completes off the main thread.
        PayTask.paid = true;
        Type(add, R.id.edt_phone, "13800000001");
        Click(add, R.id.btn_Commit);
        Until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        JSONObject o = Order(YunApplication.orderNo);
        assertEquals("202", o.getString("goodsId"));
        assertEquals("13800000001", o.getString("parentPhone"));
        assertEquals("alipay_app", o.getString("payType"));
        // the result screen leads to sharing
        Join_Result_Activity result = Open(Join_Result_Activity.class, Next(Join_Result_Activity.class));
        Click(result, R.id.btn_Commit);
        Next(Join_Share_New_Activity.class);

        // ly_Wxpay switches the method before the commit, and the outcome is shown by
        // WXPayEntryActivity built from the started intent, with payType "wxpay_app" stored.
        WXAPIFactory.paid = true;
        add = Open(Join_Add_Activity.class, intent);
        Type(add, R.id.edt_name, "林晓");
        Type(add, R.id.edt_idcard, "350102199001011234");
        Type(add, R.id.edt_phone, "13800000001");
        add.findViewById(R.id.ly_Wxpay).performClick();
        Click(add, R.id.btn_Commit);
        WXPayEntryActivity wx = Open(WXPayEntryActivity.class, Next(WXPayEntryActivity.class));
        assertEquals("报名成功", Text(wx, R.id.tv_title));
        assertEquals("wxpay_app", Order(YunApplication.orderNo).getString("payType"));
    }

    @Test
    public void DashboardReloadsAndEditsTheSignUp() throws Exception {
        YunApplication.setUserId("1");
        // In the dashboard totals each direct invite earns 20.00, so 2 × 20.00 = 40.00 fixed, plus
        // 5.00 from the one second-level sign-up, gives 45.00. After one more direct invite the
        // totals become 3 and 60.00 + 5.00 = 65.00.
        Join_Info_Activity info = Open(Join_Info_Activity.class, new Intent().putExtra("orderNo", ORDER));
        assertEquals("活动推广等级：初级推广员", Text(info, R.id.tv_levelsName));
        assertEquals("2", Text(info, R.id.tv_totalFixedNum));
        assertEquals("40.00", Text(info, R.id.tv_totalFixedAmount));
        assertEquals("5.00", Text(info, R.id.tv_totalProfitAmount));
        assertEquals("45.00", Text(info, R.id.tv_totalAmount));
        // one more signs up through the link; pulling reloads
        SignedUp("13700000009", "13800000001", "2025-04-01 09:00:00");
        // The new sign-up shows only after this pull reloads the dashboard.
        Pull(info.findViewById(R.id.psv_psv));
        assertEquals("3", Text(info, R.id.tv_totalFixedNum));
        assertEquals("65.00", Text(info, R.id.tv_totalAmount));

        Click(info, R.id.ly_Extend);
        Join_Extend_List_Activity extend = Open(Join_Extend_List_Activity.class, Next(Join_Extend_List_Activity.class));
        // The promotion list has one row for each of the three direct invitees.
        assertEquals(3, ((ListView) extend.findViewById(R.id.lv_list)).getAdapter().getCount());
        Click(info, R.id.ly_Earn);
        Join_Earn_List_Activity earn = Open(Join_Earn_List_Activity.class, Next(Join_Earn_List_Activity.class));
        assertEquals(4, ((ListView) earn.findViewById(R.id.lv_list)).getAdapter().getCount());

        Click(info, R.id.ly_Info);
        Join_User_Info_Activity edit = Open(Join_User_Info_Activity.class, Next(Join_User_Info_Activity.class));
        assertEquals("林晓", Text(edit, R.id.edt_name));
        Type(edit, R.id.edt_name, "林小晓");
        // A 7-digit phone is refused and the editor stays open. An 11-digit one saves, updates the
        // order's name and rewrites the parentPhone of everyone invited by the old number.
        Type(edit, R.id.edt_phone, "1380000");
        Click(edit, R.id.btn_Commit);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        Type(edit, R.id.edt_phone, "13800000011");
        Click(edit, R.id.btn_Commit);
        assertEquals("修改信息成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertEquals("林小晓", Order(ORDER).getString("name"));
        // the invited stay invited by the new phone
        assertEquals("13800000011", Order("N13700000009").getString("parentPhone"));
    }

    @Test
    public void RewardWithdrawalLowersItsWalletAndIsListed() throws Exception {
        YunApplication.setUserId("1");
        // A password state of "1" makes the withdrawal ask for a password. aliName gives the
        // Alipay option a name to show on the card label.
        YunApplication.setHasPwd_State("1");
        Backend.find("users", "id", "1").put("aliName", "林*");
        Join_Info_Activity info = Open(Join_Info_Activity.class, new Intent().putExtra("orderNo", ORDER));
        Click(info, R.id.ly_Reward);
        Join_Reward_Activity reward = Open(Join_Reward_Activity.class, Next(Join_Reward_Activity.class));
        // The reward wallet equals the fixed amount from the two seeded invites, 40.00.
        assertEquals("￥40.00", Text(reward, R.id.tv_profitWallet));
        Click(reward, R.id.ly_Add_Bank);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ly_alipay).performClick();
        assertEquals("林*", Text(reward, R.id.tv_cardNo));
        Type(reward, R.id.edt_money, "15");
        Click(reward, R.id.btn_Commit);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_pwd)).setText("123456");
        Wait();
        Intent done = Next(Purse_Money_TakeOut_Success_Activity.class);
        assertNotNull(done.getStringExtra("billId"));
        assertEquals("25.00", Order(ORDER).getString("fixedWallet"));
        assertEquals("5.00", Order(ORDER).getString("profitWallet"));

        Click(info, R.id.ly_TakeOutMoney_List);
        Join_TakeOutMoney_List_Activity bills = Open(Join_TakeOutMoney_List_Activity.class, Next(Join_TakeOutMoney_List_Activity.class));
        // The withdrawal list holds the one new bill plus the header row.
        assertEquals(1 + 1, Rows(bills).getCount());
    }

    @Test
    public void RedPacketUnderTheMinimumIsRefused() {
        YunApplication.setUserId("1");
        YunApplication.setHasPwd_State("1");
        YunApplication.setTakeOutMoney_Type("alipay");
        YunApplication.setTakeOutMoney_Name("林*");
        // The wallet holds 5.00 and withdrawMin is 10, so asking for 5 is refused with the minimum
        // toast before any password dialog opens.
        Join_RedPacket_Activity red = Open(Join_RedPacket_Activity.class, new Intent().putExtra("orderNo", ORDER)
                .putExtra("totalProfitAmount", "5.00").putExtra("profitWallet", "5.00").putExtra("withdrawMin", "10"));
        Type(red, R.id.edt_money, "5");
        Click(red, R.id.btn_Commit);
        assertEquals("提现金额满10才可提！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ShareShowsTheCodeAndSendsTheLinkToWeChat() {
        YunApplication.setUserId("1");
        // The share screen is opened with an empty intent and takes the order from
        // YunApplication.orderNo, so the field is set first.
        YunApplication.orderNo = ORDER;
        Join_Share_New_Activity share = Open(Join_Share_New_Activity.class, new Intent());
        assertTrue(((ImageView) share.findViewById(R.id.imgv_url)).getDrawable() instanceof BitmapDrawable);
        // The picture share opens a dialog that is closed before the link share. Choosing the
        // friend target in the link dialog is seen as the start of WXEntryActivity.
        Click(share, R.id.tv_Share_Pic);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        Click(share, R.id.tv_Share_Url);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_Share_Friend).performClick();
        Wait();
        Next(WXEntryActivity.class);
    }

    @Test
    public void RewardsStopAtTheMostInvitedAndRedPacketsCountOneLevelDown() throws Exception {
        YunApplication.setUserId("1");
        // Ten direct sign-ups go under user 1's phone. The day digit is i % 9 + 1, so it stays
        // between 1 and 9. Then one second-level and one third-level sign-up are added.
        for (int i = 0; i < 10; i++) SignedUp("1370000000" + i, "13800000001", "2025-04-0" + (i % 9 + 1) + " 09:00:00");
        SignedUp("13600000000", "13700000000", "2025-05-01 09:00:00");
        SignedUp("13500000000", "13600000000", "2025-05-02 09:00:00");
        Join_Info_Activity info = Open(Join_Info_Activity.class, new Intent().putExtra("orderNo", ORDER));
        // There are 12 direct invites (2 seeded + 10), but the fixed amount stops at 200.00, that
        // is 10 × 20.00. The profit count is 2, the seeded one plus 13600000000, and the
        // third-level sign-up is not counted. The level moves to the top one shown.
        assertEquals("12", Text(info, R.id.tv_totalFixedNum));
        assertEquals("200.00", Text(info, R.id.tv_totalFixedAmount));
        assertEquals("2", Text(info, R.id.tv_totalProfitNum));
        assertEquals("活动推广等级：高级推广员", Text(info, R.id.tv_levelsName));
    }

    @Test
    public void UnknownSignUpStillOpensItsWithdrawals() {
        YunApplication.setUserId("1");
        // a push notice may carry another number
        Join_Info_Activity info = Open(Join_Info_Activity.class, new Intent().putExtra("orderNo", "1"));
        assertEquals("报名不存在", ShadowToast.getTextOfLatestToast());
        Click(info, R.id.ly_Reward);
        assertEquals("", Text(Open(Join_Reward_Activity.class, Next(Join_Reward_Activity.class)), R.id.tv_profitWallet));
        Click(info, R.id.ly_RedPacket);
        assertEquals("", Text(Open(Join_RedPacket_Activity.class, Next(Join_RedPacket_Activity.class)), R.id.tv_profitWallet));
    }
}
