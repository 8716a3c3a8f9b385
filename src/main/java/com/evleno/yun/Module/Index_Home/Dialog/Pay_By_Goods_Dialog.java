/*
 * Bottom sheet where the user picks a payment method (wallet, Alipay or WeChat) for a goods
 * payment, and which shows the wallet balance. On creation it marks the method given as PayType,
 * then fetches the balance from /user/wallet/ plus the user id saved in shared preferences.
 * Tapping a method hands its code (1, 2 or 3) to the Pay_By_Goods_Activity set through
 * SetPay_By_Goods_Activity and closes the sheet. If no activity was set, the tap only closes the
 * sheet. The Context must be an Activity, because the balance reply is posted through
 * runOnUiThread.
 */
package com.evleno.yun.Module.Index_Home.Dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Home.Activity.Pay_By_Goods_Activity;
import com.evleno.yun.R;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay_By_Goods_Dialog extends BottomSheetDialog implements View.OnClickListener {
    /**
     * These codes match the constructor's PayType values and the numbers passed to Set_PayType in
     * onClick.
     */
    private final int Pures_app=1;
    private final int Alipay_app=2;
    private final int Wxpay_app=3;


    private Context context;
    private TextView tv_back;
    private LinearLayout ly_purse,ly_alipay,ly_wechat;
    private Pay_By_Goods_Activity pay_by_goods_activity;
    private TextView tv_pursecount;
    private ImageView img_purse,img_alipay,img_wechat;
    private int PayType;
    private SharedPreferences sharedPreferences_Userid;

    public Pay_By_Goods_Dialog(Context context, int PayType) {
        super(context);
        this.context = context;
        this.PayType = PayType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_pay);

        // Views are looked up after setContentView, so findViewById can find them in the inflated
        // layout.
        InitView();

        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        sharedPreferences_Userid=context.getSharedPreferences("UserId_Share",Context.MODE_PRIVATE);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        ly_purse = (LinearLayout) findViewById(R.id.ly_purse);
        ly_purse.setOnClickListener(this);
        ly_alipay = (LinearLayout) findViewById(R.id.ly_alipay);
        ly_alipay.setOnClickListener(this);
        ly_wechat = (LinearLayout) findViewById(R.id.ly_wechat);
        ly_wechat.setOnClickListener(this);

        tv_pursecount = (TextView) findViewById(R.id.tv_pursecount);

        img_purse = (ImageView) findViewById(R.id.img_purse);
        img_alipay = (ImageView) findViewById(R.id.img_alipay);
        img_wechat = (ImageView) findViewById(R.id.img_wechat);

        // All marks are hidden first, so at most one shows, and none at all when PayType is not 1,
        // 2 or 3.
        Invisible();
        //按当前支付方式显示选中标志
        switch (PayType) {
            case Pures_app:
                img_purse.setVisibility(View.VISIBLE);
                break;
            case Alipay_app:
                img_alipay.setVisibility(View.VISIBLE);
                break;
            case Wxpay_app:
                img_wechat.setVisibility(View.VISIBLE);
                break;
        }

        // The balance request starts every time the sheet is created.
        Get_Wallet();

        //底部弹窗背景设为透明
        getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
    }

    //将所有标识关闭
    private void Invisible() {
        img_purse.setVisibility(View.INVISIBLE);
        img_alipay.setVisibility(View.INVISIBLE);
        img_wechat.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                dismiss();
                break;
            case R.id.ly_purse:
                // When no activity was set, the choice is dropped and only dismiss runs.
                if(pay_by_goods_activity!=null){
                    pay_by_goods_activity.Set_PayType(1);
                }
                dismiss();
                break;
            case R.id.ly_alipay:
                if(pay_by_goods_activity!=null){
                    pay_by_goods_activity.Set_PayType(2);
                }
                dismiss();
                break;
            case R.id.ly_wechat:
                if(pay_by_goods_activity!=null){
                    pay_by_goods_activity.Set_PayType(3);
                }
                dismiss();
                break;
        }
    }

    public void SetPay_By_Goods_Activity(Pay_By_Goods_Activity pay_by_goods_activity) {
        this.pay_by_goods_activity = pay_by_goods_activity;
    }

    private void Get_Wallet() {
        // The user id is read from the "UserId_Share" preferences; when it is absent, "-1" goes
        // into the path.
        Http_Util.Http_Get(YunConfig.GetUrl("/user/wallet/" + sharedPreferences_Userid.getString("UserId", "-1")),
                context, true, true, new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {
                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject jsonObject1=jsonObject.getJSONObject("data");
                                        // The balance is read as a double and shown inside a fixed
                                        // label, so 12.5 shows as "(钱包余额￥12.5)"; a missing "data"
                                        // or "wallet" key is only logged.
                                        tv_pursecount.setText("(钱包余额￥"+jsonObject1.getDouble("wallet")+")");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Failures are ignored, which leaves the balance text as the layout set it.
                    @Override
                    public void onFailure(Call call, final IOException e) {

                    }
                }
        );
    }
}
