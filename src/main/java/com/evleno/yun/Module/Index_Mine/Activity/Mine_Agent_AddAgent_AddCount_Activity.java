/*
 * Edits the agent count as a numeric string for Mine_Agent_AddAgent and returns it under the
 * "text" extra. The caller's current value arrives in the same extra and prefills the field;
 * commit returns the typed text, while back returns the original text unchanged. Both paths use
 * result code 100.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.R;

public class Mine_Agent_AddAgent_AddCount_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back,tv_Title,tv_Clean;
    private EditText edt_info;
    private Button btn_Commit;
    /**
     * Start intent; its "text" extra is read both to prefill and, on back, to restore the caller's
     * value.
     */
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_util_addinfo);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView(){
        intent = getIntent();
        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("代理数量");

        edt_info = (EditText)findViewById(R.id.edt_info);
        edt_info.addTextChangedListener(textWatcher_edt_info);
        // Numeric input type restricts typing to digits.
        edt_info.setInputType(InputType.TYPE_CLASS_NUMBER);
        tv_Clean = (TextView)findViewById(R.id.tv_Clean);
        tv_Clean.setOnClickListener(this);

        btn_Commit = (Button)findViewById(R.id.btn_Commit);
        btn_Commit.setOnClickListener(this);
        // The caller must supply a non-null "text" extra, which Mine_Agent_AddAgent's To_Intent
        // does. An empty value shows the hint instead of prefilling.
        if(!intent.getStringExtra("text").equals("")){
            edt_info.setText(intent.getStringExtra("text"));
            edt_info.setSelection(intent.getStringExtra("text").length());
            tv_Clean.setVisibility(View.VISIBLE);
        }else {
            edt_info.setHint("请输入分配的系统数量");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                back();
                break;
            case R.id.btn_Commit:
                Intent intent = new Intent();
                intent.setClass(Mine_Agent_AddAgent_AddCount_Activity.this,Mine_Agent_AddAgent.class);
                intent.putExtra("text",edt_info.getText().toString());
                // The caller matches on request code, not on this result code.
                setResult(100,intent);
                finish();
                break;
            case R.id.tv_Clean:
                edt_info.setText("");
                break;
        }
    }
    TextWatcher textWatcher_edt_info = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is shown only while there is text, including right after prefill.
            if(s.length() > 0){
                tv_Clean.setVisibility(View.VISIBLE);
            }else {
                tv_Clean.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Returns the value received at start so a cancelled edit leaves the caller's field as it was.
     */
    private void back(){
        Intent intent1 = new Intent();
        intent1.setClass(this,Mine_Agent_AddAgent.class);
        intent1.putExtra("text",intent.getStringExtra("text"));
        setResult(100,intent1);
        finish();
    }
    @Override
    public void onBackPressed() {
        back();
    }
}
