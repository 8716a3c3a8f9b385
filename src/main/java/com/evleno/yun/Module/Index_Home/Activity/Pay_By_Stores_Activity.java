/*
 * Lets the user enter an amount to pay one shop, whose name, url, rebate, id and images arrive as
 * JSON in the "data" intent extra. As the amount is typed, the field is kept to a valid money
 * format, and the rebate and the discounted total are recomputed. The chosen payment method is
 * kept in YunApplication rather than in this screen, so each step re-reads it. Pressing pay on the
 * wallet method goes through the password check, Get_Wallet and then OrderPay; Alipay and WeChat
 * go straight to OrderPay. OrderPay posts the order and then opens the success page, or hands the
 * server response to AliPay or WXpay.
 */
package com.evleno.yun.Module.Index_Home.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Home.Dialog.PassWord_Dialog;
import com.evleno.yun.Module.Index_Home.Dialog.Pay_By_Stores_Dialog;
import com.evleno.yun.Module.Index_Home.InterFace.PassWord_InterFace;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Set_Password_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Util.Alipay.AliPay;
import com.evleno.yun.Util.StatusBarUtils;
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

public class Pay_By_Stores_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_back,tv_more_pay,tv_paytype_name,tv_name,tv_rebate,tv_rebate_count;
    private Intent intent;
    private Button btn_Pay;
    private JSONObject jsonObject;
    private EditText edt_money;
    private SimpleDraweeView img_imgUrls;

    /**
     * payType_Order holds the server-side pay type string chosen in OrderPay; shopId is the "id"
     * field of the shop JSON and is sent with every order.
     */
    private String payType_Order,shopId;
    private boolean first = true;
    private ImageView img_paytype_ico;

    /**
     * Balance read by the last Get_Wallet call, compared against the typed amount before a wallet
     * payment.
     */
    private double wallet;

    /**
     * Codes for the three payment methods; the same numbers are stored through
     * YunApplication.setPay_Type and read back with getPay_Type.
     */
    private final int Pures_app=1;
    private final int Alipay_app=2;
    private final int Wxpay_app=3;
    /**
     * Cached copy of the app-wide pay type; onClick and OrderPay refresh it before use, because
     * the method dialog can change the stored value at any time.
     */
    private int PayType=2;
    /**
     * rebate is a percentage taken from the shop JSON; rebate_count is the money amount derived
     * from it in afterTextChanged.
     */
    private double rebate=0,rebate_count=0;

    /**
     * Shop details passed on to the success page; if JSON parsing stops early, the fields not yet
     * read keep these empty strings.
     */
    private String name="",url="",imgUrl="",rebatecount="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay);
        InitView();
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor_Block(this);

    }

    /**
     * Stores the choice app-wide first, so later getPay_Type reads in onClick and OrderPay see it,
     * then refreshes the label and icon.
     */
    public void Set_PayType(int paytype){
        YunApplication.setPay_Type(paytype);
        Judgr_Pay(paytype);
    }

    /**
     * Only updates the label and icon; a value other than the three codes leaves whatever was
     * shown before.
     */
    private void Judgr_Pay(int paytype ){
        switch (paytype){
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

    private void InitView(){
        // Starts from the last stored method, so the screen reopens showing the method chosen
        // earlier.
        PayType=YunApplication.getPay_Type();

        intent=getIntent();

        tv_back=(TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_more_pay=(TextView)findViewById(R.id.tv_more_pay);
        tv_more_pay.setOnClickListener(this);

        tv_paytype_name=(TextView)findViewById(R.id.tv_paytype_name);

        img_paytype_ico=(ImageView)findViewById(R.id.img_paytype_ico);

        btn_Pay=(Button) findViewById(R.id.btn_Pay);
        btn_Pay.setOnClickListener(this);

        edt_money=(EditText) findViewById(R.id.edt_money);
        edt_money.addTextChangedListener(edt_money_textWatcher);

        // Sets the button state for any text already in the field: an empty field keeps the button
        // disabled, and a positive whole number enables it.
        if(edt_money.getText().toString().length()>0){
            if(Integer.valueOf(edt_money.getText().toString()+"")>0){
                Enable_True();
            }else {
                Enable_False();
            }
        }else {
            Enable_False();
        }

        Judgr_Pay(PayType);

        img_imgUrls=(SimpleDraweeView) findViewById(R.id.img_imgUrls);
        tv_name=(TextView)findViewById(R.id.tv_name);
        tv_rebate=(TextView)findViewById(R.id.tv_rebate);
        tv_rebate_count=(TextView)findViewById(R.id.tv_rebate_count);

        // getString and getDouble throw on a missing key, so a shop JSON without, say, "rebate"
        // skips every later assignment and leaves shopId null and imgUrl empty.
        String string=intent.getStringExtra("data");
        try {
            jsonObject=new JSONObject(string);
            tv_name.setText(jsonObject.getString("name"));
            name=jsonObject.getString("name");
            url=jsonObject.getString("url");
            rebate=jsonObject.getDouble("rebate");
            // rebate is a double, so a JSON value of 5 is shown as "5.0%".
            tv_rebate.setText(rebate + "%");
            shopId=jsonObject.getString("id");

            JSONArray jsonArray=jsonObject.getJSONArray("imgUrls");
            // Only the first image is used, both for display and for the success page; an empty
            // array leaves the image blank and imgUrl "".
            if(jsonArray.length()>0){
                imgUrl=jsonArray.getString(0);
                Uri uri= Uri.parse(jsonArray.getString( 0));
                img_imgUrls.setImageURI(uri);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        edt_money.setFocusable(true);
        edt_money.setFocusableInTouchMode(true);
        edt_money.requestFocus();

        // Shows the soft keyboard for the focused amount field after 800 ms; the timer cancels
        // itself after this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) edt_money.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edt_money, 0);
                timer.cancel();
            }
        }, 800);

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_Pay:
                // Re-read here because the method dialog may have changed the stored type since
                // InitView.
                PayType=YunApplication.getPay_Type();
                switch (PayType)
                {
                    case Pures_app:

                        // Password state "0" sends the user to set a wallet password first; "1"
                        // asks for it; any other value makes the tap do nothing.
                        if(YunApplication.getHasPwd_State().equals("0")){
                            Intent intent=new Intent();
                            intent.setClass(this, Mine_Set_Password_Activity.class);
                            startActivity(intent);
                        }else if(YunApplication.getHasPwd_State().equals("1")){
                            // The button stays disabled while the password dialog is open; cancel
                            // re-enables it, while success goes on to the balance check.
                            Enable_False();
                            PassWord_Dialog passWord_dialog=new PassWord_Dialog(this, R.style.AppThemedialog, new PassWord_InterFace() {
                                @Override
                                public void onSuccess() {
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
                    case Alipay_app:
                        OrderPay();
                        break;
                    case Wxpay_app:
                        OrderPay();
                        break;
                }
                break;
            case R.id.tv_more_pay:
                // The dialog gets the current method to preselect and a reference to this
                // activity.
                PayType=YunApplication.getPay_Type();
                Pay_By_Stores_Dialog pay_ByStores_dialog=new Pay_By_Stores_Dialog(this,PayType);
                pay_ByStores_dialog.Set_Pay_Activity(this);
                pay_ByStores_dialog.show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //键盘输入修改状态
    TextWatcher edt_money_textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            EditText edt=edt_money;
            CharSequence s=charSequence;
            // Keeps at most two digits after a dot, e.g. "12.345": the dot is at 2 and 6-1-2=3>2,
            // so the text is cut to subSequence(0,5) = "12.34". Without a dot, the text is cut to
            // 7 characters, e.g. "12345678" becomes "1234567". Each setText fires this watcher
            // again on the shortened text, and the cursor is moved to the end.
            if (s.toString().contains(".")) {
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 2+1);
                    edt.setText(s);
                    edt.setSelection(s.length());
                }
            } else if (s.toString().length() > 7) {
                s = s.toString().subSequence(0, 7);
                edt.setText(s);
                edt.setSelection(s.length());
            }


            // A lone "." becomes "0." with the cursor after the dot.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                edt.setText(s);
                edt.setSelection(2);
            }

            // Blocks leading zeros: "05" is cut back to "0" and the method returns, while "0.5"
            // passes because its second character is the dot.
            if (s.toString().startsWith("0")&& s.toString().trim().length()>1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    edt.setText(s.subSequence(0, 1));
                    edt.setSelection(1);
                    return;
                }
            } else if (s.toString().startsWith(".")) {
                edt.setText("0"+s);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // The total is recomputed only when the text does not end in a dot, so "12." leaves
            // the button state and the labels as they were for "12".
            if(editable.length()>0){
                if(!editable.toString().substring(editable.toString().length()-1).equals(".")){
                    Enable_True();

                    // rebate is a percentage: 200 at rebate 5 gives 200*5/100 = 10.0, and the
                    // button shows "支付 ￥190.000" with three decimals. rebatecount keeps two
                    // decimals ("10.00") for the label and the success page.
                    rebate_count=Double.valueOf(edt_money.getText().toString())*rebate/100;

                    rebatecount=String.format("%.2f",rebate_count);
                    tv_rebate_count.setText(rebatecount);
                    btn_Pay.setText("支付 ￥"+String.format("%.3f",Double.valueOf(edt_money.getText().toString())-rebate_count)+"");
                }

            }else {
                // Empty input resets both labels and disables the button.
                tv_rebate_count.setText("0.0");
                btn_Pay.setText("支付");
                Enable_False();
            }
        }
    };

    /**
     * Enabled look: full yellow background and opaque dark text.
     */
    private void Enable_True(){
        btn_Pay.setEnabled(true);
        btn_Pay.setBackgroundResource(R.drawable.util_shape_yellow_full);
        btn_Pay.setTextColor(Color.parseColor("#262625"));
    }

    /**
     * Disabled look: half-yellow background and the same text color at 0x7F alpha, about half
     * opacity.
     */
    private void Enable_False(){
        btn_Pay.setEnabled(false);
        btn_Pay.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
        btn_Pay.setTextColor(Color.parseColor("#7F262625"));
    }
    //获取钱包余额

    private void Get_Wallet(){

        // Fetches the balance for the current user; the response is handled on the UI thread
        // because it reads the amount field and may show a toast.
        Http_Util.Http_Get(YunConfig.GetUrl("/user/wallet/"+ YunApplication.getUserId_2()), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                JSONObject object = jsonObject.getJSONObject("data");
                                wallet=object.getDouble("wallet");

                                // The balance is compared with the typed amount, not with the
                                // amount after rebate: 200 typed at 5% needs a balance of at least
                                // 200, even though the total shown is 190.
                                if (wallet<Double.valueOf(edt_money.getText().toString())){
                                    Centre_Toast.ToastShow(Pay_By_Stores_Activity.this,"云钱袋余额不足");
                                }else {
                                    OrderPay();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Pay_By_Stores_Activity.this, "网络错误");
                    }
                });
            }
        });

    }

    private void OrderPay(){

        // Maps the stored method to the server's payType string; an unknown code leaves
        // payType_Order at its previous value.
        PayType=YunApplication.getPay_Type();
        switch (PayType)
        {
            case Pures_app:
                payType_Order="yun_wallet";
                break;
            case Alipay_app:
                payType_Order="alipay_app";
                break;
            case Wxpay_app:
                payType_Order="wxpay_app";
                break;
        }

        // totalFee is the raw typed amount (e.g. "200"), not the discounted total; goodsId,
        // parentUserId and returnUrl are sent empty.
        Map<String,String>param=new HashMap<>();
        //userId,shopId,goodsId,parentUserId,totalFee,payType,returnUrl
        param.put("userId", YunApplication.getUserId_2());
        param.put("shopId",shopId);
        param.put("goodsId","");
        param.put("parentUserId","");
        param.put("totalFee", edt_money.getText().toString());
        param.put("payType",payType_Order);
        param.put("returnUrl","");


        Http_Util.Http_Post(YunConfig.GetUrl("/order/pay"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try{
                    // Saves the amounts app-wide before branching: typed amount, the rebate label
                    // text, and the amount minus rebate_count formatted to two decimals, e.g. 200
                    // at 5% gives "190.00".
                    YunApplication.setPay_Money(edt_money.getText().toString());
                    YunApplication.setRebate_Money(tv_rebate_count.getText().toString());
                    YunApplication.setReality_Pay_Money(String.format("%.2f",Double.valueOf(edt_money.getText().toString())-rebate_count));

                    Log.d("支付详情","    "+jsonObject);
                    // Uses PayType as set at the start of OrderPay, so the branch matches the
                    // payType that was sent.
                    switch (PayType)
                    {
                        // The wallet branch opens the success page without reading the response
                        // and closes this screen, so Back does not return to the form.
                        case Pures_app:

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent=new Intent();
                                    intent.setClass(Pay_By_Stores_Activity.this,Payment_Success_By_Stores_Activity.class);

                                    Bundle bundle=new Bundle();
                                    bundle.putString("pay", YunApplication.BuyGoods);
                                    bundle.putString("name",name);
                                    bundle.putString("rebate",rebate+"");
                                    bundle.putString("rebatecount",rebatecount);
                                    bundle.putString("url",url);
                                    bundle.putString("imgUrl",imgUrl);

                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            break;
                        // AliPay gets the server response, the success page class and the bundle
                        // of shop details, plus this activity's handler for result messages.
                        case Alipay_app:
                            payType_Order="alipay_app";
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Bundle bundle=new Bundle();
                                    bundle.putString("pay", YunApplication.BuyGoods);
                                    bundle.putString("name",name);
                                    bundle.putString("rebate",rebate+"");
                                    bundle.putString("rebatecount",rebatecount);
                                    bundle.putString("url",url);
                                    bundle.putString("imgUrl",imgUrl);

                                    //发起支付宝支付
                                    AliPay aliPay=new AliPay(Pay_By_Stores_Activity.this, Payment_Success_By_Stores_Activity.class, YunApplication.BuyGoods,jsonObject,bundle,handler);
                                    aliPay.PayStart();
                                }
                            });
                            break;
                        // WXpay receives only the activity and the response, so the success bundle
                        // and the PaySign marker are left in YunApplication static fields for
                        // later use.
                        case Wxpay_app:
                            payType_Order="wxpay_app";
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    YunApplication.PaySign= YunApplication.BuyGoods;
                                    Bundle bundle=new Bundle();
                                    bundle.putString("pay", YunApplication.BuyGoods);
                                    bundle.putString("name",name);
                                    bundle.putString("rebate",rebate+"");
                                    bundle.putString("rebatecount",rebatecount);
                                    bundle.putString("url",url);
                                    bundle.putString("imgUrl",imgUrl);

                                    YunApplication.PayInfoBundle=bundle;

                                    WXpay wXpay=new WXpay(Pay_By_Stores_Activity.this,jsonObject);
                                    wXpay.OpenWxPay();
                                }
                            });
                            break;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Pay_By_Stores_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    /**
     * Created on the main thread with the default constructor, so it runs on the main looper; only
     * a message with what equal to 9000 shows a toast, and every other message is ignored.
     */
    Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what==9000){
                Centre_Toast.ToastShow(Pay_By_Stores_Activity.this,"支付成功");
            }
        }
    };

}
