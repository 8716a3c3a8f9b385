/*
 * Drives a phone-number and SMS-code sign-in screen. Typing an 11-character number enables the
 * code button, and a tap sends the code request and starts a one-second countdown thread that
 * relabels the button and locks the number field. A 6-character code enables login, which posts
 * phone and code. On status 200 it stores the user id and phone in YunApplication, binds the id to
 * the cloud push account, then fetches user info, saves the hasPwd flag and closes the screen.
 * Every network callback hops to the UI thread before touching views, and onDestroy interrupts the
 * countdown.
 */
package com.evleno.yun.Module.Index.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.Widget.HttpBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back;
    private TextView tv_title;

    private EditText edt_phonenumber;
    private EditText edt_securitycode;
    private TextView tv_Clean;
    private Button btn_Get_Securitycode;
    private Button btn_Login;

    /**
     * Seconds left in the resend countdown: set to 60 on each request, decremented by TimeThread
     * on its own thread and read on the UI thread to label the button.
     */
    private int time = 60;
    /**
     * The running countdown, kept so onDestroy can interrupt it; null until the first code
     * request.
     */
    private TimeThread timeThread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        InitView();
        super.onCreate(savedInstanceState);
    }

    //初始化布局
    private void InitView() {
        httpBar = new HttpBar(this, R.style.DialogThemeBar);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("登录");
        edt_phonenumber = (EditText) findViewById(R.id.edt_phonenumber);
        // The watcher below re-decides the code button and the clear icon on every edit of the
        // number.
        edt_phonenumber.addTextChangedListener(edt_phonenumber_textWatcher);
        edt_securitycode = (EditText) findViewById(R.id.edt_securitycode);
        edt_securitycode.addTextChangedListener(edt_securitycode_textWatcher);
        btn_Get_Securitycode = (Button) findViewById(R.id.btn_Get_Securitycode);
        btn_Get_Securitycode.setOnClickListener(this);
        btn_Login = (Button) findViewById(R.id.btn_Login);
        btn_Login.setOnClickListener(this);
        tv_Clean = (TextView) findViewById(R.id.tv_Clean);
        tv_Clean.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_Clean:
                // Clearing both fields fires both watchers with length 0, which disables the code
                // and login buttons and hides this clear icon.
                edt_phonenumber.setText("");
                edt_securitycode.setText("");
                break;
            case R.id.btn_Get_Securitycode://获取验证码
                // Reset before a new thread starts, so a request after a finished countdown counts
                // from 60 again; the button stays disabled until time reaches 0, so a second
                // thread cannot start meanwhile.
                time = 60;
                // The request is sent asynchronously and the button and field are locked straight
                // away without waiting for the reply, so a failed send still runs the full
                // 60-second countdown.
                Get_Sendcode();
                Set_btn_Get_Securitycode_noenable();
                edt_phonenumber.setEnabled(false);
                timeThread = new TimeThread();
                timeThread.start();
                break;
            case R.id.btn_Login:
                CheckcCode();
                break;
        }
    }


    TextWatcher edt_phonenumber_textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only exactly 11 characters enables the code button: 10 digits leave it grey and a
            // 12th disables it again; the characters themselves are not checked.
            if (s.length() == 11) {
                Set_btn_Get_Securitycode_enable();
            } else {
                Set_btn_Get_Securitycode_noenable();
            }
            // The clear icon follows the phone field only; the code field never changes it.
            if (s.length() > 0) {
                tv_Clean.setVisibility(View.VISIBLE);
            } else {
                tv_Clean.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    TextWatcher edt_securitycode_textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Exactly 6 characters gives the enabled, full style; any other length, 5 or 7 alike,
            // disables login with the faded style.
            if (s.length() == 6) {
                btn_Login.setEnabled(true);
                btn_Login.setBackgroundResource(R.drawable.util_shape_yellow_full);
                btn_Login.setTextColor(Color.parseColor("#262625"));
            } else {
                btn_Login.setEnabled(false);
                btn_Login.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
                btn_Login.setTextColor(Color.parseColor("#7F262625"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Enabled look of the code button, shared by the phone watcher and the end of the countdown.
     */
    private void Set_btn_Get_Securitycode_enable() {
        btn_Get_Securitycode.setEnabled(true);
        btn_Get_Securitycode.setBackgroundResource(R.drawable.util_shape_yellow);
        btn_Get_Securitycode.setTextColor(Color.parseColor("#FDD000"));
    }

    /**
     * Disabled look, used while the number is not 11 characters and throughout the countdown.
     */
    private void Set_btn_Get_Securitycode_noenable() {
        btn_Get_Securitycode.setEnabled(false);
        btn_Get_Securitycode.setBackgroundResource(R.drawable.util_shape_gray);
        btn_Get_Securitycode.setTextColor(Color.parseColor("#B3B2AF"));
    }

    //获取验证码
    private void Get_Sendcode() {
        // The number goes into the URL path as typed; the reply body is not read, so any response
        // counts as sent and only an IOException shows the network-error toast.
        Http_Util.Http_Get(YunConfig.GetUrl("/user/sendcode/" + edt_phonenumber.getText().toString()), Login_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                // The toast is posted with runOnUiThread so it runs on the main thread whatever
                // thread delivers the callback.
                Login_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Login_Activity.this, "验证码发送成功");
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Login_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Login_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (timeThread != null) {
            // The interrupt makes the sleeping countdown throw InterruptedException and return, so
            // no further label updates are queued for the destroyed screen.
            timeThread.interrupt();
        }
        super.onDestroy();
    }

    //获取验证码倒计时
    class TimeThread extends Thread {
        /**
         * Ticks once per second while time is above 0: from 60, after one second the button reads
         * 重新获取（59S), and after sixty seconds time is 0, the label returns to 获取验证码, the number
         * field unlocks and the loop condition ends the thread.
         */
        @Override
        public void run() {
            do {
                try {
                    // An interrupt, sent when the screen is destroyed, ends the countdown.
                    Thread.sleep(1000);
                    // Decremented on this worker thread; the posted runnable reads the field when
                    // the UI thread runs it.
                    time--;
                    Login_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (time == 0) {
                                // The button comes back only if the number is still 11 characters;
                                // otherwise it waits for the phone watcher to see 11.
                                if (edt_phonenumber.length() == 11) {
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
                    // Returning ends the countdown at once, leaving the label as the last tick set
                    // it.
                    return;
                }
            } while (time > 0);
        }
    }


/*-------------------------------------------------------------业务代码-------------------------------------------------------------*/

    //验证验证码
    private void CheckcCode() {
        // Phone and code are sent as typed in a parameter map; reaching here needs a 6-character
        // code, since only then is login enabled.
        Map<String, String> param = new HashMap<>();
        param.put("phone", edt_phonenumber.getText().toString());
        param.put("code", edt_securitycode.getText().toString());
        Http_Util.Http_Post(YunConfig.GetUrl("/user/checkcode"), param, Login_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {

                    Login_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.d("验证手机号", "" + jsonObject);
                                int status = (int) jsonObject.get("status");
                                // Only status 200 is acted on; any other value leaves the screen
                                // open with no message.
                                switch (status) {
                                    case 200:
                                        // Saved before getUserInfo runs, because that request
                                        // builds its path from YunApplication.getUserId_2().
                                        YunApplication.setUserId(jsonObject.getString("userId"));
                                        YunApplication.setUserPhone(edt_phonenumber.getText().toString());

                                        //绑定阿里云推送
                                        CloudPushService pushService = PushServiceFactory.getCloudPushService();
                                        // The bind runs alongside the user-info request and its
                                        // result is only logged, so a failed bind does not stop
                                        // the login.
                                        pushService.bindAccount(jsonObject.getString("userId"), new CommonCallback() {
                                            @Override
                                            public void onSuccess(String s) {
                                                Log.d("绑定阿里云推送", "成功"+s+pushService.getDeviceId());
                                            }

                                            @Override
                                            public void onFailed(String s, String s1) {
                                                Log.d("绑定阿里云推送", "失败"+s+"---"+s1);
                                            }
                                        });
                                        getUserInfo();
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

            @Override
            public void onFailure(Call call, IOException e) {
                Login_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Login_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    //用户信息
    private void getUserInfo() {
        Log.d("用户信息开始", "");
        Http_Util.Http_Get(YunConfig.GetUrl("/user/info/" + YunApplication.getUserId_2()), Login_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {

                    Login_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // If data is missing, getJSONObject throws and finish is skipped,
                                // leaving the screen open.
                                JSONObject data = jsonObject.getJSONObject("data");
                                // hasPwd is stored only when present and not JSON null; otherwise
                                // the previously stored state is kept.
                                if (!data.isNull("hasPwd")) {
                                    YunApplication.setHasPwd_State(data.getString("hasPwd"));
                                }
                                // Closing the screen ends a successful login and happens only
                                // after the user info has parsed.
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
                Login_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Login_Activity.this, "网络错误");
                    }
                });
            }
        });
    }
}
