/*
 * Edits an existing customer-service agent's record. The screen is prefilled from the launching
 * intent's extras "id", "name", "num" and "position". Tapping the name or shop-number rows opens
 * sub-screens for a result, and tapping the level row opens Staff_Level_Dialog, which reports back
 * through Set_Staff_Level. Every change runs Judeg, which enables the commit button only when the
 * id, level, shop number and name are all non-empty. Commit posts the values to
 * /broker/employee/edit and closes the screen on any response. employeeUserId starts from the
 * intent and can be replaced by the "userId" that the phone-validation screen returns.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

/**
 * 修改坐席人员
 */
public class Mine_Agent_UpdataServer_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_back;
    private TextView tv_Title;
    private LinearLayout ly_Phonenumber_Validate, ly_Staff_level, ly_Shop_num, ly_Staff_name;
    private Button btn_commit;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the results apart only by
     * these values, so they must stay distinct.
     */
    private int Agent_Validate_PhoneNumber = 102;
    private int AddAgent_AddUserName = 103;
    private int AddAgent_AddShopNum = 104;
    private TextView tv_Staff_Level, tv_Phonenumber_Validate, tv_Shop_num, tv_Staff_name,tv_Phonenumber_Validate_Ico;
    /**
     * Holds the id of the employee being edited. Judeg requires it to be non-empty, and
     * PostBrokerEmployeeAdd sends it as "employeeUserId".
     */
    private String employeeUserId = "";

    // 装载数据的
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated and the views are bound before Base_Activity's onCreate runs.
        setContentView(R.layout.activity_mine_agent_addserver);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("修改客服信息");

        ly_Staff_level = (LinearLayout) findViewById(R.id.ly_Staff_level);
        ly_Staff_level.setOnClickListener(this);
        tv_Staff_Level = (TextView) findViewById(R.id.tv_Staff_Level);
        // A shared watcher is attached to the level and phone-label views, so any setText on them,
        // including the prefill below, reruns Judeg.
        tv_Staff_Level.addTextChangedListener(textWatcher);

        ly_Phonenumber_Validate = (LinearLayout) findViewById(R.id.ly_Phonenumber_Validate);
        tv_Phonenumber_Validate = (TextView) findViewById(R.id.tv_Phonenumber_Validate);
        tv_Phonenumber_Validate.addTextChangedListener(textWatcher);

        btn_commit = (Button) findViewById(R.id.btn_commit);
        // The button starts disabled; only Judeg turns it on.
        btn_commit.setEnabled(false);
        btn_commit.setOnClickListener(this);

        ly_Staff_name = (LinearLayout) findViewById(R.id.ly_Staff_name);
        ly_Staff_name.setOnClickListener(this);
        ly_Shop_num = (LinearLayout) findViewById(R.id.ly_Shop_num);
        ly_Shop_num.setOnClickListener(this);

        tv_Staff_name = (TextView) findViewById(R.id.tv_Staff_name);
        tv_Shop_num = (TextView) findViewById(R.id.tv_Shop_num);

        // These prefills run after btn_commit is bound and after employeeUserId is set. The
        // setText calls on the two watched views then trigger Judeg, which needs both of those to
        // be in place.
        employeeUserId = intent.getStringExtra("id");
        tv_Staff_name.setText(intent.getStringExtra("name"));
        tv_Shop_num.setText(intent.getStringExtra("num"));
        tv_Staff_Level.setText(intent.getStringExtra("position"));
        // Setting this label fires the watcher a second time. At that point the name and shop
        // number are already filled, so the button is enabled if all four extras were non-empty.
        tv_Phonenumber_Validate.setText("已验证");


        tv_Phonenumber_Validate_Ico =(TextView) findViewById(R.id.tv_Phonenumber_Validate_Ico);
        tv_Phonenumber_Validate_Ico.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ly_Phonenumber_Validate:
                Intent intent = new Intent();
                intent.setClass(this, Mine_Agent_Validate_PhoneNumber.class);
                // The result arrives in onActivityResult under request code 102. A returned
                // "userId" of "-1" leaves the label and employeeUserId unchanged.
                startActivityForResult(intent, Agent_Validate_PhoneNumber);
                break;
            case R.id.ly_Staff_name:
                // To_Intent passes the current name as "text"; the sub-screen's "text" result
                // replaces it.
                To_Intent(Mine_Agent_AddAgent_AddUserName_Activity.class, tv_Staff_name.getText().toString(), AddAgent_AddUserName);
                break;
            case R.id.ly_Staff_level:
                // The dialog keeps a reference to this activity and delivers the chosen level
                // through Set_Staff_Level.
                Staff_Level_Dialog staff_level_dialog = new Staff_Level_Dialog(this);
                staff_level_dialog.Set_Mine_Agent_UpdataServer_Activity(this);
                staff_level_dialog.show();
                break;
            case R.id.ly_Shop_num:
                To_Intent(Mine_Agent_AddAgent_AddShopNum_Activity.class, tv_Shop_num.getText().toString(), AddAgent_AddShopNum);
                break;
            case R.id.btn_commit:
                PostBrokerEmployeeAdd();
                break;
        }
    }


    /**
     * Called by Staff_Level_Dialog. The setText also fires the watcher, so Judeg runs twice, once
     * through the watcher and once directly.
     */
    public void Set_Staff_Level(String string) {
        tv_Staff_Level.setText(string);
        Judeg();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dispatched by request code only; resultCode is not checked. For example, if
        // validation returns userId "-1", the id is kept and Judeg simply rechecks the form.
        if (requestCode == Agent_Validate_PhoneNumber) {
            if (!data.getStringExtra("userId").equals("-1")) {
                tv_Phonenumber_Validate.setText("已验证");
                employeeUserId = data.getStringExtra("userId");
            }
            Judeg();
        }
        if (requestCode == AddAgent_AddUserName) {
            // The name and shop-number views have no watcher, so Judeg must be called explicitly
            // after each update.
            tv_Staff_name.setText(data.getStringExtra("text"));
            Judeg();
        }
        if (requestCode == AddAgent_AddShopNum) {
            tv_Shop_num.setText(data.getStringExtra("text"));
            Judeg();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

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

    /**
     * Example: with a name of "", the else branch runs, disabling the button and using the same
     * text color with alpha 0x7F.
     */
    private void Judeg() {
        if (!employeeUserId.equals("") &&
                tv_Staff_Level.getText().toString().length() > 0 && !tv_Shop_num.getText().toString().equals("") && !tv_Staff_name.getText().toString().equals("")) {
            btn_commit.setEnabled(true);
            btn_commit.setBackgroundResource(R.drawable.util_shape_yellow_full);
            btn_commit.setTextColor(Color.parseColor("#262625"));
        } else {
            btn_commit.setEnabled(false);
            btn_commit.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
            btn_commit.setTextColor(Color.parseColor("#7F262625"));
        }
    }

    /**
     * Opens cls for a result under Intent_Code, passing text in a Bundle under the key "text".
     */
    private void To_Intent(Class<?> cls, String text, int Intent_Code) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        intent.putExtras(bundle);
        startActivityForResult(intent, Intent_Code);
    }

    /**
     * 提交数据
     */
    private void PostBrokerEmployeeAdd() {
        // The form sends "userId" from YunApplication.getUserId_2(), the edited values, and a
        // fixed "employeeType" of "2".
        Map<String, String> map = new HashMap<>();
        map.put("userId", YunApplication.getUserId_2());
        map.put("employeeUserId", employeeUserId);
        map.put("position", tv_Staff_Level.getText().toString());
        map.put("employeeType", "2");
        map.put("name", tv_Staff_name.getText().toString());
        map.put("shopNum", tv_Shop_num.getText().toString());

        // The response body is not inspected, so any onResponse is treated as success. It shows
        // the toast and finishes on the UI thread through runOnUiThread.
        Http_Util.Http_Post(YunConfig.GetUrl("/broker/employee/edit"), map, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Centre_Toast.ToastShow(Mine_Agent_UpdataServer_Activity.this, "修改客服信息成功");
                            finish();
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Centre_Toast.ToastShow(Mine_Agent_UpdataServer_Activity.this, "网络错误");
                        }
                    });

                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Agent_UpdataServer_Activity.this, "网络错误");
                    }
                });

            }
        });
    }
}
