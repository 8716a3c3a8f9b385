/*
 * Lets the user edit a shop's business-hours text. It reads the "act", "text", "userId" and
 * "chainUserId" extras at start. When act equals Editor, commit posts the text as serviceTime to
 * /shop/edit and closes once a response arrives. Any other act value hands the text back to the
 * caller with result code 100. Back hands back the original "text" extra unchanged, and the text
 * watcher ties the commit button and the clear label to whether the field is empty.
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
 * === 营业时间 ===
 * === 更多模块 ===
 * 1、营业时间页面
 */

public class More_Add_Store_Time_Activity extends Base_Activity implements View.OnClickListener {


    /** 界面布局变量 */
    private Button btn_Commit;
    private EditText edt_info;
    private TextView tv_back, tv_Clean, tv_Title;

    /** 启动Activity变量 */
    private Intent intent;

    /** 自定义变量 */
    private int act = -1;
    /**
     * The act value for editing an existing shop; any other act, including the default -1, means
     * the text is returned to the caller instead.
     */
    private int Editor = 1;
    private String Userid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before InitView because every findViewById lookup there depends on it.
        setContentView(R.layout.activity_util_addinfo);
        /** 初始化界面 */
        InitView();
        super.onCreate(savedInstanceState);
    }

    /**
     * 功能：初始化界面
     */
    private void InitView() {
        intent = getIntent();
        act = intent.getIntExtra("act", -1);
        tv_Clean = (TextView) findViewById(R.id.tv_Clean);
        tv_Clean.setVisibility(View.INVISIBLE);
        tv_Clean.setOnClickListener(this);
        //营业时间
        edt_info = (EditText) findViewById(R.id.edt_info);
        // The caller is expected to always pass a "text" extra, using an empty string when there
        // is no value, because the extra is dereferenced directly here.
        if (!intent.getStringExtra("text").equals("")) {
            edt_info.setText(intent.getStringExtra("text"));
            // Puts the cursor at the end of the prefilled text: for "8:00~18:00" the selection is
            // 10.
            edt_info.setSelection(intent.getStringExtra("text").length());
            tv_Clean.setVisibility(View.VISIBLE);
        } else {
            edt_info.setHint("如：上午:8:00~12:00,下午:14:00~18:00");
        }
        //返回
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        //标题
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("营业时间");

        // The watcher is attached after the prefill setText, so the prefill never fires it. That
        // is why tv_Clean is made visible by hand above, and why commit stays disabled until the
        // user edits.
        edt_info.addTextChangedListener(textWatcher_edt_info);

        //确认提交
        btn_Commit = (Button) findViewById(R.id.btn_Commit);
        btn_Commit.setOnClickListener(this);
        btn_Commit.setEnabled(false);

        //用户Id
        if (!(intent.getStringExtra("userId") == null)) {
            Userid = intent.getStringExtra("userId");
        } else {
            Userid = YunApplication.getUserId_2();
        }
    }

    //输入内容监听
    TextWatcher textWatcher_edt_info = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text, even a single space, enables commit and shows the clear label.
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

    /**
     * 功能：控件点击响应
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回
                Back();
                break;
            case R.id.btn_Commit://提交
                if (act == Editor) {
                    PostShopedit();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, More_Add_Store_Activity.class);
                    intent.putExtra("text", edt_info.getText().toString());
                    // Result code 100 is also used by Back, so the caller can only tell the two
                    // paths apart by the returned text.
                    setResult(100, intent);
                    finish();
                }
                break;
            case R.id.tv_Clean://内容清空
                edt_info.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 功能：返回数据
     */
    private void Back() {
        Intent intent1 = new Intent();
        intent1.setClass(this, More_Add_Store_Activity.class);
        // Returns the text the screen was opened with, so leaving without committing keeps the
        // caller's previous value.
        intent1.putExtra("text", intent.getStringExtra("text"));
        setResult(100, intent1);
        finish();
    }

    //手机物理返回
    @Override
    public void onBackPressed() {
        // The hardware back button goes through Back so that a result is set on this path as well.
        Back();
    }

    /**
     * 功能：修改商铺信息
     */
    private void PostShopedit() {
        Map<String, String> param = new HashMap<>();
        param.put("userId", Userid);
        param.put("serviceTime", edt_info.getText().toString());
        param.put("chainUserId", intent.getStringExtra("chainUserId"));
        Http_Util.Http_Post(YunConfig.GetUrl("/shop/edit"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    // The screen closes on any response, and the response status is never read. No
                    // result intent is set on this edit path.
                    More_Add_Store_Time_Activity.this.runOnUiThread(new Runnable() {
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
            public void onFailure(Call call, IOException e) {
                // The failure toast is posted through runOnUiThread so it is shown on the UI
                // thread.
                More_Add_Store_Time_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(More_Add_Store_Time_Activity.this, "网络错误");
                    }
                });
            }
        });
    }
}
