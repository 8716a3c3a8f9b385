/*
 * Wallet home screen that shows the user's balance and links to three purse screens. The balance
 * is re-fetched in onResume, so returning from any of the linked screens refreshes it. A tap on
 * one of the three rows opens, in turn, Purse_Money_Activity, Purse_Money_Info_List_Activity and
 * Purer_BankCard_Activity.
 */
package com.evleno.yun.Module.Purse.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class Purse_Index_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_back;
    private TextView tv_title;
    private LinearLayout ly_MoneyInfo;
    private LinearLayout ly_Money;
    private LinearLayout ly_BankCard;
    /**
     * Shows the balance text from the server; it keeps its last value whenever a fetch fails.
     */
    private TextView tv_wallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_purse_index);
        InitView();
        // The views are set up before the base onCreate; the transparent status bar is applied
        // after it.
        super.onCreate(savedInstanceState);
        // StatusBarUtil.setTransparent is applied only on KitKat (API 19) and newer, so older
        // devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTransparent(this);
        }
    }

    private void InitView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("云钱袋");

        ly_MoneyInfo = (LinearLayout) findViewById(R.id.ly_MoneyInfo);
        ly_MoneyInfo.setOnClickListener(this);
        ly_Money = (LinearLayout) findViewById(R.id.ly_Money);
        ly_Money.setOnClickListener(this);
        ly_BankCard = (LinearLayout) findViewById(R.id.ly_BankCard);
        ly_BankCard.setOnClickListener(this);

        tv_wallet = (TextView) findViewById(R.id.tv_wallet);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here rather than in onCreate refreshes the balance on first display and after
        // each return from a linked screen, for example after a withdrawal.
        Get_Wallet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ly_MoneyInfo:
                Intent Intent_Purse_Money_Activity = new Intent();
                Intent_Purse_Money_Activity.setClass(this, Purse_Money_Activity.class);
                startActivity(Intent_Purse_Money_Activity);
                break;
            case R.id.ly_Money:
                Intent intent_Purse_Money_Info_List_Activity = new Intent();
                intent_Purse_Money_Info_List_Activity.setClass(this, Purse_Money_Info_List_Activity.class);
                startActivity(intent_Purse_Money_Info_List_Activity);
                break;
            case R.id.ly_BankCard:
                Intent intent_Purer_BankCard_Activity = new Intent();
                intent_Purer_BankCard_Activity.setClass(this, Purer_BankCard_Activity.class);
                startActivity(intent_Purer_BankCard_Activity);
                break;
            default:
                break;
        }
    }

    private void Get_Wallet() {
        // The user id from YunApplication.getUserId_2 is appended to the path, so the request
        // targets that user's wallet.
        Http_Util.Http_Get(YunConfig.GetUrl("/user/wallet/" + YunApplication.getUserId_2()), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {

                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                // The "wallet" value is shown as the server sent it behind a ￥
                                // sign, e.g. "12.50" becomes "￥12.50"; a missing field throws, is
                                // only logged, and leaves the old text.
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure only shows a toast; the balance text is left as it
                        // was.
                        Centre_Toast.ToastShow(Purse_Index_Activity.this, "网络错误");
                    }
                });
            }
        });
    }


}
