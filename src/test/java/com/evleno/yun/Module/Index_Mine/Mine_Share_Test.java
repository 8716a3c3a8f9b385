/*
 * Checks the share-income screen, its list of bills filtered by kind, and the detail of one bill.
 * One test makes a real wallet payment against the backend and follows it from the Mine tab to the
 * bill's detail. The other inserts bills directly and drives paging, which needs the list scrolled
 * to an end before each pull. The List, Rows and Scroll helpers reach into the
 * PullToRefreshListView that holds the bills.
 */
package com.evleno.yun.Module.Index_Mine;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Share_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Share_Info_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Share_Info_Show_Activity;
import com.evleno.yun.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import yun.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share income, its bills by kind and one bill. */
@RunWith(RobolectricTestRunner.class)
public class Mine_Share_Test extends Mine_Helper {
    static ListView List(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.ly_shareinfo)).getRefreshableView();
    }

    static int Rows(Activity a) {
        // The pull-to-refresh list adds a header, so getAdapter returns a HeaderViewListAdapter.
        // Rows counts only the wrapped adapter, that is, the bills without the header.
        return ((HeaderViewListAdapter) List(a).getAdapter()).getWrappedAdapter().getCount();
    }

    /** Scrolls the list by a finger's drag: down to its end (true) or up to its top. */
    static void Scroll(Activity a, boolean down) {
        // The offset of 100000 pixels is far more than any page, so the list ends at its last or
        // first row. Idling the main looper for 100 ms lets the scroll's posted work run before
        // the pull that follows.
        List(a).scrollListBy(down ? 100000 : -100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void UserSeesRebatesAndSharesFromPayments() throws Exception {
        YunApplication.setUserId("1");
        // user 1 pays 闽江小馆 (5% back) 100.00 from the wallet
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.base + "/order/pay").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("userId=1&shopId=1&totalFee=100&payType=yun_wallet".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());

        View tab = Mine_Tab_Test.Mine(Mine_Tab_Test.Start(R.id.ly_mine));
        tab.findViewById(R.id.ly_Share).performClick();
        Activity share = OpenController(Mine_Share_Activity.class).get();
        // The shop gives 5% back, so the 100.00 payment yields a rebate of 100 × 0.05 = 5.00 from
        // one transaction.
        assertEquals("5.00", Text(share, R.id.tv_one_free));
        assertEquals("交易次数1", Text(share, R.id.tv_one_num));
        assertEquals("4.50", Text(share, R.id.tv_two_free));
        assertEquals("会员数2", Text(share, R.id.tv_two_num));
        assertEquals("商户数1", Text(share, R.id.tv_three_num));
        assertEquals(View.GONE, share.findViewById(R.id.ly_four).getVisibility());

        share.findViewById(R.id.ly_one).performClick();
        Activity list = OpenController(Mine_Share_Info_Activity.class).get();
        assertEquals("消费返利", Text(list, R.id.tv_Title));
        assertEquals(1, Rows(list));
        // Child 0 is the list's header, so the first bill is child 1; the item click also uses
        // position 1.
        View row = List(list).getChildAt(1);
        assertEquals("消费返利-闽江小馆", Text(row, R.id.tv_description));
        assertEquals("5.00", Text(row, R.id.tv_fee));
        List(list).performItemClick(row, 1, 0);
        Activity bill = OpenController(Mine_Share_Info_Show_Activity.class).get();
        assertEquals("返利金额", Text(bill, R.id.tv_type));
        assertEquals("5.00", Text(bill, R.id.tv_fee));
        assertEquals("消费店铺", Text(bill, R.id.tv_name_key));
        assertEquals("闽江小馆", Text(bill, R.id.tv_name));
        assertEquals("100.00", Text(bill, R.id.tv_ly_totalFee));
    }

    @Test
    public void BillsComeAPageAtATimeNewestFirst() throws Exception {
        YunApplication.setUserId("1");
        for (int i = 10; i < 22; i++)
            Backend.list("bills").put(new JSONObject().put("id", "5" + i).put("userId", "1").put("type", "2").put("fee", "1.00")
                    .put("description", "会员消费共享").put("createTime", "2025-06-" + i + " 09:00:00").put("name", "会员" + i));
        // The rebateType extra picks the kind of bill. "2" matches the twelve bills just inserted.
        Activity list = Robolectric.buildActivity(Mine_Share_Info_Activity.class,
                new android.content.Intent().putExtra("rebateType", "2")).setup().get();
        Wait();
        // The first page holds 10 bills, newest first. The top row shows the createTime of the
        // bill with i = 21, the latest inserted.
        assertEquals(10, Rows(list));
        assertEquals("2025-06-21 09:00:00", Text(List(list).getChildAt(1), R.id.tv_createTime));
        Scroll(list, true);
        Pull(list.findViewById(R.id.ly_shareinfo), false);
        // Pulling up at the list's end loads the next page and appends it, giving 14 rows in all.
        assertEquals(14, Rows(list));
        Scroll(list, false);
        Pull(list.findViewById(R.id.ly_shareinfo), true);
        // Pulling down at the top reloads from the first page, which replaces the list with its 10
        // rows again.
        assertEquals(10, Rows(list));

        // a share bill names its source and share
        Activity bill = Robolectric.buildActivity(Mine_Share_Info_Show_Activity.class,
                new android.content.Intent().putExtra("billId", "1")).setup().get();
        Wait();
        assertEquals("共享收益", Text(bill, R.id.tv_type));
        assertEquals("共享来源", Text(bill, R.id.tv_name_key));
        assertEquals("陈老板", Text(bill, R.id.tv_name));
        // A share bill also shows its scale, here the 5% share.
        assertEquals("5%", Text(bill, R.id.tv_scale));

        // a kind without bills shows the empty view
        Activity none = Robolectric.buildActivity(Mine_Share_Info_Activity.class,
                new android.content.Intent().putExtra("rebateType", "4")).setup().get();
        Wait();
        // Kind "4" has no bills for this user, so the empty view is shown in place of the list.
        assertEquals(View.VISIBLE, none.findViewById(R.id.ly_empty).getVisibility());
        assertTrue(none.findViewById(R.id.ly_shareinfo).getVisibility() != View.VISIBLE);
    }
}
