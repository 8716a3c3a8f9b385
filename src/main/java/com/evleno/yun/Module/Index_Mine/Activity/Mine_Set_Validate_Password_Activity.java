/*
 * Lets the user confirm a payment password by typing it a second time and then sends it to the
 * server. The first entry arrives in the launching intent under "num". The secure password field
 * reports when the entry is complete and when it is not. A match enables the save button, and a
 * mismatch shows a dialog that clears the field. Pressing save posts the password, marks the
 * application as having a payment password, and closes the screen.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.evleno.yun.Widget.SecurityPasswordEditText;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class Mine_Set_Validate_Password_Activity extends Base_Activity implements View.OnClickListener {

    private Intent intent;
    /**
     * The password from the first entry; the launching screen must supply it as the "num" extra,
     * since the completion check calls equals on it.
     */
    private String num_byintent;

    private TextView tv_Title,tv_back;
    private Button btn_Save;
    private SecurityPasswordEditText edt_pwd;

    @Override
    protected void onCreate(Bundle bundle)
    {
        setContentView(R.layout.activity_mine_set_validate_password);
        InitView();
        super.onCreate(bundle);
    }

    /**
     * description:初始化控件
     */
    private void InitView()
    {
        intent = getIntent();
        num_byintent =  intent.getStringExtra("num");

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("设置支付密码");

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        btn_Save = (Button)findViewById(R.id.btn_Save);
        btn_Save.setVisibility(View.VISIBLE);
        btn_Save.setOnClickListener(this);

        edt_pwd = (SecurityPasswordEditText)findViewById(R.id.edt_pwd);
        // Completion fires with the full entry; any edit short of full fires unCompleted, so the
        // button is only enabled while a complete, matching entry is shown.
        edt_pwd.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String num) {
                if (num_byintent.equals(num)) {
                    SetBtnEnable(true);
                } else {
                    Normal_Dialog.showNormalDialog_OnlySure(Mine_Set_Validate_Password_Activity.this, "您两次输入的密码不一致，请确认后再输入", "重新输入", true, new NormalDialog_InterFace() {
                        @Override
                        public void onSure(DialogInterface dialog, int which) {
                            // Confirming the dialog empties the field, which lets the user start
                            // the second entry again from the first digit.
                            edt_pwd.clearSecurityEdit();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog, int which) {

                        }
                    });
                }
            }

            @Override
            public void unCompleted(String num) {
                // Disabling on every incomplete state means deleting a digit after a match locks
                // the save button again.
                SetBtnEnable(false);
            }
        });
    }

    /**
     * Switches the save button between its active and inactive look as well as its enabled flag.
     * Both colours share the same RGB, and the disabled one adds alpha 0x7F, about half opacity.
     */
    private void SetBtnEnable(boolean Enable)
    {
        if (Enable)
        {
            btn_Save.setEnabled(true);
            btn_Save.setBackgroundResource(R.drawable.util_shape_yellow_full);
            btn_Save.setTextColor(Color.parseColor("#262625"));
        }else
        {
            btn_Save.setEnabled(false);
            btn_Save.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
            btn_Save.setTextColor(Color.parseColor("#7F262625"));
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_back:
            {
                finish();
                break;
            }
            case R.id.btn_Save:
            {
                // Save can only be clicked after a matching entry, so the value sent is the
                // confirmed one.
                usersetpaypwd();
                break;
            }
        }
    }

    /**
     * description:上传支付密码
     */
    private void usersetpaypwd()
    {
        Log.d("usersetpaypwd","开始");
        Map<String, String> map = new HashMap<>();
        map.put("userId", YunApplication.getUserId_2());
        // Sends the first-entry value rather than the retyped digits; the two are equal whenever
        // save is enabled.
        map.put("paypwd",num_byintent);
        Http_Util.Http_Post(YunConfig.GetUrl("/user/setpaypwd"), map, Mine_Set_Validate_Password_Activity.this,true,true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    // The response body is not inspected: any response counts as success, so the
                    // "has password" state is set to "1" and the screen closes.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            YunApplication.setHasPwd_State("1");
                            finish();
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
                        Centre_Toast.ToastShow(Mine_Set_Validate_Password_Activity.this,"网络错误");
                    }
                });
            }
        });
    }
}
