/*
 * Collects a store's contact phone number in a single text field and hands it either back to the
 * calling screen or to the server. The launching intent supplies "act", the starting "text", and
 * optionally "userId" and "chainUserId". InitView reads these once and keeps the intent for later
 * use. The commit button is enabled only while the field is non-empty. In edit mode (act equals
 * 1), commit posts the number to /shop/edit and closes on the reply; otherwise it returns the
 * number to the caller with result code 100, and going back returns the untouched starting text
 * the same way.
 */
package com.evleno.yun.Module.More.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import org.json.JSONObject;

/**
 * Function：录入联系电话
 */

public class More_Add_Store_Phone_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_back,tv_Title,tv_Clean;
    private EditText edt_info;
    private Button btn_Commit;
    /**
     * Kept from InitView so Back can return the original "text" and PostShopedit can forward
     * "chainUserId".
     */
    private Intent intent;
    //1为从编辑进行的录入，其他为新增门店进行的录入
    private int act = -1;
    private int Editor = 1;

    /**
     * Taken from the "userId" extra when present, otherwise from YunApplication.getUserId_2; sent
     * as the userId of the edit request.
     */
    private String Userid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_util_addinfo_number);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent=getIntent();
        act = intent.getIntExtra("act",-1);
        tv_Clean=findViewById(R.id.tv_Clean);
        tv_Clean.setVisibility(View.INVISIBLE);
        tv_Clean.setOnClickListener(this);
        edt_info=findViewById(R.id.edt_info);
        // The caller must pass a "text" extra, because equals is called on whatever getStringExtra
        // returns. A non-empty value prefills the field, puts the cursor at its end and shows the
        // clear button.
        if (!intent.getStringExtra("text").equals("")){
            edt_info.setText(intent.getStringExtra("text"));
            edt_info.setSelection(intent.getStringExtra("text").length());
            tv_Clean.setVisibility(View.VISIBLE);
        }else {
            edt_info.setHint("手机或固话，固话必须填写区号");
        }
        tv_back=findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title=findViewById(R.id.tv_Title);
        tv_Title.setText("联系电话");
        edt_info.addTextChangedListener(textWatcher_edt_info);
        btn_Commit=findViewById(R.id.btn_Commit);
        btn_Commit.setOnClickListener(this);
        // The watcher is attached after the prefill above, so that setText did not enable commit;
        // a prefilled number leaves the button disabled until the user edits the field.
        btn_Commit.setEnabled(false);
        if (intent.getStringExtra("userId")!=null){
            Userid = intent.getStringExtra("userId");
        }else {
            Userid = YunApplication.getUserId_2();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                //TODO 返回
                Back();
                break;
            case R.id.btn_Commit:
                //TODO 提交
                if(act == Editor){
                    PostShopedit();
                }else {
                    Intent intent=new Intent();
                    intent.setClass(this,More_Add_Store_Activity.class);
                    intent.putExtra("text",edt_info.getText().toString());
                    setResult(100,intent);
                    finish();
                }
                break;
            case R.id.tv_Clean:
                //TODO 清除文本框内容
                edt_info.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Back();
    }

    private void Back(){
        Intent intent1=new Intent();
        intent1.setClass(this,More_Add_Store_Activity.class);
        // Returns the starting text, not the field's content, so backing out discards edits; it
        // uses the same result code 100 as commit.
        intent1.putExtra("text",intent.getStringExtra("text"));
        setResult(100,intent1);
        finish();
    }

    //     <!-- TODO 检测文本框输入内容 -->
    TextWatcher textWatcher_edt_info = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only length is checked, so a field holding just spaces still enables commit.
            if(s.length()>0){
                btn_Commit.setEnabled(true);
                            tv_Clean.setVisibility(View.VISIBLE);
                        }else {
                btn_Commit.setEnabled(false);
                            tv_Clean.setVisibility(View.INVISIBLE);
                        }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private void PostShopedit() {
        Map<String, String> param = new HashMap<>();
        param.put("userId", Userid);
        param.put("contact", edt_info.getText().toString());
        // getStringExtra gives null here when the caller passed no "chainUserId" extra.
        param.put("chainUserId", intent.getStringExtra("chainUserId"));
        Http_Util.Http_Post(YunConfig.GetUrl("/shop/edit"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject result) {

                try {
                    // finish runs on the UI thread whichever thread delivers the callback; the
                    // reply body is not read and no result is set, so the caller receives
                    // RESULT_CANCELED.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException exputi) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(More_Add_Store_Phone_Activity.this, "网络错误");
                    }
                });


            }
        });
    }

}
