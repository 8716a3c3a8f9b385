/*
 * Drives the bind screen as a user would. It is reached from the info screen's bind row, where
 * each of the Alipay and WeChat rows starts a binding and a second click on a bound row asks to
 * unbind. Every step is checked both on the screen and in the backend's user record, read through
 * User. WeChat's answer arrives through WXEntryActivity, which the test opens itself as the screen
 * the click started.
 */
package com.evleno.yun.Module.Index_Mine;

import android.app.Activity;
import android.content.DialogInterface;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Bind_User_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Info_Activity;
import com.evleno.yun.R;
import com.evleno.yun.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Binding and unbinding Alipay and WeChat. */
@RunWith(RobolectricTestRunner.class)
public class Mine_Bind_Test extends Mine_Helper {
    @Test
    public void UserBindsAndUnbindsAlipayAndWeChat() throws Exception {
        YunApplication.setUserId("1");
        Activity info = Robolectric.buildActivity(Mine_Info_Activity.class).setup().get();
        Wait();
        info.findViewById(R.id.Ly_BindUser).performClick();
        ActivityController<Mine_Bind_User_Activity> c = OpenController(Mine_Bind_User_Activity.class);
        final Activity a = c.get();
        assertEquals("13800000001", Text(a, R.id.tv_PhoneUnmber));
        assertEquals("去绑定", Text(a, R.id.tv_alipay));
        assertEquals("去绑定", Text(a, R.id.tv_wxpay));

        // Alipay: the sign-in is granted, the server binds the account
        a.findViewById(R.id.ly_alipay).performClick();
        // The Alipay binding finishes off the HTTP client, so Until checks the label up to 300
        // times, about 10 ms apart, before failing. The masked account it waits for is also what
        // the user record stores under aliName.
        Until(() -> Text(a, R.id.tv_alipay).equals("138****0001"));
        assertEquals("138****0001", User("1", "aliName"));

        // WeChat: its app answers through WXEntryActivity, which binds and closes
        a.findViewById(R.id.ly_wxpay).performClick();
        Activity wx = OpenController(WXEntryActivity.class).get();
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        // After a pause and resume, the WeChat row shows the name that WXEntryActivity stored; the
        // next assertion relies on this.
        c.pause().resume();
        Wait();
        assertEquals("微信用户0001", Text(a, R.id.tv_wxpay));

        a.findViewById(R.id.ly_wxpay).performClick();
        // A click on a row that is already bound opens a confirmation naming the bound account.
        // Confirm presses its positive button and returns that message, so both the text and the
        // unbinding are checked.
        assertEquals("确定您要从当前账户中解绑账户微信用户0001吗?", Confirm());
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("去绑定", Text(a, R.id.tv_wxpay));
        assertNull(User("1", "wxName"));
        // Unbinding WeChat leaves the Alipay binding on screen untouched.
        assertEquals("138****0001", Text(a, R.id.tv_alipay));
    }

    @Test
    public void UnbindingTheWithdrawalAccountClearsIt() throws Exception {
        YunApplication.setUserId("1");
        YunApplication.setTakeOutMoney_Type("alipay");
        // The account is put straight into the user record, so the screen opens with Alipay
        // already bound and no sign-in runs.
        yun.server.Backend.find("users", "id", "1").put("aliName", "138****0001");
        Activity a = Robolectric.buildActivity(Mine_Bind_User_Activity.class).setup().get();
        Wait();
        a.findViewById(R.id.ly_alipay).performClick();
        // Pressing the negative button cancels the dialog, and the record keeps its account.
        Dialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("138****0001", User("1", "aliName"));
        a.findViewById(R.id.ly_alipay).performClick();
        Confirm();
        assertNull(User("1", "aliName"));
        assertEquals("去绑定", Text(a, R.id.tv_alipay));
        // Alipay was set as the withdrawal type before the unbinding, and after it the type reads
        // "-1".
        assertEquals("-1", YunApplication.getTakeOutMoney_Type());
    }
}
