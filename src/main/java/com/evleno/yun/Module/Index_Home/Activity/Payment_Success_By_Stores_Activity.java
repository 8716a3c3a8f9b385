/*
 * Shows the payment-success screen, and the "pay" extra of the launching intent decides what it
 * shows. When "pay" equals YunApplication.BuyGoods, it copies the shop details from the intent for
 * later sharing and displays amounts read from YunApplication. When "pay" equals
 * YunApplication.Invite, it hides every amount view and shows the merchant-onboarding prompt with
 * its settle button. onClick sends each button to the index, store-type or purse screen and
 * finishes this one, or opens a share dialog built from the copied shop fields.
 */
package com.evleno.yun.Module.Index_Home.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.Module.Index.Activity.Index_Activity;
import com.evleno.yun.Module.Index_Home.Dialog.Share_Normal_Dialog;
import com.evleno.yun.Module.More.Activity.More_Add_Store_Choose_Type_Activity;
import com.evleno.yun.Module.Purse.Activity.Purse_Index_Activity;
import com.evleno.yun.R;

public class Payment_Success_By_Stores_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_Finish;
    private LinearLayout ly_shareshop;
    private Intent intent;
    /**
     * name, rebate, rebatecount, url and imgUrl start as empty strings and are filled only by the
     * BuyGoods branch of InitView, so a share built in any other case uses empty text.
     */
    private String name = "";
    private String rebate = "";
    private String rebatecount = "";
    private String url = "";
    private String imgUrl = "";
    private TextView tv_Settled;
    private TextView tv_purse;

    private TextView tv_contact;
    private TextView tv_Reality_Pay_Money;
    private TextView tv_Pay_Money;
    private TextView tv_Rebate_Money;
    private FrameLayout fy_Pay_Money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before InitView because every findViewById call there needs it;
        // the base class's onCreate runs only after the views are bound.
        setContentView(R.layout.activity_paymentsuccess);
        InitView();
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views, registers this activity as click listener, then uses the "pay" extra to
     * pick which views are visible and what they say.
     */
    private void InitView() {
        intent = getIntent();
        ly_shareshop = (LinearLayout) findViewById(R.id.ly_shareshop);
        // The share row starts hidden, and neither branch below makes it visible again.
        ly_shareshop.setVisibility(View.GONE);
        ly_shareshop.setOnClickListener(this);

        tv_contact = (TextView) findViewById(R.id.tv_contact);

        tv_Finish = (TextView) findViewById(R.id.tv_Finish);
        tv_Finish.setOnClickListener(this);

        tv_Settled = (TextView) findViewById(R.id.tv_Settled);
        tv_Settled.setOnClickListener(this);

        tv_purse = (TextView) findViewById(R.id.tv_purse);
        tv_purse.setOnClickListener(this);

        tv_Reality_Pay_Money = (TextView) findViewById(R.id.tv_Reality_Pay_Money);
        tv_Pay_Money = (TextView) findViewById(R.id.tv_Pay_Money);
        tv_Rebate_Money = (TextView) findViewById(R.id.tv_Rebate_Money);
        fy_Pay_Money = (FrameLayout) findViewById(R.id.fy_Pay_Money);

        // Only the two values checked below change the screen; any other value leaves the layout's
        // defaults, apart from the share row hidden above.
        String pay = intent.getStringExtra("pay");
        if (pay.equals(YunApplication.BuyGoods)) {
            ly_shareshop.setVisibility(View.GONE);
            tv_purse.setVisibility(View.GONE);
            name = intent.getStringExtra("name");
            rebate = intent.getStringExtra("rebate");
            rebatecount = intent.getStringExtra("rebatecount");
            url = intent.getStringExtra("url");
            imgUrl = intent.getStringExtra("imgUrl");

            tv_contact.setVisibility(View.GONE);

            // All three amounts come from YunApplication rather than from the intent, so they
            // reflect whatever it holds when this screen opens.
            tv_Reality_Pay_Money.setText("￥" + YunApplication.getReality_Pay_Money());
            tv_Pay_Money.setText("￥" + YunApplication.getPay_Money());
            tv_Rebate_Money.setText("云生活立返¥" + YunApplication.getRebate_Money() + "，直接抵扣支付金额");
        } else if (pay.equals(YunApplication.Invite)) {
            ly_shareshop.setVisibility(View.GONE);
            tv_Reality_Pay_Money.setVisibility(View.GONE);
            tv_Pay_Money.setVisibility(View.GONE);
            tv_Rebate_Money.setVisibility(View.GONE);
            fy_Pay_Money.setVisibility(View.GONE);
            tv_Settled.setVisibility(View.VISIBLE);
            tv_contact.setVisibility(View.VISIBLE);
            tv_contact.setText("您已成功申请成为商户，请前往完善商户信息，完成商户入驻");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each navigation case calls finish() after startActivity, so pressing back on the
            // next screen does not return here.
            case R.id.tv_Finish:
                Intent intent_Index_Activity = new Intent();
                intent_Index_Activity.setClass(this, Index_Activity.class);
                startActivity(intent_Index_Activity);
                finish();
                break;
            case R.id.tv_Settled:
                Intent intent_More_Select_Store_Activity = new Intent();
                intent_More_Select_Store_Activity.setClass(this, More_Add_Store_Choose_Type_Activity.class);
                startActivity(intent_More_Select_Store_Activity);
                finish();
                break;
            case R.id.tv_purse:
                Intent intent = new Intent();
                intent.setClass(this, Purse_Index_Activity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.ly_shareshop://分享
                // The title and description both append rebate followed by "%"; for example,
                // rebate "5" ends the title with "5%". If the BuyGoods branch never ran, these are
                // built from empty strings.
                Share_Normal_Dialog share_Normal_dialog = new Share_Normal_Dialog(this, name + ",买单立返" + rebate + "%", "使用云生活支付，立返" + rebate + "%。云生活，你的优质生活。", url, imgUrl);
                share_Normal_dialog.show();
                break;
            default:
                break;
        }
    }
}
