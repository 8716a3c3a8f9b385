/*
 * Screen where a broker adds a follow-up note for a shop user. InitView wires the back and save
 * buttons and a text watcher that enables saving only while the note field holds text. Tapping
 * save calls GetBrokerShopMemo, which posts the note and closes the screen once a reply arrives.
 * The launching Intent must carry a "userId" extra, which is read only when saving.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 *类描  述：经纪人客服回访备注
 */
public class Mine_Agent_Server_ToGreet_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_Title;
    private TextView tv_back;
    private EditText edt_Togreet;
    private TextView tv_Save;
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_agent_server_togreet);
        InitView();
        super.onCreate(savedInstanceState);

    }
    private void InitView() {
        // Kept in a field because GetBrokerShopMemo reads the "userId" extra from it when save is
        // tapped, not at this point.
        intent = getIntent();
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("添加回访备注");
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        edt_Togreet = (EditText) findViewById(R.id.edt_Togreet);
        edt_Togreet.addTextChangedListener(textWatcher);
        tv_Save = (TextView) findViewById(R.id.tv_Save);
        tv_Save.setOnClickListener(this);
    }
    //备注输入框：有内容时才可保存
    TextWatcher textWatcher = new TextWatcher() {
        /**
         * 运行在EditText的文本发生变化之前
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * 运行在EditText的文本发生变化的时候
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * 运行在文本发生变化之后
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Any character counts as content, including only spaces. For example, typing a single
            // space enables save, and clearing the field disables it again. The disabled look uses
            // the same text color with alpha 0x7F, which is roughly half opacity.
            if (s.length() > 0) {
                tv_Save.setEnabled(true);
                tv_Save.setBackgroundResource(R.drawable.util_shape_yellow_full);
                tv_Save.setTextColor(Color.parseColor("#262625"));
            } else {
                tv_Save.setEnabled(false);
                tv_Save.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
                tv_Save.setTextColor(Color.parseColor("#7F262625"));
            }
        }

    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_Save:
                // 保存

                GetBrokerShopMemo();
                break;
        }
    }
    /**
     * Posts three fields to /broker/shop/memo. shopUserId is the extra passed in by the caller,
     * userId is the value from YunApplication.getUserId_2(), and description is the raw note text.
     * The returned JSON is never read, so any response counts as success.
     */
    private void GetBrokerShopMemo(){
        Map<String, String> param = new HashMap<>();
        param.put("shopUserId", intent.getStringExtra("userId"));
        param.put("userId", YunApplication.getUserId_2());
        param.put("description",edt_Togreet.getText().toString() );
        Http_Util.Http_Post(YunConfig.GetUrl("/broker/shop/memo"), param, this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    // Toast and finish are posted with runOnUiThread so they run on the main
                    // thread whatever thread delivers the callback. Finishing returns to the
                    // previous screen.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Centre_Toast.ToastShow(Mine_Agent_Server_ToGreet_Activity.this, "添加回访成功");
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the screen stays open with the typed note intact, so the user can tap
                // save again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Agent_Server_ToGreet_Activity.this, "网络错误");
                    }
                });

            }
        });
    }

}
