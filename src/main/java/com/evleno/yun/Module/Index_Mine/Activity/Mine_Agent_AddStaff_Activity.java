/*
 * Adds a staff member for the current user: a level is picked in Staff_Level_Dialog, which calls
 * back into Set_Staff_Level, and a phone number is checked in Mine_Agent_Validate_PhoneNumber,
 * whose result supplies employeeUserId. Judeg enables the commit button only when both values are
 * present. It runs after each callback and on every text change of either label. Commit posts the
 * collected fields to /broker/employee/add, then shows a toast and closes the screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Mine.Dialog.Staff_Level_Dialog;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class Mine_Agent_AddStaff_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_back, tv_Title;
    private LinearLayout ly_Staff_level, ly_Phonenumber_Validate;

    private TextView tv_Staff_Level, tv_Phonenumber_Validate;

    /**
     * Request code 102, used in onActivityResult to recognise the phone-validation result.
     */
    private int Agent_Validate_PhoneNumber = 102;
    /**
     * Stays empty until validation returns a userId other than "-1"; while it is empty, Judeg
     * keeps commit disabled.
     */
    private String employeeUserId = "";
    private Button btn_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_agent_addstaff);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("添加地推");

        ly_Staff_level = (LinearLayout) findViewById(R.id.ly_Staff_level);
        ly_Staff_level.setOnClickListener(this);
        tv_Staff_Level = (TextView) findViewById(R.id.tv_Staff_Level);

        tv_Staff_Level.addTextChangedListener(textWatcher);

        ly_Phonenumber_Validate = (LinearLayout) findViewById(R.id.ly_Phonenumber_Validate);
        ly_Phonenumber_Validate.setOnClickListener(this);
        tv_Phonenumber_Validate = (TextView) findViewById(R.id.tv_Phonenumber_Validate);

        tv_Phonenumber_Validate.addTextChangedListener(textWatcher);

        btn_commit = (Button) findViewById(R.id.btn_commit);
        // Starts disabled because neither the level nor the verified phone is set yet; only Judeg
        // turns it back on.
        btn_commit.setEnabled(false);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ly_Phonenumber_Validate:
                Intent intent_ = new Intent();
                intent_.setClass(this, Mine_Agent_Validate_PhoneNumber.class);
                startActivityForResult(intent_, Agent_Validate_PhoneNumber);
                break;
            case R.id.ly_Staff_level:
                Staff_Level_Dialog staff_level_dialog = new Staff_Level_Dialog(this);
                staff_level_dialog.Set_Mine_Agent_AddStaff_Activity(this);
                staff_level_dialog.show();
                break;
            case R.id.btn_commit:
                PostBrokerEmployeeAdd();
                break;
            default:
                break;

        }
    }

    /**
     * Called by Staff_Level_Dialog once this activity is handed to it. setText also fires
     * textWatcher, so Judeg runs twice with the same outcome.
     */
    public void Set_Staff_Level(String s) {
        tv_Staff_Level.setText(s);
        Judeg();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Agent_Validate_PhoneNumber) {

            // A "-1" userId leaves both the label and employeeUserId unchanged, so an earlier
            // successful verification stays in effect.
            if (!data.getStringExtra("userId").equals("-1")) {
                tv_Phonenumber_Validate.setText("已验证");
                employeeUserId = data.getStringExtra("userId");
            }
            Judeg();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Enables commit only if a userId is stored and the level label is non-empty. The disabled
     * style uses the same text colour at alpha 0x7F, about half opacity.
     */
    private void Judeg() {
        Log.d("员工信息", employeeUserId + "==" + tv_Staff_Level.getText().toString());
        if (employeeUserId.equals("")
                || tv_Staff_Level.getText().toString().length() <= 0) {
            btn_commit.setEnabled(false);
            btn_commit.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
            btn_commit.setTextColor(Color.parseColor("#7F262625"));
        } else {
            btn_commit.setEnabled(true);
            btn_commit.setBackgroundResource(R.drawable.util_shape_yellow_full);
            btn_commit.setTextColor(Color.parseColor("#262625"));
        }
    }

    /**
     * One watcher is shared by both labels, so any change to either one re-checks whether commit
     * can be enabled.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Judeg();
        }
    };

    // /broker/employee/add
    private void PostBrokerEmployeeAdd() {

        Map<String, String> param = new HashMap<>();

        param.put("userId", YunApplication.getUserId_2());
        param.put("employeeUserId", employeeUserId);
        // The position sent is the level text exactly as the dialog set it on the label.
        param.put("position", tv_Staff_Level.getText().toString());
        // employeeType is always "1" for this screen.
        param.put("employeeType", "1");

        Http_Util.Http_Post(YunConfig.GetUrl("/broker/employee/add"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                // Any response that reaches this callback counts as success, and the JSON body is
                // not read. The toast and finish are posted with runOnUiThread so they run on the
                // UI thread.
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Centre_Toast.ToastShow(Mine_Agent_AddStaff_Activity.this, "申请添加员工成功");
                            finish();
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Centre_Toast.ToastShow(Mine_Agent_AddStaff_Activity.this, "网络错误");
                        }
                    });
                }
            }
        });
    }

}
