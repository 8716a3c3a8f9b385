/*
 * Drives the home screen's scanner with three kinds of codes and checks where each one leads. A
 * shop code opens a pay screen and then a receipt. A goods code opens a package purchase. A check
 * code, scanned by the agent, shows a verification result. Each test signs in, scans, opens the
 * screen the scan started, then reads wallets, bills and orders back from Backend.
 */
package com.evleno.yun.Module.Pay;

import android.view.View;

import com.evleno.yun.Module.Index_Home.Activity.Action_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Pay_By_Goods_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Pay_By_Shop_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Payment_Success_By_Stores_Activity;
import com.evleno.yun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import yun.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Codes read by the home screen's scanner: a shop's collection code, a goods code, a verification code. */
@RunWith(RobolectricTestRunner.class)
public class Pay_Code_Test extends Pay_Helper {
    @Test
    public void ShopCodePaysTheShopFromTheUsersWallet() throws Exception {
        Login("13800000001");
        // The shop's rebate is 6.0%, so paying 150 from the wallet earns 150 × 6% = 9.00, and the
        // receipt shows 150 − 9.00 = 141.00 actually paid.
        Scan("yun://shop?userId=103&shopId=3");
        Pay_By_Shop_Activity pay = Open(Pay_By_Shop_Activity.class);
        assertEquals("三坊丽人馆", Text(pay, R.id.tv_name));
        assertEquals("6.0%", Text(pay, R.id.tv_rebate));
        assertEquals("(钱包余额￥500.0)", Channel(pay, R.id.ly_purse));
        Pay(pay, "150", "123456");
        Payment_Success_By_Stores_Activity done = Open(Payment_Success_By_Stores_Activity.class);
        assertEquals("￥141.00", Text(done, R.id.tv_Reality_Pay_Money));
        assertEquals("云生活立返¥9.00，直接抵扣支付金额", Text(done, R.id.tv_Rebate_Money));
        // Bills lists only bills added since the test began. The payer gets the 150.00 payment and
        // the 9.00 rebate. The shop's owner 103 is credited 132.00, which is 18.00 below the
        // amount paid.
        assertEquals(Arrays.asList("101 150.00", "1 9.00"), Bills("1"));
        assertEquals(Arrays.asList("102 132.00"), Bills("103"));
    }

    @Test
    public void AgentsGoodsCodeBuysTheMerchantPackageAndTheAgentVerifiesIt() throws Exception {
        Login("13800000001");
        // The wallet is set to 1000.00 so it covers the 980.00 package. Afterwards 1000.00 −
        // 980.00 leaves 20.00, so no rebate is added to the wallet for this purchase.
        User("1").put("wallet", "1000.00");
        Scan("yun://goods?userId=201&goodsId=100&totalFee=980.00");
        Pay_By_Goods_Activity pay = Open(Pay_By_Goods_Activity.class);
        assertEquals("商户入驻套餐", Text(pay, R.id.tv_name));
        assertEquals("支付 ￥980.00", Text(pay, R.id.btn_Pay));
        Channel(pay, R.id.ly_purse);
        Pay(pay, null, "123456");
        Payment_Success_By_Stores_Activity done = Open(Payment_Success_By_Stores_Activity.class);
        assertEquals("您已成功申请成为商户，请前往完善商户信息，完成商户入驻", Text(done, R.id.tv_contact));
        assertEquals(View.VISIBLE, done.findViewById(R.id.tv_Settled).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.tv_Reality_Pay_Money).getVisibility());
        assertEquals("20.00", User("1").optString("wallet"));
        // Agent 201, whose code was scanned, has 4 invitations left after the sale.
        assertEquals(4, Backend.find("brokers", "userId", "201").optInt("remainNum"));

        // Signed in as the agent, the checks run in order. The new order's number verifies once, a
        // second scan reports it already verified, and an unknown number fails.
        Login("13700000201");
        String[][] checks = {{Order().optString("orderNo"), "验证成功"}, {Order().optString("orderNo"), "该用户已验证"}, {"20990101000000", "验证失败"}};
        for (String[] c : checks) {
            Scan("yun://check/" + c[0]);
            assertEquals(c[1], Text(Open(Action_Activity.class), R.id.tv_result));
        }
    }

    @Test
    public void GoodsRules() throws Exception {
        Login("13800000001");
        // the rebate is a percentage of the price
        Scan("yun://goods?goodsId=1");
        Pay_By_Goods_Activity pay = Open(Pay_By_Goods_Activity.class);
        // Goods 1 costs 8.40 + 159.60 = 168.00, and 168.00 × 5% gives the 8.40 rebate taken off
        // the button's amount.
        assertEquals("8.40", Text(pay, R.id.tv_rebate_count));
        assertEquals("支付 ￥159.60", Text(pay, R.id.btn_Pay));
        // too small a balance
        Scan("yun://goods?userId=201&goodsId=100");
        pay = Open(Pay_By_Goods_Activity.class);
        Channel(pay, R.id.ly_purse);
        Pay(pay, null, "123456");
        assertEquals("云钱袋余额不足", Toast());
        // After the balance is refused the button is enabled again, so the user can retry with
        // another channel.
        assertTrue(pay.findViewById(R.id.btn_Pay).isEnabled());
        // an agent with no invitations left
        Backend.find("brokers", "userId", "201").put("remainNum", 0);
        // The agent's quota is checked before Alipay is reached, so no password is typed here.
        Channel(pay, R.id.ly_alipay);
        Pay(pay, null, null);
        assertEquals("代理商系统额度超", Toast());
        // a merchant already has a shop
        Login("13900000101");
        Scan("yun://goods?goodsId=100");
        pay = Open(Pay_By_Goods_Activity.class);
        Pay(pay, null, null);
        assertEquals("此用户已经开店了", Toast());
        // Order() is null because none of the three refused attempts added an order since the test
        // began.
        assertTrue(Order() == null);
    }
}
