/*
 * Robolectric tests of the Mine tab, the merchant-centre entry on the home tab and the settings
 * screen, all reached through Index_Activity. Start builds the main activity, clicks btn_start and
 * then the requested tab. Mine finds the Mine fragment's own view, so id lookups cannot land in
 * the home tab. Each test sets the user id on YunApplication and edits Backend tables between
 * clicks or pulls. What a screen shows therefore depends on changing the data before the action
 * that reloads it.
 */
package com.evleno.yun.Module.Index_Mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Index.Activity.Index_Activity;
import com.evleno.yun.Module.Index.Activity.Login_Activity;
import com.evleno.yun.Module.Index.Fragment.Index_Home_Fragment;
import com.evleno.yun.Module.Index.Fragment.Index_Mine_Fragment;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_About_Yun_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Index_New_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Index_New_Series_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Set_Activity;
import com.evleno.yun.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import yun.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Mine tab, the merchant centre entry and the settings. */
@RunWith(RobolectricTestRunner.class)
public class Mine_Tab_Test extends Mine_Helper {
    /** The app as started, on the given tab (ly_home or ly_mine). */
    static Activity Start(int tab) {
        // setup() takes the activity through its lifecycle, so its views exist before any click.
        // The tab is clicked only after btn_start, and callers pass R.id.ly_home or R.id.ly_mine.
        Activity a = Robolectric.buildActivity(Index_Activity.class).setup().get();
        Wait();
        a.findViewById(R.id.btn_start).performClick();
        a.findViewById(tab).performClick();
        Wait();
        return a;
    }

    /** The Mine tab's view (the home tab's lists hold the same ids). */
    static View Mine(Activity a) {
        // Returns the root view of the first Index_Mine_Fragment found. A plain a.findViewById
        // could match the home fragment's views, which reuse the same ids.
        for (android.app.Fragment f : a.getFragmentManager().getFragments())
            if (f instanceof Index_Mine_Fragment) return f.getView();
        // Reached when no Mine fragment is attached, for example after Start(R.id.ly_home), so the
        // test fails here and not later on a null view.
        throw new AssertionError("no Mine tab");
    }

    @Test
    public void MineTabShowsTheUserAfterLogin() throws Exception {
        View a = Mine(Start(R.id.ly_mine));
        assertEquals("未登录", Text(a, R.id.tv_name));
        // No user id is set yet, so each of the three entries, the profile, the wallet and
        // sharing, is expected to lead to Login_Activity instead of its own screen.
        for (int entry : new int[]{R.id.ly_mineinfo, R.id.ly_wallet, R.id.ly_Share}) {
            a.findViewById(entry).performClick();
            Next(Login_Activity.class);
        }
        // logged in (as Login_Activity leaves it) the pull-down shows the user's account
        YunApplication.setUserId("1");
        // The pull comes after setUserId, so the reload it starts runs as user 1 and fills the
        // name, wallet and income labels asserted below.
        Pull(a.findViewById(R.id.pullsc_refu), true);
        assertEquals("林晓", Text(a, R.id.tv_name));
        assertEquals("500.00", Text(a, R.id.tv_wallet));
        assertEquals("12.50", Text(a, R.id.tv_income));
        assertEquals("今日收益0.00", Text(a, R.id.tv_incomeToday));
        // While user 1 has no broker record and no shop, both the agent row and the business row
        // stay GONE.
        assertEquals(View.GONE, a.findViewById(R.id.ly_mine_agent).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ly_Business).getVisibility());
        // once the user is an agent with a signed shop and has a shop of their own
        Backend.list("brokers").put(new JSONObject().put("userId", "1").put("employeeType", "1"));
        Backend.find("shops", "userId", "101").put("brokerUserId", "1");
        Backend.list("shops").put(new JSONObject().put("id", "9").put("userId", "1").put("name", "林记"));
        Pull(a.findViewById(R.id.pullsc_refu), true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_mine_agent).getVisibility());
        // The count of 1 is the single shop whose brokerUserId was set to "1" just above.
        assertEquals("1", Text(a, R.id.tv_shopNum));
        assertEquals("签约店铺总数", Text(a, R.id.tv_shopNum_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_Business).getVisibility());
        assertEquals("0.00", Text(a, R.id.tv_business_income));
        // With a shop of their own, the business row leads to the single-shop home and not the
        // chain overview.
        a.findViewById(R.id.ly_Business).performClick();
        Wait();
        Next(Mine_Business_Index_New_Activity.class);
    }

    @Test
    public void MerchantCentreFollowsTheUsersShops() throws Exception {
        // Only the user id and the shops table change below, and the same home activity is clicked
        // each time without being restarted.
        YunApplication.setUserId("1");
        // no shop: home offers to learn more
        Activity home = Start(R.id.ly_home);
        home.findViewById(R.id.ly_mybusiness).performClick();
        Wait();
        // With no shop linked to user 1, the confirmation text must start with the given prefix,
        // and confirming leads to Index_AD_Activity.
        assertTrue(Confirm().startsWith("您还不是"));
        Next(Index_AD_Activity.class);
        // the owner of a chain gets its overview
        Backend.list("shops").put(new JSONObject().put("id", "9").put("userId", "109").put("chainUserId", "1"));
        home.findViewById(R.id.ly_mybusiness).performClick();
        Wait();
        Next(Mine_Business_Index_New_Series_Activity.class);
        // a shop owner gets the shop home
        YunApplication.setUserId("101");
        home.findViewById(R.id.ly_mybusiness).performClick();
        Wait();
        Next(Mine_Business_Index_New_Activity.class);
    }

    @Test
    public void SettingsClearTheCacheAndLogOut() throws Exception {
        YunApplication.setUserId("1");
        YunApplication.setTakeOutMoney_Type("alipay");
        View mine = Mine(Start(R.id.ly_mine));
        // A 2048-byte file in the external cache gives the cache label a known size: 2048 bytes is
        // shown as "2KB", and after clearing the label reads "0B" and the directory is empty.
        File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "pic.png"))) {
            out.write(new byte[2048]);
        }
        // btn_btn on the Mine view opens the settings screen, which OpenController then builds
        // from the started intent.
        mine.findViewById(R.id.btn_btn).performClick();
        Activity set = OpenController(Mine_Set_Activity.class).get();
        assertEquals("2KB", Text(set, R.id.tv_cachedata));
        set.findViewById(R.id.ly_cachedata).performClick();
        Confirm();
        assertEquals("0B", Text(set, R.id.tv_cachedata));
        assertEquals(0, cache.list().length);

        set.findViewById(R.id.ly_about).performClick();
        // Only the prefix followed by a digit is checked, so the test holds whatever the version
        // number is.
        assertTrue(Text(OpenController(Mine_About_Yun_Activity.class).get(), R.id.tv_Version).matches("当前版本\\d.*"));

        // The first logout is declined with the negative button and user "1" stays. The second is
        // confirmed, which resets the user id and the take-out type to "-1", finishes settings and
        // starts Index_Activity on Index_Home_Fragment.
        set.findViewById(R.id.btn_unlogin).performClick();
        Dialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", YunApplication.getUserId_2());
        set.findViewById(R.id.btn_unlogin).performClick();
        Confirm();
        assertEquals("-1", YunApplication.getUserId_2());
        assertEquals("-1", YunApplication.getTakeOutMoney_Type());
        assertTrue(set.isFinishing());
        Activity index = OpenController(Index_Activity.class).get();
        assertTrue(index.getFragmentManager().findFragmentById(R.id.ly_Fragment) instanceof Index_Home_Fragment);
        // logged out, settings offer no logout
        assertFalse(Robolectric.buildActivity(Mine_Set_Activity.class).setup().get()
                .findViewById(R.id.btn_unlogin).getVisibility() == View.VISIBLE);
    }
}
