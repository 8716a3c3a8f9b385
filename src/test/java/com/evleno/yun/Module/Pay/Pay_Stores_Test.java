/*
 * Pays a store from its page through each channel and checks amounts, passwords and records. The
 * wallet tests cover the rebate arithmetic, a first payment password with its rules, and a reset
 * by SMS code after a wrong password. The Alipay and WeChat test shows an order stays unpaid until
 * the payment app reports success. The last test checks how the amount field trims what is typed.
 * Results are read from the receipt screen and from Backend's users, bills and orders.
 */
package com.evleno.yun.Module.Pay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Index_Home.Activity.Pay_By_Stores_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Payment_Success_By_Stores_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Reset_Password_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Set_Password_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Set_Validate_Password_Activity;
import com.evleno.yun.R;
import com.evleno.yun.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import yun.server.Area_User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Paying a store from its page: the wallet with and without a payment password, Alipay and WeChat. */
@RunWith(RobolectricTestRunner.class)
public class Pay_Stores_Test extends Pay_Helper {
    @Test
    public void WalletPaysAStoreWithTheRebate() throws Exception {
        Login("13800000001");
        // Each case is amount, rebate, button text and receipt total. Store 101 returns 5%: 200
        // gives 10.00 and 190.00, and 88.8 gives 4.44 and 84.36. The button shows three decimals,
        // the receipt two.
        String[][] cases = {{"200", "10.00", "支付 ￥190.000", "￥190.00"}, {"88.8", "4.44", "支付 ￥84.360", "￥84.36"}};
        for (String[] c : cases) {
            Pay_By_Stores_Activity pay = Store("101");
            assertEquals("闽江小馆", Text(pay, R.id.tv_name));
            // The sheet is opened only in the first case. The second store screen still shows the
            // wallet, so the chosen channel carries over.
            if (c == cases[0]) assertEquals("(钱包余额￥500.00)", Channel(pay, R.id.ly_purse));
            assertEquals("云钱袋", Text(pay, R.id.tv_paytype_name));
            ((EditText) pay.findViewById(R.id.edt_money)).setText(c[0]);
            assertEquals(c[1], Text(pay, R.id.tv_rebate_count));
            assertEquals(c[2], Text(pay, R.id.btn_Pay));
            Pay(pay, null, "123456");
            // The pay screen closes before the receipt opens, so Back cannot pay twice.
            assertTrue(pay.isFinishing());
            Payment_Success_By_Stores_Activity done = Open(Payment_Success_By_Stores_Activity.class);
            assertEquals(c[3], Text(done, R.id.tv_Reality_Pay_Money));
            assertEquals("￥" + c[0], Text(done, R.id.tv_Pay_Money));
            assertEquals("云生活立返¥" + c[1] + "，直接抵扣支付金额", Text(done, R.id.tv_Rebate_Money));
        }
        // 500.00 − 190.00 − 84.36 = 225.64 left in the wallet.
        assertEquals("225.64", User("1").optString("wallet"));
        assertEquals(Arrays.asList("101 200.00", "1 10.00", "101 88.80", "1 4.44"), Bills("1"));
        // The store owner is credited 90% of each payment (180.00 and 79.92), and 180.00 + 79.92 =
        // 259.92 is the owner's wallet.
        assertEquals(Arrays.asList("102 180.00", "102 79.92"), Bills("101"));
        assertEquals("259.92", User("101").optString("wallet"));
    }

    @Test
    public void NewUserSetsAPaymentPasswordFirstAndLacksMoney() throws Exception {
        Login("13912345678");
        Pay_By_Stores_Activity pay = Store("101");
        Channel(pay, R.id.ly_purse);
        // With no payment password set, paying by wallet opens the set-password screen instead of
        // the password dialog.
        Pay(pay, "50", null);
        Mine_Set_Password_Activity set = Open(Mine_Set_Password_Activity.class);
        EditText pwd = set.findViewById(R.id.edt_pwd);
        // Both simple passwords are refused with an alert, and the field is cleared for another
        // try.
        for (String simple : new String[]{"111111", "123456"}) {
            pwd.setText(simple);
            assertEquals("您输入的密码过于简单，请重新输入", Alert(DialogInterface.BUTTON_POSITIVE));
            assertEquals("", pwd.getText().toString());
        }
        // A six-digit acceptable password moves straight on to the confirm screen.
        pwd.setText("135790");
        Mine_Set_Validate_Password_Activity again = Open(Mine_Set_Validate_Password_Activity.class);
        EditText pwd2 = again.findViewById(R.id.edt_pwd);
        pwd2.setText("135791");
        assertEquals("您两次输入的密码不一致，请确认后再输入", Alert(DialogInterface.BUTTON_POSITIVE));
        // After a mismatch Save stays disabled until the two entries agree.
        assertFalse(again.findViewById(R.id.btn_Save).isEnabled());
        pwd2.setText("135790");
        again.findViewById(R.id.btn_Save).performClick();
        Wait();
        assertTrue(again.isFinishing());
        assertEquals("135790", User(YunApplication.getUserId_2()).optString("paypwd"));

        // The saved password is accepted, but the balance is too low for 50. The pay screen stays
        // open and no order is made.
        Pay(pay, null, "135790");
        assertEquals("云钱袋余额不足", Toast());
        assertFalse(pay.isFinishing());
        assertEquals(null, Order());
    }

    @Test
    public void WrongPasswordThenResetBySmsCode() throws Exception {
        Login("13800000001");
        Pay_By_Stores_Activity pay = Store("101");
        Channel(pay, R.id.ly_purse);
        Dialog dialog = Pay(pay, "20", "654321");
        // A wrong password raises an alert; its negative button dismisses it and the field is
        // cleared.
        assertEquals("支付密码不正确，请重新输入", Alert(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("", Text(dialog.findViewById(R.id.edt_pwd)));
        // Forgetting the password closes the pay screen, so the user pays again after the reset.
        dialog.findViewById(R.id.tv_forget_password).performClick();
        assertTrue(pay.isFinishing());
        Mine_Reset_Password_Activity reset = Open(Mine_Reset_Password_Activity.class);
        // The phone shows only its first three and last four digits.
        assertEquals("我们已发送验证码到您的手机138****0001", Text(reset, R.id.tv_info));
        ((EditText) reset.findViewById(R.id.edt_securitycode)).setText(Area_User.code("13800000001"));
        reset.findViewById(R.id.btn_commit).performClick();
        Wait();
        ((EditText) Open(Mine_Set_Password_Activity.class).findViewById(R.id.edt_pwd)).setText("246802");
        Mine_Set_Validate_Password_Activity again = Open(Mine_Set_Validate_Password_Activity.class);
        ((EditText) again.findViewById(R.id.edt_pwd)).setText("246802");
        again.findViewById(R.id.btn_Save).performClick();
        Wait();
        assertEquals("246802", User("1").optString("paypwd"));
        assertEquals(null, Order());
    }

    @Test
    public void AlipayAndWechatLeaveTheOrderUnpaidUnlessTheirAppsPay() throws Exception {
        Login("13800000001");
        final Pay_By_Stores_Activity pay = Store("102");
        Channel(pay, R.id.ly_alipay);
        assertEquals("支付宝", Text(pay, R.id.tv_paytype_name));
        Pay(pay, "100", null);
        // Alipay's SDK answers off the main thread, so Until polls until the cancel toast appears.
        Until(() -> "用户取消".equals(Toast()));
        assertFalse(pay.isFinishing());
        JSONObject order = Order();
        // The order is recorded before Alipay runs and stays unpaid when the user cancels.
        assertEquals("alipay_app 100.00 false", order.optString("payType") + " " + order.optString("totalFee") + " " + order.optBoolean("paid"));

        Channel(pay, R.id.ly_wechat);
        Pay(pay, null, null);
        WXPayEntryActivity wx = Open(WXPayEntryActivity.class);
        // The cancelled WeChat payment closes its entry screen. The latest order is a WeChat one,
        // while the wallet and bills stay untouched.
        assertEquals("支付取消", Toast());
        assertTrue(wx.isFinishing());
        assertEquals("wxpay_app", Order().optString("payType"));
        assertEquals("500.00", User("1").optString("wallet"));
        assertTrue(Bills("1").isEmpty());

        // With PayTask.paid set, the next Alipay payment succeeds, so the pay screen closes and
        // the receipt opens.
        PayTask.paid = true;
        Channel(pay, R.id.ly_alipay);
        Pay(pay, null, null);
        Until(pay::isFinishing);
        Payment_Success_By_Stores_Activity done = Open(Payment_Success_By_Stores_Activity.class);
        // Store 102 returns 4%: 100 × 4% = 4.00 and 100 − 4.00 = 96.00.
        assertEquals("￥96.00", Text(done, R.id.tv_Reality_Pay_Money));
        assertEquals("云生活立返¥4.00，直接抵扣支付金额", Text(done, R.id.tv_Rebate_Money));
    }

    @Test
    public void AmountFormatRules() {
        Login("13800000001");
        Pay_By_Stores_Activity pay = Store("101");
        EditText money = pay.findViewById(R.id.edt_money);
        // Each case is typed and kept text. At most two decimals and seven integer digits are
        // kept, a lone point becomes "0.", and a leading zero drops the next digit.
        String[][] cases = {{"12.345", "12.34"}, {"12345678", "1234567"}, {".", "0."}, {"05", "0"}, {"", ""}};
        for (String[] c : cases) {
            money.setText(c[0]);
            assertEquals(c[1], money.getText().toString());
        }
        // With the field empty the button is disabled and shows no amount.
        assertFalse(pay.findViewById(R.id.btn_Pay).isEnabled());
        assertEquals("支付", Text(pay, R.id.btn_Pay));
    }
}
