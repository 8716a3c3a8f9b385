/*
 * A payment screen where the user types an amount to pay a shop, sees the shop's rebate deducted
 * live, picks a payment method and submits an order. InitView wires the views, reads the ids
 * passed in the Intent and starts Get_ShopDetail, which fills in the name, image and rebate and
 * replaces shopId and userId with the values in the response. The text watcher keeps the amount to
 * at most two decimals and works out the rebate and the price shown on the button. The chosen
 * method lives app-wide in YunApplication and is read again on each click: a wallet payment goes
 * through the password dialog and Get_Wallet's balance check first, then every method ends in
 * OrderPay, which posts the order and either opens the success screen or hands the response to
 * AliPay or WXpay.
 */
package com.evleno.yun.Module.Index_Home.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.evleno.yun.Module.Index_Home.Dialog.Pay_By_Shop_Dialog;
import com.evleno.yun.Module.Index_Home.InterFace.PassWord_InterFace;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Set_Password_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Util.Alipay.AliPay;
import com.evleno.yun.Util.WxUtil.WXpay;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 */


public class Pay_By_Shop_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back;
    private TextView tv_more_pay;
    private TextView tv_paytype_name;
    private ImageView img_paytype_ico;
    private Button btn_Pay;
    private EditText edt_money;
    /**
     * These codes match the values stored through YunApplication.setPay_Type and are what
     * Judgr_Pay, onClick and OrderPay switch on.
     */
    private final int Pures_app = 1;  //云钱包支付
    private final int Alipay_app = 2;
    private final int Wxpay_app = 3;
    /**
     * The default of 2 is replaced in InitView by the app-wide choice, and that choice is read
     * again before each use.
     */
    private int PayType = 2;
    private Intent intent;

    private SimpleDraweeView img_imgUrls;
    private TextView tv_name;

    private TextView tv_rebate;
    /**
     * Rebate percentage from the shop detail response; it stays 0 until that response arrives.
     */
    private double rebate = 0;
    private TextView tv_rebate_count;
    /**
     * Rebate amount for the current input, so the price actually paid is the entered amount minus
     * this value.
     */
    private double rebate_count = 0;

    /**
     * Balance returned by Get_Wallet, compared against the full entered amount rather than the
     * amount after the rebate.
     */
    private double wallet;

    private String userId = "";
    /**
     * shopId and userId start as Intent extras, and Get_ShopDetail overwrites both with the ids in
     * the shop response.
     */
    private String shopId = "";
    private String goodsId = "";
    private String parentUserId = "";
    private String totalFee = "";
    /**
     * Server-side name of the payment method, set by OrderPay from PayType; any other code keeps
     * the previous value.
     */
    private String payType_Order;
    /**
     * Sent as an empty string with every order.
     */
    private String returnUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before InitView, because InitView looks up its views with
        // findViewById.
        setContentView(R.layout.activity_pay);
        InitView();
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            StatusBarUtil.setTransparent(this);
    }

    /**
     * Public entry used with the method picker: it stores the choice app-wide, where onClick and
     * OrderPay read it back, and refreshes the label and icon.
     */
    public void Set_PayType(int paytype) {
        YunApplication.setPay_Type(paytype);
        Judgr_Pay(paytype);
    }

    /**
     * Maps a pay type code to its label and icon; an unknown code leaves both as they were.
     */
    private void Judgr_Pay(int paytype) {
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
            default:
                break;
        }
    }

    private void InitView() {
        // Starts from the method chosen last time anywhere in the app, so the label matches what a
        // click would use.
        PayType = YunApplication.getPay_Type();
        intent = getIntent();
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_more_pay = (TextView) findViewById(R.id.tv_more_pay);
        tv_more_pay.setOnClickListener(this);
        tv_paytype_name = (TextView) findViewById(R.id.tv_paytype_name);
        img_paytype_ico = (ImageView) findViewById(R.id.img_paytype_ico);

        btn_Pay = (Button) findViewById(R.id.btn_Pay);
        btn_Pay.setOnClickListener(this);
        edt_money = (EditText) findViewById(R.id.edt_money);
        edt_money.setEnabled(true);
        edt_money.addTextChangedListener(edt_money_textWatcher);
        // The field is normally empty at this point, so the pay button starts disabled; the button
        // is enabled only when the text is an integer greater than zero.
        if (edt_money.getText().toString().length() > 0)
            if (Integer.valueOf("" + edt_money.getText().toString()) > 0) {
                Enable_True();
            } else {
                Enable_False();
            }
        else {
            Enable_False();
        }
        Judgr_Pay(PayType);

        img_imgUrls = (SimpleDraweeView) findViewById(R.id.img_imgUrls);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_rebate = (TextView) findViewById(R.id.tv_rebate);
        tv_rebate_count=(TextView)findViewById(R.id.tv_rebate_count);

        // The shop detail request below uses this userId, so the caller must pass it; the response
        // then replaces it with the shop's own userId.
        userId = intent.getStringExtra("userId");
        shopId = intent.getStringExtra("shopId");
        goodsId = intent.getStringExtra("goodsId");
        parentUserId = intent.getStringExtra("parentUserId");

        edt_money.setFocusable(true);
        edt_money.setFocusableInTouchMode(true);
        edt_money.requestFocus();
        // After 800 ms a one-shot timer opens the soft keyboard on the focused amount field.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer is cancelled in its first run, so its thread fires only once.
                timer.cancel();
                // The TimerTask runs on the timer's own thread, so showing the keyboard is posted
                // to the view to run on the UI thread.
                edt_money.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) edt_money.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(edt_money, 0);
                    }
                });
            }
        }, 800);

        Get_ShopDetail();

    }

    /**
     * Back closes the screen, the pay button starts payment with the current method, and "more
     * pay" opens the method picker dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_Pay:
                // Read again here so a choice made in the picker dialog since the screen opened is
                // the one used.
                PayType = YunApplication.getPay_Type();
                switch (PayType) {
                    case Pures_app:
                        // Password state "0" sends the user to set a password; "1" asks for it
                        // first. Any other value does nothing, and the button stays enabled.
                        if (YunApplication.getHasPwd_State().equals("0")) {
                            //没有设置密码
                            Intent intent = new Intent();
                            intent.setClass(this, Mine_Set_Password_Activity.class);
                            startActivity(intent);
                        } else if (YunApplication.getHasPwd_State().equals("1")) {
                            //设置过密码
                            Enable_False();
                            // The button is disabled while the dialog is open; a correct password
                            // goes on to the balance check, and cancelling enables the button
                            // again.
                            PassWord_Dialog passWord_dialog = new PassWord_Dialog(this, R.style.AppThemedialog, new PassWord_InterFace() {
                                @Override
                                public void onSuccess() {
                                    //密码输入正确
                                    Get_Wallet();

                                }

                                @Override
                                public void OnCancel() {
                                    Enable_True();
                                }
                            });
                            passWord_dialog.show();
                        }
                        break;
                    // Alipay and WeChat skip the password and balance check and place the order
                    // directly.
                    case Alipay_app:
                        OrderPay();
                        break;
                    case Wxpay_app:
                        OrderPay();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_more_pay:
                PayType = YunApplication.getPay_Type();
                // The dialog is given this activity so that a choice made in it can reach
                // Set_PayType.
                Pay_By_Shop_Dialog pay_ByStores_dialog = new Pay_By_Shop_Dialog(this, PayType);
                pay_ByStores_dialog.Set_Pay_By_Invitation_Activity(this);
                pay_ByStores_dialog.show();
                break;
            default:
                break;
        }
    }


    /**
     * Enabled state: full yellow background and opaque text.
     */
    private void Enable_True() {
        btn_Pay.setEnabled(true);
        btn_Pay.setBackgroundResource(R.drawable.util_shape_yellow_full);
        btn_Pay.setTextColor(Color.parseColor("#262625"));
    }

    private void Enable_False() {
        btn_Pay.setEnabled(false);
        btn_Pay.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
        // Same text color as the enabled state with alpha 0x7F, about half transparent.
        btn_Pay.setTextColor(Color.parseColor("#7F262625"));
    }

    /**
     * onTextChanged cleans up the typed amount; afterTextChanged then updates the rebate, the
     * button text and the enabled state.
     */
    TextWatcher edt_money_textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every setText below runs this watcher again with the new text, so each fix is
            // checked once more before input settles.
            final EditText edt_aftersale_content = edt_money;

            //小数点后最多两位，整数部分最多七位
            if (s.toString().contains(".")) {
                // Cuts to two digits after the point, e.g. "12.345": length 6, point at index 2, 6
                // - 1 - 2 = 3 > 2, so it keeps subSequence(0, 5) = "12.34".
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
                    edt_aftersale_content.setText(s);
                    edt_aftersale_content.setSelection(s.length());
                }
            } else {
                // Without a decimal point the amount keeps at most seven characters, e.g.
                // "12345678" becomes "1234567"; once a point is present this limit does not apply.
                if (s.toString().length() > 7) {
                    s = s.toString().subSequence(0, 7);
                    edt_aftersale_content.setText(s);
                    edt_aftersale_content.setSelection(s.length());
                }
            }

            //判断第一个字符如果是小数点时，默认在前面添加0
            if (s.toString().trim().substring(0).equals(".")) {
                // Reached when the whole text is ".", which becomes "0." with the cursor after the
                // point.
                s = "0" + s;
                edt_aftersale_content.setText(s);
                edt_aftersale_content.setSelection(2);
            }

            //如果 第一个字符为0且第二个字符不为小数点时，只保留第一个字符
            if (s.toString().startsWith("0") &&
                    s.toString().trim().length() > 1) {
                // A leading zero must be followed by a point: "05" collapses to "0", while "0.5"
                // is kept.
                if (!s.toString().substring(1, 2).equals(".")) {
                    edt_aftersale_content.setText(s.subSequence(0, 1));
                    edt_aftersale_content.setSelection(1);
                    return;
                }
            }
            //判断如果第一个字符为小数点时，默认在前面添加0；
            if (s.toString().startsWith(".")) {
                // Covers text starting with "." that is longer than one character, such as ".5"
                // pasted in, which becomes "0.5".
                edt_aftersale_content.setText("0" + s);
                return;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A trailing "." leaves the button and totals as they were until a digit follows it.
            if (s.length() > 0) {
                if (!s.toString().substring(s.toString().length() - 1)
                        .equals(".")) {
                    Enable_True();

                    // E.g. amount 200 with rebate 5: 200 * 5 / 100 = 10, shown as "10.00", and the
                    // button reads "支付 ￥190.00". This uses the rebate known at the moment of
                    // typing, and the shop response does not recalculate it.
                    rebate_count=Double.valueOf(edt_money.getText().toString())*rebate/100;
                    tv_rebate_count.setText(String.format("%.2f",rebate_count));
                    btn_Pay.setText("支付 ￥" + String.format("%.2f",(Double.valueOf(edt_money.getText().toString())-rebate_count)));

                }
            } else {
                // Empty input clears the rebate and price and disables the button.
                tv_rebate_count.setText("0.0");
                btn_Pay.setText("支付");
                Enable_False();
            }
        }
    };

    /**
     * 查询钱包余额
     */
    private void Get_Wallet() {
        // Checks the wallet balance of the logged-in user, not the shop's userId; the callbacks
        // switch to the UI thread before touching views.
        Http_Util.Http_Get(YunConfig.GetUrl("/user/wallet/" + YunApplication.getUserId_2()), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    Pay_By_Shop_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                wallet = jsonObject1.getDouble("wallet");


                                // The whole entered amount is compared, before the rebate: with
                                // 100 entered and a balance of 95 the payment stops here even if
                                // the rebate would lower the price.
                                if (wallet < Double.valueOf(edt_money.getText().toString())) {
                                    //提示云钱包余额不足
                                    Centre_Toast.ToastShow(Pay_By_Shop_Activity.this, "云钱袋余额不足");
                                } else {
                                    OrderPay();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // On a malformed response the button is enabled again so the user
                                // can retry.
                                Enable_True();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network failure only shows a toast.
            @Override
            public void onFailure(Call call, IOException e) {
                Pay_By_Shop_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Pay_By_Shop_Activity.this, "网络错误");
                    }
                });

            }
        });

    }

    /**
     * Loads the shop shown on this screen and the rebate used for every later calculation.
     */
    private void Get_ShopDetail() {
        // The shop is looked up by the userId passed in the Intent.
        Http_Util.Http_Get(YunConfig.GetUrl("/shop/detail/" + userId), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    Log.d("商品详情 Shop", "    " + jsonObject);
                    Pay_By_Shop_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Any missing field stops this block at that point, so the fields
                                // after it keep their earlier values.
                                JSONObject data = jsonObject.getJSONObject("data");
                                tv_name.setText(data.getString("name"));
                                rebate = data.getDouble("rebate");
                                tv_rebate.setText(rebate + "%");

                                // OrderPay sends these ids, so an order placed before this
                                // response arrives still uses the values from the Intent.
                                shopId = data.getString("id");

                                userId = data.getString("userId");//用户id
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Kept in a separate try so that a bad image list does not undo the
                            // fields set above; only the first image is shown.
                            try {
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("imgUrls");
                                if (jsonArray.length() > 0) {
                                    Uri uri = Uri.parse(jsonArray.getString(0));
                                    img_imgUrls.setImageURI(uri);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Pay_By_Shop_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("fjj", "商品详情页错误");
                        Centre_Toast.ToastShow(Pay_By_Shop_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    /**
     * 下单
     */

    private void OrderPay() {
        // Maps the current app-wide method to the name the order endpoint expects.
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
        Log.d("支付参数", "userId=" + userId +
                "  shopId=" + shopId +
                "  goodsId=" + goodsId +
                "  parentUserId=" + parentUserId +
                "  totalFee=" + edt_money.getText().toString() +
                " payType=" + payType_Order +
                " returnUrl=" + returnUrl);

        // The order uses the logged-in user's id rather than the userId field, the shopId from the
        // shop response, and the goodsId and parentUserId from the Intent.
        Map<String, String> param = new HashMap<>();
        param.put("userId", YunApplication.getUserId_2());
        param.put("shopId", shopId);
        param.put("goodsId", goodsId);
        param.put("parentUserId", parentUserId);
        // totalFee is the entered amount before the rebate; the rebate is applied only to the
        // amounts displayed and stored.
        param.put("totalFee", edt_money.getText().toString());
        param.put("payType", payType_Order);
        param.put("returnUrl", returnUrl);

        // The response is not checked for an error code: any parsed response goes on to the steps
        // below.
        Http_Util.Http_Post(YunConfig.GetUrl("/order/pay"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(final Call call, final JSONObject jsonObject) {
                try {
                    // Saves the entered amount, the displayed rebate and the price after the
                    // rebate app-wide, e.g. "200", "10.00" and "190.00".
                    YunApplication.setPay_Money(edt_money.getText().toString());
                    YunApplication.setRebate_Money(tv_rebate_count.getText().toString());

                    YunApplication.setReality_Pay_Money(String.format("%.2f",Double.valueOf(edt_money.getText().toString())-rebate_count));
                    switch (PayType) {
                        case Pures_app:

                            Pay_By_Shop_Activity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.setClass(Pay_By_Shop_Activity.this, Payment_Success_By_Stores_Activity.class);
                                    Bundle bundle = new Bundle();
                                    // The wallet is charged by the order call itself, so its
                                    // response goes straight to the success screen tagged as a
                                    // goods purchase, and this screen closes.
                                    bundle.putString("pay", YunApplication.BuyGoods);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            break;
                        case Alipay_app:
                            payType_Order = "alipay_app";
                            Pay_By_Shop_Activity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // AliPay receives the order response and the handler below,
                                    // which shows the success toast when it is sent what 9000.
                                    AliPay aliPay = new AliPay(Pay_By_Shop_Activity.this, Payment_Success_By_Stores_Activity.class, YunApplication.BuyGoods, jsonObject, handler);
                                    aliPay.PayStart();
                                }
                            });
                            break;

                        case Wxpay_app:
                            payType_Order = "wxpay_app";
                            Pay_By_Shop_Activity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The purchase type is recorded app-wide in PaySign before
                                    // WXpay opens WeChat with the order response.
                                    YunApplication.PaySign = YunApplication.BuyGoods;
                                    WXpay wXpay = new WXpay(Pay_By_Shop_Activity.this, jsonObject);
                                    wXpay.OpenWxPay();
                                }
                            });
                            break;

                        default:
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure the button is enabled again so the payment can be retried.
            @Override
            public void onFailure(Call call, IOException e) {
                Pay_By_Shop_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Pay_By_Shop_Activity.this, "网络错误");
                        Enable_True();
                    }
                });
            }
        });
    }

    /**
     * Only a message with what == 9000 shows the success toast; any other message is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 9000) {
                Centre_Toast.ToastShow(Pay_By_Shop_Activity.this, "支付成功");
            }
        }
    };
}
