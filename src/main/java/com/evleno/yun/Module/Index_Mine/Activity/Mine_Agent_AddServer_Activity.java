/*
 * Collects the details for a new staff member, then posts them to the "/broker/employee/add"
 * endpoint. A verified phone user id, a level, a name and a shop number are gathered from child
 * screens and a level dialog. Each arrives through onActivityResult or Set_Staff_Level, and each
 * change re-runs Judeg. Judeg enables the commit button only when all four are present. A
 * successful post shows a toast and closes the screen.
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

public class Mine_Agent_AddServer_Activity extends Base_Activity implements View.OnClickListener{
    private TextView tv_back;
    private TextView tv_Title;
    private LinearLayout ly_Staff_level;
    private TextView tv_Staff_Level;
    private LinearLayout ly_Phonenumber_Validate;
    private TextView tv_Phonenumber_Validate;
    private Button btn_commit;
    private LinearLayout ly_Staff_name;
    private TextView tv_Staff_name;
    private LinearLayout  ly_Shop_num;
    private TextView  tv_Shop_num;
    /**
     * Request codes that let onActivityResult tell the three child screens' results apart.
     */
    private int Agent_Validate_PhoneNumber=102;
    private int AddAgent_AddUserName=103;
    private int AddAgent_AddShopNum=104;
    /**
     * Stays empty until phone validation returns a user id other than "-1". Commit cannot be
     * enabled while it is empty.
     */
    private String employeeUserId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_agent_addserver);
        InitView();
        super.onCreate(savedInstanceState);
    }
    private void InitView()
    {
        tv_back=(TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title=(TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("添加客服");
        ly_Staff_level=(LinearLayout)findViewById(R.id.ly_Staff_level);
        ly_Staff_level.setOnClickListener(this);
        tv_Staff_Level=(TextView)findViewById(R.id.tv_Staff_Level);
        tv_Staff_Level.addTextChangedListener(textWatcher);
        ly_Phonenumber_Validate=(LinearLayout)findViewById(R.id.ly_Phonenumber_Validate);
        ly_Phonenumber_Validate.setOnClickListener(this);
        tv_Phonenumber_Validate=(TextView)findViewById(R.id.tv_Phonenumber_Validate);
        tv_Phonenumber_Validate.addTextChangedListener(textWatcher);
        btn_commit=(Button)findViewById(R.id.btn_commit);
        // Commit starts disabled. Judeg enables it once all four inputs are filled.
        btn_commit.setEnabled(false);
        btn_commit.setOnClickListener(this);
        ly_Staff_name=(LinearLayout)findViewById(R.id.ly_Staff_name);
        ly_Staff_name.setOnClickListener(this);
        ly_Shop_num=(LinearLayout)findViewById(R.id.ly_Shop_num);
        ly_Shop_num.setOnClickListener(this);
        tv_Staff_name=(TextView)findViewById(R.id.tv_Staff_name);
        tv_Shop_num=(TextView)findViewById(R.id.tv_Shop_num);
    }
    /**
     * Watches the level and validation labels, so any change to them re-checks the commit button.
     */
    TextWatcher textWatcher=new TextWatcher() {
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
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ly_Phonenumber_Validate:
                Intent intent=new Intent();
                intent.setClass(this, Mine_Agent_Validate_PhoneNumber.class);
                startActivityForResult(intent, Agent_Validate_PhoneNumber);
                break;
            case R.id.ly_Staff_name:
                // Passes the current label text, so the child starts from it and hands it back
                // unchanged when the user backs out.
                To_Intent(Mine_Agent_AddAgent_AddUserName_Activity.class,tv_Staff_name.getText().toString(), AddAgent_AddUserName);
                break;
            case R.id.ly_Staff_level:
                Staff_Level_Dialog staff_level_dialog=new Staff_Level_Dialog(this);
                // The dialog is handed this activity. Set_Staff_Level is the public method for
                // writing a level back.
                staff_level_dialog.Set_Mine_Agent_AddServer_Activity(this);
                staff_level_dialog.show();
                break;
            case R.id.ly_Shop_num:
                To_Intent(Mine_Agent_AddAgent_AddShopNum_Activity.class,tv_Shop_num.getText().toString(),AddAgent_AddShopNum);
                break;
            case R.id.btn_commit:
                PostBrokerEmployeeAdd();
                break;
        }
    }
    /**
     * Writes the chosen level and re-checks commit. The label's watcher also runs Judeg.
     */
    public void Set_Staff_Level(String text)
    {
        tv_Staff_Level.setText(text);
        Judeg();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode==Agent_Validate_PhoneNumber)
        {
            // A "-1" user id leaves both the label and employeeUserId unchanged. The explicit
            // Judeg call is needed because setText fires the label's watcher before employeeUserId
            // is assigned on the next line, so that watcher run still sees the old id.
            if(!data.getStringExtra("userId").equals("-1")) {
                tv_Phonenumber_Validate.setText("已验证");
                employeeUserId=data.getStringExtra("userId");
            }
            Judeg();
        }
        if(requestCode==AddAgent_AddUserName)
        {
            // The child returns either the edited text or, on back, the text it was given, so
            // backing out rewrites the old value.
            tv_Staff_name.setText(data.getStringExtra("text"));
            Judeg();
        }
        if(requestCode==AddAgent_AddShopNum)
        {
            tv_Shop_num.setText(data.getStringExtra("text"));
            Judeg();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    private void Judeg()
    {
        // Enables commit only when a user id, a level, a shop number and a name are all present.
        // For example, with an id and a level set but an empty name, the code falls through to the
        // disabled style. The 7F alpha prefix in that ARGB colour string draws the text at about
        // half opacity.
        if(!employeeUserId.equals("")&&tv_Staff_Level.getText().toString().length()>0&&!tv_Shop_num.getText().toString().equals("")&&!tv_Staff_name.getText().toString().equals(""))
        {
            btn_commit.setEnabled(true);
            btn_commit.setBackgroundResource(R.drawable.util_shape_yellow_full);
            btn_commit.setTextColor(Color.parseColor("#262625"));
            return;
        }
        btn_commit.setEnabled(false);
        btn_commit.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
        btn_commit.setTextColor(Color.parseColor("#7F262625"));
    }
    private void To_Intent(Class<?> cls,String text,int RequestCode)
    {
        // Starts a child edit screen with the given text under "text". The child reads that key at
        // start and writes it back in its result.
        Intent intent=new Intent();
        intent.setClass(this,cls);
        Bundle bundle=new Bundle();
        bundle.putString("text",text);
        intent.putExtras(bundle);
        startActivityForResult(intent,RequestCode);
    }
    /**
     * 添加新客服
     */
    private void PostBrokerEmployeeAdd()
    {
        // Values are taken from employeeUserId and the labels as they stand. Judeg has already
        // required each of them to be non-empty before commit could be pressed.
        Map<String, String> param=new HashMap<>();
        param.put("userId", YunApplication.getUserId_2());
        param.put("employeeUserId",employeeUserId);
        param.put("position",tv_Staff_Level.getText().toString());
        param.put("employeeType","2");
        param.put("name",tv_Staff_name.getText().toString());
        param.put("shopNum",tv_Shop_num.getText().toString());
        Http_Util.Http_Post(YunConfig.GetUrl("/broker/employee/add"), param, Mine_Agent_AddServer_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject)
            {
                try {
                    // The toast and finish are posted to the UI thread, so they run there
                    // whichever thread delivers the callback. Success is reported without reading
                    // jsonObject.
                    Mine_Agent_AddServer_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Centre_Toast.ToastShow(Mine_Agent_AddServer_Activity.this,"申请添加客服成功");
                            finish();
                        }
                    });
                }
                catch (Exception e)
                {
                    // Reached only if posting the success runnable throws. It shows a network
                    // error toast on the UI thread.
                    Mine_Agent_AddServer_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Centre_Toast.ToastShow(Mine_Agent_AddServer_Activity.this,"网络错误");
                        }
                    });
                }
            }
            @Override
            public void onFailure(Call call, IOException e)
            {
            }
        });
    }
}
