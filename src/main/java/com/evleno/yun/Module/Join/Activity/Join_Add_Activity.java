/*
 * Confirms a sign-up and pays for it. On setup, the screen fetches the goods price for the commit
 * button, prefills a locked parent phone when one is passed in, and watches every input field.
 * Judge enables the commit button only when parent phone and name are non-empty and phone is
 * exactly 11 characters. The two payment rows set PayType and toggle their check images. OrderPay
 * posts the form to /order/pay; a 200 status stores orderNo on YunApplication and hands the
 * response JSON to AliPay or WXpay, while any other status shows the server message and re-enables
 * the button. Results from AliPay return through handler, where what 9000 opens
 * Join_Result_Activity.
 */
package com.evleno.yun.Module.Join.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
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

public class Join_Add_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back;
    private TextView tv_Title;
    private Button btn_Commit;
    private LinearLayout ly_Alipay;
    private LinearLayout ly_Wxpay;
    private EditText edt_parentPhone;
    private EditText edt_name;
    private EditText edt_idcard;
    private EditText edt_passNo;
    private EditText edt_phone;
    private ImageView imgv_Alipay;
    private ImageView imgv_Wxpay;
    /**
     * Starting intent, read for the "parentPhone" and "goodsId" extras.
     */
    private Intent intent;

    //-----------------支付变量
    private final int Alipay_app = 2;
    /**
     * The payment codes are compile-time constants, which is what lets them serve as case labels
     * in the PayType switches.
     */
    private final int Wxpay_app = 3;
    /**
     * Defaults to Alipay_app, so a commit without tapping a payment row sends "alipay_app".
     */
    private int PayType = Alipay_app;
    /**
     * The wire value sent as payType; OrderPay sets it from PayType just before the request.
     */
    private String payType_Order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and views are bound before super.onCreate, so they already exist when
        // the base class's onCreate runs.
        setContentView(R.layout.activity_join_add);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView(){
        intent = getIntent();
        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("确认报名");
        btn_Commit = (Button)findViewById(R.id.btn_Commit);
        btn_Commit.setOnClickListener(this);
        // Starts disabled and half transparent until Judge accepts the input.
        btn_Commit.setAlpha(0.5f);
        btn_Commit.setEnabled(false);
        edt_parentPhone = (EditText)findViewById(R.id.edt_parentPhone);
        // getStringExtra returns null when the extra is absent, so null is checked first; an empty
        // string is treated like no value and leaves the field editable.
        if(intent.getStringExtra("parentPhone") != null && intent.getStringExtra("parentPhone").length() > 0 ){
            edt_parentPhone.setText(intent.getStringExtra("parentPhone"));
            edt_parentPhone.setEnabled(false);
        }
        edt_name = (EditText)findViewById(R.id.edt_name);
        edt_idcard = (EditText)findViewById(R.id.edt_idcard);
        edt_phone = (EditText)findViewById(R.id.edt_phone);
        edt_passNo = (EditText)findViewById(R.id.edt_passNo);
        ly_Alipay = (LinearLayout)findViewById(R.id.ly_Alipay);
        ly_Alipay.setOnClickListener(this);
        ly_Wxpay = (LinearLayout)findViewById(R.id.ly_Wxpay);
        ly_Wxpay.setOnClickListener(this);
        imgv_Alipay = (ImageView)findViewById(R.id.imgv_Alipay);
        imgv_Wxpay = (ImageView)findViewById(R.id.imgv_Wxpay);

        // Every field reruns Judge on each edit, even though only parent phone, name and phone
        // decide the result.
        edt_parentPhone.addTextChangedListener(textWatcher);
        edt_name.addTextChangedListener(textWatcher);
        edt_idcard.addTextChangedListener(textWatcher);
        edt_phone.addTextChangedListener(textWatcher);
        edt_passNo.addTextChangedListener(textWatcher);

        // Fired once during setup; the price reaches the button text only when the response
        // arrives.
        GetGoodsDetail();
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Judge();
        }
    };

    /**
     * Only lengths are checked: a 10-character phone keeps the button disabled, and 11 characters
     * enable it if parent phone and name are non-empty. ID card and pass number are optional.
     */
    private void Judge(){

            if (edt_parentPhone.getText().toString().length() > 0
                && edt_name.getText().toString().length() > 0
                && edt_phone.getText().toString().length() == 11){
                btn_Commit.setAlpha(1.0f);
                btn_Commit.setEnabled(true);
            }else{
                btn_Commit.setAlpha(0.5f);
                btn_Commit.setEnabled(false);
            }


    }

    @Override
    protected void onResume() {
        // The watchers are added after the prefilled parent phone is set, so that setText does not
        // trigger Judge; this call evaluates the prefilled state.
        Judge();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.ly_Alipay:
                PayType = Alipay_app;
                // INVISIBLE keeps the hidden check image's space, so the rows do not shift when
                // the selection changes.
                imgv_Alipay.setVisibility(View.VISIBLE);
                imgv_Wxpay.setVisibility(View.INVISIBLE);
                break;
            case R.id.ly_Wxpay:
                PayType = Wxpay_app;
                imgv_Wxpay.setVisibility(View.VISIBLE);
                imgv_Alipay.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_Commit:
                OrderPay();
                break;
        }
    }

    private void OrderPay(){
        // Disabling the button while the order request is pending blocks duplicate submits; only a
        // non-200 response turns it back on.
        btn_Commit.setAlpha(0.5f);
        btn_Commit.setEnabled(false);
        switch (PayType){
            case Alipay_app:
                payType_Order = "alipay_app";
                break;
            case Wxpay_app:
                payType_Order = "wxpay_app";
                break;
        }
        Map<String,String> param = new HashMap<>();
        // The goodsId extra comes from the starting intent; the other values are read from the
        // fields at tap time.
        param.put("userId", YunApplication.getUserId_2());
        param.put("goodsId",intent.getStringExtra("goodsId"));
        param.put("payType",payType_Order);
        param.put("parentPhone",edt_parentPhone.getText().toString());
        param.put("name",edt_name.getText().toString());
        param.put("idcard",edt_idcard.getText().toString());
        param.put("phone",edt_phone.getText().toString());
        param.put("passNo",edt_passNo.getText().toString());
        Http_Util.Http_Post(YunConfig.GetUrl("/order/pay"), param, this, false, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    // Views are touched only inside runOnUiThread, which lets the response be
                    // handled from whatever thread delivers it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stays 0 when "status" is missing or not an int, and 0 falls into the
                            // default branch.
                            int status = 0;
                            try {
                                status = jsonObject.getInt("status");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The default case is listed first, but any status other than 200
                            // lands there: it shows "msg" if present and re-enables the button.
                            switch (status){
                                default:
                                    try {
                                        if (!jsonObject.isNull("msg")){
                                            Centre_Toast.ToastShow(Join_Add_Activity.this,jsonObject.getString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    btn_Commit.setAlpha(1.0f);
                                    btn_Commit.setEnabled(true);
                                    break;
                                case 200:
                                    switch (PayType){
                                        case Alipay_app: //支付宝支付
                                            payType_Order = "alipay_app";
                                            // This already runs on the UI thread, so runOnUiThread
                                            // executes the block immediately.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        if (!jsonObject.isNull("orderNo")){
                                                            // The order number is kept on YunApplication so code
                                                            // outside this activity can read it after payment.
                                                            YunApplication.orderNo = jsonObject.getString("orderNo");
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // AliPay receives the result activity class,
                                                    // YunApplication.Invite, the full response JSON and
                                                    // this activity's handler, which is how results
                                                    // reach handleMessage below.
                                                    AliPay aliPay = new AliPay(Join_Add_Activity.this,Join_Result_Activity.class,YunApplication.Invite,jsonObject,handler);
                                                    aliPay.PayStart();
                                                }
                                            });
                                            break;
                                        case Wxpay_app:  //微信支付
                                            payType_Order = "wxpay_app";
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        if (!jsonObject.isNull("orderNo")){
                                                            YunApplication.orderNo = jsonObject.getString("orderNo");
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Marks the pending payment with YunApplication.Join
                                                    // before WXpay opens; WXpay receives no handler from
                                                    // this activity.
                                                    YunApplication.PaySign = YunApplication.Join;
                                                    WXpay wXpay = new WXpay(Join_Add_Activity.this,jsonObject);
                                                    wXpay.OpenWxPay();
                                                }
                                            });
                                            break;
                                    }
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request only shows the toast; the commit button keeps the
                        // disabled state OrderPay set.
                        Centre_Toast.ToastShow(Join_Add_Activity.this,"网络错误");
                    }
                });
            }
        });
    }

    private void GetGoodsDetail(){
        // The goodsId extra is concatenated into the path, so an absent extra produces the segment
        // "null".
        Http_Util.Http_Get(YunConfig.GetUrl("/goods/detail/"+intent.getStringExtra("goodsId")), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A missing "data" object or "price" that is not a number throws
                                // JSONException, which is caught, so the button keeps its layout
                                // text.
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (!data.isNull("price")){
                                    // The price is formatted as a double, so a price of 99 shows
                                    // as "确认支付(￥99.0)".
                                    btn_Commit.setText("确认支付(￥"+data.getDouble("price")+")");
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Join_Add_Activity.this,"网络错误");
                    }
                });
            }
        });
    }

    //-------------handler
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what 9000 is acted on; any other message value is ignored.
            switch (msg.what){
                case 9000:
                    To_Activity(Join_Result_Activity.class);
                    break;
            }
        }
    };
 }
