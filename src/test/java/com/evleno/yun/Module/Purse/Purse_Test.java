/*
 * Drives the wallet screens under Robolectric against the in-process Backend that Yun_Test starts
 * fresh for each test. It covers the balance, the paged bill list with its month header and type
 * filter, the monthly report and its chart, withdrawals to a bank card, Alipay or WeChat, refused
 * withdrawals, and adding and deleting cards. JUnit runs Yun_Test's StartBackend before LogIn
 * here, so every test begins as user 1 with a password set, and a test may switch users
 * afterwards. The static helpers seed bills, build month strings relative to today, open each next
 * screen from the intent its parent fired, find a showing dialog and fake a pull-up.
 */
package com.evleno.yun.Module.Purse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Index_Home.Dialog.PassWord_Dialog;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Certification_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Share_Info_Show_Activity;
import com.evleno.yun.Module.Purse.Activity.*;
import com.evleno.yun.R;
import com.evleno.yun.Yun_Test;
import com.evleno.yun.wxapi.WXEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import yun.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Purse_Test extends Yun_Test {
    @Before
    public void LogIn() {
        // Tests that need another account call setUserId again after this, as the report and
        // verification tests do with "999" and "101".
        YunApplication.setUserId("1");
        YunApplication.setHasPwd_State("1");
    }

    /**
     * Appends one bill row for user 1 straight into the backend's "bills" list, taking its id from
     * Backend.nextId so ids stay unique; fee and time are stored as the given strings, so callers
     * pass them in the form the screens show, e.g. "3.00" and "2025-04-13 09:00:00".
     */
    static void Bill(String type, String fee, String time) throws Exception {
        Backend.list("bills").put(new JSONObject().put("id", Backend.nextId("bills")).put("userId", "1").put("type", type)
                .put("fee", fee).put("description", "测试账单" + type).put("createTime", time));
    }

    /**
     * Returns the first of the month `back` months before today, formatted with `format`; literal
     * digits in the pattern pass through unchanged, so Month(1, "yyyy-MM-03 10:00:00") taken in
     * June yields the 3rd of May at 10:00, and pinning the day to 1 before stepping back keeps the
     * result in the intended month.
     */
    static String Month(int back, String format) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -back);
        return new SimpleDateFormat(format).format(c.getTime());
    }

    /** Waits for the HTTP calls and for the SDK stand-ins' threads. */
    static void Settle() throws Exception {
        // Wait returns as soon as the OkHttp dispatcher is empty, but a thread outside it can post
        // its result a little later; five rounds of Wait with a 30 ms sleep, then a final Wait,
        // give such posts at least 150 ms to reach the main looper before the test asserts.
        for (int i = 0; i < 5; i++) {
            Wait();
            Thread.sleep(30);
        }
        Wait();
    }

    /**
     * Takes the intent last started from `from`, asserts it targets c, then builds c with that
     * same intent so its extras arrive, and waits for the calls the new screen makes while it
     * loads; it reads the start from the given activity rather than from the application, as
     * Yun_Test.Next does.
     */
    static <T extends Activity> T Next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(c, i).setup().get();
        Wait();
        return a;
    }

    /**
     * ShadowDialog keeps every dialog ever shown, dismissed ones included, so the isShowing check
     * skips stale sheets and returns the first of type c still on screen; with none it fails with
     * an AssertionError naming the class.
     */
    static <T extends Dialog> T Shown(Class<T> c) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (c.isInstance(d) && d.isShowing()) return c.cast(d);
        throw new AssertionError("no " + c.getSimpleName());
    }

    /**
     * Scrolls to the last row and idles the main looper so the selection is laid out, then sends
     * one gesture that drags 400 px upwards (y 500 to 100 over 60 ms), which the pull-to-refresh
     * list takes as a pull from the end that loads the next page; Wait then lets that request
     * finish and its rows appear.
     */
    static void PullUp(PullToRefreshListView lv) {
        ListView list = lv.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 100, 0));
        Wait();
    }

    @Test
    public void WalletHomeShowsTheBalanceAndTheExplainPage() {
        // No bills are seeded here; the 500.00 comes from the backend's own user 1 and must read
        // the same on both screens.
        Purse_Index_Activity home = Robolectric.buildActivity(Purse_Index_Activity.class).setup().get();
        Wait();
        assertEquals("￥500.00", Text(home, R.id.tv_wallet));
        home.findViewById(R.id.ly_MoneyInfo).performClick();
        Purse_Money_Activity money = Next(home, Purse_Money_Activity.class);
        assertEquals("￥500.00", Text(money, R.id.tv_wallet));
        money.findViewById(R.id.tv_explain).performClick();
        assertEquals("提现说明", Text(Next(money, Purse_Money_TakeOut_Explain_Activity.class), R.id.tv_Title));
    }

    @Test
    public void BillsArePagedFollowTheMonthOpenAndFilter() throws Exception {
        // Seeds ten April 2025 bills for i from 1 to 10, on the 11th to the 20th: even i are type
        // 101 and odd i type 103, so the type 103 bills are i = 1, 3, 5, 7 and 9.
        for (int i = 1; i <= 10; i++) Bill(i % 2 == 0 ? "101" : "103", i + ".00", "2025-04-" + (10 + i) + " 09:00:00");
        Purse_Index_Activity home = Robolectric.buildActivity(Purse_Index_Activity.class).setup().get();
        home.findViewById(R.id.ly_Money).performClick();
        Purse_Money_Info_List_Activity bills = Next(home, Purse_Money_Info_List_Activity.class);
        PullToRefreshListView lv = bills.findViewById(R.id.lv_Money_Info);
        assertEquals(11, lv.getRefreshableView().getCount());
        assertEquals("05月", Text(bills, R.id.tv_month));
        // a pull-up that fails can be pulled again, and loads the same page
        String server = System.getProperty("yun.server");
        // Points the app at port 9 on the loopback address, where the request fails and the pull
        // ends in the network-error toast; the app reads yun.server for each call, which is why
        // restoring it lets the next pull reach the backend.
        System.setProperty("yun.server", "http://127.0.0.1:9");
        PullUp(lv);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        System.setProperty("yun.server", server);
        PullUp(lv);
        // The count grows from 11 to 14 only after the second, successful pull, so the failed pull
        // kept nothing and the same page was fetched again; the header then follows the top rows
        // down to April.
        assertEquals(14, lv.getRefreshableView().getCount());
        assertEquals("04月", Text(bills, R.id.tv_month));
        // Scrolling back to the first row and idling lets the header move back to May, so it
        // tracks the visible rows rather than the last loaded page.
        lv.getRefreshableView().setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("05月", Text(bills, R.id.tv_month));
        // Position 1 of this list holds bill 3, whose id reaches the detail screen as the "billId"
        // extra.
        lv.getRefreshableView().performItemClick(null, 1, 1);
        Intent detail = shadowOf(bills).getNextStartedActivity();
        assertEquals(Mine_Share_Info_Show_Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("billId"));

        // The filter page opens from tv_action, and its withdraw entry leads to a list of 6 rows
        // whose row 1 reads -9.00: bill i = 9, the latest of the odd, type 103 bills, with a
        // leading minus.
        bills.findViewById(R.id.tv_action).performClick();
        Purse_Money_Info_Filter_Activity filter = Next(bills, Purse_Money_Info_Filter_Activity.class);
        filter.findViewById(R.id.ly_withdraw).performClick();
        Purse_Money_Info_FilterResult_Activity result = Next(filter, Purse_Money_Info_FilterResult_Activity.class);
        ListView rows = ((PullToRefreshListView) result.findViewById(R.id.lv_Money_Info)).getRefreshableView();
        assertEquals(6, rows.getCount());
        assertEquals("-9.00", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_fee)).getText().toString());
    }

    @Test
    public void ReportShowsFiveMonthsAndSwitchesMonth() throws Exception {
        // All five current-month bills fall on the 2nd at 10:00, and the sixth falls on the 3rd of
        // last month.
        String now = Month(0, "yyyy-MM-02 10:00:00");
        Bill("101", "10.00", now);
        Bill("102", "20.00", now);
        Bill("103", "5.00", now);
        Bill("1", "2.00", now);
        Bill("5", "4.00", now);
        Bill("101", "8.00", Month(1, "yyyy-MM-03 10:00:00"));
        Purse_Money_Report_Activity report = Robolectric.buildActivity(Purse_Money_Report_Activity.class).setup().get();
        Wait();
        // The five month labels run from tv_month_one, four months back, to tv_month_five, the
        // current month.
        assertEquals(Month(0, "MM月"), Text(report, R.id.tv_month_five));
        assertEquals(Month(4, "MM月"), Text(report, R.id.tv_month_one));
        assertEquals("￥4.0", Text(report, R.id.tv_fee2));
        // Types 102, 1 and 5 add up to the income 20 + 2 + 4 = 26, and types 101 and 103 to the
        // spending 10 + 5 = 15; last month's bill of 8 counts in neither.
        assertEquals("+￥26.0", Text(report, R.id.tv_AllAcount));
        assertEquals("-￥15.0", Text(report, R.id.tv_AllPay));
        LineChartView chart = report.findViewById(R.id.lcv_report);
        // Point 4 of the first line is the current month, the last of five, and carries the same
        // 26 as the income total.
        assertEquals(26f, chart.getLineChartData().getLines().get(0).getValues().get(4).getY(), 0.001f);
        // Tapping the period area opens a PopupWindow listing the five months; item 1 is last
        // month, whose totals then replace the current ones, and only the type 101 bill of 8 falls
        // there, so spending reads -￥8.0.
        report.findViewById(R.id.fy_ChangeTime).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView months = popup.getContentView().findViewById(R.id.lv_Time);
        assertEquals(5, months.getCount());
        months.performItemClick(null, 1, 1);
        assertEquals(Month(1, "MM/yyyy"), Text(report, R.id.tv_tv_Time));
        assertEquals("￥8.0", Text(report, R.id.tv_fee101));
        assertEquals("-￥8.0", Text(report, R.id.tv_AllPay));
    }

    @Test
    public void ReportWithoutDataKeepsThePeriodPopupClosed() {
        // User 999 does not exist in the backend, so the report load ends in that toast and no
        // months are loaded; the null popup shows the period tap then opens nothing.
        YunApplication.setUserId("999");
        Purse_Money_Report_Activity report = Robolectric.buildActivity(Purse_Money_Report_Activity.class).setup().get();
        Wait();
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.fy_ChangeTime).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void WithdrawToAChosenBankCard() throws Exception {
        // The card row is inserted directly with user 1 as owner, so the chooser has one card to
        // offer; its number ends in 7890, the four digits the screens show.
        Backend.list("cards").put(new JSONObject().put("id", "77").put("userId", "1").put("bankname", "招商银行")
                .put("cardNo", "6225881234567890").put("type", "1").put("phone", "13800000001"));
        Purse_Money_Activity money = Robolectric.buildActivity(Purse_Money_Activity.class).setup().get();
        Wait();
        // Taking the intent by hand instead of through Next keeps the ActivityController, so the
        // screen can be paused and resumed later.
        money.findViewById(R.id.btn_Money_TakeOut).performClick();
        Wait();
        Intent i = shadowOf(money).getNextStartedActivity();
        ActivityController<Purse_Money_TakeOut_Activity> c = Robolectric.buildActivity(Purse_Money_TakeOut_Activity.class, i).setup();
        Purse_Money_TakeOut_Activity takeOut = c.get();
        Wait();
        assertEquals("余额：￥500.00", Text(takeOut, R.id.tv_wallet));
        takeOut.findViewById(R.id.ly_Add_Bank).performClick();
        Wait();
        // With no account chosen, the sheet's card entry offers to set a card, and tapping it
        // opens the card chooser.
        Dialog sheet = Shown(Purse_Money_TakeOut_Activity.Take_Out_Dialog.class);
        TextView bind = sheet.findViewById(R.id.Tv_BindCard);
        assertEquals("设置银行卡", bind.getText().toString());
        bind.performClick();
        Purer_BankCard_Choose_Activity choose = Next(takeOut, Purer_BankCard_Choose_Activity.class);
        ((PullToRefreshListView) choose.findViewById(R.id.lv_BankCard)).getRefreshableView().performItemClick(null, 1, 1);
        assertTrue(choose.isFinishing());
        c.pause().resume();
        Wait();
        assertEquals("招商银行(7890)", Text(takeOut, R.id.tv_cardNo));
        ((EditText) takeOut.findViewById(R.id.edt_money)).setText("120.555");
        // Typing three decimals leaves only two in the field: 120.555 becomes 120.55.
        assertEquals("120.55", Text(takeOut, R.id.edt_money));
        takeOut.findViewById(R.id.btn_commit).performClick();
        ((EditText) Shown(PassWord_Dialog.class).findViewById(R.id.edt_pwd)).setText("123456");
        // Six digits in the password box are all the test enters to send the withdrawal; Settle
        // waits through the request and the screen change that follows it.
        Settle();
        Purse_Money_TakeOut_Success_Activity success = Next(takeOut, Purse_Money_TakeOut_Success_Activity.class);
        assertTrue(takeOut.isFinishing());
        // 500.00 minus 120.55 leaves 379.45 on the user row, and the bill named by the success
        // screen records type 103, the fee, and the bank with the card's last four digits.
        assertEquals("379.45", Backend.find("users", "id", "1").optString("wallet"));
        String billId = success.getIntent().getStringExtra("billId");
        JSONObject bill = Backend.find("bills", "id", billId);
        assertEquals("103", bill.optString("type"));
        assertEquals("120.55", bill.optString("fee"));
        assertEquals("提现到招商银行(7890)", bill.optString("description"));
        // Tapping the success text opens the detail of that same bill id.
        success.findViewById(R.id.tv_Success).performClick();
        assertEquals(billId, shadowOf(success).getNextStartedActivity().getStringExtra("billId"));
    }

    @Test
    public void SheetBindsAlipayAndWeChat() throws Exception {
        // The sheet offers binding for Alipay; tapping it and waiting with Settle stores a name on
        // the user row, shows that name as the payout account and sets the withdrawal type to
        // "alipay".
        ActivityController<Purse_Money_TakeOut_Activity> c = Robolectric.buildActivity(Purse_Money_TakeOut_Activity.class).setup();
        Purse_Money_TakeOut_Activity takeOut = c.get();
        Wait();
        takeOut.findViewById(R.id.ly_Add_Bank).performClick();
        Wait();
        TextView ali = (TextView) Shown(Purse_Money_TakeOut_Activity.Take_Out_Dialog.class).findViewById(R.id.img_alipay);
        assertEquals("绑定", ali.getText().toString());
        ali.performClick();
        Settle();
        String aliName = Backend.find("users", "id", "1").optString("aliName");
        assertFalse(aliName.isEmpty());
        assertEquals(aliName, Text(takeOut, R.id.tv_cardNo));
        assertEquals("alipay", YunApplication.getTakeOutMoney_Type());

        // Reopened, the sheet shows the bound Alipay name; the WeChat entry opens WXEntryActivity,
        // which finishes at once, and only after pause and resume does the screen show the user's
        // wxName and switch the type to "wxpay".
        takeOut.findViewById(R.id.ly_Add_Bank).performClick();
        Wait();
        Dialog sheet = Shown(Purse_Money_TakeOut_Activity.Take_Out_Dialog.class);
        assertEquals(aliName, ((TextView) sheet.findViewById(R.id.tv_aliinfo)).getText().toString());
        sheet.findViewById(R.id.img_wechat).performClick();
        WXEntryActivity wx = Next(takeOut, WXEntryActivity.class);
        assertTrue(wx.isFinishing());
        c.pause().resume();
        Wait();
        assertEquals("wxpay", YunApplication.getTakeOutMoney_Type());
        assertEquals(Backend.find("users", "id", "1").optString("wxName"), Text(takeOut, R.id.tv_cardNo));
    }

    @Test
    public void WithdrawRefusesMoreThanTheBalance() throws Exception {
        // The Alipay account is set on both sides, the backend row and the app state, so the
        // screen opens with a payout target and no card is needed.
        Backend.find("users", "id", "1").put("aliName", "林*");
        YunApplication.setTakeOutMoney_Type("alipay");
        YunApplication.setTakeOutMoney_Name("林*");
        Purse_Money_TakeOut_Activity takeOut = Robolectric.buildActivity(Purse_Money_TakeOut_Activity.class).setup().get();
        Wait();
        // The take-all entry fills in the whole balance, 500.00; 500.01 is one cent more, and the
        // backend refuses it with the insufficient-balance toast, the screen stays open and the
        // wallet is unchanged.
        takeOut.findViewById(R.id.tv_All_TakeOut).performClick();
        assertEquals("500.00", Text(takeOut, R.id.edt_money));
        ((EditText) takeOut.findViewById(R.id.edt_money)).setText("500.01");
        takeOut.findViewById(R.id.btn_commit).performClick();
        ((EditText) Shown(PassWord_Dialog.class).findViewById(R.id.edt_pwd)).setText("123456");
        Settle();
        assertEquals("可提现余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(takeOut.isFinishing());
        assertEquals("500.00", Backend.find("users", "id", "1").optString("wallet"));
    }

    @Test
    public void UserWithoutRealNameIsSentToVerification() throws Exception {
        // For user 101 the withdraw button opens the certification screen instead of the
        // withdrawal form.
        YunApplication.setUserId("101");
        Purse_Money_Activity money = Robolectric.buildActivity(Purse_Money_Activity.class).setup().get();
        Wait();
        money.findViewById(R.id.btn_Money_TakeOut).performClick();
        Wait();
        assertEquals(Mine_Certification_Activity.class.getName(), shadowOf(money).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void AddACardInTwoStepsThenDeleteIt() throws Exception {
        ActivityController<Purer_BankCard_Activity> c = Robolectric.buildActivity(Purer_BankCard_Activity.class).setup();
        Purer_BankCard_Activity cards = c.get();
        Wait();
        // The add entry is shown while no card is listed; it is kept in a variable so it can be
        // checked again after the delete.
        TextView add = cards.findViewById(R.id.tv_add_bank);
        assertTrue(add.isShown());
        add.performClick();
        Wait();
        Pures_AddCard_One_Activity one = Next(cards, Pures_AddCard_One_Activity.class);
        // The first step comes with the holder name filled in from the backend; a 15-digit number
        // keeps commit disabled, and the 16-digit one enables it.
        assertEquals("林晓", Text(one, R.id.edt_Username));
        ((EditText) one.findViewById(R.id.edt_cardNo)).setText("622588123456789");
        assertFalse(one.findViewById(R.id.tv_Commit).isEnabled());
        ((EditText) one.findViewById(R.id.edt_cardNo)).setText("6225881234567890");
        one.findViewById(R.id.tv_Commit).performClick();
        Pures_AddCard_Two_Activity two = Next(one, Pures_AddCard_Two_Activity.class);
        // The second step names the bank and card kind found for that number, and an 11-digit
        // phone completes it.
        assertEquals("招商银行  储蓄卡", Text(two, R.id.tv_CardType));
        ((EditText) two.findViewById(R.id.edt_Number)).setText("13800000001");
        two.findViewById(R.id.tv_Commit).performClick();
        Wait();
        // Commit finishes both steps together, but the card list only reloads on pause and resume,
        // after which it holds 2 rows, row 1 being the new card masked down to its last four
        // digits.
        assertTrue(one.isFinishing() && two.isFinishing());
        c.pause().resume();
        Wait();
        ListView list = ((PullToRefreshListView) cards.findViewById(R.id.lv_BankCard)).getRefreshableView();
        assertEquals(2, list.getCount());
        assertEquals("**** **** **** 7890", ((TextView) list.getChildAt(1).findViewById(R.id.tv_cardNo)).getText().toString());
        // The long-press listener is called directly with row 1, and the positive button of the
        // latest AlertDialog confirms the delete; the add entry then shows again and the card row
        // is gone from the backend.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait();
        assertTrue(add.isShown());
        assertNull(Backend.find("cards", "cardNo", "6225881234567890"));
    }

    @Test
    public void UnknownCardTakesItsTypeFromTheChooser() throws Exception {
        // The app does not recognise this number, so the second step opens with a toast asking for
        // the card type.
        Intent i = new Intent().putExtra("Userid", "1").putExtra("cardNo", "9558801234567890");
        Pures_AddCard_Two_Activity two = Robolectric.buildActivity(Pures_AddCard_Two_Activity.class, i).setup().get();
        Wait();
        assertEquals("未能识别该卡，请选择卡片类型", ShadowToast.getTextOfLatestToast());
        two.findViewById(R.id.ly_ChooseCardType).performClick();
        Purse_AddCard_Choose_CardType_Activity chooser = Next(two, Purse_AddCard_Choose_CardType_Activity.class);
        ListView types = chooser.findViewById(R.id.lv_CardType);
        // Item 9 of the chooser is picked and confirmed; Robolectric does not pass results between
        // screens on its own, so receiveResult hands the chooser's result intent back to the step
        // with result code 100.
        types.performItemClick(null, 9, 9);
        chooser.findViewById(R.id.tv_action).performClick();
        shadowOf(two).receiveResult(shadowOf(two).getNextStartedActivityForResult().intent, 100, shadowOf(chooser).getResultIntent());
        assertEquals("中国银行  信用卡", Text(two, R.id.tv_CardType));
        ((EditText) two.findViewById(R.id.edt_Number)).setText("1380000000");
        // A 10-digit phone keeps commit disabled, and the 11-digit one saves the card with the
        // chosen bank and type "2".
        assertFalse(two.findViewById(R.id.tv_Commit).isEnabled());
        ((EditText) two.findViewById(R.id.edt_Number)).setText("13800000001");
        two.findViewById(R.id.tv_Commit).performClick();
        Wait();
        JSONObject card = Backend.find("cards", "cardNo", "9558801234567890");
        assertEquals("中国银行", card.optString("bankname"));
        assertEquals("2", card.optString("type"));
    }
}
