/*
 * Shows a bottom-sheet list of three payment options, marks the one passed to the constructor, and
 * shows the user's wallet balance fetched from the server. onCreate inflates the layout and
 * InitView wires the rows, sets the check mark and starts the balance request. A tap on an option
 * passes its code to the Pay_By_Shop_Activity set through Set_Pay_By_Invitation_Activity and then
 * closes the dialog, so that setter must be called before the user taps.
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
import com.evleno.yun.Module.Index_Home.Activity.Pay_By_Shop_Activity;
import com.evleno.yun.R;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方法
 */
public class Pay_By_Shop_Dialog extends BottomSheetDialog implements View.OnClickListener {
    /**
     * Codes passed to Pay_By_Shop_Activity.Set_PayType; the same values choose which check mark
     * InitView shows.
     */
    private final int Pures_app = 1;
    private final int Alipay_app = 2;
    private final int Wxpay_app = 3;
    private Context context;

    private TextView tv_back;

    /**
     * Stays null until Set_Pay_By_Invitation_Activity is called; while it is null, a tap still
     * closes the dialog but reports no choice.
     */
    private Pay_By_Shop_Activity pay_by_shop_activity;
    private LinearLayout ly_purse;//钱包
    private LinearLayout ly_alipay;//支付宝
    private LinearLayout ly_wechat;//微信支付
    private TextView tv_pursecount;

    private ImageView img_purse;//钱包
    private ImageView img_alipay;//支付宝
    private ImageView img_wechat;//微信支付

    private SharedPreferences sharedPreferences_Userid;
    /**
     * Preselected option; 1, 2 or 3 marks one row, and any other value leaves every row unmarked.
     */
    private int PayType = 1;

    public Pay_By_Shop_Dialog(Context context, int PayType) {
        super(context);
        this.context = context;
        this.PayType = PayType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before InitView, because each findViewById there searches this
        // content view.
        setContentView(R.layout.dialog_pay);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        // This preference file supplies the user id that Get_Wallet puts into the request path.
        sharedPreferences_Userid = context.getSharedPreferences("UserId_Share", Activity.MODE_PRIVATE);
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

        // All marks are hidden first so at most one ends up visible; for example, PayType 2 shows
        // only img_alipay.
        Invisible();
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

        // design_bottom_sheet is the container the design library wraps this content in; clearing
        // its background leaves only the layout's own background visible.
        getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);

        // The balance is requested each time the dialog is created; until the reply arrives,
        // tv_pursecount keeps the text from the layout.
        Get_Wallet();
    }

    private void Invisible() {
        img_purse.setVisibility(View.INVISIBLE);
        img_alipay.setVisibility(View.INVISIBLE);
        img_wechat.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                this.dismiss();
                break;
            case R.id.ly_purse:
                if (pay_by_shop_activity != null)
                    pay_by_shop_activity.Set_PayType(Pures_app);
                this.dismiss();

                break;
            case R.id.ly_alipay:
                if (pay_by_shop_activity != null)
                    pay_by_shop_activity.Set_PayType(Alipay_app);
                this.dismiss();

                break;
            case R.id.ly_wechat:
                if (pay_by_shop_activity != null)
                    pay_by_shop_activity.Set_PayType(Wxpay_app);
                this.dismiss();

                break;
        }
    }

    public void Set_Pay_By_Invitation_Activity(Pay_By_Shop_Activity invitation_activity) {
        this.pay_by_shop_activity = invitation_activity;
    }


    //get请求
    //获取钱包信息
    private void Get_Wallet() {
        // The stored UserId is appended to the path, or "-1" when none is stored; for example, id
        // 42 gives /user/wallet/42. A failed request leaves the balance text unchanged.
        Http_Util.Http_Get(YunConfig.GetUrl("/user/wallet/"+sharedPreferences_Userid.getString("UserId", "-1")), context, true, true, new HttpResult_InterFace() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(final Call call, final JSONObject jsonObject) {
                try {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                // getDouble renders the number as a Java double, so a wallet of 10
                                // shows as "(钱包余额￥10.0)"; a missing data or wallet key throws
                                // JSONException and leaves the text as it was.
                                tv_pursecount.setText("(钱包余额￥" + jsonObject1.getDouble("wallet") + ")");//钱包余额
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
