/*
 * Walks a shop owner's business screens under Robolectric: home page, fee reports, bills and their
 * date filter, locked customers, face-to-face collection, payment code and table card, pictures
 * and recommendations, and a branch's hours. Each screen is built with Open. The screen a tap
 * leads to is found by Started among the intents the app launched, then opened with that same
 * intent by OpenNext. Figures are checked against fixed values or against records read back
 * through Backend, with ThisMonth recomputing the current month's receipts so the checks hold on
 * any day. Tests acting as the chain owner switch the user from 101 to 106.
 */
package com.evleno.yun.Module.Business;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.*;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Buiness_Revenue_Data;
import com.evleno.yun.Module.More.Activity.More_Add_Store_Time_Activity;
import com.evleno.yun.Module.More.Activity.More_Select_Store_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Yun_Test;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;
import yun.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Business_Test extends Yun_Test {
    /**
     * Every test starts as user 101, whose shop the home screen shows unless a test says
     * otherwise.
     */
    @Before
    public void LogIn() {
        YunApplication.setUserId("101");
    }

    static <T extends Activity> T Open(Class<T> c, Intent i) {
        // setup runs the whole create-start-resume cycle with the given intent; Wait then comes
        // before the activity is handed back.
        T a = Robolectric.buildActivity(c, i).setup().get();
        Wait();
        return a;
    }

    /** The intent of the screen started last (pickers aside), which must be c. */
    static Intent Started(Class<?> c) {
        Intent i = null;
        // Drains the queue of started intents and keeps the last one that names a component, so
        // picker intents without one are skipped and the next call sees only newer launches.
        for (Intent n; (n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) if (n.getComponent() != null) i = n;
        // If no intent named a component, i is still null and this line fails the test with a
        // NullPointerException.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static <T extends Activity> T OpenNext(Class<T> c) {
        // Reopens the last started intent as a real activity, so the new screen gets exactly the
        // extras the app passed.
        return Open(c, Started(c));
    }

    static View Popup(int id) {
        // Uses the most recently shown popup, so the caller must open the popup just before; with
        // none shown, p is null.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView().findViewById(id);
    }

    static String Day(int ago, String format) {
        Calendar c = Calendar.getInstance();
        // Calendar.add crosses month and year ends, so Day(6, ...) near the start of a month gives
        // a date in the previous month.
        c.add(Calendar.DATE, -ago);
        return new SimpleDateFormat(format).format(c.getTime());
    }

    /** This month's receipts of a shop owner: {sum, number}. */
    static String[] ThisMonth(String owner) throws Exception {
        BigDecimal sum = BigDecimal.ZERO;
        int n = 0;
        // Counts each bill of type 102 that belongs to the owner and whose createTime begins with
        // the current yyyy-MM, summing fee as BigDecimal to avoid floating-point error.
        for (JSONObject b : Backend.items("bills"))
            if (b.optString("type").equals("102") && b.optString("userId").equals(owner) && b.optString("createTime").startsWith(Day(0, "yyyy-MM"))) {
                sum = sum.add(new BigDecimal(b.optString("fee")));
                n++;
            }
        // setScale(2) pads to two decimals, so a sum of 81.5 comes back as "81.50" to match the
        // home screen's money text; the count is returned as a string.
        return new String[]{sum.setScale(2).toPlainString(), "" + n};
    }

    static void Touch(View v, float x, float y, int... actions) {
        long t = SystemClock.uptimeMillis();
        // All actions share one time and point, so DOWN then UP is a tap at (x, y), and DOWN then
        // MOVE starts a drag.
        for (int action : actions) v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        // Wait comes once after the whole sequence rather than after each action.
        Wait();
    }

    @Test
    public void ShopHomeShowsTheShopAndItsMenu() throws Exception {
        Activity home = Open(Mine_Business_Index_New_Activity.class, new Intent());
        assertEquals("闽江小馆", Text(home, R.id.tv_name));
        assertEquals("让利比例：10%，用户买单返利：5%", Text(home, R.id.tv_rebate));
        // This is compared with the bills Backend holds for the current month, so the check
        // doesn't depend on the day it runs.
        assertEquals("￥" + ThisMonth("101")[0], Text(home, R.id.tv_monthFee));
        assertEquals("￥792.00", Text(home, R.id.tv_totalFee));
        // These two locked customers are the same two rows that the LockedCustomers test finds in
        // the customer list.
        assertEquals("2位", Text(home, R.id.tv_totalLockNum));
        assertEquals("￥3.70", Text(home, R.id.tv_totalLockFee));
        home.findViewById(R.id.ly_totalLockFee).performClick();
        assertEquals("2", Started(Mine_Share_Info_Activity.class).getStringExtra("rebateType"));

        home.findViewById(R.id.tv_action).performClick();
        // The action popup's picture line counts the shop's two environment pictures, matching the
        // two pictures the picture grid shows before one is added.
        assertEquals("环境图 2张", ((TextView) Popup(R.id.tv_picture)).getText().toString());
        ListView menus = (ListView) Popup(R.id.lv_menu);
        menus.performItemClick(null, 0, 0);
        assertEquals(Backend.base + "/page/shop/101", Started(Index_AD_Activity.class).getStringExtra("href"));
        home.findViewById(R.id.tv_action).performClick();
        Popup(R.id.tv_Gathering).performClick();
        Intent collect = Started(Mine_Business_Collect_Activity.class);
        // The collect screen receives the shop owner's id and the shop name from the home page.
        assertEquals("101", collect.getStringExtra("userId"));
        assertEquals("闽江小馆", collect.getStringExtra("name"));
    }

    @Test
    public void ChainOwnerSeesItsShopsAndAddsOne() throws Exception {
        // User 106 is a chain owner whose home page sums two shops.
        YunApplication.setUserId("106");
        Activity chain = Open(Mine_Business_Index_New_Series_Activity.class, new Intent());
        assertEquals("当前2家店", Text(chain, R.id.tv_AllShop));
        assertEquals("￥22.50", Text(chain, R.id.tv_AllFee));
        assertEquals("1", Text(chain, R.id.tv_AllLockNum));
        ListView shops = chain.findViewById(R.id.lv_Shop);
        // Tapping list row 1 opens a branch's home page, as the name on the opened screen shows.
        shops.performItemClick(null, 1, 1);
        assertEquals("曾厝垵甜品", Text(OpenNext(Mine_Business_Index_New_Activity.class), R.id.tv_name));
        // the chain's report: yesterday's receipt of its branch
        chain.findViewById(R.id.ly_totalMonthFee).performClick();
        Activity report = OpenNext(Mine_Business_Fee_Report_Activity.class);
        // Report amounts are printed as a plain double, "0.0" and "22.5", unlike the two-decimal
        // money text on the home pages.
        assertEquals("￥0.0", Text(report, R.id.tv_fee));
        report.findViewById(R.id.fy_ChangeTime).performClick();
        ((ListView) Popup(R.id.lv_Time)).performItemClick(null, 1, 1);
        // Period row 1 brings in the branch's receipt of 22.5.
        assertEquals("￥22.5", Text(report, R.id.tv_fee));
        chain.findViewById(R.id.tv_action).performClick();
        assertEquals("chainstore", Started(More_Select_Store_Activity.class).getStringExtra("Choosetype"));
    }

    @Test
    public void ReportShowsDaysAndMonths() throws Exception {
        Activity home = Open(Mine_Business_Index_New_Activity.class, new Intent());
        home.findViewById(R.id.ly_Report).performClick();
        Activity report = OpenNext(Mine_Business_Fee_Report_Activity.class);
        // The day view opens on today, and the first axis label is six days back, so the chart
        // spans seven days.
        assertEquals(Day(0, "MM-dd"), Text(report, R.id.tv_Time));
        assertEquals(Day(6, "MM-dd"), Text(report, R.id.tv_month_one));
        // Today's figures for shop 101 are 81.0 in fees with a count of 2.
        assertEquals("￥81.0", Text(report, R.id.tv_fee));
        assertEquals("2", Text(report, R.id.tv_num));
        // touching the point of two days ago
        LineChartView chart = report.findViewById(R.id.lcv_report);
        // Point 4 of the seven-point line is two days ago, since today is the last point, at index
        // 6.
        PointValue p = chart.getLineChartData().getLines().get(0).getValues().get(4);
        // The point's chart values are turned into view pixels so the tap lands on it.
        Touch(chart, chart.getChartComputator().computeRawX(p.getX()), chart.getChartComputator().computeRawY(p.getY()),
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(Day(2, "MM-dd"), Text(report, R.id.tv_Time));
        assertEquals("￥45.0", Text(report, R.id.tv_fee));
        // Two days ago shows a fee of 45.0 and one locked customer.
        assertEquals("1位", Text(report, R.id.tv_lockNum));
        // the month report and its period popup
        report.findViewById(R.id.ly_title2).performClick();
        Wait();
        assertEquals("月统计", Text(report, R.id.tv_count_type));
        assertEquals(Day(0, "MM/yyyy"), Text(report, R.id.tv_Time));
        // Double.parseDouble turns ThisMonth's "81.50" into 81.5, matching the report's
        // plain-double print.
        assertEquals("￥" + Double.parseDouble(ThisMonth("101")[0]), Text(report, R.id.tv_fee));
        assertEquals(View.GONE, report.findViewById(R.id.ly_six).getVisibility());
        report.findViewById(R.id.fy_ChangeTime).performClick();
        ListView periods = (ListView) Popup(R.id.lv_Time);
        // Five periods are offered; the last, row 4, is four months back, checked against today
        // minus four months.
        assertEquals(5, periods.getCount());
        periods.performItemClick(null, 4, 4);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -4);
        assertEquals(new SimpleDateFormat("MM/yyyy").format(c.getTime()), Text(report, R.id.tv_Time));
        // back to days before the month report has come: the late month report is left out
        report.findViewById(R.id.ly_title2).performClick();
        // No Wait follows the month click above, so the month request is still pending when days
        // are chosen here; the day axis must still start six days back.
        report.findViewById(R.id.ly_title1).performClick();
        Wait();
        assertEquals("日统计", Text(report, R.id.tv_count_type));
        assertEquals(Day(6, "MM-dd"), Text(report, R.id.tv_month_one));
    }

    @Test
    public void ReportRules() throws Exception {
        // the period popup does nothing while no report has come (here: the network is down)
        String server = System.getProperty("yun.server");
        // With requests sent to port 9 of localhost, the report gets no answer.
        System.setProperty("yun.server", "http://127.0.0.1:9");
        Activity report = Open(Mine_Business_Fee_Report_Activity.class, new Intent());
        report.findViewById(R.id.fy_ChangeTime).performClick();
        // No popup has been shown at all, so the latest popup stays null.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // The saved address is put back so the rest of the test reaches Backend again.
        System.setProperty("yun.server", server);
        // an agent's report adds up the shops it signed; its employee's holds only those it keeps
        Intent agent = new Intent().putExtra("userId", "201").putExtra("isSummary", "1").putExtra("isEmployee", "1");
        // Agent 201 sees 81.0, the same total as shop 101's figure for today.
        assertEquals("￥81.0", Text(Open(Mine_Business_Fee_Report_Activity.class, agent), R.id.tv_fee));
        // putExtra replaces userId on the same intent and keeps the summary and employee flags, so
        // only the user changes.
        assertEquals("￥0.0", Text(Open(Mine_Business_Fee_Report_Activity.class, agent.putExtra("userId", "205")), R.id.tv_fee));
    }

    @Test
    public void BillsListAndOpen() throws Exception {
        Activity home = Open(Mine_Business_Index_New_Activity.class, new Intent());
        home.findViewById(R.id.ly_totalFee).performClick();
        Activity bills = OpenNext(Mine_Business_Revenue_List_Activity.class);
        PullToRefreshListView plv = bills.findViewById(R.id.plv_bill);
        ListView list = plv.getRefreshableView();
        // Ten bills plus one more row; the filter test expects the same extra row on top of at
        // most ten bills.
        assertEquals(11, list.getCount());
        assertEquals(Day(0, "yyyy年MM月"), Text(bills, R.id.tv_month));
        // A non-zero width shows that the month bar was laid out, not just given text.
        assertTrue(bills.findViewById(R.id.tv_month).getWidth() > 0);
        // pulling up at the end loads page 2; the month bar follows the top row
        list.setSelection(10);
        // Selecting the last row first puts the list at its end; the drag from y 600 up to 300 is
        // then made in two Touch calls, each followed by Wait.
        Touch(plv, 10, 600, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE);
        Touch(plv, 10, 300, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        // Page 2 adds one bill.
        assertEquals(12, list.getCount());
        list.setSelection(11);
        Wait();
        // Row 0 is never a bill, so at least row 1 is read; the month bar must show the month of
        // the top visible bill.
        Object top = list.getItemAtPosition(Math.max(1, list.getFirstVisiblePosition()));
        assertEquals(((Mine_Buiness_Revenue_Data) top).getMonth(), Text(bills, R.id.tv_month));
        list.performItemClick(null, 1, 1);
        // Row 1, the first bill, is bill 1002.
        assertEquals("1002", Started(Mine_Share_Info_Show_Activity.class).getStringExtra("billId"));
        bills.findViewById(R.id.tv_action).performClick();
        assertEquals("101", Started(Mine_Business_Revenue_Filter_Activity.class).getStringExtra("userId"));
    }

    /** The calendar cell of a day of this month. */
    static View Cell(Activity filter, String day) {
        ListView months = filter.findViewById(R.id.lv_time);
        // Row 4 of the month list is taken as the current month; its view is built fresh from the
        // adapter, not taken from the screen.
        GridView grid = months.getAdapter().getView(4, null, months).findViewById(R.id.gv_time);
        for (int i = 0; ; i++) {
            TextView cell = (TextView) grid.getAdapter().getView(i, null, grid);
            // Only visible cells count, so blank padding cells before the 1st never match; the
            // loop has no bound and stops only on a match.
            if (cell.getVisibility() == View.VISIBLE && cell.getText().toString().equals(day)) return cell;
        }
    }

    @Test
    public void FilterBillsByDates() throws Exception {
        Activity filter = Open(Mine_Business_Revenue_Filter_Activity.class, new Intent().putExtra("userId", "101"));
        // Filtering stays off until both a start day and an end day are picked.
        assertFalse(filter.findViewById(R.id.tv_Filter).isEnabled());
        Cell(filter, "01").performClick();
        assertEquals(Day(0, "MM月") + "01日", Text(filter, R.id.edt_Start_Time));
        assertFalse(filter.findViewById(R.id.tv_Filter).isEnabled());
        // Picking today as the end day completes the range and enables filtering.
        Cell(filter, Day(0, "dd")).performClick();
        assertEquals(Day(0, "MM月dd日"), Text(filter, R.id.edt_End_Time));
        filter.findViewById(R.id.tv_Filter).performClick();
        Activity result = OpenNext(Mine_Business_Revenue_Filter_Result_Activity.class);
        // The range from the 1st to today covers the whole current month so far, so ThisMonth
        // gives the expected sum and count.
        String[] month = ThisMonth("101");
        assertEquals("￥" + month[0], Text(result, R.id.tv_AllFeeMoney));
        assertEquals(month[1], Text(result, R.id.tv_FeeNumberPen));
        // The result list shows at most ten bills plus the extra row.
        assertEquals(Math.min(10, Integer.parseInt(month[1])) + 1, ((PullToRefreshListView) result.findViewById(R.id.plv_bill)).getRefreshableView().getCount());
    }

    @Test
    public void LockedCustomers() {
        Activity home = Open(Mine_Business_Index_New_Activity.class, new Intent());
        home.findViewById(R.id.ly_totalLockNum).performClick();
        Activity vip = OpenNext(Mine_Business_Vip_Activity.class);
        ListView list = ((PullToRefreshListView) vip.findViewById(R.id.lv_staff)).getRefreshableView();
        // Three rows: the two locked customers counted on the home page plus the extra row, with
        // the first customer at row 1.
        assertEquals(3, list.getCount());
        assertEquals("林晓", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name)).getText().toString());
        vip = Open(Mine_Business_Vip_Activity.class, new Intent().putExtra("userId", "103"));
        // User 103 has no locked customers, so the empty view shows.
        assertEquals(View.VISIBLE, vip.findViewById(R.id.ly_empty).getVisibility());
    }

    /** Taps the row-th way of the channel-th group (0 银联, 1 支付宝, 2 微信). */
    static void Way(Activity ways, int channel, int row) {
        ListView groups = ways.findViewById(R.id.lv_PayTpye);
        // The inner list in a group row reuses the id lv_PayTpye, so it is looked up inside that
        // row's own fresh view.
        ListView rows = groups.getAdapter().getView(channel, null, groups).findViewById(R.id.lv_PayTpye);
        // Each call builds new row views from the adapters and clicks the ly_PayTpye layout of the
        // wanted row.
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.ly_PayTpye).performClick();
    }

    @Test
    public void CollectFaceToFaceByQrCodeOrUnionPay() throws Exception {
        Intent i = new Intent().putExtra("userId", "101").putExtra("chainUserId", "").putExtra("name", "闽江小馆");
        Activity collect = Open(Mine_Business_Collect_Activity.class, i);
        // The receiving card shows as a bank name and its last four digits.
        assertEquals("招商银行(6868)", Text(collect, R.id.tv_CardNo));
        ((EditText) collect.findViewById(R.id.edt_money)).setText("100");
        // With 100 entered, commit opens the way picker; group 2, row 0 is the first WeChat way,
        // which opens the QR screen.
        collect.findViewById(R.id.btn_Commit).performClick();
        Activity ways = OpenNext(Mine_Business_PayTpye_Activity.class);
        Way(ways, 2, 0);
        Activity qr = OpenNext(Mine_Business_PayTpye_WX_Or_Ali_Activity.class);
        assertEquals("闽江小馆正在向您收款", Text(qr, R.id.tv_name));
        assertNotNull(((ImageView) qr.findViewById(R.id.img_Qcode)).getDrawable());
        // Backend now holds a wxpay order with totalFee 100.00 and status 0.
        JSONObject order = Backend.find("rateorders", "payType", "wxpay");
        assertEquals("100.00", order.getString("totalFee"));
        assertEquals("0", order.getString("status"));
        // UnionPay: a credit card of the merchant, then the plugin, which isn't installed
        Way(ways, 0, 0);
        // The ways screen from above is still open, so group 0, row 0 is tapped on it to pick a
        // credit card.
        Activity cards = OpenNext(Mine_Business_Collect_CardList_Activity.class);
        assertEquals("选择信用卡", Text(cards, R.id.tv_Title));
        ((PullToRefreshListView) cards.findViewById(R.id.lv_CardList)).getRefreshableView().performItemClick(null, 1, 1);
        Wait();
        // The alert comes later than a single Wait, so the test polls up to 200 times, 10 ms apart
        // (about two seconds), calling Wait each round.
        for (int n = 0; n < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; n++) {
            Thread.sleep(10);
            Wait();
        }
        assertEquals("完成购买需要安装银联支付控件，是否安装?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The chinapay order exists and stays at status 0.
        assertEquals("0", Backend.find("rateorders", "payType", "chinapay").getString("status"));
    }

    @Test
    public void CollectionRules() throws Exception {
        // no card: the button waits for one; a card picked after the amount enables it
        Activity collect = Open(Mine_Business_Collect_Activity.class, new Intent().putExtra("userId", "103"));
        // User 103 has no card, so the add-card prompt shows.
        assertEquals(View.VISIBLE, collect.findViewById(R.id.tv_Add_Card).getVisibility());
        ((EditText) collect.findViewById(R.id.edt_money)).setText("12.345");
        // Input keeps two decimals by cutting, not rounding: 12.345 reads 12.34.
        assertEquals("12.34", Text(collect, R.id.edt_money));
        // An amount alone isn't enough; the button waits for a card.
        assertFalse(collect.findViewById(R.id.btn_Commit).isEnabled());
        collect.findViewById(R.id.ly_ChooseCard).performClick();
        // This only checks that the card list was launched, and it also empties the launch queue.
        Started(Mine_Business_Collect_CardList_Activity.class);
        // The card list's answer comes back with request code 100 and the card's id, bank name and
        // number, which enables the button now that the amount is in.
        shadowOf(collect).receiveResult(new Intent(collect, Mine_Business_Collect_CardList_Activity.class), 100,
                new Intent().putExtra("id", "1").putExtra("bankname", "招商银行").putExtra("cardNo", "6225880137706868"));
        assertTrue(collect.findViewById(R.id.btn_Commit).isEnabled());
        // over a way's limit the way is grey and does nothing; nothing is collected for 0
        Intent i = new Intent().putExtra("Userid", "101").putExtra("TotalFee", "8000").putExtra("receiveBankId", "1");
        Activity ways = Open(Mine_Business_PayTpye_Activity.class, i);
        Way(ways, 2, 0);
        // With 8000 to collect, tapping the WeChat way starts no screen of any kind.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The same intent with TotalFee 0 is refused as soon as the screen opens.
        Open(Mine_Business_PayTpye_Activity.class, i.putExtra("TotalFee", "0"));
        assertEquals("收款金额必须大于0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void PaymentCodeAndTableCard() throws Exception {
        // The screen is built through a controller so the test can pause and resume that same
        // screen later.
        ActivityController<Mine_Business_Qcode_pay_Activity> c = Robolectric.buildActivity(Mine_Business_Qcode_pay_Activity.class,
                new Intent().putExtra("userId", "101")).setup();
        Wait();
        Activity code = c.get();
        assertEquals("闽江小馆", Text(code, R.id.tv_name));
        assertNotNull(((ImageView) code.findViewById(R.id.img_Qcode)).getDrawable());
        assertEquals("申请收款码台卡", Text(code, R.id.btn_applycard));
        code.findViewById(R.id.btn_applycard).performClick();
        // Confirming the first dialog sends the application; a second dialog then carries the
        // success message.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait();
        assertEquals("申请成功，我们将尽快配送台卡至您的店铺", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The shop's cardNum on the server becomes 1.
        assertEquals(1, Backend.find("shops", "userId", "101").getInt("cardNum"));
        // Pause and resume make the screen show the new state: waiting for delivery, with the
        // button disabled.
        c.pause().resume();
        Wait();
        assertEquals("等待送达", Text(code, R.id.btn_applycard));
        assertFalse(code.findViewById(R.id.btn_applycard).isEnabled());
        // saving the code as a picture
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        code.findViewById(R.id.btn_commit).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Exactly one file ends up in YunImage under the external cache dir.
        assertEquals(1, new File(code.getExternalCacheDir(), "YunImage").list().length);
    }

    /** Picks a picture in the add screen and saves it. */
    static void AddPicture(Activity add) throws Exception {
        // The tap asks for a picture with a result; the test then answers that very request.
        add.findViewById(R.id.sdv_picture).performClick();
        File f = new File(add.getCacheDir(), "pick.png");
        // A 30x20 PNG written to the cache dir is the picture returned.
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
        // The intent the screen started for result is replayed, so the request matches what the
        // screen waits for, with RESULT_OK and the file URI as data.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        add.findViewById(R.id.btn_save).performClick();
        Wait();
    }

    @Test
    public void PicturesAndRecommendations() throws Exception {
        ActivityController<Mine_Business_Picture_Index_Activity> c = Robolectric.buildActivity(Mine_Business_Picture_Index_Activity.class,
                new Intent().putExtra("userId", "101")).setup();
        Wait();
        GridView grid = c.get().findViewById(R.id.gv_picture);
        // Three cells: the shop's two pictures and, at position 2, the add cell.
        assertEquals(3, grid.getCount());
        grid.performItemClick(null, 2, 2);
        Activity add = OpenNext(Mine_Business_Picture_Add_Activity.class);
        AddPicture(add);
        assertTrue(add.isFinishing());
        // The server now lists three pictures.
        assertEquals(3, Backend.find("shops", "userId", "101").getJSONArray("imgUrls").length());
        c.pause().resume();
        Wait();
        // After resume the grid reloads to three pictures plus the add cell.
        assertEquals(4, grid.getCount());
        grid.performItemClick(null, 0, 0);
        Activity edit = OpenNext(Mine_Business_Picture_Editor_Activity.class);
        edit.findViewById(R.id.btn_delete).performClick();
        Wait();
        // Deleting the first picture leaves two on the server.
        assertEquals(2, Backend.find("shops", "userId", "101").getJSONArray("imgUrls").length());
        // a recommendation needs its words
        Activity rec = Open(Mine_Business_Recommand_Activity.class, new Intent().putExtra("userId", "101"));
        ((GridView) rec.findViewById(R.id.gv_picture)).performItemClick(null, 2, 2);
        add = OpenNext(Mine_Business_Recommand_Add_Activity.class);
        AddPicture(add);
        // Saving without words is refused with a toast.
        assertEquals("请输入推荐内容", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edt_text)).setText("佛跳墙");
        add.findViewById(R.id.btn_save).performClick();
        Wait();
        // The new recommendation lands at index 2 of recommend.
        assertEquals("佛跳墙", Backend.find("shops", "userId", "101").getJSONArray("recommend").getJSONObject(2).getString("text"));
    }

    @Test
    public void ChainOwnerEditsABranchsHours() throws Exception {
        YunApplication.setUserId("106");
        // Chain owner 106 opens branch 108's home by passing its userId.
        ActivityController<Mine_Business_Index_New_Activity> c = Robolectric.buildActivity(Mine_Business_Index_New_Activity.class,
                new Intent().putExtra("userId", "108")).setup();
        Wait();
        c.get().findViewById(R.id.tv_action).performClick();
        Popup(R.id.tv_business_info).performClick();
        ActivityController<Mine_Business_InfoEditor_Activity> info = Robolectric.buildActivity(Mine_Business_InfoEditor_Activity.class,
                Started(Mine_Business_InfoEditor_Activity.class)).setup();
        Wait();
        assertEquals("10:00-23:00", Text(info.get(), R.id.tv_Time));
        info.get().findViewById(R.id.ly_Time).performClick();
        Activity hours = OpenNext(More_Add_Store_Time_Activity.class);
        // The hours screen is handed the chain owner's id as chainUserId.
        assertEquals("106", hours.getIntent().getStringExtra("chainUserId"));
        ((EditText) hours.findViewById(R.id.edt_info)).setText("9:00-22:00");
        hours.findViewById(R.id.btn_Commit).performClick();
        Wait();
        // Pause and resume reload the editor, which then shows the hours just saved.
        info.pause().resume();
        Wait();
        assertEquals("9:00-22:00", Text(info.get(), R.id.tv_Time));
        // Backend confirms that the branch, not the chain owner, now has the new hours.
        assertEquals("9:00-22:00", Backend.find("shops", "userId", "108").getString("serviceTime"));
    }
}
