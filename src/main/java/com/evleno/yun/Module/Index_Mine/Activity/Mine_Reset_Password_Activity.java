/*
 * Drives the phone-verification step that comes before setting a password. On open it locks the
 * send-code button and starts a 60-second TimeThread countdown. At the same time, getUserInfo
 * loads the user's phone number, shows it masked in tv_info and then calls Get_Sendcode. The
 * commit button becomes usable only when the code field holds six characters, and CheckcCode posts
 * phone and code, moving on to Mine_Set_Password_Activity when the server answers status 200. The
 * countdown thread and the UI-thread callbacks share the time field, and the re-send button
 * restarts the same lock-and-count cycle.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 */
public class Mine_Reset_Password_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_info,tv_Title,tv_back;

    private Intent intent;
    /**
     * Starts from the "phone" intent extra and is replaced by the number in the user-info
     * response. The send-code URL and the check-code request both read it at call time.
     */
    private String phone="";//手机号

    private Button btn_Get_Securitycode,btn_commit;//获取验证码
    private EditText edt_securitycode;
    /**
     * Holds only the most recently started countdown, which is the one onDestroy interrupts.
     */
    private TimeThread timeThread;
    /**
     * Seconds left before the send-code button unlocks. The UI thread resets it to 60 on re-send
     * or sets it to 1 on a user-info error, and TimeThread decrements it once per second.
     */
    private int time=60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_reset_password);
        // The layout and InitView run before super.onCreate, so the views and listeners exist
        // before the base class's onCreate executes.
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent=getIntent();
        // Null when the extra is absent; getUserInfo later overwrites it with the server's value.
        phone=intent.getStringExtra("phone");
        tv_info=(TextView)findViewById(R.id.tv_info);
        tv_Title=(TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("重置密码");
        tv_back=(TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        btn_Get_Securitycode=(Button)findViewById(R.id.btn_Get_Securitycode);
        btn_Get_Securitycode.setOnClickListener(this);
        // The enabled yellow style set here is replaced at once by the disabled grey style below,
        // so the button starts locked for the first countdown.
        btn_Get_Securitycode.setEnabled(true);
        btn_Get_Securitycode.setBackgroundResource(R.drawable.util_shape_yellow);
        btn_Get_Securitycode.setTextColor(Color.parseColor("#FDD000"));
        edt_securitycode=(EditText)findViewById(R.id.edt_securitycode);
        edt_securitycode.addTextChangedListener(edt_securitycode_textWatcher);
        btn_commit=(Button)findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        // Asynchronous: the first code is sent from this request's callback, once the phone number
        // is known, not from this line.
        getUserInfo();//获取用户信息
        // Locks the button and starts counting down from 60 right away, in parallel with the
        // user-info request.
        Set_btn_Get_Securitycode_noenable();
        timeThread=new TimeThread();
        timeThread.start();
    }

    /**
     * Masks the middle digits by keeping the first three characters and everything from index 7
     * on. For example, 13812345678 becomes 138****5678. Numbers shorter than 11 characters yield
     * null.
     */
    private String SetInfo(){
        if(phone.length()>=11){
            return phone.substring(0,3)+"****"+phone.substring(7,phone.length());
        }else {
            return null;
        }
    }

    /**
     * The two states differ only in the enabled flag, background shape and text colour. TimeThread
     * calls this variant when the countdown reaches zero.
     */
    private void Set_btn_Get_Securitycode_enable(){
        btn_Get_Securitycode.setEnabled(true);
        btn_Get_Securitycode.setBackgroundResource(R.drawable.util_shape_yellow);
        btn_Get_Securitycode.setTextColor(Color.parseColor("#FDD000"));
    }
    private void Set_btn_Get_Securitycode_noenable(){
        btn_Get_Securitycode.setEnabled(false);
        btn_Get_Securitycode.setBackgroundResource(R.drawable.util_shape_gray);
        btn_Get_Securitycode.setTextColor(Color.parseColor("#B3B2AF"));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_Get_Securitycode:
                // Resets the shared counter before the new thread starts, so its first tick shows
                // 59.
                time=60;
                Get_Sendcode();
                Set_btn_Get_Securitycode_noenable();
                timeThread=new TimeThread();
                timeThread.start();
                break;
            case R.id.btn_commit:
                // Reachable only while the code field holds exactly six characters, because the
                // TextWatcher below toggles the button's enabled state.
                CheckcCode();
                break;
        }
    }


    /**
     * 获取验证码
     */
    private void Get_Sendcode() {
        //网络请求
        Http_Util.Http_Get(YunConfig.GetUrl("/user/sendcode/"+phone), Mine_Reset_Password_Activity.this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                // The toast is posted to the UI thread, and it reports success only for status 200.
                final boolean sent = jsonObject.optInt("status") == 200;
                Mine_Reset_Password_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Reset_Password_Activity.this, sent ? "验证码发送成功" : "验证码发送失败");
                    }
                });
            }
            // A network failure only shows a toast; the countdown keeps running to zero, so the
            // user must wait before re-sending.
            @Override
            public void onFailure(Call call, IOException e) {
                Mine_Reset_Password_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {Centre_Toast.ToastShow(Mine_Reset_Password_Activity.this,"网络错误");}
                });
            }
        });
    }

    /**
     * 校验验证码
     */
    private void CheckcCode() {
        //网络请求参数
        Map<String, String> param = new HashMap<String, String>();
        // Sends whatever phone currently holds, which is the server's value once getUserInfo has
        // succeeded.
        param.put("phone", phone);
        param.put("code", edt_securitycode.getText().toString());
        //网络请求
        Http_Util.Http_Post(YunConfig.GetUrl("/user/checkcode"), param, Mine_Reset_Password_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    Mine_Reset_Password_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.d("验证手机号", "" + String.valueOf(jsonObject));
                                // Status 200 is the only value that advances to setting the
                                // password and closes this screen. Any other status leaves the
                                // user here with no message.
                                int status = (int) jsonObject.get("status");
                                switch (status) {
                                    case 200:
                                        Intent intent = new Intent();
                                        intent.setClass(Mine_Reset_Password_Activity.this, Mine_Set_Password_Activity.class);
                                        startActivity(intent);
                                        // Finishing removes this screen from the back stack, so
                                        // pressing back on the next screen does not return to
                                        // verification.
                                        finish();
                                        break;
                                    default:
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
                Mine_Reset_Password_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {Centre_Toast.ToastShow(Mine_Reset_Password_Activity.this,"网络错误");}
                });
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(){
        Log.d("用户信息开始", "");
        // Fetches the current user's record by the id held in YunApplication. On success,
        // data.phone replaces the intent value and triggers sending the code.
        Http_Util.Http_Get(YunConfig.GetUrl("/user/info/"+ YunApplication.getUserId_2()), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    Mine_Reset_Password_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // Must be assigned before SetInfo and Get_Sendcode below, since
                                // both read phone.
                                phone=data.getString("phone");
                                tv_info.setText("我们已发送验证码到您的手机"+SetInfo());
                                Get_Sendcode();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Centre_Toast.ToastShow(Mine_Reset_Password_Activity.this,"获取用户信息失败");
                                // Lets the running countdown end on its next tick and unlock the button.
                                time=1;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // On network failure no code is sent and tv_info is not updated, while the countdown
            // still runs its full 60 seconds.
            @Override
            public void onFailure(Call call, IOException e) {
                Mine_Reset_Password_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {Centre_Toast.ToastShow(Mine_Reset_Password_Activity.this,"网络错误");}
                });
            }
        });
    }

    TextWatcher edt_securitycode_textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Enables commit only at exactly six characters; five or seven characters leave it
            // disabled with the half-transparent style.
            if(s.length()==6){
                btn_commit.setEnabled(true);
                btn_commit.setBackgroundResource(R.drawable.util_shape_yellow_full);
                btn_commit.setTextColor(Color.parseColor("#262625"));
            }else {
                btn_commit.setEnabled(false);
                btn_commit.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
                btn_commit.setTextColor(Color.parseColor("#7F262625"));
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onDestroy() {
        // Interrupting wakes the thread from sleep, so it returns instead of posting more label
        // updates to a destroyed screen.
        if (timeThread != null) {
            timeThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * 计时线程
     */
    class TimeThread extends Thread{
        @Override
        public void run() {
            // Each pass sleeps one second, decrements time and posts a label update. The loop ends
            // once time is no longer positive, so setting time to 1 elsewhere ends it on the next
            // tick.
            do {
                try {
                    // An interrupt, sent when the screen is destroyed, ends the countdown.
                    sleep(1000);
                    time--;
                    Mine_Reset_Password_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // From 60, the label runs 59S, 58S down to 1S; the tick that reaches 0
                            // restores the original text and re-enables the button.
                            if(time==0){
                                Set_btn_Get_Securitycode_enable();
                                btn_Get_Securitycode.setText("获取验证码");
                            }else {
                                btn_Get_Securitycode.setText("重新获取（"+time+"S)");
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            } while (time>0);
        }
    }
}
