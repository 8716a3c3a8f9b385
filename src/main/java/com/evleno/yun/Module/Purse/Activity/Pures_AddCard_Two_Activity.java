/*
 * Second step of adding a bank card, where the user confirms the card's bank and type and enters
 * the phone number the bank has on file. On start it sends the card number passed in the launching
 * intent to the server to pre-fill the bank name, card type and phone. The user can override the
 * bank and type in the chooser screen, which sends them back through onActivityResult. The values
 * in bankname and type, plus the phone typed in the field, are posted to bind the card. On success
 * a withdrawal-card selection may be stored in YunApplication, and then the tracked activities are
 * closed.
 */
package com.evleno.yun.Module.Purse.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_New_Util;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.R;
import com.evleno.yun.Util.AppManager;
import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.evleno.yun.Widget.Normal_Dialog.Normal_Dialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

// 添加银行卡（手机号码）
public class Pures_AddCard_Two_Activity extends Base_Activity implements View.OnClickListener {

    private LinearLayout ly_Explain;
    private TextView tv_CardType;
    private TextView tv_back;
    private TextView tv_Title;
    private EditText edt_Number;
    private TextView tv_Commit;
    private LinearLayout ly_ChooseCardType;
    /**
     * Launching intent, kept from InitView because both network calls later read its "cardNo",
     * "Userid" and "type" extras.
     */
    private Intent intent;

    /**
     * Bank name sent when binding; filled by the server lookup or by the chooser, and left empty
     * if neither supplies one.
     */
    private String bankname = "";
    /**
     * Card type code for the bind request: "1" for 储蓄卡 (debit) and "2" for 信用卡 (credit); any other
     * label leaves the previous value in place.
     */
    private String type = "";
    /**
     * Holds the phone from the lookup response, but the bind request reads the edit field instead,
     * so a user edit still wins.
     */
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated and the views bound before the base class's onCreate runs, so the
        // views exist by then.
        setContentView(R.layout.activity_purse_addcard_two);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent=getIntent();

        ly_Explain = (LinearLayout) findViewById(R.id.ly_Explain);
        ly_Explain.setOnClickListener(this);

        tv_CardType = (TextView) findViewById(R.id.tv_CardType);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("添加银行卡");

        edt_Number = (EditText) findViewById(R.id.edt_Number);
        edt_Number.addTextChangedListener(textWatcher);

        tv_Commit = (TextView) findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);

        ly_ChooseCardType = (LinearLayout) findViewById(R.id.ly_ChooseCardType);
        ly_ChooseCardType.setOnClickListener(this);


        // The lookup starts as soon as the views are bound because its callback writes into
        // tv_CardType and edt_Number.
        Post_UserBankName();

    }

    /**
     * Enables submit only when the phone field holds more than 10 characters; an 11-digit mainland
     * number such as 13800000000 passes, while 10 digits keeps the button disabled.
     */
    private void Judgt() {
        if (edt_Number.getText().length() > 10) {
            tv_Commit.setEnabled(true);
            tv_Commit.setBackgroundResource(R.drawable.util_shape_yellow_full);
            tv_Commit.setTextColor(Color.parseColor("#262625"));
        } else {
            tv_Commit.setEnabled(false);
            // The disabled look uses a half-yellow background and the same text color with 7F
            // alpha, roughly half opacity.
            tv_Commit.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
            tv_Commit.setTextColor(Color.parseColor("#7F262625"));
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-checks on every edit, including the programmatic setText from the lookup
            // response, so a pre-filled phone enables the button at once.
            Judgt();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ly_Explain:
                Normal_Dialog.showNormalDialog_OnlySure(this, "银行预留的手机号码是办理该银行卡时所填的手机号码。没有预留、手机号忘记或者已停用，请联系银行客服更新处理。大陆手机号码为11位数字，非大陆手机号码为“国家代码-手机号码”形式。", "知道了", false, new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.tv_Commit:
                PostUserBankAdd();
                break;
            case R.id.ly_ChooseCardType:
                Intent intent_Purse_AddCard_Choose_CardType_Activity = new Intent();
                intent_Purse_AddCard_Choose_CardType_Activity.setClass(this, Purse_AddCard_Choose_CardType_Activity.class);
                // Request code 100 is the only code onActivityResult reacts to.
                startActivityForResult(intent_Purse_AddCard_Choose_CardType_Activity, Purse_AddCard_Choose_CardType);
                break;
            default:
                break;
        }
    }

    /**
     * Request code for the card-type chooser; the chooser also replies with result code 100, but
     * only the request code is checked.
     */
    private int Purse_AddCard_Choose_CardType = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pressing back in the chooser returns no data, so the current bank and type stay
        // unchanged.
        if (data != null) {
            if (requestCode == Purse_AddCard_Choose_CardType) {
                // The label shows name and type separated by two spaces, the same format the
                // lookup response uses.
                tv_CardType.setText(data.getStringExtra("name") + "  " + data.getStringExtra("type"));
                bankname = data.getStringExtra("name");
                if (data.getStringExtra("type").equals("储蓄卡")) {
                    type = "1";
                } else if (data.getStringExtra("type").equals("信用卡")) {
                    type = "2";
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 获取银行名称和卡片类型
    private void Post_UserBankName() {
        Map<String, String> param = new HashMap<>();
        // Only the card number is sent; the response may carry name, type and phone, each applied
        // only when present and non-null.
        param.put("cardNo", intent.getStringExtra("cardNo"));
        Http_Util.Http_Post(YunConfig.GetUrl("/user/bank/name"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {

                try {
                    // The view and field updates are posted to the UI thread because they touch
                    // widgets from inside the HTTP callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // The bank and type are applied only when both are present, so a
                                // partial answer leaves the label and stored values untouched.
                                if (!data.isNull("name") && !data.isNull("type")) {
                                    tv_CardType.setText(data.getString("name") + "  " + data.getString("type"));
                                    bankname = data.getString("name");
                                    if (data.getString("type").equals("储蓄卡")) {
                                        type = "1";
                                    } else if (data.getString("type").equals("信用卡")) {
                                        type = "2";
                                    }
                                }

                                if (!data.isNull("phone")) {
                                    // Setting the text fires textWatcher, which runs Judgt and can
                                    // enable the submit button.
                                    edt_Number.setText(data.getString("phone"));
                                    phone = data.getString("phone");
                                }


                            } catch (Exception e) {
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
                        Centre_Toast.ToastShow(Pures_AddCard_Two_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    // 绑定卡片
    private void PostUserBankAdd() {
        Map<String, String> param = new HashMap<>();
        // The user id comes from the "Userid" extra, with a capital U, and is passed through
        // unchecked.
        param.put("userId", intent.getStringExtra("Userid"));
        param.put("cardNo", intent.getStringExtra("cardNo"));
        param.put("bankname", bankname);
        param.put("type", type);
        param.put("phone", edt_Number.getText().toString());
        // This request goes through Http_New_Util, while the lookup uses Http_Util.
        Http_New_Util.Http_Post(YunConfig.GetUrl("/user/bank/add"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {

                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Only callers that pass type "TakeMoney" get the new card
                                // recorded as the withdrawal target.
                                if (intent.getStringExtra("type")!=null) {
                                    if (intent.getStringExtra("type").equals("TakeMoney")){
                                        YunApplication.setTakeOutMoney_Type("bankpay");
                                        // The card id is read from the top level of the response,
                                        // not from a "data" object; if it is missing, getString
                                        // throws and the failure toast appears.
                                        YunApplication.setTakeOutMoney_CardId(jsonObject.getString("bankId"));
                                        // Builds a display label from the bank name and the last
                                        // four digits of the card number, e.g. "X银行" and
                                        // "6222001234567890" give "X银行(7890)"; a card number
                                        // shorter than four characters throws and ends in the
                                        // failure toast.
                                        String name=bankname.toString() +"("+
                                                intent.getStringExtra("cardNo").toString().substring(intent.getStringExtra("cardNo").toString().length() - 4,
                                                        intent.getStringExtra("cardNo").toString().length())
                                                +")";
                                        YunApplication.setTakeOutMoney_CardNumber(name);
                                        YunApplication.setTakeOutMoney_Name(name);
                                    }
                                }

                                // This screen is registered with AppManager just before
                                // finishAllActivity, so it closes together with the other tracked
                                // screens of the flow.
                                AppManager.addActivity(Pures_AddCard_Two_Activity.this);
                                AppManager.finishAllActivity();
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception here leaves the user on this screen with a toast
                                // instead of closing the flow.
                                Centre_Toast.ToastShow(Pures_AddCard_Two_Activity.this, "设置提现银行卡失败");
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
                        Centre_Toast.ToastShow(Pures_AddCard_Two_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

}
