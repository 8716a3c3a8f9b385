/*
 * Runs the withdrawal screen: it shows the wallet balance, lets the user pick a payout account
 * (Alipay, WeChat or bank card) in a bottom sheet, limits what can be typed as the amount, and
 * posts a withdrawal request after a password check. The chosen account type, display name and
 * card id are kept in YunApplication statics, so onResume, the Alipay result handler and the
 * dialog all read and write the same selection, and bankId copies the card id whenever bankpay is
 * chosen. Judge is the single gate for the commit button and is called after every change to the
 * amount or the account row. Every HTTP callback switches to the UI thread with runOnUiThread
 * before it touches views or fields.
 */
package com.evleno.yun.Module.Purse.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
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
import com.evleno.yun.R;
import com.evleno.yun.Util.Alipay.AliPay;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Purse_Money_TakeOut_Activity extends Base_Activity implements View.OnClickListener{

    private TextView tv_back;
    private TextView tv_Title;
    private EditText edt_money;
    private ImageView img_type;
    private Button btn_commit;
    private TextView tv_All_TakeOut;
    private LinearLayout ly_Add_Bank;
    private TextView tv_wallet;
    private TextView tv_cardNo;
    /**
     * Request code passed to startActivityForResult when the bank card chooser is opened from the
     * dialog.
     */
    private int BankCard_Choose=100;
    /**
     * "-1" means no bank card id is known; postUserWithDraw refuses a bankpay withdrawal while it
     * still holds "-1", and it is sent as-is for Alipay and WeChat payouts.
     */
    private String bankId="-1";
    /**
     * Sent to the card chooser as the "position" extra; it keeps its initial value 0 in this
     * class.
     */
    private int  position=0;
    private double rebate=6;
    private double rebate_count=0;
    /**
     * Balance string from the latest /user/wallet response, null until the first response arrives;
     * the "withdraw all" link copies it into the amount field.
     */
    private String wallet;
    private String YunMoney="";
    /**
     * Card count from the dialog's wallet request; it decides whether the bind-card link opens the
     * chooser (more than zero) or starts the add-card flow.
     */
    private int bankNum=0;


    // Keeps the amount to at most two decimals and seven integer digits
    TextWatcher textWatcher_edt_money=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Judge runs first so the button state follows every edit; calling setText below fires
            // this method again with the corrected text, and that second pass finds nothing left
            // to trim.
            Judge();
            EditText editText=edt_money;
            if (s.toString().contains(".")){
                // Counts the digits after the dot and keeps two, e.g. "12.345" has length 6 and
                // the dot at index 2, so 6-1-2=3>2 and it is cut to subSequence(0,5) = "12.34".
                if (s.length()-1-s.toString().indexOf(".")>2){
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 2+1);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }
            else {
                // Without a dot at most seven characters are kept, e.g. "12345678" becomes
                // "1234567".
                if (s.toString().length()>7){
                    s = s.toString().subSequence(0, 7);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }
            // A lone "." becomes "0." and the cursor goes after both characters.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                editText.setText(s);
                editText.setSelection(2);
            }
            // A leading zero may only be followed by a dot, so "05" collapses to "0" while "0.5"
            // is left alone.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                editText.setText(s.subSequence(0, 1));
                editText.setSelection(1);
            } else if (s.toString().startsWith(".")) {
                editText.setText("0" + s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Last wxBindEnable value from the user-info response, kept as a string; WXbind copies it into
     * YunApplication.wxbind before it sends the auth request.
     */
    private String wxBindEnable="0";


    /**
     * realName and idcard are filled by getUserInfo_Addcard and decide whether adding a card must
     * go through identity certification first.
     */
    private String realName="";
    private String idcard="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated and Initview wires the views before super.onCreate is called.
        setContentView(R.layout.activity_purse_money_takeout);
        Initview();
        super.onCreate(savedInstanceState);
    }

    /**
     * Finds the views and attaches listeners; img_type stays plain white until onResume or a
     * dialog choice sets a channel icon.
     */
    private void Initview() {
        tv_back=(TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title=(TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("提现");
        edt_money=(EditText)findViewById(R.id.edt_money);
        edt_money.addTextChangedListener(textWatcher_edt_money);
        img_type=(ImageView)findViewById(R.id.img_type);
        img_type.setBackgroundResource(R.color.white);
        btn_commit=(Button)findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        tv_All_TakeOut=(TextView)findViewById(R.id.tv_All_TakeOut);
        tv_All_TakeOut.setOnClickListener(this);
        ly_Add_Bank=(LinearLayout)findViewById(R.id.ly_Add_Bank);
        ly_Add_Bank.setOnClickListener(this);
        tv_wallet=(TextView)findViewById(R.id.tv_wallet);
        tv_cardNo=(TextView)findViewById(R.id.tv_cardNo);
    }

    /**
     * Runs every time the screen comes back, e.g. from password setup, Alipay auth or the card
     * chooser, so the balance is reloaded and the account row is redrawn from the YunApplication
     * selection; any type other than the three known ones leaves the icon and text as they were.
     */
    @Override
    protected void onResume() {
        Get_Wallet();
        String type=YunApplication.getTakeOutMoney_Type();
        if (type.equals("alipay")){
            img_type.setBackgroundResource(R.mipmap.withdraw_ico_alipay);
            tv_cardNo.setText(YunApplication.getTakeOutMoney_Name());
        }else if (type.equals("wxpay")){
            img_type.setBackgroundResource(R.mipmap.withdraw_ico_wechat);
            tv_cardNo.setText(YunApplication.getTakeOutMoney_Name());
        }else if (type.equals("bankpay")){
            img_type.setBackgroundResource(R.mipmap.withdraw_icon_unionpay);
            tv_cardNo.setText(YunApplication.getTakeOutMoney_Name());
            // Only the bank branch refreshes bankId, because only bank payouts need a card id.
            bankId=YunApplication.getTakeOutMoney_CardId();
        }
        // Re-evaluates the button after the account row may have changed, which also re-enables it
        // after a refused or failed submit.
        Judge();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Dispatches the screen's own clicks: back, opening the account picker, submitting and
        // "withdraw all".
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.ly_Add_Bank:
                Take_Out_Dialog take_out_dialog=new Take_Out_Dialog(this);
                take_out_dialog.show();
                break;
            case R.id.btn_commit:
                // The button is disabled before anything else so it cannot be pressed twice while
                // the password dialog or the request is pending.
                Enable_False();
                // "0" means no payment password exists yet, so the user is sent to set one and
                // nothing is posted; any value other than "0" or "1" leaves the button disabled
                // until Judge runs again.
                if (YunApplication.getHasPwd_State().equals("0")) {
                        Intent intent = new Intent();
                        intent.setClass(this, Mine_Set_Password_Activity.class);
                        startActivity(intent);
                } else if (YunApplication.getHasPwd_State().equals("1")) {
                    // The withdrawal is posted only from the dialog's success callback; cancelling
                    // just restores the button.
                    PassWord_Dialog passWord_dialog = new PassWord_Dialog(this, R.style.AppThemedialog, new PassWord_InterFace() {
                        @Override
                        public void onSuccess() {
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
            case R.id.tv_All_TakeOut:
                // Fills the field with the full balance; the amount watcher then applies its digit
                // limits to the text.
                edt_money.setText(wallet);
                break;
        }
    }

    /**
     * GET /user/wallet/{userId}; on success the balance label is set with a currency prefix and
     * both wallet and YunMoney receive data.wallet, while a parse error is only printed and leaves
     * the label unchanged.
     */
    private void Get_Wallet() {
        Http_Util.Http_Get(YunConfig.GetUrl("/user/wallet/" + YunApplication.getUserId_2()), this, true,true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject_data=jsonObject.getJSONObject("data");
                                tv_wallet.setText("余额："+"￥"+jsonObject_data.getString("wallet"));
                                YunMoney=jsonObject_data.getString("wallet");
                                wallet=jsonObject_data.getString("wallet");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Network failure only shows a toast; wallet keeps its previous value.
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Purse_Money_TakeOut_Activity.this,"网络错误");
                    }
                });
            }
        });
    }
    /**
     * Counts missing inputs: an empty amount, and an account row that is empty or still shows its
     * placeholder prompt. The button is enabled only when the count is zero; the amount is not
     * compared to the balance here.
     */
    private void Judge() {
        int count=0;
        if (edt_money.getText().toString().length()==0){
            count++;
        }
        if (tv_cardNo.getText().toString().length()==0||tv_cardNo.getText().toString().equals("请选择提现账户")){
            count++;
        }
        if (count==0) {
            Enable_True();
        }
        else {
            Enable_False();
        }
    }
    /**
     * Enabled look: full yellow background and opaque text.
     */
    private void Enable_True() {
        btn_commit.setEnabled(true);
        btn_commit.setBackgroundResource(R.drawable.util_shape_yellow_full);
        btn_commit.setTextColor(Color.parseColor("#262625"));
    }

    /**
     * Disabled look: half-yellow background and the same text colour with alpha 0x7F, roughly half
     * opacity.
     */
    private void Enable_False() {
        btn_commit.setEnabled(false);
        btn_commit.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
        btn_commit.setTextColor(Color.parseColor("#7F262625"));
    }

    /**
     * Refuses to post when no account type is set ("-1") or when bank payout is chosen without a
     * card id; in these branches only a toast is shown and the button stays disabled until Judge
     * runs again.
     */
    private void postUserWithDraw() {
        if (YunApplication.getTakeOutMoney_Type().equals("-1")){
            Centre_Toast.ToastShow(this,"您好，为了确保您的账户安全，请您重新选择提现账户");
        }
        else if (YunApplication.getTakeOutMoney_Type().equals("bankpay")&&bankId.equals("-1")){
            Centre_Toast.ToastShow(this,"您好，为了确保您的账户安全，请您重新选择提现账户");
        }
        else {
            // The request sends the user id, the raw amount text as totalFee, bankId and the type
            // string as payType.
            Map<String, String> param = new HashMap<String, String>();
            param.put("userId", YunApplication.getUserId_2());
            param.put("totalFee", edt_money.getText().toString());
            param.put("bankId", bankId);
            param.put("payType", YunApplication.getTakeOutMoney_Type());
            // POST /user/withdraw; the response status is read as an integer and decides the next
            // screen.
            Http_Util.Http_Post(YunConfig.GetUrl("/user/withdraw"), param, this, true, true, new HttpResult_InterFace() {
                @Override
                public void onResponse(Call call, final JSONObject jsonObject) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int status = Integer.valueOf(jsonObject.getString("status"));
                                    Log.d("体现",""+String.valueOf(jsonObject));
                                    // 200 opens the success page. Any other status shows a
                                    // message and restores the button state.
                                    switch (status) {
                                        case 200:
                                            // The success screen gets billId only when the
                                            // response has a non-null value for it; finish removes
                                            // this form from the back stack.
                                            Intent intent_Purse_Money_TakeOut_Success_Activity = new Intent();
                                            intent_Purse_Money_TakeOut_Success_Activity.setClass(Purse_Money_TakeOut_Activity.this, Purse_Money_TakeOut_Success_Activity.class);
                                            if (!jsonObject.isNull("billId")){
                                            intent_Purse_Money_TakeOut_Success_Activity.putExtra("billId", jsonObject.getString("billId"));}
                                            startActivity(intent_Purse_Money_TakeOut_Success_Activity);
                                            finish();
                                            break;
                                        default:
                                            Centre_Toast.ToastShow(Purse_Money_TakeOut_Activity.this, "提现失败");
                                            // Judge re-enables the button after a rejected request
                                            // so the user can try again.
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

                // A network failure only shows a toast and does not restore the button; the next
                // Judge call, for example from an edit or onResume, does.
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Centre_Toast.ToastShow(Purse_Money_TakeOut_Activity.this, "网络错误");
                        }
                    });
                }
            });
        }
    }

    // Receives the result of the Alipay authorization started in AliBind()
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what 9000 is acted on; msg.obj becomes the account name and the selection is
            // switched to Alipay, then the row is redrawn with the same branches onResume uses.
            if(msg.what==9000) {
                YunApplication.setTakeOutMoney_Type("alipay");
                YunApplication.setTakeOutMoney_Name(msg.obj+"");
                String type=YunApplication.getTakeOutMoney_Type();
                if (type.equals("alipay")){
                    img_type.setBackgroundResource(R.mipmap.withdraw_ico_alipay);
                    tv_cardNo.setText(YunApplication.getTakeOutMoney_Name());
                }else if (type.equals("wxpay")){
                    img_type.setBackgroundResource(R.mipmap.withdraw_ico_wechat);
                    tv_cardNo.setText(YunApplication.getTakeOutMoney_Name());
                }else if (type.equals("bankpay")){
                    img_type.setBackgroundResource(R.mipmap.withdraw_icon_unionpay);
                    tv_cardNo.setText(YunApplication.getTakeOutMoney_Name());
                    bankId=YunApplication.getTakeOutMoney_CardId();
                }
            }
        }
    };
    /**
     * Bottom sheet listing the three payout channels. Tapping a row stores that channel as the
     * selection in YunApplication and updates the activity's row directly, while the bind buttons
     * start Alipay auth, WeChat auth or the card flow; getUserInfo fills the rows each time the
     * sheet is created.
     */
    public class Take_Out_Dialog extends BottomSheetDialog implements View.OnClickListener{
        private Context context;
        private TextView tv_back;
        private LinearLayout ly_alipay;
        private LinearLayout ly_wxchat;
        private LinearLayout ly_purse;
        private TextView tv_aliinfo;
        private TextView tv_wxinfo;
        private TextView tv_cardinfo;
        private TextView img_wechat;
        private ImageView img_ali;
        private ImageView img_wx;
        private ImageView img_card;
        private TextView tv_aliname;
        private TextView tv_wxname;
        private TextView tv_cardname;
        private TextView tv_CardChange;
        private TextView img_alipay;
        private TextView Tv_BindCard;
        private ImageView img_BankChoose;


        public Take_Out_Dialog(Context context) {
            super(context);
            this.context=context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setContentView(R.layout.dialog_takeout_money);
            InitView();
            super.onCreate(savedInstanceState);
        }
        /**
         * Tv_BindCard and img_BankChoose start hidden, and getUserInfo decides which of them to
         * show once the user info arrives.
         */
        private void InitView() {
            tv_back=(TextView)findViewById(R.id.tv_back);
            tv_back.setOnClickListener(this);
            ly_alipay=(LinearLayout) findViewById(R.id.ly_alipay);
            ly_alipay.setOnClickListener(this);
            ly_wxchat=(LinearLayout)findViewById(R.id.ly_wxchat);
            ly_wxchat.setOnClickListener(this);
            ly_purse=(LinearLayout)findViewById(R.id.ly_purse);
            ly_purse.setOnClickListener(this);
            tv_aliinfo=(TextView)findViewById(R.id.tv_aliinfo);
            tv_wxinfo=(TextView)findViewById(R.id.tv_wxinfo);
            tv_cardinfo=(TextView)findViewById(R.id.tv_cardinfo);
            tv_CardChange=(TextView)findViewById(R.id.tv_CardChange);
            tv_CardChange.setOnClickListener(this);
            img_alipay=(TextView)findViewById(R.id.img_alipay);
            img_wechat=(TextView)findViewById(R.id.img_wechat);
            Tv_BindCard=(TextView)findViewById(R.id.Tv_BindCard);
            img_alipay.setOnClickListener(this);
            img_wechat.setOnClickListener(this);
            Tv_BindCard.setOnClickListener(this);
            Tv_BindCard.setVisibility(View.GONE);
            img_alipay.setBackgroundResource(R.color.white);
            img_wechat.setBackgroundResource(R.color.white);
            img_BankChoose=(ImageView)findViewById(R.id.img_BankChoose);
            img_BankChoose.setVisibility(View.GONE);
            img_BankChoose.setOnClickListener(this);
            tv_aliname=(TextView)findViewById(R.id.tv_aliname);
            tv_wxname=(TextView)findViewById(R.id.tv_wxname);
            tv_cardname=(TextView)findViewById(R.id.tv_cardname);
            img_ali=(ImageView)findViewById(R.id.img_ali);
            img_wx=(ImageView)findViewById(R.id.img_wx);
            img_card=(ImageView)findViewById(R.id.img_card);
            getUserInfo();
            // Makes the design library's bottom-sheet container transparent so only the layout's
            // own background shows.
            getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_back:
                    dismiss();
                    break;
                case R.id.ly_purse:
                    // A bank row without card text is not selectable; the sheet just closes.
                    if (tv_cardinfo.getText().toString().length()>0) {
                        YunApplication.setTakeOutMoney_Type("bankpay");
                        YunApplication.setTakeOutMoney_Name(tv_cardinfo.getText().toString());
                        tv_cardNo.setText(tv_cardinfo.getText().toString());
                        img_type.setBackgroundResource(R.mipmap.withdraw_icon_unionpay);
                        bankId=YunApplication.getTakeOutMoney_CardId();
                        Judge();
                    }
                    dismiss();
                    break;
                case R.id.ly_alipay:
                    // Alipay can be chosen only when a name is shown and the row is not in its
                    // under-review state.
                    if (tv_aliinfo.getText().toString().length()>0&&!tv_aliinfo.getText().toString().equals("(通道审核中)")) {
                        YunApplication.setTakeOutMoney_Type("alipay");
                        YunApplication.setTakeOutMoney_Name(tv_aliinfo.getText().toString());
                        tv_cardNo.setText(tv_aliinfo.getText().toString());
                        img_type.setBackgroundResource(R.mipmap.withdraw_ico_alipay);
                        Judge();
                    }
                    dismiss();
                    break;
                case R.id.img_alipay:
                    // The bind button is enabled only when no Alipay name is bound (see
                    // getUserInfo); the result comes back through handler.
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
                case R.id.ly_wxchat:
                    // Unlike the other rows, an empty or under-review WeChat row keeps the sheet
                    // open, because dismiss is only called inside the check.
                    if (tv_wxinfo.getText().toString().length()>0&&!tv_wxinfo.getText().toString().equals("(通道审核中)")) {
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
                case R.id.Tv_BindCard:
                    // With at least one card the chooser opens; with none, the user's identity
                    // data is checked first before the add-card screen.
                    if (bankNum>0){
                        BingCard();
                    }else{
                        getUserInfo_Addcard();
                    }
                    dismiss();
                    break;
            }
        }
        /**
         * GET /user/info; realName and idcard are overwritten only when both are present, so
         * otherwise they keep earlier values, which start as "". If either is empty the
         * certification screen opens; otherwise the add-card screen opens with the user id and
         * type "TakeMoney".
         */
        private void getUserInfo_Addcard() {
            Http_Util.Http_Get(YunConfig.GetUrl("/user/info/" + YunApplication.getUserId_2()), context, true,true, new HttpResult_InterFace() {
                @Override
                public void onResponse(Call call, final JSONObject jsonObject) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject_data=jsonObject.getJSONObject("data");
                                    if (!jsonObject_data.isNull("realName")&&!jsonObject_data.isNull("idcard")){
                                        realName=jsonObject_data.getString("realName");
                                        idcard=jsonObject_data.getString("idcard");
                                    }
                                    if (realName.equals("")||idcard.equals("")){
                                        Intent intent=new Intent();
                                        intent.setClass(Purse_Money_TakeOut_Activity.this,Mine_Certification_Activity.class);
                                        startActivity(intent);
                                    }else{
                                        Intent intent_Pures_AddCard_One_Activity=new Intent();
                                        intent_Pures_AddCard_One_Activity.setClass(Purse_Money_TakeOut_Activity.this, Pures_AddCard_One_Activity.class);
                                        intent_Pures_AddCard_One_Activity.putExtra("Userid", YunApplication.getUserId_2());
                                        intent_Pures_AddCard_One_Activity.putExtra("type","TakeMoney");
                                        startActivity(intent_Pures_AddCard_One_Activity);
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
                            Centre_Toast.ToastShow(Purse_Money_TakeOut_Activity.this, "网络错误");
                        }
                    });
                }
            });
        }

        /**
         * Opens the card chooser for a result with request code BankCard_Choose and the current
         * position, then closes the sheet.
         */
        private void BingCard(){
            Intent intent=new Intent();
            intent.setClass(Purse_Money_TakeOut_Activity.this,Purer_BankCard_Choose_Activity.class);
            Bundle bundle=new Bundle();
            bundle.putInt("position",position);
            intent.putExtras(bundle);
            startActivityForResult(intent,BankCard_Choose);
            dismiss();
        }

        /**
         * Loads the user info and styles each row. Channel state 0 shows the under-review label
         * with greyed text and a half-transparent icon; state 1 with a bound name shows the name
         * and disables its bind button; state 1 without a name shows the bind button; state 2 or
         * any other value changes nothing.
         */
        private void getUserInfo() {
            Log.d("用户信息开始","");
            Http_Util.Http_Get(YunConfig.GetUrl("/user/info/" + YunApplication.getUserId_2()), context, true,false, new HttpResult_InterFace() {
                @Override
                public void onResponse(Call call, final JSONObject jsonObject) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject data=jsonObject.getJSONObject("data");
                                    Log.d("用户信息",data+"");
                                    if(!data.isNull("aliBindEnable")){
                                        int aliBindEnable=data.getInt("aliBindEnable");
                                        switch (aliBindEnable){
                                            case 0:
                                                tv_aliinfo.setText("(通道审核中)");
                                                tv_aliname.setTextColor(Color.parseColor("#B3B2AF"));
                                                img_ali.setAlpha(0.5f);
                                                break;
                                            case 1:
                                                if (!data.isNull("aliName")){
                                                    tv_aliinfo.setText(data.getString("aliName"));
                                                    img_alipay.setText("");
                                                    img_alipay.setEnabled(false);
                                                    tv_aliname.setTextColor(Color.parseColor("#262625"));
                                                    img_ali.setAlpha(1);
                                                }else{
                                                    tv_aliinfo.setText("");
                                                    img_alipay.setText("绑定");
                                                    img_alipay.setEnabled(true);
                                                    tv_aliname.setTextColor(Color.parseColor("#B3B2AF"));
                                                    img_ali.setAlpha(0.5f);
                                                }
                                                break;
                                            case 2:
                                                break;
                                        }
                                    }
                                    if (!data.isNull("wxBindEnable")) {
                                        // Stored before the switch so WXbind sends the latest
                                        // state even when the switch changes nothing.
                                        wxBindEnable=data.getInt("wxBindEnable")+"";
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
                                                }
                                                else {
                                                    tv_wxinfo.setText("");
                                                    img_wechat.setText("绑定");
                                                    img_wechat.setEnabled(true);
                                                    tv_wxname.setTextColor(Color.parseColor("#B3B2AF"));
                                                    img_wx.setAlpha(0.5f);
                                                }
                                                break;
                                                case 2:
                                                    break;
                                        }
                                    }
                                    // The card row comes from the YunApplication selection, not
                                    // from this response; "-1" means no card, which shows the bind
                                    // link and fetches the card count to label it.
                                    if(!YunApplication.getTakeOutMoney_CardNumber().equals("-1")){
                                        tv_cardinfo.setText(YunApplication.getTakeOutMoney_CardNumber());
                                        tv_CardChange.setVisibility(View.VISIBLE);
                                        tv_CardChange.setEnabled(true);
                                        Tv_BindCard.setVisibility(View.GONE);
                                        img_BankChoose.setVisibility(View.GONE);
                                        tv_cardname.setTextColor(Color.parseColor("#262625"));
                                        img_card.setAlpha(1);
                                    }
                                    else {
                                       tv_cardinfo.setText("");
                                        tv_CardChange.setVisibility(View.GONE);
                                        tv_CardChange.setEnabled(false);
                                        Tv_BindCard.setVisibility(View.VISIBLE);
                                        img_BankChoose.setVisibility(View.GONE);
                                        tv_cardname.setTextColor(Color.parseColor("#B3B2AF"));
                                        img_card.setAlpha(0.5f);
                                        Get_Wallet_judge();
                                    }
                                    // Marks the channel that is currently selected, but only when
                                    // its row has text; for bankpay it also refreshes bankId.
                                    String type=YunApplication.getTakeOutMoney_Type();
                                    if (type.equals("alipay")){
                                        if (tv_aliinfo.getText().length()>0){
                                        img_alipay.setBackgroundResource(R.drawable.payment_ico_select);
                                        }
                                    }else if (type.equals("wxpay")){
                                        if (tv_wxinfo.getText().length()>0) {
                                            img_wechat.setBackgroundResource(R.drawable.payment_ico_select);
                                        }
                                    }else if (type.equals("bankpay")){
                                        if (tv_cardinfo.getText().length()>0) {
                                            img_BankChoose.setVisibility(View.VISIBLE);
                                        }
                                        bankId=YunApplication.getTakeOutMoney_CardId();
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
                            Centre_Toast.ToastShow(context,"网络错误");
                        }
                    });
                }
            });
        }

        /**
         * GET /user/wallet again, used only for bankNum: more than zero labels the link "set bank
         * card", zero labels it "add bank card"; when bankNum is absent the field keeps its
         * earlier value.
         */
        private void Get_Wallet_judge() {
            Http_Util.Http_Get(YunConfig.GetUrl("/user/wallet/" + YunApplication.getUserId_2()), context, true,true, new HttpResult_InterFace() {
                @Override
                public void onResponse(Call call, final JSONObject jsonObject) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject_data=jsonObject.getJSONObject("data");
                                    if(!jsonObject_data.isNull("bankNum")) {
                                        bankNum=jsonObject_data.getInt("bankNum");
                                        Log.d("银行卡数量",jsonObject_data.getInt("bankNum")+"== "+bankNum);
                                        if (bankNum>0){
                                            Tv_BindCard.setText("设置银行卡");
                                        }else{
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
                            Centre_Toast.ToastShow(Purse_Money_TakeOut_Activity.this,"网络错误");
                        }
                    });
                }
            });
        }



    }
    /**
     * GET /alipay/auth returns an "info" string that AliPay.authV2 uses to start authorization;
     * the outcome reaches handler. A network failure is ignored without any message.
     */
    private void AliBind() {
        Http_Util.Http_Get(YunConfig.GetUrl("/alipay/auth"), this, true,false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AliPay aliPay =new AliPay(Purse_Money_TakeOut_Activity.this,handler);
                        try {
                            aliPay.authV2(jsonObject.getString("info"));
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

    /**
     * Builds a WeChat SendAuth request with the snsapi_userinfo scope and a fixed state string and
     * sends it through IWXAPI after registering the app; wxBindEnable is copied into
     * YunApplication.wxbind first.
     */
    private void WXbind() {
        String WEIXIN_SCOPE ="snsapi_userinfo";
        String WEIXIN_STATE ="login_state";
        YunApplication.wxbind=wxBindEnable;
        IWXAPI api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID" , false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = WEIXIN_SCOPE;
        req.state = WEIXIN_STATE;
        api.sendReq(req);
    }


}
