/*
 * Runs a screen that withdraws a red-packet balance: it shows the amounts passed in the launching
 * Intent, takes an amount, lets the user pick a payout account in a bottom sheet and posts the
 * withdrawal to the server. The chosen account (type, display name, card id and card number) lives
 * in YunApplication's shared state, so it survives trips to the card chooser, binding and
 * certification screens. onResume and the sheet both read that state back. Judge decides whether
 * the submit button is enabled; the amount watcher, onResume, every sheet selection and every
 * failed submit call it. A submit needs the password state "1" and an amount at least withdrawMin,
 * then PassWord_Dialog success leads to postUserWithDraw.
 */
package com.evleno.yun.Module.Join.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Home.Dialog.PassWord_Dialog;
import com.evleno.yun.Module.Index_Home.InterFace.PassWord_InterFace;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Certification_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Set_Password_Activity;
import com.evleno.yun.Module.Purse.Activity.Purer_BankCard_Choose_Activity;
import com.evleno.yun.Module.Purse.Activity.Pures_AddCard_One_Activity;
import com.evleno.yun.Module.Purse.Activity.Purse_Money_TakeOut_Success_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Util.Alipay.AliPay;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包提现
 */
public class Join_RedPacket_Activity extends Base_Activity implements View.OnClickListener {

    //头布局
    private TextView tv_back, tv_Title, tv_action;
    //提现
    private Button btn_Commit;
    //提现到哪
    private ImageView img_type;
    //银行卡号
    private TextView tv_cardNo;
    //可提现金额
    private TextView tv_totalProfitAmount;
    //不可提现金额
    private TextView tv_cannot_redpacket;
    //红包总额
    private TextView tv_profitWallet;

    //跳转页面含带的信息
    private Intent intent;
    //提现到哪布局
    private LinearLayout ly_Add_Bank;

    //提现最低金额
    private TextView tv_withdrawMin;
    //提现输入框
    private EditText edt_money;


    //银行卡数量
    private int bankNum = 0;

    /**
     * Stays "-1" until a bank account is selected; postUserWithDraw refuses a bankpay withdrawal
     * while it is "-1", and it is sent as-is for the other payout types.
     */
    private String bankId = "-1";//银行卡id
    /**
     * Copied as a string from the user-info response in the sheet's getUserInfo, then handed to
     * YunApplication.wxbind when WXbind starts; before that load it is "0".
     */
    private String wxBindEnable = "0";
    /**
     * Together with idcard, only overwritten when the user-info response carries both keys
     * non-null, so an earlier value or the empty default stays otherwise.
     */
    private String realName = "";
    private String idcard = "";

    /**
     * Layout and view binding happen before super.onCreate, so every field below is already set
     * when the base class's onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_join_redpacket);
        InitView();
        super.onCreate(savedInstanceState);
    }

    //初始化控件

    private void InitView() {
        // Kept in a field because onClick and postUserWithDraw read withdrawMin and orderNo from
        // the same extras later.
        intent = getIntent();

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("红包提现");

        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setText("提现记录");
        tv_action.setOnClickListener(this);
        // The record link is wired up but hidden, so its onClick branch only runs if something
        // makes it visible again.
        tv_action.setVisibility(View.GONE);

        btn_Commit = (Button) findViewById(R.id.btn_Commit);
        btn_Commit.setOnClickListener(this);

        ly_Add_Bank = (LinearLayout) findViewById(R.id.ly_Add_Bank);
        ly_Add_Bank.setOnClickListener(this);

        img_type = (ImageView) findViewById(R.id.img_type);

        tv_cardNo = (TextView) findViewById(R.id.tv_cardNo);

        //可提现金额
        tv_totalProfitAmount = (TextView) findViewById(R.id.tv_totalProfitAmount);

        //不可提现金额
        tv_cannot_redpacket = (TextView) findViewById(R.id.tv_cannot_redpacket);


        tv_profitWallet = (TextView) findViewById(R.id.tv_profitWallet);

        // Both extras must be non-empty before any amount is shown. The third figure is
        // totalProfitAmount minus profitWallet, worked out in BigDecimal so no binary rounding
        // creeps in: "100.50" and "30.20" give "70.30".
        if (!TextUtils.isEmpty(intent.getStringExtra("totalProfitAmount")) && !TextUtils.isEmpty(intent.getStringExtra("profitWallet"))) {
            tv_totalProfitAmount.setText("￥" + intent.getStringExtra("totalProfitAmount"));//可提现金额
            tv_profitWallet.setText("￥" + intent.getStringExtra("profitWallet"));//红包总额


            //计算不可提现金额（可提现金额-红包总额）
            String cannot_res = new BigDecimal(intent.getStringExtra("totalProfitAmount")).subtract(new BigDecimal(intent.getStringExtra("profitWallet"))).toString();
            // Written only inside the guard above, so with either extra missing all three amount
            // labels keep their layout text.
            tv_cannot_redpacket.setText("￥" + cannot_res);
        }


        tv_withdrawMin = (TextView) findViewById(R.id.tv_withdrawMin);
        // Only a null extra is skipped; an empty string still produces the hint, with nothing
        // between the two phrases.
        if (intent.getStringExtra("withdrawMin") != null) {
            tv_withdrawMin.setText("*提现金额满" + intent.getStringExtra("withdrawMin") + "可提！");
        }

        //提现金额
        edt_money = (EditText) findViewById(R.id.edt_money);
        // The watcher both reformats the typed amount and re-runs Judge on every change, which
        // keeps the button state in step with the field.
        edt_money.addTextChangedListener(textWatcher_edt_money);//金额输入格式化、提现判断

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回键
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_Commit:
                // The button is disabled first so a second tap cannot open another password
                // prompt; each path below either re-enables it through Judge or Enable_True, or
                // leaves it off until onResume calls Judge on return from the password screen.
                Enable_False();

                //判断是否以有支付密码,如果没有跳转到支付密码页面
                if (YunApplication.getHasPwd_State().equals("0")) {
                    Intent intent = new Intent();
                    intent.setClass(Join_RedPacket_Activity.this, Mine_Set_Password_Activity.class);
                    startActivity(intent);
                }
                //已设置支付密码，校验提现金额
                if (YunApplication.getHasPwd_State().equals("1")) {
                    // Both sides are parsed as doubles, so "50" against a minimum of "100" fails
                    // and shows the toast, while "100.00" passes; an empty amount is rejected
                    // before any parsing.
                    if (edt_money.getText().toString().length() > 0
                            && intent.getStringExtra("withdrawMin").length() > 0
                            && Double.valueOf(edt_money.getText().toString()) >= Double.valueOf(intent.getStringExtra("withdrawMin"))) {
                        //输入密码弹框
                        PassWord_Dialog passWord_dialog = new PassWord_Dialog(Join_RedPacket_Activity.this, R.style.AppThemedialog, new PassWord_InterFace() {
                            @Override
                            public void onSuccess() {
                                // Only a confirmed password reaches the network call; the dialog's
                                // cancel path just re-enables the button.
                                postUserWithDraw();//提现
                            }

                            @Override
                            public void OnCancel() {
                                Enable_True();
                            }
                        });
                        passWord_dialog.show();
                    } else {
                        // After the toast, Judge re-enables the button because the amount and
                        // account are still filled in, letting the user edit and retry.
                        Centre_Toast.ToastShow(Join_RedPacket_Activity.this, "提现金额满" + intent.getStringExtra("withdrawMin") + "才可提！");
                        Judge();
                    }
                }

                break;
            case R.id.ly_Add_Bank:
                // The sheet is an inner class, so its selections write straight into this
                // activity's tv_cardNo, img_type, bankId and bankNum.
                Take_Out_Dialog take_out_dialog = new Take_Out_Dialog(Join_RedPacket_Activity.this);
                take_out_dialog.show();
                break;
            case R.id.tv_action:
                Intent intent = new Intent();
                intent.setClass(Join_RedPacket_Activity.this, Join_TakeOutMoney_List_Activity.class);
                // The local Intent declared in this switch hides the field, so the order number is
                // read through this.intent.
                intent.putExtra("orderNo", this.intent.getStringExtra("orderNo"));
                startActivity(intent);
                break;
        }
    }

    //从选择提现方式跳转回来改变提提现方式
    @Override
    protected void onResume() {
        // Restores the payout choice after returning from the chooser, binding or certification
        // screens; a type other than the three below leaves the icon and label as they were.
        String str = YunApplication.getTakeOutMoney_Type();
        if (str.equals("alipay")) {
            img_type.setBackgroundResource(R.mipmap.withdraw_ico_alipay);
            tv_cardNo.setText(YunApplication.getTakeOutMoney_Name());
        } else if (str.equals("wxpay")) {
            img_type.setBackgroundResource(R.mipmap.withdraw_ico_wechat);
            tv_cardNo.setText(YunApplication.getTakeOutMoney_Name());
        } else if (str.equals("bankpay")) {
            img_type.setBackgroundResource(R.mipmap.withdraw_icon_unionpay);
            tv_cardNo.setText(YunApplication.getTakeOutMoney_Name());
            // Only the bank path carries an account id; the alipay and wxpay paths leave bankId
            // untouched.
            bankId = YunApplication.getTakeOutMoney_CardId();

        }
        // Runs even when no type matched, so the button always reflects the current amount and
        // account label on resume.
        Judge();
        super.onResume();
    }

    //判断字符串不为空确定是否可以提现
    private void Judge() {
        // Counts unmet conditions; the button is enabled only when the count stays at zero.
        int isNull = 0;
        if (edt_money.getText().toString().length() == 0) {
            isNull++;
        }
        // The layout's prompt text "请选择提现账户" counts as no account, just like an empty label.
        if (tv_cardNo.getText().toString().length() == 0 || tv_cardNo.getText().toString().equals("请选择提现账户")) {
            isNull++;
        }

        if (isNull == 0) {
            Enable_True();
        } else {
            Enable_False();
        }
    }

    //设置提现按钮可点击
    private void Enable_True() {
        // Together with Enable_False this is the only place the button's enabled flag, background
        // and text color are changed, so the look always matches the clickable state.
        btn_Commit.setEnabled(true);
        btn_Commit.setBackgroundResource(R.drawable.util_shape_yellow_full);
        btn_Commit.setTextColor(Color.parseColor("#262625"));
    }

    //设置提现按钮不可点击
    private void Enable_False() {
        // #7F262625 is the enabled text color #262625 with alpha 0x7F, about half opacity.
        btn_Commit.setEnabled(false);
        btn_Commit.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
        btn_Commit.setTextColor(Color.parseColor("#7F262625"));
    }


    //支付宝绑定接口
    private void AliBind() {
        // Fetches an authorization string from /alipay/auth and passes it to AliPay.authV2; the
        // result comes back through handler, and a failed request does nothing.
        Http_Util.Http_Get(YunConfig.GetUrl("/alipay/auth"), Join_RedPacket_Activity.this, false, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread because AliPay is given this activity and handler,
                        // and handler was created on the main thread.
                        AliPay pay = new AliPay(Join_RedPacket_Activity.this, handler);
                        try {
                            pay.authV2(jsonObject.getString("info"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }


    //微信绑定接口
    private void WXbind() {
        String WEIXIN_SCOPE = "snsapi_userinfo";//微信授权作用域
        String WEIXIN_STATE = "login_state"; //微信状态码

        // Passes the latest bind state to shared application state before the WeChat SDK request
        // starts, so code outside this screen that handles the SDK reply can read it.
        YunApplication.wxbind = wxBindEnable;
        IWXAPI api = WXAPIFactory.createWXAPI(Join_RedPacket_Activity.this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // A SendAuth request with the user-info scope and a fixed state string; sending it hands
        // control to WeChat and no reply is handled in this class.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = WEIXIN_SCOPE;
        req.state = WEIXIN_STATE;
        api.sendReq(req);

    }


    //支付宝授权的返回码
    Handler handler = new Handler() {
        // Receives the authorization result posted by AliPay; messages whose what is not 9000 are
        // ignored and change nothing.
        @Override
        public void handleMessage(Message msg) {
            // 判断是不是9000
            if (msg.what == 9000) {
                YunApplication.setTakeOutMoney_Type("alipay");
                // msg.obj is turned into text by concatenation, so a null obj is stored as "null".
                YunApplication.setTakeOutMoney_Name(msg.obj + "");
                // The type is read back from shared state rather than assumed, and the icon and
                // account label are set to whichever of the three types it holds.
                String str_DataType = YunApplication.getTakeOutMoney_Type();
                if (str_DataType.equals("alipay")) {
                    img_type.setBackgroundResource(R.mipmap.withdraw_ico_alipay);
                    tv_cardNo.setText(YunApplication.getTakeOutMoney_Name());//微信或支付宝不用传id
                } else if (str_DataType.equals("wxpay")) {
                    img_type.setBackgroundResource(R.mipmap.withdraw_ico_wechat);
                    tv_cardNo.setText(YunApplication.getTakeOutMoney_Name());//微信或支付宝不用传id
                } else if (str_DataType.equals("bankpay")) {
                    img_type.setBackgroundResource(R.mipmap.withdraw_icon_unionpay);
                    tv_cardNo.setText(YunApplication.getTakeOutMoney_Name());
                    bankId = YunApplication.getTakeOutMoney_CardId();
                }
            }
        }
    };


    //提现类型弹出框
    public class Take_Out_Dialog extends BottomSheetDialog implements View.OnClickListener {
        private Context context;


        //头布局
        private TextView tv_back;

        //支付宝、微信绑定按钮和银行卡按钮
        private TextView img_alipay, img_wechat, Tv_BindCard, tv_CardChange;
        //支付宝、微信账号、银行卡号
        private TextView tv_aliinfo, tv_wxinfo, tv_cardinfo;

        private ImageView img_BankChoose;
        private TextView tv_aliname, tv_wxname, tv_cardname;
        private ImageView img_ali, img_wx, img_card;
        private LinearLayout ly_alipay, ly_wxchat, ly_purse;

        /**
         * Keeps the Context for the HTTP helper and toasts; the activity's own members are reached
         * through the outer instance.
         */
        public Take_Out_Dialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // As in the activity, the content view is set and bound before super.onCreate.
            setContentView(R.layout.dialog_takeout_money);
            InitView();

            super.onCreate(savedInstanceState);

        }

        //初始化控件
        private void InitView() {
            tv_back = (TextView) findViewById(R.id.tv_back);
            tv_back.setOnClickListener(this);

            ly_alipay = (LinearLayout) findViewById(R.id.ly_alipay);
            ly_alipay.setOnClickListener(this);
            ly_wxchat = (LinearLayout) findViewById(R.id.ly_wxchat);
            ly_wxchat.setOnClickListener(this);
            ly_purse = (LinearLayout) findViewById(R.id.ly_purse);
            ly_purse.setOnClickListener(this);

            tv_aliinfo = (TextView) findViewById(R.id.tv_aliinfo);
            tv_wxinfo = (TextView) findViewById(R.id.tv_wxinfo);
            tv_cardinfo = (TextView) findViewById(R.id.tv_cardinfo);

            tv_CardChange = (TextView) findViewById(R.id.tv_CardChange);
            tv_CardChange.setOnClickListener(this);

            img_alipay = (TextView) findViewById(R.id.img_alipay);
            img_wechat = (TextView) findViewById(R.id.img_wechat);
            Tv_BindCard = (TextView) findViewById(R.id.Tv_BindCard);


            img_alipay.setOnClickListener(this);
            img_wechat.setOnClickListener(this);
            Tv_BindCard.setOnClickListener(this);
            // The bind-card link starts hidden and the two bind buttons start with a plain white
            // background; getUserInfo then shows the link and marks the current choice once the
            // response arrives.
            Tv_BindCard.setVisibility(View.GONE);
            img_alipay.setBackgroundResource(R.color.white);
            img_wechat.setBackgroundResource(R.color.white);

            img_BankChoose = (ImageView) findViewById(R.id.img_BankChoose);
            img_BankChoose.setVisibility(View.GONE);
            img_BankChoose.setOnClickListener(this);
            tv_aliname = (TextView) findViewById(R.id.tv_aliname);
            tv_wxname = (TextView) findViewById(R.id.tv_wxname);
            tv_cardname = (TextView) findViewById(R.id.tv_cardname);

            img_ali = (ImageView) findViewById(R.id.img_ali);
            img_wx = (ImageView) findViewById(R.id.img_wx);
            img_card = (ImageView) findViewById(R.id.img_card);

            // Every opening of the sheet makes a fresh user-info request, so bind states and the
            // stored card are current each time it is shown.
            getUserInfo();
            // Clears the background of the design library's bottom-sheet container so only the
            // layout's own background is visible.
            getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);//弹框背景透明

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //返回键
                case R.id.tv_back:
                    dismiss();
                    break;

                //点击银行卡
                case R.id.ly_purse:
                    // A bank row with no card number does nothing except close the sheet;
                    // otherwise the choice is written to shared state and to the activity's label,
                    // icon and bankId.
                    if (tv_cardinfo.getText().toString().length() > 0) {
                        YunApplication.setTakeOutMoney_Type("bankpay");
                        YunApplication.setTakeOutMoney_Name(tv_cardinfo.getText().toString());
                        tv_cardNo.setText(tv_cardinfo.getText().toString());
                        img_type.setBackgroundResource(R.mipmap.withdraw_icon_unionpay);
                        bankId = YunApplication.getTakeOutMoney_CardId();
                        Judge();
                    }
                    dismiss();
                    break;
                case R.id.ly_alipay:
                    // The pending text "(通道审核中)" is set by getUserInfo for bind state 0, so a
                    // pending account cannot be picked even though the row is non-empty.
                    if (tv_aliinfo.getText().toString().length() > 0 && !tv_aliinfo.getText().toString().equals("(通道审核中)")) {
                        YunApplication.setTakeOutMoney_Type("alipay");
                        YunApplication.setTakeOutMoney_Name(tv_aliinfo.getText().toString());
                        tv_cardNo.setText(tv_aliinfo.getText().toString());//微信或支付宝不用传银行卡id
                        img_type.setBackgroundResource(R.mipmap.withdraw_ico_alipay);
                        Judge();
                    }
                    dismiss();
                    break;
                case R.id.img_alipay:
                    // Binding starts from the activity's AliBind; the sheet closes at once and the
                    // result arrives later through handler.
                    AliBind();
                    dismiss();
                    break;
                // This view id is never bound or given a listener inside the sheet's InitView, so
                // this branch fires only if the layout itself wires it.
                case R.id.img_purse:
                    BingCard();
                    break;
                case R.id.img_wechat:
                    // The sheet closes right after the WeChat request is sent; the new account
                    // appears the next time the sheet loads user info.
                    WXbind();
                    dismiss();
                    break;
                case R.id.ly_wxchat:
                    // Same checks as the alipay row, but dismiss sits inside the if, so tapping an
                    // empty or pending WeChat row leaves the sheet open.
                    if (tv_wxinfo.getText().toString().length() > 0 && !tv_wxinfo.getText().toString().equals("(通道审核中)")) {
                        YunApplication.setTakeOutMoney_Type("wxpay");
                        YunApplication.setTakeOutMoney_Name(tv_wxinfo.getText().toString());
                        tv_cardNo.setText(tv_wxinfo.getText().toString());//微信或支付宝不用传银行卡id
                        img_type.setBackgroundResource(R.mipmap.withdraw_ico_wechat);
                        Judge();
                        dismiss();
                    }
                    break;

                //改变银行卡
                case R.id.tv_CardChange:
                    BingCard();
                    break;

                //  绑卡
                case R.id.Tv_BindCard:
                    // bankNum is filled by Get_Wallet_judge; with cards on file the chooser opens,
                    // otherwise a user-info check decides between adding a card and certification.
                    if (bankNum > 0) {
                        BingCard();
                    } else {
                        // The sheet is dismissed right after this call, so the request's reply
                        // starts the next screen from the activity.
                        getUserInfo_Addcard();
                    }
                    dismiss();
                    break;
            }
        }


        //获取实名信息，跳转添加银行卡或实名认证页面
        private void getUserInfo_Addcard() {
            // Same endpoint as getUserInfo, but the reply is used only to route the user, with two
            // boolean options differing from that call.
            Http_Util.Http_Get(YunConfig.GetUrl("/user/info/" + YunApplication.getUserId_2()), context, true, true, new HttpResult_InterFace() {
                @Override
                public void onResponse(Call call, final JSONObject jsonObject) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // Both keys must be non-null to update the fields; otherwise
                                    // the previous values, empty strings at first, decide the
                                    // route below.
                                    if (!data.isNull("realName") && !data.isNull("idcard")) {
                                        realName = data.getString("realName");
                                        idcard = data.getString("idcard");
                                    }
                                    //判断姓名和身份证是否为空,进入绑定页面传递数据
                                    if (realName.equals("") || idcard.equals("")) {
                                        // With either name or id number empty the user is sent to
                                        // certification; only with both present is the add-card
                                        // screen opened, tagged with type "TakeMoney".
                                        Intent intent = new Intent();
                                        intent.setClass(Join_RedPacket_Activity.this, Mine_Certification_Activity.class);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(Join_RedPacket_Activity.this, Pures_AddCard_One_Activity.class);
                                        intent.putExtra("Userid", YunApplication.getUserId_2());
                                        intent.putExtra("type", "TakeMoney");
                                        startActivity(intent);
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
                            Centre_Toast.ToastShow(Join_RedPacket_Activity.this, "网络错误");
                        }
                    });
                }
            });
        }


        //选择银行卡
        private void BingCard() {
            // Opens the card chooser for a result with request code BankCard_Choose (100) and the
            // activity's position field, which is 0 unless changed.
            Intent intent = new Intent();
            intent.setClass(Join_RedPacket_Activity.this, Purer_BankCard_Choose_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            startActivityForResult(intent, BankCard_Choose);
            dismiss();
        }

        //获取用户信息，设置支付宝、微信、银行卡信息

        private void getUserInfo() {
            // Logs a start marker, then the reply handler updates the Alipay, WeChat and bank rows
            // in that order before marking the current choice.
            Log.d("用户信息开始", "");
            Http_Util.Http_Get(YunConfig.GetUrl("/user/info/" + YunApplication.getUserId_2()), context, true, false, new HttpResult_InterFace() {
                @Override
                public void onResponse(Call call, final JSONObject jsonObject) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    Log.d("用户信息", "loaded");
                                    // Only values 1 and 0 change the row; any other value, or a
                                    // missing key, leaves the Alipay row as laid out.
                                    if (!data.isNull("aliBindEnable")) {
                                        switch (data.getInt("aliBindEnable")) {
                                            case 1://通过
                                                // With state 1 and a name, the row shows the account
                                                // and the bind button is cleared and disabled; with
                                                // state 1 and no name the bind button is offered
                                                // again.
                                                if (!data.isNull("aliName")) {
                                                    tv_aliinfo.setText(data.getString("aliName"));
                                                    img_alipay.setText("");
                                                    img_alipay.setEnabled(false);
                                                    tv_aliname.setTextColor(Color.parseColor("#262625"));
                                                    img_ali.setAlpha(1);
                                                } else {
                                                    tv_aliinfo.setText("");
                                                    img_alipay.setText("绑定");
                                                    img_alipay.setEnabled(true);
                                                    tv_aliname.setTextColor(Color.parseColor("#B3B2AF"));
                                                    img_ali.setAlpha(0.5f);
                                                }
                                                break;
                                            case 0://审核中
                                                // This exact text is what the row click handlers
                                                // compare against to reject a pending channel.
                                                tv_aliinfo.setText("(通道审核中)");
                                                tv_aliname.setTextColor(Color.parseColor("#B3B2AF"));
                                                img_ali.setAlpha(0.5f);
                                                break;
                                        }
                                    }

                                    if (!data.isNull("wxBindEnable")) {
                                        // Stored before the switch so WXbind forwards the latest
                                        // state even for values the switch ignores.
                                        wxBindEnable = data.getInt("wxBindEnable") + "";//微信是否绑定状态
                                        switch (data.getInt("wxBindEnable")) {
                                            case 1://通过
                                                if (!data.isNull("wxName")) {
                                                    tv_wxinfo.setText(data.getString("wxName"));
                                                    img_wechat.setText("");
                                                    img_wechat.setEnabled(false);
                                                    tv_wxname.setTextColor(Color.parseColor("#262625"));
                                                    img_wx.setAlpha(1);
                                                } else {
                                                    tv_wxinfo.setText("");
                                                    img_wechat.setText("绑定");
                                                    img_wechat.setEnabled(true);
                                                    tv_wxname.setTextColor(Color.parseColor("#B3B2AF"));
                                                    img_wx.setAlpha(0.5f);
                                                }
                                                break;
                                            case 0://审核中
                                                tv_wxinfo.setText("(通道审核中)");
                                                tv_wxname.setTextColor(Color.parseColor("#B3B2AF"));
                                                img_wx.setAlpha(0.5f);
                                                break;
                                        }
                                    }
                                    //银行卡信息
                                    if (YunApplication.getTakeOutMoney_CardNumber().equals("-1")) {
                                        // A stored card number of "-1" means no card: the change
                                        // link is hidden and disabled, the bind link is shown and
                                        // the card count is fetched to set its wording.
                                        tv_cardinfo.setText("");
                                        tv_CardChange.setVisibility(View.GONE);
                                        tv_CardChange.setEnabled(false);
                                        Tv_BindCard.setVisibility(View.VISIBLE);
                                        img_BankChoose.setVisibility(View.GONE);
                                        tv_cardname.setTextColor(Color.parseColor("#B3B2AF"));
                                        img_card.setAlpha(0.5f);
                                        Get_Wallet_judge();
                                    } else {
                                        // With a stored card the change link replaces the bind
                                        // link; the check mark stays hidden until the type check
                                        // below.
                                        tv_cardinfo.setText(YunApplication.getTakeOutMoney_CardNumber());
                                        tv_CardChange.setVisibility(View.VISIBLE);
                                        tv_CardChange.setEnabled(true);
                                        Tv_BindCard.setVisibility(View.GONE);
                                        img_BankChoose.setVisibility(View.GONE);
                                        tv_cardname.setTextColor(Color.parseColor("#262625"));
                                        img_card.setAlpha(1f);

                                    }

                                    //设置之前点选是那项的提现
                                    String str_DataType = YunApplication.getTakeOutMoney_Type();
                                    // Marks the previous choice only when its row has text, so a
                                    // choice whose account was not loaded stays unmarked.
                                    if (str_DataType.equals("alipay")) {
                                        if (tv_aliinfo.getText().length() > 0) {
                                            img_alipay.setBackgroundResource(R.drawable.payment_ico_select);
                                        }
                                    } else if (str_DataType.equals("wxpay")) {
                                        if (tv_wxinfo.getText().length() > 0) {
                                            img_wechat.setBackgroundResource(R.drawable.payment_ico_select);
                                        }
                                    } else if (str_DataType.equals("bankpay")) {
                                        if (tv_cardinfo.getText().length() > 0) {
                                            img_BankChoose.setVisibility(View.VISIBLE);
                                        }
                                        // For bankpay the activity's bankId is refreshed from
                                        // shared state even when no card number is shown.
                                        bankId = YunApplication.getTakeOutMoney_CardId();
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
                            Centre_Toast.ToastShow(context, "网络错误");
                        }
                    });
                }
            });
        }

        //获取银行卡数量（设置银行卡文字）
        private void Get_Wallet_judge() {
            // Called only when no card number is stored; the count it returns decides both the
            // link text and what tapping the link does.
            Http_Util.Http_Get(YunConfig.GetUrl("/user/wallet/" + YunApplication.getUserId_2()), context, true, false, new HttpResult_InterFace() {
                @Override
                public void onResponse(Call call, final JSONObject jsonObject) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // bankNum changes only when the key is present, so a reply
                                    // without it keeps the previous count, 0 at first.
                                    if (!data.isNull("bankNum")) {
                                        bankNum = data.getInt("bankNum");
                                        Log.d("银行卡数量", data.getInt("bankNum") + "== " + bankNum);
                                        // For example bankNum 2 gives the "set card" wording and
                                        // routes a tap to the chooser, while 0 gives "add card"
                                        // and routes through getUserInfo_Addcard.
                                        if (bankNum > 0) {
                                            Tv_BindCard.setText("设置银行卡");
                                        } else {
                                            Tv_BindCard.setText("添加银行卡");
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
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
                            Centre_Toast.ToastShow(Join_RedPacket_Activity.this, "网络错误");
                        }
                    });
                }
            });
        }

    }

    //提现输入框监听
    TextWatcher textWatcher_edt_money = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Judge runs on the text as typed, before any trimming below; each setText in this
            // method re-enters the watcher, so Judge runs again on the corrected text.
            Judge();
            CharSequence edt_money_money = charSequence;
            EditText editText = edt_money;
            if (edt_money_money.toString().contains(".")) {
                // Counts digits after the point: "12.345" has point index 2 and length 6, so 6 - 1
                // - 2 = 3 > 2 and the text is cut to index 2 + 3, giving "12.34".
                if (edt_money_money.length() - 1 - edt_money_money.toString().indexOf(".") > 2) {
                    edt_money_money = edt_money_money.toString().subSequence(0,
                            edt_money_money.toString().indexOf(".") + 2 + 1);
                    // The cursor is moved to the end because setText would otherwise reset it.
                    editText.setText(edt_money_money);
                    editText.setSelection(edt_money_money.length());
                }
            } else if (edt_money_money.toString().length() > 7) {
                //不让用户输小数时可以输7个数字
                edt_money_money = edt_money_money.toString().subSequence(0, 7);
                // Without a point the amount is capped at seven characters, so "12345678" becomes
                // "1234567"; a point typed afterwards is still accepted.
                editText.setText(edt_money_money);
                editText.setSelection(edt_money_money.length());
            }
            // A lone "." becomes "0." with the cursor after the point.
            if (edt_money_money.toString().trim().substring(0).equals(".")) {
                edt_money_money = "0" + edt_money_money;
                editText.setText(edt_money_money);
                editText.setSelection(2);
            }

            // A leading zero may only be followed by a point: "05" is cut back to "0" and the
            // method returns, while "0.5" passes.
            if (edt_money_money.toString().startsWith("0") && edt_money_money.toString().trim().length() > 1) {
                if (!edt_money_money.toString().substring(1, 2).equals(".")) {
                    editText.setText(edt_money_money.subSequence(0, 1));
                    editText.setSelection(1);
                    return;
                }

            } else if (edt_money_money.toString().startsWith(".")) {
                // A leading point followed by digits, such as ".5", becomes "0.5"; unlike the
                // lone-point case, the cursor is not moved here.
                editText.setText("0" + edt_money_money);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    //获取提现回掉请求码
    private int BankCard_Choose = 100;
    /**
     * Sent to the card chooser by BingCard.
     */
    private int position = 0;//银行卡信息返回参数


    //向服务器发送数据接口
    private void postUserWithDraw() {
        // Type "-1" means no payout account is selected; the user is asked to choose again and
        // Judge restores the button.
        if (YunApplication.getTakeOutMoney_Type().equals("-1")) {
            Centre_Toast.ToastShow(Join_RedPacket_Activity.this, "您好，为了确保您的账户安全，请您重新选择提现账户");
            Judge();
        } else if (YunApplication.getTakeOutMoney_Type().equals("bankpay") && bankId.equals("-1")) {
            // A bankpay choice also needs a card id; "-1" here gets the same message as having no
            // choice.
            Centre_Toast.ToastShow(Join_RedPacket_Activity.this, "您好，为了确保您的账户安全，请您重新选择提现账户");
            Judge();
        } else {
            // The amount is sent as the raw field text, already limited by the watcher to two
            // decimals or seven digits; bankId goes along for every type and is "-1" unless a card
            // was chosen.
            final Map<String, String> param = new HashMap<>();
            param.put("userId", YunApplication.getUserId_2());
            param.put("totalFee", edt_money.getText().toString());
            param.put("bankId", bankId);
            param.put("payType", YunApplication.getTakeOutMoney_Type());
            param.put("orderNo", intent.getStringExtra("orderNo"));
            param.put("type", "2");
            Http_Util.Http_Post(YunConfig.GetUrl("/user/withdraw"), param, Join_RedPacket_Activity.this, false, false, new HttpResult_InterFace() {
                @Override
                public void onResponse(Call call, final JSONObject jsonObject) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The status is read as a string and parsed, so a numeric or
                                    // string "200" in the JSON both match.
                                    int status = Integer.valueOf(jsonObject.getString("status"));
                                    Log.d("体现", "" + jsonObject);
                                    switch (status) {
                                        // On success the success screen gets billId only when the
                                        // reply has it, and this activity finishes so Back does
                                        // not return to the filled form.
                                        case 200:
                                            Intent intent = new Intent();
                                            intent.setClass(Join_RedPacket_Activity.this, Purse_Money_TakeOut_Success_Activity.class);
                                            if (!jsonObject.isNull("billId")) {
                                                intent.putExtra("billId", jsonObject.getString("billId"));
                                            }
                                            startActivity(intent);
                                            finish();
                                            break;
                                        default:
                                            // Any other status shows the server's msg when
                                            // present, then Judge re-enables the button so the
                                            // user can retry.
                                            if (!jsonObject.isNull("msg"))
                                                Centre_Toast.ToastShow(Join_RedPacket_Activity.this, jsonObject.getString("msg"));
                                            Judge();

                                            break;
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
                    // A network failure also re-runs Judge, the only way the button comes back
                    // after a failed request.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Centre_Toast.ToastShow(Join_RedPacket_Activity.this, "网络错误");
                            Judge();
                        }
                    });
                }
            });

        }
    }
}
