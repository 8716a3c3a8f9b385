/*
 * Runs the commission withdrawal screen: it shows the commission totals passed in the launching
 * intent, takes an amount, lets the user pick a payout account and posts the withdrawal. The
 * chosen account lives in YunApplication as a type, display name, card id and card number. The
 * bottom-sheet dialog, the Alipay handler and onResume all write or reread that shared state and
 * then call Judge, which enables the submit button only when both an amount and an account are
 * present. Submitting disables the button, asks for the payment password (or opens the
 * password-setup screen when none is set), and only a correct password leads to postUserWithDraw.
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
 * Implements OnClickListener itself, so the back, submit, account-row and record views share one
 * switch in onClick; the inner Take_Out_Dialog reads and writes this activity's fields directly.
 */
public class Join_Reward_Activity extends Base_Activity implements View.OnClickListener {

    //初始化
    private TextView tv_back, tv_Title, tv_action;
    private Button btn_Commit;
    private EditText edt_money;
    private TextView tv_withdrawMin; //底部提示文字
    private Intent intent;
    private TextView tv_totalProfitAmount,tv_profitWallet,tv_cannot_redpacket;
    private LinearLayout ly_Add_Bank;

    private ImageView img_type;//支付方式图标
    private TextView tv_cardNo;//卡号
    /**
     * Filled from the wallet query in the dialog; while it is still 0, the bind-card button takes
     * the add-card path rather than opening the card chooser.
     */
    private int bankNum = 0; //记录用户有无绑定银行卡
    /**
     * "-1" is the sentinel for no card chosen, and postUserWithDraw refuses a bankpay withdrawal
     * while it holds that value; it is refreshed from YunApplication whenever a bankpay account is
     * shown.
     */
    private String bankId = "-1";//记录提现账户的银行卡id
    /**
     * String copy of the last wxBindEnable flag read by the dialog's getUserInfo; WXbind hands it
     * to YunApplication.wxbind before sending the WeChat auth request.
     */
    private String wxBindEnable = "0";

    /**
     * Real name and ID number from the user info; getUserInfo_Addcard overwrites them only when
     * both keys are present, so values from an earlier call persist.
     */
    private String realName = "";
    private String idcard = "";

    /**
     * Keeps the amount a valid money string as the user types: at most two decimals, at most seven
     * characters when there is no point, no leading zero before another digit, and a bare point
     * turned into "0.". Each setText inside onTextChanged fires this watcher again, so corrected
     * text is checked once more.
     */
    TextWatcher textWatcher_edt_money = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs before the corrections below, so the button state first follows the text as
            // typed; the nested call made by setText then runs Judge again on the corrected text.
            Judge();
            final EditText editText = edt_money;
            if (s.toString().contains(".")) {
                // Counts the characters after the point: for "12.345" that is 6 - 1 - 2 = 3, which
                // is over 2, so the text is cut at index 2 + 2 + 1 = 5 to "12.34" and the cursor
                // is moved to the end.
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 2 + 1);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            } else if (s.toString().length() > 7) {
                // Without a point the text is capped at seven characters, so "12345678" becomes
                // "1234567"; once a point is present this cap no longer applies, and "1234567.89"
                // is kept.
                s = s.toString().subSequence(0, 7);
                editText.setText(s);
                editText.setSelection(s.length());
            }
            // When the whole trimmed text is a single point, it becomes "0." and the cursor goes
            // after the point at position 2.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                editText.setText(s);
                editText.setSelection(2);
            }
            // A leading zero may only be followed by a point: "07" is reduced to "0" with the
            // cursor at 1, while "0.7" passes. The early return skips the rest of this call, since
            // the nested call triggered by setText handles the new text.
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    editText.setText(s.subSequence(0, 1));
                    editText.setSelection(1);
                    return;
                }
            } else if (s.toString().startsWith(".")) {
                // Text such as a pasted ".5", which starts with a point but is longer than one
                // character, gets a "0" prefix and becomes "0.5".
                editText.setText("0" + s);
                return;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    //支付宝绑定
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 9000 is acted on; any other code leaves the chosen account
            // unchanged. msg.obj becomes the stored Alipay display name.
            if (msg.what == 9000) {
                YunApplication.setTakeOutMoney_Type("alipay");
                YunApplication.setTakeOutMoney_Name(msg.obj + "");
                // Rereads the type that was just stored, so the Alipay icon and name are shown;
                // Judge then re-evaluates the submit button against the new account text.
                String TakeOutMoney_Type = YunApplication.getTakeOutMoney_Type();
                if (TakeOutMoney_Type.equals("alipay")) {
                    img_type.setBackgroundResource(R.mipmap.withdraw_ico_alipay);
                    tv_cardNo.setText(YunApplication.getTakeOutMoney_Name());
                } else if (TakeOutMoney_Type.equals("wxpay")) {
                    img_type.setBackgroundResource(R.mipmap.withdraw_ico_wechat);
                    tv_cardNo.setText(YunApplication.getTakeOutMoney_Name());
                } else if (TakeOutMoney_Type.equals("bankpay")) {
                    img_type.setBackgroundResource(R.mipmap.withdraw_icon_unionpay);
                    tv_cardNo.setText(YunApplication.getTakeOutMoney_Name());
                    bankId = YunApplication.getTakeOutMoney_CardId();
                }
                Judge();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_join_reward);
        InitView();
        super.onCreate(savedInstanceState);
    }

    /**
     * Passed unchanged to the bank card chooser as the "position" extra; nothing in this class
     * changes it.
     */
    private int position = 0;
    /**
     * Request code that BingCard uses when it opens the card chooser for a result.
     */
    private int BankCard_Choose = 100;

    /**
     * Binds the views and fills the header figures from the launching intent's string extras; the
     * record link is wired up but hidden. The amount watcher is attached last, after the views it
     * touches have been looked up.
     */
    private void InitView() {
        intent = getIntent();
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("提成提现");
        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setText("提现记录");
        tv_action.setOnClickListener(this);
        tv_action.setVisibility(View.GONE);
        btn_Commit = (Button) findViewById(R.id.btn_Commit);
        btn_Commit.setOnClickListener(this);
        ly_Add_Bank = (LinearLayout) findViewById(R.id.ly_Add_Bank);
        ly_Add_Bank.setOnClickListener(this);
        img_type = (ImageView) findViewById(R.id.img_type);
        tv_cardNo = (TextView) findViewById(R.id.tv_cardNo);

        tv_totalProfitAmount =(TextView) findViewById(R.id.tv_totalProfitAmount);//累计提成
        tv_cannot_redpacket= (TextView) findViewById(R.id.tv_cannot_redpacket);//不可提现红包额
        tv_profitWallet =(TextView)findViewById(R.id.tv_profitWallet);//可提现提成

        // Both extras must be numeric; they are empty when the order detail had not loaded.
        if(!TextUtils.isEmpty(intent.getStringExtra("totalFixedAmount")) && !TextUtils.isEmpty(intent.getStringExtra("fixedWallet"))){
            tv_totalProfitAmount.setText("￥"+intent.getStringExtra("totalFixedAmount"));
            tv_profitWallet.setText("￥"+intent.getStringExtra("fixedWallet"));
            // The non-withdrawable amount is the total minus the withdrawable amount, computed in
            // BigDecimal to keep the decimal digits exact: "120.50" minus "100.00" gives "20.50".
            String string = new BigDecimal(intent.getStringExtra("totalFixedAmount")).subtract(new BigDecimal(intent.getStringExtra("fixedWallet"))) .toString();
            tv_cannot_redpacket.setText("￥" + string);
        }

        tv_withdrawMin = (TextView) findViewById(R.id.tv_withdrawMin);//提成提现下限
        // The minimum-withdrawal hint is shown exactly as sent; when the extra is absent the
        // layout's own text stays.
        if(intent.getStringExtra("withdrawMin")!=null){
            tv_withdrawMin.setText(intent.getStringExtra("withdrawMin"));
        }

        edt_money = (EditText) findViewById(R.id.edt_money);
        edt_money.addTextChangedListener(textWatcher_edt_money);//监听提现金额
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // The button is disabled first so it cannot be pressed again while the password step
            // is open. Cancelling the dialog re-enables it, and after the password-setup screen
            // closes, onResume calls Judge to restore it.
            case R.id.btn_Commit:
                //提现
                Enable_False();
                if (YunApplication.getHasPwd_State().equals("0")) {//设置支付密码
                    Intent intent = new Intent();
                    intent.setClass(this, Mine_Set_Password_Activity.class);
                    startActivity(intent);
                } else if (YunApplication.getHasPwd_State().equals("1")) {//已设置支付密码，需输入密码
                    // The dialog reports back through PassWord_InterFace, and success and cancel
                    // are the only outcomes handled here.
                    PassWord_Dialog passWord_dialog = new PassWord_Dialog(this, R.style.AppThemedialog, new PassWord_InterFace() {
                        @Override
                        public void onSuccess() {
                            // Reached only after the password dialog reports success.
                            postUserWithDraw();
                        }

                        @Override
                        public void OnCancel() {
                            Enable_True();
                        }
                    });
                    passWord_dialog.show();
                }
                break;
            case R.id.ly_Add_Bank:
                // Opens the account picker; a selection made in it writes straight into this
                // activity's account row and bankId.
                Take_Out_Dialog take_out_dialog = new Take_Out_Dialog(this);
                take_out_dialog.show();
                break;
            case R.id.tv_action:
                Intent intent = new Intent();
                intent.setClass(Join_Reward_Activity.this, Join_TakeOutMoney_List_Activity.class);
                // this.intent is the launching intent that holds the order number; the local
                // intent declared above shadows the field name.
                intent.putExtra("orderNo", this.intent.getStringExtra("orderNo"));
                startActivity(intent);
                break;
        }
    }

    /**
     * Redraws the account row from YunApplication each time the screen comes back, so an account
     * stored while another screen was on top shows here, and bankId follows the stored card id for
     * bank payouts. Judge then re-enables the submit button if both amount and account are
     * present.
     */
    @Override
    protected void onResume() {
        String TakeOutMoney_Type = YunApplication.getTakeOutMoney_Type();
        if (TakeOutMoney_Type.equals("alipay")) {
            img_type.setBackgroundResource(R.mipmap.withdraw_ico_alipay);
            tv_cardNo.setText(YunApplication.getTakeOutMoney_Name());
        } else if (TakeOutMoney_Type.equals("wxpay")) {
            img_type.setBackgroundResource(R.mipmap.withdraw_ico_wechat);
            tv_cardNo.setText(YunApplication.getTakeOutMoney_Name());
        } else if (TakeOutMoney_Type.equals("bankpay")) {
            img_type.setBackgroundResource(R.mipmap.withdraw_icon_unionpay);
            tv_cardNo.setText(YunApplication.getTakeOutMoney_Name());
            bankId = YunApplication.getTakeOutMoney_CardId();
        }
        Judge();
        super.onResume();
    }

    /**
     * Counts missing inputs, namely an empty amount and an account text that is empty or still the
     * "请选择提现账户" placeholder, and enables the button only when the count is zero. For example,
     * amount "50" with the placeholder still showing gives 1, so the button stays disabled.
     */
    private void Judge() {
        int num = 0;
        if (edt_money.getText().toString().length() == 0) {
            num++;
        }

        if (tv_cardNo.getText().toString().length() == 0 || tv_cardNo.getText().toString().equals("请选择提现账户")) {
            num++;
        }

        if (num == 0) {
            Enable_True();
        } else {
            Enable_False();
        }
    }

    /**
     * Enabled look: full yellow background and solid dark text.
     */
    private void Enable_True() {
        btn_Commit.setEnabled(true);
        btn_Commit.setBackgroundResource(R.drawable.util_shape_yellow_full);
        btn_Commit.setTextColor(Color.parseColor("#262625"));
    }

    /**
     * Disabled look: the half-yellow shape and the same text colour with alpha 7F, about half
     * opacity.
     */
    private void Enable_False() {
        btn_Commit.setEnabled(false);
        btn_Commit.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
        btn_Commit.setTextColor(Color.parseColor("#7F262625"));
    }


    //支付宝绑定
    private void AliBind() {
        // The server returns the Alipay auth string in "info". AliPay then reports the outcome to
        // handler, which applies the account on code 9000. A network failure shows a toast.
        Http_Util.Http_Get(YunConfig.GetUrl("/alipay/auth"),this, false, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                Join_Reward_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // AliPay is given this activity's handler, so its result arrives in
                        // handleMessage on the thread that created the handler.
                        AliPay aliPay = new AliPay(Join_Reward_Activity.this, handler);
                        try {
                            // If "info" is missing, getString throws, the trace is printed and no
                            // auth is started.
                            aliPay.authV2(jsonObject.getString("info"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only shows a toast; the account sheet has already been
                // dismissed by the bind click.
                Join_Reward_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Join_Reward_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    //微信绑定
    private void WXbind() {
        String WEIXIN_SCOPE = "snsapi_userinfo";
        String WEIXIN_STATE = "login_state";
        // Copies the dialog's last wxBindEnable value into the application-wide field before
        // sending; the auth result is not delivered back to this class.
        YunApplication.wxbind = wxBindEnable;
        // Builds an OAuth request with the user-info scope and a fixed state string and hands it
        // to the WeChat app through the SDK.
        IWXAPI api = WXAPIFactory.createWXAPI(Join_Reward_Activity.this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = WEIXIN_SCOPE;
        req.state = WEIXIN_STATE;
        api.sendReq(req);
    }

    //执行提现操作
    private void postUserWithDraw() {
        // A type of "-1" means no payout account is stored, and bankpay with bankId "-1" means no
        // card id is known; both cases show a prompt to choose the account again and send nothing.
        if (YunApplication.getTakeOutMoney_Type().equals("-1")) {
            Centre_Toast.ToastShow(Join_Reward_Activity.this, "您好，为了确保您的账户安全，请您重新选择提现账户");
        } else if (YunApplication.getTakeOutMoney_Type().equals("bankpay") && bankId.equals("-1")) {
            Centre_Toast.ToastShow(Join_Reward_Activity.this, "您好，为了确保您的账户安全，请您重新选择提现账户");
        } else {
            // totalFee is the text as typed, already limited by the watcher to two decimals; type
            // is fixed at "1", and orderNo comes from the launching intent.
            Map<String, String> param = new HashMap<>();
            param.put("userId", YunApplication.getUserId_2());
            param.put("totalFee", edt_money.getText().toString());
            param.put("bankId", bankId);
            param.put("payType", YunApplication.getTakeOutMoney_Type());
            param.put("orderNo", intent.getStringExtra("orderNo"));//订单号
            param.put("type", "1");
            Http_Util.Http_Post(YunConfig.GetUrl("/user/withdraw"), param, this, false, false, new HttpResult_InterFace() {
                @Override
                public void onResponse(Call call, final JSONObject jsonObject) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // status arrives as a string and is parsed to an int. A value
                                    // of 200 opens the success screen, passing billId only when
                                    // the response has one, and finishes this screen so that Back
                                    // does not return to the filled form.
                                    int status = Integer.valueOf(jsonObject.getString("status"));
                                    Log.d("体现", "" + String.valueOf(jsonObject));
                                    switch (status) {
                                        case 200:
                                            Intent purse_money_takeOut_success = new Intent();
                                            purse_money_takeOut_success.setClass(Join_Reward_Activity.this, Purse_Money_TakeOut_Success_Activity.class);
                                            if (!jsonObject.isNull("billId")) {
                                                purse_money_takeOut_success.putExtra("billId", jsonObject.getString("billId"));
                                            }
                                            startActivity(purse_money_takeOut_success);
                                            finish();
                                            break;
                                        default:
                                            // Any other status shows the server message when there
                                            // is one and calls Judge, which re-enables the button
                                            // that was disabled on submit.
                                            if (!jsonObject.isNull("msg")) {
                                                Centre_Toast.ToastShow(Join_Reward_Activity.this, jsonObject.getString("msg"));
                                            }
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
                    Join_Reward_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Centre_Toast.ToastShow(Join_Reward_Activity.this, "网络错误");
                        }
                    });
                }
            });
        }
    }

    //选择提现账户信息
    public class Take_Out_Dialog extends BottomSheetDialog implements View.OnClickListener {
        //初始化
        private TextView tv_back, tv_CardChange;
        /**
         * Rows for Alipay, WeChat and bank card; each row selects its account only when its info
         * text is filled, and the img_alipay and img_wechat texts double as bind buttons.
         */
        private LinearLayout ly_alipay, ly_wxchat, ly_purse;
        private TextView img_alipay, img_wechat;
        private ImageView img_BankChoose;//放银行选中图标
        /**
         * The bind-card button is shown only when no card number is stored; its label and its
         * click path depend on bankNum.
         */
        private TextView Tv_BindCard;
        /**
         * The info texts hold the account name, the review-pending text, or nothing; onClick
         * treats an empty or pending text as not selectable.
         */
        private TextView tv_wxinfo, tv_cardinfo, tv_aliinfo;//账户信息
        private TextView tv_aliname, tv_wxname, tv_cardname;
        private ImageView img_ali, img_wx, img_card;
        /**
         * The activity context passed in, used for the HTTP calls and toasts.
         */
        private Context context;

        public Take_Out_Dialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Views are bound and the user-info request is started before the base onCreate runs.
            setContentView(R.layout.dialog_takeout_money);
            InitView();
            super.onCreate(savedInstanceState);
        }

        /**
         * Starts every row unselected, with the bind-card button and bank tick hidden; getUserInfo
         * then fills in names and marks the current type once the server answers.
         */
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
            tv_CardChange = (TextView) findViewById(R.id.tv_CardChange);//更换银行卡
            tv_CardChange.setOnClickListener(this);
            img_alipay = (TextView) findViewById(R.id.img_alipay);
            img_wechat = (TextView) findViewById(R.id.img_wechat);
            Tv_BindCard = (TextView) findViewById(R.id.Tv_BindCard);
            img_alipay.setOnClickListener(this);
            img_wechat.setOnClickListener(this);
            Tv_BindCard.setOnClickListener(this);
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
            getUserInfo();
            // Clears the bottom-sheet container's background so that only the dialog layout's own
            // background shows.
            getWindow().findViewById(R.id.design_bottom_sheet)
                    .setBackgroundResource(android.R.color.transparent);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    dismiss();
                    break;
                // Bank row: selects bankpay only when a card number is shown, copying it to
                // YunApplication and the main screen and taking the stored card id; the sheet
                // closes either way.
                case R.id.ly_purse:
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
                    // The Alipay row can be selected only with a bound name; the "(通道审核中)" text,
                    // set while the channel is under review, blocks it.
                    if (tv_aliinfo.getText().toString().length() > 0 && !tv_aliinfo.getText().toString().equals("(通道审核中)")) {
                        YunApplication.setTakeOutMoney_Type("alipay");
                        YunApplication.setTakeOutMoney_Name(tv_aliinfo.getText().toString());
                        tv_cardNo.setText(tv_aliinfo.getText().toString());
                        img_type.setBackgroundResource(R.mipmap.withdraw_ico_alipay);
                        Judge();
                    }
                    dismiss();
                    break;
                // Bind button: starts Alipay auth, and the result reaches the activity's handler
                // after the sheet has closed.
                case R.id.img_alipay:
                    AliBind();
                    dismiss();
                    break;
                case R.id.img_purse:
                    BingCard();
                    break;
                case R.id.img_wechat:
                    WXbind();
                    dismiss();
                    break;
                // Unlike the other rows, the sheet stays open when WeChat cannot be selected,
                // because dismiss sits inside the condition.
                case R.id.ly_wxchat:
                    if (tv_wxinfo.getText().toString().length() > 0 && !tv_wxinfo.getText().toString().equals("(通道审核中)")) {
                        YunApplication.setTakeOutMoney_Type("wxpay");
                        YunApplication.setTakeOutMoney_Name(tv_wxinfo.getText().toString());
                        tv_cardNo.setText(tv_wxinfo.getText().toString());
                        img_type.setBackgroundResource(R.mipmap.withdraw_ico_wechat);
                        Judge();
                        dismiss();
                    }
                    break;
                case R.id.tv_CardChange:
                    BingCard();
                    break;
                // With at least one card on file the chooser opens; otherwise getUserInfo_Addcard
                // checks real-name status first.
                case R.id.Tv_BindCard:
                    if (bankNum > 0) {
                        BingCard();
                    } else {
                        getUserInfo_Addcard();
                    }
                    dismiss();
                    break;
            }
        }

        //增加银行卡逻辑辅助
        private void getUserInfo_Addcard() {
            // Loads user info. With both a real name and an ID number known, it opens the add-card
            // flow tagged "TakeMoney"; otherwise it opens the certification screen first.
            Http_Util.Http_Get(YunConfig.GetUrl("/user/info/" + YunApplication.getUserId_2()), context, true, true, new HttpResult_InterFace() {
                @Override
                public void onResponse(Call call, final JSONObject jsonObject) {
                    try {
                        Join_Reward_Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    //如果当前用户没有认证，就到认证页面
                                    if (!data.isNull("realName") && !data.isNull("idcard")) {
                                        realName = data.getString("realName");
                                        idcard = data.getString("idcard");
                                    }
                                    // Tests the fields rather than the response, so values kept
                                    // from an earlier call also count.
                                    if (!realName.equals("") && !idcard.equals("")) {
                                        Intent intent = new Intent();
                                        intent.setClass(Join_Reward_Activity.this,Pures_AddCard_One_Activity.class);
                                        intent.putExtra("Userid", YunApplication.getUserId_2());
                                        intent.putExtra("type", "TakeMoney");
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(Join_Reward_Activity.this, Mine_Certification_Activity.class);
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
                    Join_Reward_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Centre_Toast.ToastShow(Join_Reward_Activity.this, "网络错误");
                        }
                    });
                }
            });
        }

        //跳转到银行卡选择
        private void BingCard() {
            // Opens the card chooser for a result under request code BankCard_Choose with the
            // position extra, then closes the sheet.
            Intent intent = new Intent();
            intent.setClass(Join_Reward_Activity.this, Purer_BankCard_Choose_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            startActivityForResult(intent, BankCard_Choose);
            dismiss();
        }

        //在使用时判断当前有无绑定账户
        private void getUserInfo() {//监听银行卡和绑定账户
            Log.d("用户信息开始", "");
            // Fills each row from the user info: the binding flag for each channel, then the
            // stored card number for the bank row, then the selection marker for the current type.
            Http_Util.Http_Get(YunConfig.GetUrl("/user/info/" + YunApplication.getUserId_2()), context, true, false, new HttpResult_InterFace() {
                @Override
                public void onResponse(Call call, final JSONObject jsonObject) {
                    try {
                        Join_Reward_Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    Log.d("用户信息", "" + data.length());
                                    int aliBindEnable, wxBindEnable;
                                    if (!data.isNull("aliBindEnable")) {
                                        // Flag 0 shows the review-pending text and dims the row.
                                        // Flag 1 shows the bound name and blanks and disables the
                                        // bind button, or, with no name, shows an enabled "绑定"
                                        // bind button. Any other value leaves the row as InitView
                                        // set it.
                                        aliBindEnable = data.getInt("aliBindEnable");
                                        switch (aliBindEnable) {
                                            case 0:
                                                tv_aliinfo.setText("(通道审核中)");
                                                tv_aliname.setTextColor(Color.parseColor("#B3B2AF"));
                                                img_ali.setAlpha(0.5f);
                                                break;
                                            case 1:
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
                                        }
                                    }
                                    if (!data.isNull("wxBindEnable")) {
                                        wxBindEnable = data.getInt("wxBindEnable");
                                        // The local wxBindEnable shadows the field, so the outer
                                        // instance is named explicitly to store the flag's string
                                        // form for WXbind.
                                        Join_Reward_Activity.this.wxBindEnable = wxBindEnable + "";
                                        switch (data.getInt("wxBindEnable")) {
                                            case 0:
                                                tv_wxinfo.setText("(通道审核中)");
                                                tv_wxname.setTextColor(Color.parseColor("#B3B2AF"));
                                                img_wx.setAlpha(0.5f);
                                                break;
                                            case 1:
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
                                        }
                                    }

                                    // A stored card number of "-1" means no card: the change link
                                    // is hidden, the bind button is shown, and Get_Wallet_judge
                                    // asks how many cards exist so it can set bankNum and the
                                    // button label.
                                    if (!YunApplication.getTakeOutMoney_CardNumber().equals("-1")) {
                                        tv_cardinfo.setText(YunApplication.getTakeOutMoney_CardNumber());
                                        tv_CardChange.setVisibility(View.VISIBLE);
                                        tv_CardChange.setEnabled(true);
                                        Tv_BindCard.setVisibility(View.GONE);
                                        img_BankChoose.setVisibility(View.GONE);
                                        tv_cardname.setTextColor(Color.parseColor("#262625"));
                                        img_card.setAlpha(1);
                                    } else {
                                        tv_cardinfo.setText("");
                                        tv_CardChange.setVisibility(View.GONE);
                                        tv_CardChange.setEnabled(false);
                                        Tv_BindCard.setVisibility(View.VISIBLE);
                                        img_BankChoose.setVisibility(View.GONE);
                                        tv_cardname.setTextColor(Color.parseColor("#B3B2AF"));
                                        img_card.setAlpha(0.5f);
                                        Get_Wallet_judge();
                                    }
                                    // Marks the row that matches the stored type, but only when
                                    // that row has account text; for bankpay it also refreshes
                                    // bankId from the stored card id.
                                    String type = YunApplication.getTakeOutMoney_Type();
                                    if (type.equals("alipay")) {
                                        if (tv_aliinfo.getText().length() > 0) {
                                            img_alipay.setBackgroundResource(R.drawable.payment_ico_select);
                                        }
                                    } else if (type.equals("wxpay")) {
                                        if (tv_wxinfo.getText().length() > 0) {
                                            img_wechat.setBackgroundResource(R.drawable.payment_ico_select);
                                        }
                                    } else if (type.equals("bankpay")) {
                                        if (tv_cardinfo.getText().length() > 0) {
                                            img_BankChoose.setVisibility(View.VISIBLE);
                                        }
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
                    Join_Reward_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Centre_Toast.ToastShow(context, "网络错误");
                        }
                    });
                }
            });
        }

        //查看用户有无绑定银行卡
        private void Get_Wallet_judge() {
            // Reads bankNum from the wallet. A value above zero labels the button "设置银行卡" and
            // routes its click to the chooser, while zero labels it "添加银行卡" and routes it to the
            // add-card path. A missing bankNum leaves both the field and the label unchanged.
            Http_Util.Http_Get(YunConfig.GetUrl("/user/wallet/" + YunApplication.getUserId_2()), context, true, false, new HttpResult_InterFace() {
                @Override
                public void onResponse(Call call, final JSONObject jsonObject) {
                    try {
                        Join_Reward_Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    if (!data.isNull("bankNum")) {
                                        bankNum = data.getInt("bankNum");
                                        Log.d("银行卡数量", data.getInt("bankNum") + "== " + bankNum);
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
                    Join_Reward_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Centre_Toast.ToastShow(Join_Reward_Activity.this, "网络错误");
                        }
                    });
                }
            });
        }
    }


}
