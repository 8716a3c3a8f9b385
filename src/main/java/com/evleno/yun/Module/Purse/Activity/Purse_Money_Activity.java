/*
 * Shows the user's wallet balance and leads to the details, explanation and withdrawal screens.
 * Each onResume requests /user/wallet/{id} and writes the returned wallet value into tv_wallet.
 * The withdrawal button first requests /user/info/{id}. Only when both realName and idcard are
 * non-empty does it open Purse_Money_TakeOut_Activity; otherwise it opens
 * Mine_Certification_Activity. Both network callbacks post their work through runOnUiThread before
 * touching views or starting screens.
 */
package com.evleno.yun.Module.Purse.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Certification_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额Activity
 */
public class Purse_Money_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back;         //返回
    private TextView tv_action;       //右上角文字
    private TextView tv_Title;        //标题
    private Button btn_Money_TakeOut; //提现
    private TextView tv_explain;      //提现说明
    private TextView tv_wallet;       //钱包余额

    /**
     * Filled from the /user/info response and kept between taps; because both start as empty
     * strings, the certification screen is chosen until both values have been received.
     */
    private String realName = "";
    private String idcard = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views bound before super.onCreate, so every view field here is
        // already assigned when Base_Activity's onCreate runs.
        setContentView(R.layout.activity_purse_money);

        InitView();

        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化View
     */
    private void InitView() {
        //返回键
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        //右上角文字键
        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setText("明细");
        tv_action.setOnClickListener(this);

        //标题
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("余额");

        //提现说明
        tv_explain = (TextView) findViewById(R.id.tv_explain);
        tv_explain.setOnClickListener(this);

        //提现
        btn_Money_TakeOut = (Button) findViewById(R.id.btn_Money_TakeOut);
        btn_Money_TakeOut.setOnClickListener(this);

        //钱包余额大小
        tv_wallet = (TextView) findViewById(R.id.tv_wallet);
    }

    /**
     * 响应Resume
     */
    @Override
    protected void onResume() {
        //钱包资料明细
        Get_Wallet();

        // The balance request runs on every resume, so the amount is fetched again whenever the
        // user comes back from the withdrawal or details screens.
        super.onResume();
    }

    /**
     * 点击响应
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatch by view id; each clickable view is registered with this listener in InitView.
        switch (v.getId()) {
            case R.id.tv_back:      //返回
                finish();
                break;
            case R.id.tv_action:    //右上角响应,余额资料明细清单
                intent = new Intent();
                intent.setClass(this, Purse_Money_Info_List_Activity.class);
                startActivity(intent);
                break;
            case R.id.btn_Money_TakeOut: //提现
                // Withdrawal is not opened directly: getUserInfo picks certification or withdrawal
                // after the profile request returns.
                getUserInfo();
                break;
            case R.id.tv_explain://提现说明
                Intent intent_Purse_Money_TakeOut_Explain = new Intent();
                intent_Purse_Money_TakeOut_Explain.setClass(this,Purse_Money_TakeOut_Explain_Activity.class);
                startActivity(intent_Purse_Money_TakeOut_Explain);
                break;
            default:
                break;
        }
    }

    /**
     * Requests the profile for the id from YunApplication.getUserId_2 and chooses the next screen
     * by whether a real name and an ID number are present.
     */
    private void getUserInfo() {
        String uri = YunConfig.GetUrl("/user/info/" + YunApplication.getUserId_2());

        Http_Util.Http_Get(uri, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    Purse_Money_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // The fields are updated only when both keys are non-null; if
                                // either is null, values from an earlier successful call stay, so
                                // a user who was seen as certified before still reaches
                                // withdrawal.
                                if (!data.isNull("realName") && !data.isNull("idcard")) {
                                    realName = data.getString("realName");
                                    idcard = data.getString("idcard");
                                }
                                // Example: realName filled but idcard empty opens certification,
                                // and both non-empty opens withdrawal.
                                if (realName.equals("") || idcard.equals("")) {
                                    Intent intent = new Intent();
                                    intent.setClass(Purse_Money_Activity.this, Mine_Certification_Activity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent_Purse_Money_TakeOut_Activity = new Intent();
                                    intent_Purse_Money_TakeOut_Activity.setClass(Purse_Money_Activity.this, Purse_Money_TakeOut_Activity.class);
                                    startActivity(intent_Purse_Money_TakeOut_Activity);
                                }

                            } catch (JSONException e) {
                                // A missing or non-object data key ends here with only a stack
                                // trace, and no screen is opened.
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
                // On a network failure only a toast is shown; no screen opens and the stored name
                // and ID stay unchanged.
                Purse_Money_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Purse_Money_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    /**
     * 获取钱包余额资料
     */
    private void Get_Wallet() {
        // Balance endpoint for the same user id as the profile request.
        String uri = YunConfig.GetUrl("/user/wallet/" + YunApplication.getUserId_2());

        Http_Util.Http_Get(uri, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    Purse_Money_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The wallet value is read as a string and shown after ￥ with no
                                // formatting, so the server's text appears as-is; a parse error is
                                // caught below and leaves the previous text in place.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                //资料接收
                                tv_wallet.setText("￥" + jsonObject1.getString("wallet"));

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
                Purse_Money_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Purse_Money_Activity.this, "网络错误");
                    }
                });
            }
        });
    }
}
