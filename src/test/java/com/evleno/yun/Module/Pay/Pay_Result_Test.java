/*
 * Checks the screens shown once a payment ends. WeChat Pay's result screen is checked for a store
 * payment, the merchant package and a join sign-up. The invitation notice opened from a push
 * message is checked too. Each case reaches its screen through the app's real path (store page,
 * scanner, sign-up form, push broadcast). It then checks which parts of the screen show and which
 * screen its button opens next.
 */
package com.evleno.yun.Module.Pay;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Index.Activity.Index_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Pay_By_Goods_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Pay_By_Stores_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Payment_Success_By_Invitaion_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Aent_Contractor_Activity;
import com.evleno.yun.Module.Join.Activity.Join_Add_Activity;
import com.evleno.yun.Module.Join.Activity.Join_Share_New_Activity;
import com.evleno.yun.Module.More.Activity.More_Add_Store_Choose_Type_Activity;
import com.evleno.yun.R;
import com.evleno.yun.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The result screens: WeChat Pay's (for a store payment, the merchant package, a join sign-up), and the invitation notice. */
@RunWith(RobolectricTestRunner.class)
public class Pay_Result_Test extends Pay_Helper {
    @Test
    public void WechatPaidShowsTheResultOfEachKindOfPayment() throws Exception {
        Login("13800000001");
        // With WXAPIFactory.paid set, each WeChat payment in this test reaches the success screen
        // and not a cancel toast.
        WXAPIFactory.paid = true;
        // a store payment: the receipt
        Pay_By_Stores_Activity store = Store("104");
        Channel(store, R.id.ly_wechat);
        Pay(store, "40", null);
        WXPayEntryActivity wx = Open(WXPayEntryActivity.class);
        // Store 104 returns 3%, so 40 × 3% = 1.20 and 40 − 1.20 = 38.80 paid.
        assertEquals("￥38.80", Text(wx, R.id.tv_Reality_Pay_Money));
        assertEquals("云生活立返¥1.20，直接抵扣支付金额", Text(wx, R.id.tv_Rebate_Money));
        // A store receipt shows the agent panel and hides the settle-in link, which only the
        // merchant package uses.
        assertEquals(View.VISIBLE, wx.findViewById(R.id.ly_AllWorldAgent).getVisibility());
        assertEquals(View.GONE, wx.findViewById(R.id.tv_Settled).getVisibility());
        wx.findViewById(R.id.tv_Finish).performClick();
        // Finish returns to the home screen, which the next scan relies on.
        Next(Index_Activity.class);
        // the merchant package: on to settling in
        Scan("yun://goods?userId=201&goodsId=100");
        Pay_By_Goods_Activity goods = Open(Pay_By_Goods_Activity.class);
        // No channel is picked here, and the payment still ends on WeChat's result screen.
        Pay(goods, null, null);
        wx = Open(WXPayEntryActivity.class);
        assertEquals("您已成功申请成为商户，请前往完善商户信息，完成商户入驻", Text(wx, R.id.tv_contact));
        wx.findViewById(R.id.tv_Settled).performClick();
        Next(More_Add_Store_Choose_Type_Activity.class);
        // a join sign-up: on to sharing
        Join_Add_Activity join = Robolectric.buildActivity(Join_Add_Activity.class, new Intent().putExtra("goodsId", "202")).setup().get();
        Wait();
        int[] ids = {R.id.edt_parentPhone, R.id.edt_name, R.id.edt_idcard, R.id.edt_phone};
        String[] values = {"13900000101", "林晓", "350102199001011234", "13800000001"};
        for (int i = 0; i < ids.length; i++) ((EditText) join.findViewById(ids[i])).setText(values[i]);
        join.findViewById(R.id.ly_Wxpay).performClick();
        join.findViewById(R.id.btn_Commit).performClick();
        Wait();
        wx = Open(WXPayEntryActivity.class);
        assertEquals("报名成功", Text(wx, R.id.tv_title));
        // A sign-up's result swaps Finish for the join panel, whose Commit button leads on to
        // sharing.
        assertEquals(View.VISIBLE, wx.findViewById(R.id.ly_Join).getVisibility());
        assertEquals(View.GONE, wx.findViewById(R.id.tv_Finish).getVisibility());
        wx.findViewById(R.id.btn_Commit).performClick();
        Next(Join_Share_New_Activity.class);
    }

    @Test
    public void WechatFailureClosesTheScreen() {
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp failed = new PayResp();
        // Any errCode other than success is handled as a failure: the screen shows a toast and
        // closes itself.
        failed.errCode = -1;
        wx.onResp(failed);
        assertEquals("支付失败", Toast());
        assertTrue(wx.isFinishing());
    }

    @Test
    public void InvitationNoticeOpensItsScreen() {
        Login("13700000201");
        // The broadcast is limited to the app's package, as a push SDK delivers it. Its extraMap
        // JSON selects the invitation screen and carries the invited merchant's phone.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.alibaba.push2.action.NOTIFICATION_OPENED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("title", "邀请成功").putExtra("extraMap", "{\"pushType\":\"invitation\",\"phone\":\"13900000109\"}"));
        Wait();
        Payment_Success_By_Invitaion_Activity notice = Open(Payment_Success_By_Invitaion_Activity.class);
        // Only the last four digits of the phone, 0109, appear in the message.
        assertEquals("您已成功邀请尾号为0109的商户，请协助其完成商户基本信息的填写", Text(notice, R.id.tv_contact));
        assertEquals(View.VISIBLE, notice.findViewById(R.id.tv_Settled).getVisibility());
        assertEquals(View.GONE, notice.findViewById(R.id.tv_purse).getVisibility());
        notice.findViewById(R.id.tv_Settled).performClick();
        // Settle-in opens the contractor screen for the signed-in agent, passing their own user id
        // as "id".
        assertEquals(YunApplication.getUserId_2(), Next(Mine_Aent_Contractor_Activity.class).getStringExtra("id"));
    }
}
