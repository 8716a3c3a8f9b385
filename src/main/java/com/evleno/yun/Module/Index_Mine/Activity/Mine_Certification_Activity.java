/*
 * Collects a real name and an 18-character ID number, and keeps the submit button enabled only
 * while both fields qualify. After a confirmation dialog, it posts both values with the user id to
 * the "/user/idcard" endpoint. The server's status decides the outcome: 200 shows a success
 * prompt, then opens the success screen with the entered values and closes this one. 403 shows the
 * returned message in a dialog, and any other status toasts the message and reveals the two labels
 * that start hidden. A network failure toasts a fixed message and leaves the form untouched.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.evleno.yun.Widget.Normal_Dialog.Normal_Dialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class Mine_Certification_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_back ,tv_Title;

    private EditText edt_Username,edt_cardNo;
    /**
     * These labels are hidden in InitView and shown only by the default branch of the response
     * handling.
     */
    private TextView tv_Username,tv_cardNo;
    private Button btn_Commit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before InitView, because every findViewById call there reads
        // from it.
        setContentView(R.layout.activity_mine_certification);
        InitView();
        super.onCreate(savedInstanceState);
    }



    private void InitView(){
        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_Title = (TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("实名认证");

        edt_Username = (EditText)findViewById(R.id.edt_Username);
        edt_Username.addTextChangedListener(edt_Username_textWatcher);

        edt_cardNo = (EditText)findViewById(R.id.edt_cardNo);
        edt_cardNo.addTextChangedListener(edt_cardNo_textWatcher);


        tv_Username = (TextView)findViewById(R.id.tv_Username);
        tv_cardNo = (TextView)findViewById(R.id.tv_cardNo);
        btn_Commit = (Button)findViewById(R.id.btn_Commit);
        btn_Commit.setOnClickListener(this);

        // Both labels start hidden, so a fresh form shows none of them until a non-200, non-403
        // response arrives.
        tv_Username.setVisibility(View.GONE);
        tv_cardNo.setVisibility(View.GONE);
    }

    /**
     * Re-runs the shared button check on every edit of the name field; only onTextChanged does
     * work here.
     */
    TextWatcher edt_Username_textWatcher =new TextWatcher() {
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

    /**
     * Mirrors the name watcher, so editing either field re-evaluates the same condition.
     */
    TextWatcher edt_cardNo_textWatcher =new TextWatcher() {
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

    /**
     * The button is enabled only when the name has at least one character and the ID is exactly 18
     * characters. For example, name "A" with a 17-character ID stays disabled, typing the 18th
     * character enables it, and a 19th disables it again. No trimming is done, so a name made of a
     * single space passes.
     */
    private void Judgt(){
        if (edt_Username.getText().length()>0 && edt_cardNo.getText().length() == 18){
            btn_Commit.setEnabled(true);
            btn_Commit.setBackgroundResource(R.drawable.util_shape_yellow_full);
            // The enabled look is the full yellow shape with opaque text; the disabled branch uses
            // the half-yellow shape and the same text color with 0x7F alpha.
            btn_Commit.setTextColor(Color.parseColor("#262625"));
        }else {
            btn_Commit.setEnabled(false);
            btn_Commit.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
            btn_Commit.setTextColor(Color.parseColor("#7F262625"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_Commit:
                // Nothing is sent until the user confirms; choosing the other button only
                // dismisses the dialog and leaves the fields as typed.
                Normal_Dialog.showNormalDialog(this, "实名信息认证通过后讲无法修改，冒用他人信息会导致账号被封禁，是否提交？", "确认提交", "修改信息", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        PostUseridCard();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }


    /**
     * Builds the form from the application's user id and the raw text of both fields, sent exactly
     * as typed.
     */
    private void PostUseridCard(){
        Map<String,String> param =new HashMap<>();
        param.put("userId", YunApplication.getUserId_2());
        param.put("realName",edt_Username.getText().toString());
        param.put("idcard",edt_cardNo.getText().toString());

        Http_Util.Http_Post(YunConfig.GetUrl("/user/idcard"), param, this, false, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                // Dialogs, toasts and view changes must run on the main thread, so all response
                // handling is posted there.
                Mine_Certification_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 只有认证成功才提示"信息提交成功"，其他结果直接处理
                        NormalDialog_InterFace result = new NormalDialog_InterFace() {
                            @Override
                            public void onSure(DialogInterface dialog, int which) {
                                try {

                                    // A status that is missing or not a number is read as 0 and
                                    // falls to the default branch, so a toast and the labels
                                    // still appear.
                                    switch (jsonObject.optInt("status")){
                                        case 200:
                                            // Passes the entered values under the keys "Username"
                                            // and "cardNo", which the success screen reads.
                                            // Finishing afterwards removes this form from the back
                                            // stack.
                                            Intent intent =new Intent();
                                            intent.setClass(Mine_Certification_Activity.this, Mine_Certification_Success_Activity.class);
                                            intent.putExtra("Username",edt_Username.getText().toString());
                                            intent.putExtra("cardNo",edt_cardNo.getText().toString());
                                            startActivity(intent);
                                            finish();
                                            break;
                                        case 403:
                                            // A 403 shows the server's message in a two-button
                                            // dialog, and either button only dismisses it.
                                            Normal_Dialog.showNormalDialog(Mine_Certification_Activity.this, jsonObject.optString("msg"), "联系客服", "取消", new NormalDialog_InterFace() {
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
                                        default:
                                            // Any other status, including a missing one read as 0,
                                            // keeps the user on the form with the server message
                                            // and the two labels made visible.
                                            Centre_Toast.ToastShow(Mine_Certification_Activity.this, jsonObject.optString("msg"));
                                            tv_Username.setVisibility(View.VISIBLE);
                                            tv_cardNo.setVisibility(View.VISIBLE);
                                            break;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        };
                        // On 200 the handler runs only when the user taps the success dialog.
                        // Otherwise it is invoked at once with a null dialog, which the non-200
                        // branches never read.
                        if (jsonObject.optInt("status") == 200) {
                            Normal_Dialog.showNormalDialog_OnlySure(Mine_Certification_Activity.this, "信息提交成功", "确定", false, result);
                        } else {
                            result.onSure(null, 0);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Posted to the main thread for the toast; no fields or labels change, so the user
                // can submit again.
                Mine_Certification_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Certification_Activity.this, "网络错误");
                    }
                });
            }
        });
    }
}
