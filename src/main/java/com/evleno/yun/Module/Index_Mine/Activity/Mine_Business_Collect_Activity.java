/*
 * Collect-in-person screen where the user types an amount, picks a receiving bank card and
 * continues to the payment-type screen. InitView resolves the user id from the "userId" extra,
 * falling back to the app's user id, and then loads that user's default card to fill CardId. A
 * card picked from the card list, returned through onActivityResult, replaces CardId. Judge
 * recomputes whether the commit button is enabled after each amount edit and each card update,
 * requiring both a non-empty amount and a non-empty CardId. The TextWatcher keeps the amount to at
 * most two decimals and seven integer digits and fixes a leading dot or zero.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Business_Collect_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_Title;

    private TextView tv_back;

    private LinearLayout ly_ChooseCard;

    private EditText edt_money;

    private TextView btn_Commit;

    private TextView tv_Add_Card;

    private TextView tv_CardNo;

    private TextView tv_Explain;

    /**
     * Resolved once in InitView and reused for the default-card request, the card list and the
     * payment-type screen.
     */
    private String Userid = "";

    private Intent intent;

    /**
     * Id of the receiving card; an empty value keeps the commit button disabled.
     */
    private String CardId = "";

    /**
     * Request code for the card list; onActivityResult accepts a result only when it matches this
     * value.
     */
    private int ChooseCdrd_creditCard = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_business_collect);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {

        intent = getIntent();
        tv_Add_Card = findViewById(R.id.tv_Add_Card);
        tv_CardNo = findViewById(R.id.tv_CardNo);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = findViewById(R.id.tv_Title);
        tv_Title.setText("当面收款");

        ly_ChooseCard = findViewById(R.id.ly_ChooseCard);
        ly_ChooseCard.setOnClickListener(this);
        edt_money = findViewById(R.id.edt_money);

        edt_money.addTextChangedListener(textWatcher);

        btn_Commit = findViewById(R.id.btn_Commit);
        btn_Commit.setOnClickListener(this);
        tv_Explain = findViewById(R.id.tv_Explain);
        tv_Explain.setOnClickListener(this);

        // The incoming key is "userId", but the card list and the payment screen receive it under
        // "Userid".
        if (intent.getStringExtra("userId") != null) {
            Userid = intent.getStringExtra("userId");
        } else {
            Userid = YunApplication.getUserId_2();
        }
        Log.d("请求", "开始");
        // Runs after all views are bound, because its callback writes to tv_Add_Card and tv_CardNo
        // and calls Judge.
        Get_UserBankDefault();
    }


    TextWatcher textWatcher = new TextWatcher() {//金额
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Judge runs on the untrimmed text, but each setText below fires this watcher again,
            // so Judge runs once more on the corrected text.
            Judge();//判断 是否可用

            EditText edt = edt_money; //这里是金额
            CharSequence charSequence = s;//input 就是你要对输入的数据进行操作的地方
            if (charSequence.toString().contains(".")) {//如果包含小数点
                // Counts the characters after the dot. For "12.345": 6 − 1 − 2 = 3 > 2, so the
                // text is cut to indexOf(".") + 3 = 5 characters, giving "12.34".
                if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) //只能输入小数点后两位 这里可以根据需要改成3位
                {
                    charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 2 + 1); //只取小数点后两位
                    edt.setText(charSequence); //对edittext进行设置
                    edt.setSelection(charSequence.length());//将光标移到EditText中最后面
                }
            } else {
                // For input without a dot, "12345678" becomes "1234567".
                if (charSequence.toString().length() > 7) //对于整数 只允许到7位
                {
                    charSequence = charSequence.toString().subSequence(0, 7);

                    edt.setText(charSequence);
                    edt.setSelection(charSequence.length());
                }
            }
            // When the whole text is a lone "." it becomes "0." and the cursor is placed after the
            // dot.
            if (charSequence.toString().trim().substring(0).equals(".")) { //即如果是第一个小数点
                charSequence = "0" + charSequence;//那么需要变成0.‘

                edt.setText(charSequence);
                edt.setSelection(2);
            }
            // A leading zero may only be followed by a dot. For example, "05" is reset to "0" and
            // the method returns early.
            if (charSequence.toString().startsWith("0")   //之后只允许输入小数点，不允许输入数字 ！
                    && charSequence.toString().trim().length() > 1) {
                if (!charSequence.toString().substring(1, 2).equals(".")) {//0 后面如果跟着 小数点，可以继续输入， 如果不是小数点，那么自动将第一个取消
                    edt.setText(charSequence.subSequence(0, 1));
                    edt.setSelection(1);
                    return;
                }
            } else if (charSequence.toString().startsWith(".")) {//如果第一个是 ”。“那么变成0.

                edt.setText("0" + charSequence);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 判断 是否 可操作
     */
    private void Judge() {
        // Both the amount text and CardId must be non-empty for the button to be enabled.
        if (edt_money.getText().toString().length() > 0 && CardId.length() > 0)
        {//如果全部输入了
            Enable_True();
        } else {
            Enable_False();
        }

    }

    /**
     * 按钮 可点击
     */
    private void Enable_True() {
        btn_Commit.setEnabled(true);
        btn_Commit.setBackgroundResource(R.drawable.util_shape_yellow_full);
        // Enabled style: full yellow background with opaque dark text.
        btn_Commit.setTextColor(Color.parseColor("#262625"));
    }

    /**
     * 按钮 不可点击
     */
    private void Enable_False() {
        btn_Commit.setEnabled(false);
        btn_Commit.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
        // Disabled style: half-yellow background and the same text color with alpha 7F, roughly
        // half opacity.
        btn_Commit.setTextColor(Color.parseColor("#7F262625"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_back:
                finish();
                break;

            case R.id.btn_Commit: {
                Intent intent_Mine_Business_PayTpye_Activity = new Intent();
                intent_Mine_Business_PayTpye_Activity.setClass(this, Mine_Business_PayTpye_Activity.class);
                // Passes the amount as raw text, the card as receiveBankId, and forwards the
                // launching intent's "name" extra unchanged, which is null if the caller gave
                // none.
                intent_Mine_Business_PayTpye_Activity.putExtra("Userid", Userid);
                intent_Mine_Business_PayTpye_Activity.putExtra("TotalFee", edt_money.getText().toString());
                intent_Mine_Business_PayTpye_Activity.putExtra("receiveBankId", CardId);

                intent_Mine_Business_PayTpye_Activity.putExtra("name", intent.getStringExtra("name"));

                startActivity(intent_Mine_Business_PayTpye_Activity);
            }
            break;

            case R.id.ly_ChooseCard: {

                Intent intent_Mine_Business_Collect_CardList_Activity = new Intent();
                intent_Mine_Business_Collect_CardList_Activity.setClass(this, Mine_Business_Collect_CardList_Activity.class);
                // Opens the card list with type "1" for this user; the chosen card comes back
                // through onActivityResult under request code 100.
                intent_Mine_Business_Collect_CardList_Activity.putExtra("type", "1");
                intent_Mine_Business_Collect_CardList_Activity.putExtra("Userid", Userid);

                startActivityForResult(intent_Mine_Business_Collect_CardList_Activity, ChooseCdrd_creditCard);
            }
            break;


            case R.id.tv_Explain: {
                Intent intent_ImgUrls_Activity = new Intent();
                intent_ImgUrls_Activity.setClass(this, Index_AD_Activity.class);
                Bundle bundle = new Bundle();
                // Passes the page address to Index_AD_Activity through a Bundle under the key
                // "href".
                bundle.putString("href", "https://www.baidu.com");
                intent_ImgUrls_Activity.putExtras(bundle);
                startActivity(intent_ImgUrls_Activity);

            }
            break;

        }
    }

    /**
     * 默认银行卡
     */
    private void Get_UserBankDefault() {
        // Requests /user/bank/default/{Userid} and, on the UI thread, either shows the card and
        // sets CardId or shows the add-card prompt and clears CardId.
        Http_Util.Http_Get(YunConfig.GetUrl("/user/bank/default/" + Userid), Mine_Business_Collect_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject data = jsonObject.getJSONObject("data");

                                // A card counts only if both name and cardNo are present. The
                                // label is name plus the last four characters of cardNo, so a
                                // number ending in 5678 shows as "name(5678)".
                                if (!data.isNull("name") && !data.isNull("cardNo")) {
                                    tv_Add_Card.setVisibility(View.GONE);

                                    tv_CardNo.setText(data.getString("name") + "(" + data.getString("cardNo").substring(data.getString("cardNo").length() - 4, data.getString("cardNo").length()) + ")");

                                    CardId = data.getString("id");
                                    Judge();//判断 是否 可操作
                                } else {//没有设置默认 银行卡
                                    // With no default card, CardId is cleared so Judge disables
                                    // the button until a card is chosen.
                                    tv_Add_Card.setVisibility(View.VISIBLE);

                                    CardId = "";
                                    Judge();//判断 是否 可操作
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
                        Centre_Toast.ToastShow(Mine_Business_Collect_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent leaves the current card untouched; resultCode is not checked.
        if (data != null) {
            if (requestCode == ChooseCdrd_creditCard) {
                tv_Add_Card.setVisibility(View.GONE);
                CardId = data.getStringExtra("id");
                // The list returns the bank name under "bankname", whereas the default-card
                // response uses "name"; the label again shows only the last four digits of cardNo.
                tv_CardNo.setText(data.getStringExtra("bankname") + "(" + data.getStringExtra("cardNo").substring(data.getStringExtra("cardNo").length() - 4, data.getStringExtra("cardNo").length()) + ")");
                Judge();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
