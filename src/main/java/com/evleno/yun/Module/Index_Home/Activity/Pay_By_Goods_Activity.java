/*
 * Runs the purchase page for one goods item. It reads order extras from the launching Intent,
 * fetches the goods detail to fill in the name, image, rebate and amount payable, and then posts
 * an order using the payment method stored in YunApplication. Set_PayType, called back by
 * Pay_By_Goods_Dialog, writes that shared method, and onClick and OrderPay read it again each
 * time. A wallet payment passes through a password dialog and a balance check before OrderPay;
 * Alipay and WeChat go straight to OrderPay. A successful order then opens a redirect page or a
 * success page, or hands the server response to AliPay or WXpay.
 */
package com.evleno.yun.Module.Index_Home.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Home.Dialog.PassWord_Dialog;
import com.evleno.yun.Module.Index_Home.Dialog.Pay_By_Goods_Dialog;
import com.evleno.yun.Module.Index_Home.InterFace.PassWord_InterFace;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Set_Password_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Util.Alipay.AliPay;
import com.evleno.yun.Util.WxUtil.WXpay;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/***
 *  类说明         按商品支付
 */

public class Pay_By_Goods_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_back;
    private TextView tv_more_pay;
    private TextView tv_paytype_name;
    private ImageView img_paytype_ico;

    /**
     * Payment method codes as stored through YunApplication.setPay_Type; Judgr_Pay, onClick and
     * OrderPay all switch on these three values.
     */
    private final int Pures_app = 0x01;
    private final int Alipay_app = 0x02;
    private final int Wxpay_app = 0x03;

    /**
     * Replaced in InitView by the value held in YunApplication, so the method last chosen carries
     * over between visits.
     */
    private int PayType = Alipay_app;

    private Button btn_Pay;

    /**
     * Launching Intent, kept so InitView can read the order extras from it.
     */
    private Intent intent;

    /**
     * Not editable. It holds the price text from the goods detail, and several places parse it
     * with Double.valueOf, so it throws NumberFormatException while it is still empty.
     */
    private EditText edt_money;

    /**
     * Last wallet balance read by Get_Wallet; it is only compared against the amount shown.
     */
    private double wallet;

    private SimpleDraweeView img_imgUrls;   //商品 图片
    private TextView tv_name;   //商品名称
    private TextView tv_rebate;   //商品返利   百分比
    private TextView tv_rebate_count;   //商品返利   实际  金额

    /**
     * rebate is the percentage from the goods detail, price is the full price, and rebate_count is
     * the derived money amount taken off the price.
     */
    private double rebate = 0.0;
    private double price = 0.0;
    private double rebate_count = 0.0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The layout is set before InitView because every findViewById there needs it;
        // super.onCreate runs only after the views are wired.
        setContentView(R.layout.activity_pay);

        InitView();

        super.onCreate(savedInstanceState);

        // The transparent status bar is applied only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTransparent(this);
        }
    }

    /***
     *   设置支付方式
     */
    public void Set_PayType(int paytype) {
        // Storing the choice in YunApplication matters because onClick and OrderPay read it from
        // there, not from the PayType field; Judgr_Pay then refreshes the label and icon.
        YunApplication.setPay_Type(paytype);
        Judgr_Pay(paytype);
    }

    /***
     * @Intro  判断 支付方式 显示
     */
    private void Judgr_Pay(int paytype) {
        // There is no default branch, so a code outside the three constants leaves the previous
        // label and icon in place.
        switch (paytype) {
            case Pures_app:
                tv_paytype_name.setText("云钱袋");
                img_paytype_ico.setImageResource(R.drawable.payment_ico_purse);
                break;
            case Alipay_app:
                tv_paytype_name.setText("支付宝");
                img_paytype_ico.setImageResource(R.drawable.payment_ico_alipay);
                break;
            case Wxpay_app:
                tv_paytype_name.setText("微信支付");
                img_paytype_ico.setImageResource(R.drawable.payment_ico_wechat);
                break;
        }
    }

    private void InitView() {
        PayType = YunApplication.getPay_Type();
        intent = getIntent();
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_more_pay = (TextView) findViewById(R.id.tv_more_pay);
        tv_more_pay.setOnClickListener(this);

        tv_paytype_name = (TextView) findViewById(R.id.tv_paytype_name);
        img_paytype_ico = (ImageView) findViewById(R.id.img_paytype_ico);

        btn_Pay = (Button) findViewById(R.id.btn_Pay);
        // The button starts enabled; only the wallet path disables it before paying.
        Enable_True();
        btn_Pay.setOnClickListener(this);

        edt_money = (EditText) findViewById(R.id.edt_money);
        edt_money.setEnabled(false);

        Judgr_Pay(PayType);

        /***
         * @Intro  商品信息
         */

        img_imgUrls = (SimpleDraweeView) findViewById(R.id.img_imgUrls);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_rebate = (TextView) findViewById(R.id.tv_rebate);
        tv_rebate_count = (TextView) findViewById(R.id.tv_rebate_count);


        /***
         * @Intro  传参处理
         */
        //订单参数
        userId = intent.getStringExtra("userId");
        shopId = intent.getStringExtra("shopId");
        goodsId = intent.getStringExtra("goodsId");
        parentUserId = intent.getStringExtra("parentUserId");
        // The totalFee from the Intent is overwritten by the server price once GetGoodsDetail
        // succeeds.
        totalFee = intent.getStringExtra("totalFee");

        // Runs last because it needs goodsId and all the goods views set above.
        GetGoodsDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.btn_Pay:
                // Read again here because the payment dialog may have changed the method since
                // InitView.
                PayType = YunApplication.getPay_Type();
                switch (PayType) {
                    case Pures_app:
                        // "0" sends the user to set a wallet password, and "1" asks for the
                        // password; any other state does nothing on tap.
                        if (YunApplication.getHasPwd_State().equals("0")) {
                            Intent intent = new Intent();
                            intent.setClass(Pay_By_Goods_Activity.this, Mine_Set_Password_Activity.class);
                            startActivity(intent);
                        } else if (YunApplication.getHasPwd_State().equals("1")) {
                            // Disabled so a second tap cannot start another dialog while the
                            // password check and wallet request are pending.
                            Enable_False();
                            PassWord_Dialog passWord_dialog = new PassWord_Dialog(Pay_By_Goods_Activity.this, R.style.AppThemedialog, new PassWord_InterFace() {
                                @Override
                                public void onSuccess() {
                                    // Only a confirmed password goes on to the balance check,
                                    // which then decides whether OrderPay runs.
                                    Get_Wallet();
                                }

                                @Override
                                public void OnCancel() {
                                    // Cancelling restores the button, which was disabled before
                                    // the dialog opened.
                                    Enable_True();
                                }
                            });
                            passWord_dialog.show();
                        }
                        break;

                    case Alipay_app:
                        // Alipay and WeChat skip the balance check and leave the button enabled
                        // while the order request runs.
                        OrderPay();
                        break;

                    case Wxpay_app:
                        OrderPay();
                        break;

                }

                break;

            case R.id.tv_more_pay:
                PayType = YunApplication.getPay_Type();
               final Pay_By_Goods_Dialog pay_by_goods_dialog = new Pay_By_Goods_Dialog(this, PayType);
                // The dialog receives this activity so it can call Set_PayType when the user picks
                // another method.
                pay_by_goods_dialog.SetPay_By_Goods_Activity(Pay_By_Goods_Activity.this);
                pay_by_goods_dialog.show();
                break;

        }
    }


    private void Enable_True() {
        btn_Pay.setEnabled(true);
        btn_Pay.setBackgroundResource(R.drawable.util_shape_yellow_full);
        // Enabled style; Enable_False uses the same text colour with alpha 0x7F, about half
        // opacity.
        btn_Pay.setTextColor(Color.parseColor("#262625"));
    }

    private void Enable_False() {
        btn_Pay.setEnabled(false);
        btn_Pay.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
        btn_Pay.setTextColor(Color.parseColor("#7F262625"));
    }


    /**
     * @Intro 获取 我的钱包
     */
    private void Get_Wallet() {
        // The response is handled inside runOnUiThread because it touches views and may call
        // OrderPay.
        Http_Util.Http_Get(YunConfig.GetUrl("/user/wallet/" + YunApplication.getUserId_2()), Pay_By_Goods_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(final Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject1 = null;

                            try {
                                jsonObject1 = jsonObject.getJSONObject("data");
                                wallet = jsonObject1.getDouble("wallet");     //钱包余额
                                // The balance is checked against the full price in the amount
                                // field, not the price minus the rebate. With a balance of 30 and
                                // an amount of 50, it shows the shortfall toast and re-enables the
                                // button.
                                if (wallet < Double.valueOf(edt_money.getText().toString())) {
                                    Centre_Toast.ToastShow(Pay_By_Goods_Activity.this, "云钱袋余额不足");
                                    Enable_True();
                                } else {
                                    OrderPay();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NumberFormatException e) {
                                Enable_True();
                            }
                        }
                    });

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Pay_By_Goods_Activity.this, "网络错误");
                        Enable_True();
                    }
                });
            }
        });
    }

    /**
     * @Intro 获取 商品详情
     */
 private  void GetGoodsDetail() {


    // Fills the goods section and sets totalFee and the pay button label from the server data.
    Http_Util.Http_Get(YunConfig.GetUrl("/goods/detail/" + goodsId), Pay_By_Goods_Activity.this, true, true, new HttpResult_InterFace() {
        @Override
        public void onResponse(final Call call, final JSONObject jsonObject) {
            try {

                Log.d("商品详情 Goods", "    " + jsonObject);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data =jsonObject.getJSONObject("data");

                            // A missing or null redirect clears the one stored in YunApplication,
                            // which OrderPay uses after a wallet payment.
                            if (!data.isNull("redirect")) {
                                YunApplication.setRedirect(data.getString("redirect"));
                            } else {
                                YunApplication.setRedirect("");
                            }
                            // The rebate and price are parsed as doubles for the arithmetic; the
                            // rebate is also shown from its raw string with a percent sign.
                            rebate = data.getDouble("rebate");
                            price = data.getDouble("price");

                            tv_rebate.setText(data.getString("rebate") + "%");
                            // From here on, the order's totalFee is the server price string rather
                            // than the Intent extra.
                            totalFee = data.getString("price");
                            edt_money.setText(totalFee);
                            // rebate is a percentage: price 50 and rebate 5 give 2.5.
                            rebate_count = rebate * price / 100;
                            tv_rebate_count.setText(String.format("%.2f", rebate_count));
                            tv_name.setText(data.getString("name"));
                            // The label shows the amount minus rebate_count; a price of 50 with a
                            // rebate of 5 gives "支付 ￥47.50".
                            btn_Pay.setText("支付 ￥" + String.format("%.2f", Double.valueOf(edt_money.getText().toString()) - rebate_count));
                            // Only the first image URL is used. An empty array throws
                            // JSONException after the text views above have already been filled.
                            Uri uri = Uri.parse(data.getJSONArray("imgUrls").getString(0));
                            img_imgUrls.setImageURI(uri);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                Log.d("GetGoodsDetail", "" + jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A failed detail request only shows a toast; the amount field stays empty, so later
            // parsing of it fails.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Centre_Toast.ToastShow(Pay_By_Goods_Activity.this, "网络错误");
                }
            });
        }
    });


}


    /**
     * Handed to AliPay; it reacts only to a message whose what is 9000, showing a success toast,
     * and ignores every other message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 9000) {
                Centre_Toast.ToastShow(Pay_By_Goods_Activity.this, "支付成功");

            }
        }
    };


    /**
     * Order parameters: InitView sets the Intent-derived ones, GetGoodsDetail replaces totalFee,
     * and OrderPay sets payType_Order. parentUserId only appears in the debug log.
     */
    private String parentUserId = "";
    private String totalFee = "";
    private String payType_Order;
    private String returnUrl = "";
    private String userId = "";
    private String shopId = "";
    private String goodsId = "";

    /**
     * @Intro 订单支付
     */
    private void OrderPay() {
        // Maps the stored method to the server's payType string; an unknown code leaves
        // payType_Order at its previous value, which starts as null.
        PayType = YunApplication.getPay_Type();
        switch (PayType) {
            case Pures_app:
                payType_Order = "yun_wallet";
                break;

            case Alipay_app:
                payType_Order = "alipay_app";
                break;

            case Wxpay_app:
                payType_Order = "wxpay_app";
                break;

            default:
                break;
        }

        Log.d("支付参数", "userId=" + YunApplication.getUserId_2() + "  shopId=" + shopId + "  goodsId=" + goodsId + "  parentUserId=" + parentUserId + "  totalFee=" + totalFee + " payType=" + payType_Order + " returnUrl=" + returnUrl);

        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", YunApplication.getUserId_2());
        param.put("shopId", shopId);
        param.put("goodsId", goodsId);
        // The Intent's userId travels as joinUserId; the paying user is always taken from
        // YunApplication.
        param.put("joinUserId", userId);
        param.put("totalFee", totalFee);
        param.put("payType", payType_Order);
        param.put("returnUrl", returnUrl);

        // The result is handled on the UI thread because it updates views and starts activities.
        Http_Util.Http_Post(YunConfig.GetUrl("/order/pay"), param, Pay_By_Goods_Activity.this, false, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(final Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If status is missing, it stays 0, so the button is re-enabled but no
                            // case below shows a message.
                            int status = 0;

                            try {
                                status = jsonObject.getInt("status");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Any status other than 200 re-enables the button so the user can try
                            // again.
                            if (status != 200) {
                                Enable_True();
                            }
                            switch (status) {
                                case 200:
                                    // Stores the full amount, the rebate text and the amount
                                    // actually paid, for example 50.00, 2.50 and 47.50, in
                                    // YunApplication for the success screens.
                                    YunApplication.setPay_Money(edt_money.getText().toString());
                                    YunApplication.setRebate_Money(tv_rebate_count.getText().toString());
                                    YunApplication.setReality_Pay_Money(String.format("%.2f", Double.valueOf(edt_money.getText().toString()) - rebate_count));

                                    // Switches on PayType as it was read at the start of OrderPay.
                                    switch (PayType) {
                                        case Pures_app:
                                            // A non-empty redirect saved by GetGoodsDetail opens
                                            // Index_AD_Activity with it as "href"; otherwise the
                                            // stores success page opens with the Invite marker.
                                            // This activity finishes in both cases.
                                            if(YunApplication.getRedirect().length()>0){
                                                Intent intent_ImgUrls_Activity = new Intent();
                                                intent_ImgUrls_Activity.setClass(Pay_By_Goods_Activity.this, Index_AD_Activity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("href", YunApplication.getRedirect());
                                                intent_ImgUrls_Activity.putExtras(bundle);
                                                startActivity(intent_ImgUrls_Activity);
                                                finish();
                                            }else{
                                                Intent intent = new Intent();
                                                intent.setClass(Pay_By_Goods_Activity.this, Payment_Success_By_Stores_Activity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("pay", YunApplication.Invite);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                                finish();
                                            }

                                            break;
                                        case Alipay_app:
                                            payType_Order = "alipay_app";

                                            // This code is already on the UI thread, so
                                            // runOnUiThread runs the action at once rather than
                                            // posting it.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // AliPay gets the order response, the success
                                                    // activity class, the Invite marker and the handler
                                                    // above for its result message.
                                                    AliPay aliPay = new AliPay(Pay_By_Goods_Activity.this, Payment_Success_By_Stores_Activity.class,
                                                            YunApplication.Invite, jsonObject, handler);
                                                    aliPay.PayStart();
                                                }
                                            });
                                            break;
                                        case Wxpay_app:
                                            payType_Order = "wxpay_app";

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // PaySign is set to the Invite marker before WXpay
                                                    // is built from the order response and opens WeChat
                                                    // payment.
                                                    YunApplication.PaySign = YunApplication.Invite;
                                                    WXpay wXpay = new WXpay(Pay_By_Goods_Activity.this, jsonObject);
                                                    wXpay.OpenWxPay();
                                                }
                                            });
                                            break;
                                    }
                                    break;

                                // Error statuses 401 to 404 only show a toast; the button was
                                // already re-enabled above.
                                case 401:
                                    Centre_Toast.ToastShow(Pay_By_Goods_Activity.this, "云钱袋金额不足");
                                    break;
                                case 402:
                                    Centre_Toast.ToastShow(Pay_By_Goods_Activity.this, "代理商系统额度超");
                                    break;
                                case 403:
                                    Centre_Toast.ToastShow(Pay_By_Goods_Activity.this, "此用户已经开店了");

                                    break;
                                case 404:
                                    Centre_Toast.ToastShow(Pay_By_Goods_Activity.this, "参数错误");
                                    break;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure shows a toast and restores the button, whichever method was
                // used.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Pay_By_Goods_Activity.this, "网络错误");
                        Enable_True();
                    }
                });
            }
        });
    }
}
