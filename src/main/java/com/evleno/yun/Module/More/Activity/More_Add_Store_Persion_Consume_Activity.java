/*
 * Edits a store's average spend per person in one of two modes chosen by the "act" extra. When act
 * equals Editor (1), commit posts userId, manAverage and chainUserId to /shop/edit and finishes
 * only when the reply status is 200. Otherwise commit returns the typed text to the caller with
 * result code 100 under "text". Back, by label or system key, returns the original "text" extra. A
 * TextWatcher enables commit and shows the clear label only while the field holds text.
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

import org.json.JSONException;
import org.json.JSONObject;

public class More_Add_Store_Persion_Consume_Activity extends Base_Activity implements View.OnClickListener {

    private Button btn_Commit;

    private TextView tv_Clean;
    private TextView tv_back;
    private TextView tv_Title;
    private EditText edt_info;
     private Intent intent;
    /**
     * -1 when the caller sends no "act" extra, which selects the return-to-caller mode.
     */
    private int act = -1;
    private int Editor=1;//编辑
    private String Userid="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_util_addinfo_number);
        InitView();
        super.onCreate(savedInstanceState);
    }


    private void InitView() {

       intent = getIntent();
        act = intent.getIntExtra("act", -1);


        tv_Clean = (TextView) findViewById(R.id.tv_Clean);
        tv_Clean.setVisibility(View.INVISIBLE);
        tv_Clean.setOnClickListener(this);

        edt_info = (EditText) findViewById(R.id.edt_info);

        // Requires a non-null "text" extra, as equals is called on it directly. An empty value
        // leaves the field blank and shows the hint instead.
        if (!intent.getStringExtra("text").equals("")) {
            edt_info.setText(intent.getStringExtra("text"));
            edt_info.setSelection(intent.getStringExtra("text").length());
            tv_Clean.setVisibility(View.VISIBLE);
        } else {
            // Amounts are whole yuan: typing 18 means 18 yuan. The string "18" is sent or returned
            // as typed, with no local parsing.
            edt_info.setHint("如输入18，表示18元");
        }

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("人均消费");


        // Added after the prefill, so the initial value does not fire it, and commit stays
        // disabled until the first edit.
        edt_info.addTextChangedListener(textWatcher_edt_info);

        btn_Commit = (Button) findViewById(R.id.btn_Commit);
        btn_Commit.setOnClickListener(this);
        btn_Commit.setEnabled(false);

        // The request targets the user passed in, or else the application's stored id.
        if(intent.getStringExtra("userId")!=null){
            Userid=intent.getStringExtra("userId");
        }else {
            Userid=YunApplication.getUserId_2();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: {
                Back();
                break;
            }

            // Edit mode saves on the server and finishes without setting a result. Other modes
            // hand the text to More_Add_Store_Activity to save later.
            case R.id.btn_Commit: {
                if (act == Editor) {
                    PostShopedit();
                } else {
                        Intent intent = new Intent();
                        intent.setClass(this, More_Add_Store_Activity.class);
                        intent.putExtra("text", edt_info.getText().toString());
                        setResult(100, intent);
                        finish();
                }
                break;
            }
            case R.id.tv_Clean: {
                edt_info.setText("");
                break;
            }


        }
    }

    /**
     * Returns the value the screen opened with, so leaving without commit keeps the caller's field
     * as it was.
     */
    private void Back(){
        Intent intent1 = new Intent();
        intent1.setClass(this, More_Add_Store_Activity.class);
        intent1.putExtra("text", intent.getStringExtra("text"));
        setResult(100, intent1);
        finish();
    }


    @Override
    public void onBackPressed() {
        Back();
    }



    TextWatcher textWatcher_edt_info = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                btn_Commit.setEnabled(true);
                tv_Clean.setVisibility(View.VISIBLE);
            } else {
                btn_Commit.setEnabled(false);
                tv_Clean.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void PostShopedit(){
        Map<String,String> map = new HashMap<>();
        map.put("userId",Userid);
        // manAverage carries the raw field text. An empty field cannot reach this point, because
        // the watcher disables commit whenever the length is 0.
        map.put("manAverage",edt_info.getText().toString());
        map.put("chainUserId",intent.getStringExtra("chainUserId"));
        Http_Util.Http_Post(YunConfig.GetUrl("/shop/edit"), map, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {

                    // Handling moves into runOnUiThread so that finish runs on the main thread.
                    More_Add_Store_Persion_Consume_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Example: {"status":200} closes the screen. Any other status, or
                                // a reply without "status", leaves it open with no message.
                                int status = jsonObject.getInt("status");
                                switch (status) {
                                    case 200:
                                        finish();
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
                More_Add_Store_Persion_Consume_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(More_Add_Store_Persion_Consume_Activity.this, "网络错误");
                    }
                });

            }
        });
    }

}
