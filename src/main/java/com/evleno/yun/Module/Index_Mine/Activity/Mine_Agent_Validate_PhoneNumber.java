/*
 * Verifies a phone number by SMS code and returns the result to the calling screen. An
 * 11-character number enables the request button, which calls GET /user/sendcode/<phone> and
 * starts TimeThread, a 60-second countdown. When the number has 11 characters and the code has 6,
 * commit posts both to /user/checkcode. On any response, the screen returns result code 100 with
 * the phone as "text" and the JSON "userId". Backing out returns result code 100 with "userId"
 * "-1" and empty text. The click handler resets the field time, TimeThread decrements it, and
 * UI-thread runnables read it.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Agent_Validate_PhoneNumber extends Base_Activity implements View.OnClickListener {

    private TextView tv_back, tv_Title, tv_Clean;
    private EditText edt_phonenumber, edt_securitycode;
    private Button btn_Get_Securitycode, btn_commit;
    /**
     * Holds the current countdown thread so that onDestroy can interrupt it.
     */
    private TimeThread timeThread;
    /**
     * Seconds left in the countdown. It is reset to 60 on each request tap.
     */
    private int time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated and the views are bound before Base_Activity's onCreate runs.
        setContentView(R.layout.activity_mine_agent_validate_phonebumber);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("验证手机号");
        tv_Clean = (TextView) findViewById(R.id.tv_Clean);
        tv_Clean.setOnClickListener(this);
        edt_phonenumber = (EditText) findViewById(R.id.edt_phonenumber);
        edt_phonenumber.addTextChangedListener(textWatcher_edt_phonenumber);

        edt_securitycode = (EditText) findViewById(R.id.edt_securitycode);
        btn_Get_Securitycode = (Button) findViewById(R.id.btn_Get_Securitycode);
        btn_Get_Securitycode.setOnClickListener(this);

        edt_securitycode.addTextChangedListener(textWatcher_edt_securitycode);

        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);

    }

    /**
     * Exactly 11 characters enables the request button; any other length disables it. The commit
     * state is recomputed here as well, because it depends on both fields. For example, 11 digits
     * with a 6-character code enables commit, while 10 digits disables both buttons.
     */
    TextWatcher textWatcher_edt_phonenumber = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 11) {
                Set_btn_Get_Securitycode_enable();
            } else {
                Set_btn_Get_Securitycode_noenable();
            }

            if (s.length() == 11 && edt_securitycode.getText().length() == 6) {
                btn_commit.setEnabled(true);
                btn_commit.setBackgroundResource(R.drawable.util_shape_yellow_full);
                btn_commit.setTextColor(Color.parseColor("#262625"));
            } else {
                btn_commit.setEnabled(false);
                btn_commit.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
                btn_commit.setTextColor(Color.parseColor("#7F262625"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Mirrors the commit check from the phone watcher, so a change in either field updates the
     * commit button.
     */
    TextWatcher textWatcher_edt_securitycode = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 6 && edt_phonenumber.getText().length() == 11) {
                btn_commit.setEnabled(true);
                btn_commit.setBackgroundResource(R.drawable.util_shape_yellow_full);
                btn_commit.setTextColor(Color.parseColor("#262625"));
            } else {
                btn_commit.setEnabled(false);
                btn_commit.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
                btn_commit.setTextColor(Color.parseColor("#7F262625"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Active style for the request button, shared by the phone watcher and by the countdown when
     * it ends.
     */
    private void Set_btn_Get_Securitycode_enable() {
        btn_Get_Securitycode.setEnabled(true);
        btn_Get_Securitycode.setBackgroundResource(R.drawable.util_shape_yellow);
        btn_Get_Securitycode.setTextColor(Color.parseColor("#FDD000"));
    }

    /**
     * Disabled style, applied while the number is not 11 characters long and during the countdown.
     */
    private void Set_btn_Get_Securitycode_noenable() {
        btn_Get_Securitycode.setEnabled(false);
        btn_Get_Securitycode.setBackgroundResource(R.drawable.util_shape_gray);
        btn_Get_Securitycode.setTextColor(Color.parseColor("#B3B2AF"));
    }

    /**
     * Result code 100 with "userId" "-1" tells the caller that no number was verified.
     */
    private void back() {
        Intent intent = new Intent();
        intent.setClass(this, Mine_Agent_AddAgent.class);
        intent.putExtra("text", "");
        intent.putExtra("userId", "-1");
        setResult(100, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onDestroy() {
        // The interrupt wakes TimeThread from sleep, so it returns and stops posting updates to
        // this activity's views.
        if (timeThread != null) {
            timeThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                back();
                break;
            case R.id.tv_Clean:
                // Clearing the field fires the phone watcher, which disables both buttons.
                edt_phonenumber.setText("");
                break;
            case R.id.btn_Get_Securitycode:
                // time is reset before the thread starts, because the thread decrements it
                // immediately after its first sleep. The phone field is locked only from the first
                // tick onward, and the request button stays disabled until the count reaches 0.
                time = 60;
                Get_Sendcode();
                Set_btn_Get_Securitycode_noenable();
                timeThread = new TimeThread();
                timeThread.start();
                break;
            case R.id.btn_commit:
                CheckcCode();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void Get_Sendcode() {
        // The phone number is appended to the path as typed. Any response shows the success toast,
        // whatever its content.
        Http_Util.Http_Get(YunConfig.GetUrl("/user/sendcode/" + edt_phonenumber.getText().toString()), this, true, true, new HttpResult_InterFace() {

            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Agent_Validate_PhoneNumber.this, "验证码发送成功");
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Agent_Validate_PhoneNumber.this, "网络错误");
                    }
                });
            }
        });
    }

    /*
   * 验证
   * */

    private void CheckcCode() {
        // Sends the phone number and the entered code as form fields.
        Map<String, String> map = new HashMap<>();
        map.put("phone", edt_phonenumber.getText().toString());
        map.put("code", edt_securitycode.getText().toString());
        Http_Util.Http_Post(YunConfig.GetUrl("/user/checkcode"), map, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getString throws if "userId" is absent. The exception is only
                            // printed, so no result is set and the screen stays open.
                            try {
                                Intent intent = new Intent();
                                intent.setClass(Mine_Agent_Validate_PhoneNumber.this, Mine_Agent_AddAgent.class);
                                intent.putExtra("text", edt_phonenumber.getText().toString());
                                // The caller stores this value as the employee id.
                                intent.putExtra("userId", jsonObject.getString("userId"));
                                setResult(100, intent);
                                finish();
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
                        Centre_Toast.ToastShow(Mine_Agent_Validate_PhoneNumber.this, "网络错误");
                    }
                });
            }
        });
    }

    /**
     * Counts down once per second from time, updating the button label; at 0 it re-enables the
     * code button (if the number has 11 characters) and the phone field. Example: one second after a tap the label reads
     * "重新获取（59S)", and after 60 ticks it resets to "获取验证码".
     */
    class TimeThread extends Thread {

        @Override
        public void run() {
            // The Runnable reads time when it runs, not when it is posted. Each tick sleeps,
            // decrements and posts a UI update, and the loop exits after the post that sees 0.
            do {
                try {
                    Thread.sleep(1000);
                    time--;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (time == 0) {
                                if (edt_phonenumber.getText().length() == 11) {
                                    Set_btn_Get_Securitycode_enable();
                                }
                                btn_Get_Securitycode.setText("获取验证码");
                                edt_phonenumber.setEnabled(true);
                            } else {
                                btn_Get_Securitycode.setText("重新获取（" + time + "S)");
                                edt_phonenumber.setEnabled(false);
                            }

                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt ends the countdown at once, without resetting the button label
                    // or re-enabling the phone field.
                    return;
                }
            } while (time > 0);
        }
    }
}
