/*
 * First step of adding a bank card: it shows the account's real name from the user-info request
 * and takes a card number. Judgt enables submit only when a name is present and the number has
 * more than 15 characters. It runs on each text change and again once the name arrives. Submit
 * passes Userid, cardNo and, only when the incoming type is "TakeMoney", that type on to the
 * second step. The explain row opens a one-button notice.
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

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.R;
import com.evleno.yun.Util.AppManager;
import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.evleno.yun.Widget.Normal_Dialog.Normal_Dialog;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/***********************************************
 * 描    述 : 添加银行卡1
 **********************************************/

public class Pures_AddCard_One_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back, tv_Title;


    /**
     * A TextView despite its prefix: the server fills in the name and the user cannot edit it.
     */
    private TextView edt_Username;

    private EditText edt_cardNo;

    private TextView tv_Commit;

    private LinearLayout ly_Explain;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before InitView so its findViewById lookups find the views.
        setContentView(R.layout.activity_purse_addcard_one);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {

        intent = getIntent();

        ly_Explain = (LinearLayout) findViewById(R.id.ly_Explain);
        ly_Explain.setOnClickListener(this);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("添加银行卡");


        edt_Username = (TextView) findViewById(R.id.edt_Username);


        edt_cardNo = (EditText) findViewById(R.id.edt_cardNo);
        // The submit button's state is checked again on every card number change. A name that
        // loads later triggers the check as well.
        edt_cardNo.addTextChangedListener(edt_cardNo_textWatcher);

        tv_Commit = (TextView) findViewById(R.id.tv_Commit);
        tv_Commit.setOnClickListener(this);

        // Runs last, after every view is bound, because its callback writes edt_Username and calls
        // Judgt.
        getUserInfo();
    }

    /**
     * Only onTextChanged acts, so the button state follows each edit as it happens.
     */
    TextWatcher edt_cardNo_textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Judgt();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void Judgt() {
        // Example: a 16-character number with a loaded name enables the button, while 15
        // characters or an empty name disables it.
        if (edt_Username.getText().length() > 0 && edt_cardNo.getText().length() > 15) {
            tv_Commit.setEnabled(true);
            tv_Commit.setBackgroundResource(R.drawable.util_shape_yellow_full);
            // The enabled style uses solid text; the disabled style below uses the same colour
            // with alpha 7F.
            tv_Commit.setTextColor(Color.parseColor("#262625"));
        } else {
            tv_Commit.setEnabled(false);
            tv_Commit.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
            tv_Commit.setTextColor(Color.parseColor("#7F262625"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ly_Explain:
                // A single-button notice that cannot be cancelled; both callbacks just close it.
                Normal_Dialog.showNormalDialog_OnlySure(this, "为保证账户资金安全，只能绑定认证用户本人银行卡。", "知道了", false, new NormalDialog_InterFace() {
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
                Intent intent_Pures_AddCard_Two_Activity = new Intent();
                intent_Pures_AddCard_Two_Activity.setClass(this, Pures_AddCard_Two_Activity.class);
                intent_Pures_AddCard_Two_Activity.putExtra("Userid", intent.getStringExtra("Userid"));
                intent_Pures_AddCard_Two_Activity.putExtra("cardNo", edt_cardNo.getText().toString());
                // The null check comes before equals, so a missing "type" extra is skipped rather
                // than dereferenced.
                if (intent.getStringExtra("type") != null && intent.getStringExtra("type").equals("TakeMoney")) {
                    intent_Pures_AddCard_Two_Activity.putExtra("type", intent.getStringExtra("type"));
                }
                startActivity(intent_Pures_AddCard_Two_Activity);
                // This screen is not finished here and stays behind the second step, registered
                // with AppManager.
                AppManager.addActivity(this);
                break;
        }
    }


    private void getUserInfo() {
        Http_Util.Http_Get(YunConfig.GetUrl("/user/info/"
                + intent.getStringExtra("Userid")), this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {

                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                JSONObject data = jsonObject.getJSONObject("data");

                                // A null realName leaves the name empty, so the submit button
                                // stays disabled.
                                if (!data.isNull("realName")) {
                                    edt_Username.setText(data.getString("realName"));
                                    Judgt();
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
                        Centre_Toast.ToastShow(Pures_AddCard_One_Activity.this, "网络错误");
                    }
                });
            }
        });
    }
}
