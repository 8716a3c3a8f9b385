/*
 * Shows the payment result screen after a WeChat Pay callback. onCreate inflates the layout, binds
 * the views that onResp and the click handler need first, and then passes the intent to the
 * IWXAPI. On a successful pay response, InitView binds the remaining views and chooses which
 * sections to show from YunApplication's redirect and PaySign state. Cancel and failure responses
 * show a toast and finish. Clicks lead to the home, store setup, wallet, card-share or agent
 * screens, and Back always returns to Index_Activity.
 */
package com.evleno.yun.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Index.Activity.Index_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Home.Dialog.Share_Normal_Dialog;
import com.evleno.yun.Module.Join.Activity.Join_Share_New_Activity;
import com.evleno.yun.Module.More.Activity.More_Add_Store_Choose_Type_Activity;
import com.evleno.yun.Module.Purse.Activity.Purse_Index_Activity;
import com.evleno.yun.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener {

    private IWXAPI api;
    private FrameLayout fy_Pay_Money;
    private TextView tv_Pay_Money;
    private TextView tv_Reality_Pay_Money;
    private TextView tv_Rebate_Money;
    private TextView tv_Finish;
    private Button btn_Commit;
    private LinearLayout ly_Buy;
    private LinearLayout ly_Join;
    private LinearLayout ly_shareshop;
    private LinearLayout ly_AllWorldAgent;
    private TextView tv_title;
    private TextView tv_Settled;
    private TextView tv_contact;
    private TextView tv_purse;
    /**
     * Share texts for the ly_shareshop dialog; they are filled from YunApplication.PayInfoBundle
     * only in the BuyGoods branch and stay "" otherwise.
     */
    private String name = "";
    private String rebate = "";
    private String rebatecount = "";
    private String url = "";
    private String imgUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        setContentView(R.layout.activity_paymentsuccess);
        // Bound before handleIntent because onResp can run InitView, which changes tv_Finish and
        // tv_title; the click handler also relies on tv_Finish and btn_Commit.
        tv_Finish = findViewById(R.id.tv_Finish);
        tv_Finish.setOnClickListener(this);
        btn_Commit = findViewById(R.id.btn_Commit);
        btn_Commit.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        // Routes the WeChat result to onResp below.
        api.handleIntent(getIntent(), this);


        super.onCreate(savedInstanceState);
    }

    /**
     * Runs only on a successful pay response. Every optional section starts GONE, and at most one
     * branch then makes its parts visible. If PaySign matches none of the three constants, all
     * sections stay hidden. tv_contact is never hidden here; its starting visibility comes from
     * the layout.
     */
    private void InitView() {
        ly_Buy = findViewById(R.id.ly_Buy);
        ly_Buy.setVisibility(View.GONE);
        ly_Join = findViewById(R.id.ly_Join);
        ly_Join.setVisibility(View.GONE);
        ly_shareshop = findViewById(R.id.ly_shareshop);
        ly_shareshop.setVisibility(View.GONE);

        // The listeners set on hidden views take effect only once a branch below makes those views
        // visible.
        ly_shareshop.setOnClickListener(this);

        ly_AllWorldAgent = findViewById(R.id.ly_AllWorldAgent);
        ly_AllWorldAgent.setVisibility(View.GONE);

        ly_AllWorldAgent.setOnClickListener(this);

        tv_Settled = findViewById(R.id.tv_Settled);
        tv_contact = findViewById(R.id.tv_contact);
        tv_Settled.setVisibility(View.GONE);
        tv_Settled.setOnClickListener(this);

        tv_purse = findViewById(R.id.tv_purse);
        tv_purse.setOnClickListener(this);
        tv_purse.setVisibility(View.GONE);

        tv_purse.setOnClickListener(this);

        tv_Reality_Pay_Money = findViewById(R.id.tv_Reality_Pay_Money);
        tv_Pay_Money = findViewById(R.id.tv_Pay_Money);
        tv_Rebate_Money = findViewById(R.id.tv_Rebate_Money);
        fy_Pay_Money = findViewById(R.id.fy_Pay_Money);

        // A non-empty redirect takes precedence over PaySign: the page opens in Index_AD_Activity
        // under the "href" extra, and this screen finishes.
        if (YunApplication.getRedirect().length() > 0) {
            Log.d("跳转网页", "开始");
            Intent intent_ImgUrls_Activity = new Intent();
            intent_ImgUrls_Activity.setClass(this, Index_AD_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("href", YunApplication.getRedirect());
            intent_ImgUrls_Activity.putExtras(bundle);
            startActivity(intent_ImgUrls_Activity);
            finish();
        } else {
            // Invite result: the buy section is shown together with tv_Settled, which leads to
            // store-type selection, and the merchant notice in tv_contact.
            if (YunApplication.PaySign.equals(YunApplication.Invite)) {
                ly_Buy.setVisibility(View.VISIBLE);
                tv_Settled.setVisibility(View.VISIBLE);
                tv_contact.setVisibility(View.VISIBLE);
                tv_contact.setText("您已成功申请成为商户，请前往完善商户信息，完成商户入驻");
            } else if (YunApplication.PaySign.equals(YunApplication.BuyGoods)) {
                ly_Buy.setVisibility(View.VISIBLE);
                tv_purse.setVisibility(View.GONE);
                ly_shareshop.setVisibility(View.GONE);
                ly_AllWorldAgent.setVisibility(View.VISIBLE);
                // Bundle.getString returns null for a missing key, and concatenating that null
                // into the share text later yields "null".
                name = YunApplication.PayInfoBundle.getString("name");
                rebate = YunApplication.PayInfoBundle.getString("rebate");
                rebatecount = YunApplication.PayInfoBundle.getString("rebatecount");
                url = YunApplication.PayInfoBundle.getString("url");
                imgUrl = YunApplication.PayInfoBundle.getString("imgUrl");
                tv_contact.setVisibility(View.GONE);
                tv_Reality_Pay_Money.setText("￥" + YunApplication.getReality_Pay_Money());
                tv_Pay_Money.setText("￥" + YunApplication.getPay_Money());
                // Example: if getRebate_Money() returns "2.5", the line reads 云生活立返¥2.5，直接抵扣支付金额.
                tv_Rebate_Money.setText("云生活立返¥" + YunApplication.getRebate_Money() + "，直接抵扣支付金额");
            } else if (YunApplication.PaySign.equals(YunApplication.Join)) {
                ly_Join.setVisibility(View.VISIBLE);
                // Join result hides tv_Finish, so that route to the home screen is not offered on
                // this screen.
                tv_Finish.setVisibility(View.GONE);
                tv_title.setText("报名成功");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent replaces getIntent() and is handed to the API again, so a result
        // arriving while this activity is alive still reaches onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 5: 微信支付的回调
        if (baseResp.getType() == 5) {
            switch (baseResp.errCode) {
                case 0:
                    // Success keeps the activity open to show the result; it is left later through
                    // a click or Back.
                    InitView();


                    break;
                case -2:
                    Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case -1:
                    Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                    finish();

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the payment flow; it launches Index_Activity and finishes this
        // screen.
        Intent intent = new Intent();
        intent.setClass(this, Index_Activity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // This shared intent serves btn_Commit and tv_Finish; the other cases build their own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_Commit:                     //名片分享，前往分享名片
                intent.setClass(this, Join_Share_New_Activity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.tv_Finish:
                intent.setClass(this, Index_Activity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.tv_Settled:
                Intent intent_More_Select_Store_Activity = new Intent();
                intent_More_Select_Store_Activity.setClass(this, More_Add_Store_Choose_Type_Activity.class);
                startActivity(intent_More_Select_Store_Activity);
                finish();
                break;
            case R.id.tv_purse:
                Intent intent_Purse_Index_Activity = new Intent();
                intent_Purse_Index_Activity.setClass(this, Purse_Index_Activity.class);
                startActivity(intent_Purse_Index_Activity);
                finish();

                break;

            case R.id.ly_shareshop:
                // Shows a share dialog and stays on this screen. Example: name "Tea" and rebate
                // "5" give the title "Tea,买单立返5%".
                Share_Normal_Dialog share_Normal_dialog = new Share_Normal_Dialog(this, name + ",买单立返" + rebate + "%", "使用云生活支付，立返" + rebate + "%。云生活，你的优质生活。", url, imgUrl);
                share_Normal_dialog.show();

                break;

            case R.id.ly_AllWorldAgent:
                // Opens the agent page without finishing, so Back from that page returns here.
                Intent intent_ImgUrls_Activity = new Intent();
                intent_ImgUrls_Activity.setClass(this, Index_AD_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("href", "http://api.shop.example/agent/normal");
                intent_ImgUrls_Activity.putExtras(bundle);
                startActivity(intent_ImgUrls_Activity);

                break;
            default:
                break;
        }
    }
}
