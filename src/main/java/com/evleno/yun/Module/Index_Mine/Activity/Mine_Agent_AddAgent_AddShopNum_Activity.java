/*
 * Lets the user edit one number for a screen that started it for a result. The current value
 * arrives in the "text" extra. The user edits it in a digits-only field that has a clear button.
 * The activity then finishes with result code 100 and a "text" extra. Commit returns the typed
 * text, while the back button and system back return the starting value, so backing out leaves the
 * caller's value as it was.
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

public class Mine_Agent_AddAgent_AddShopNum_Activity
        extends Base_Activity
        implements
        View.OnClickListener
{
    private TextView tv_back;
    private TextView tv_Title;
    private TextView tv_Clean;
    private EditText edt_info;
    private Button btn_Commit;
    /**
     * The launching intent, kept so that back() can return the value this screen was started with.
     */
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_util_addinfo);
        InitView();
        super.onCreate(savedInstanceState);
    }
    private void InitView()
    {
        intent=getIntent();
        tv_back=(TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title=(TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("维护商户数");
        edt_info=(EditText)findViewById(R.id.edt_info);
        edt_info.addTextChangedListener(textWatcher_edt_info);
        // Restricts the field to number input.
        edt_info.setInputType(InputType.TYPE_CLASS_NUMBER);
        tv_Clean=(TextView)findViewById(R.id.tv_Clean);
        tv_Clean.setOnClickListener(this);
        btn_Commit=(Button)findViewById(R.id.btn_Commit);
        btn_Commit.setOnClickListener(this);

        // The "text" extra must be present, because equals is called on it. An empty value gets a
        // hint instead. A non-empty value is shown with the cursor placed after its last
        // character.
        if(!intent.getStringExtra("text").equals("")) {
            edt_info.setText(intent.getStringExtra("text"));
            edt_info.setSelection(intent.getStringExtra("text").length());
            // The watcher is already attached at this point, so setText above has shown the button
            // too.
            tv_Clean.setVisibility(View.VISIBLE);
        }
        else
        {
            edt_info.setHint("请输入维护商户数");
        }
    }
    /**
     * Shows the clear button while the field has at least one character and hides it at zero, so
     * clearing through tv_Clean also hides the button.
     */
    TextWatcher textWatcher_edt_info=new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
            if(charSequence.length()>0)
            {
                tv_Clean.setVisibility(View.VISIBLE);
            }
            else
            {
                tv_Clean.setVisibility(View.GONE);
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {}
    };
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_back:
                back();
                break;
            case R.id.btn_Commit:
                // Returns the typed text, which may be empty, under "text" with result code 100.
                Intent intent=new Intent();
                intent.setClass(this,Mine_Agent_AddAgent.class);
                intent.putExtra("text",edt_info.getText().toString());
                setResult(100,intent);
                finish();
                break;
            case R.id.tv_Clean:
                edt_info.setText("");
                break;
        }
    }
    /**
     * Puts the value received at start, not the edited text, into the result, so any edits are
     * dropped.
     */
    private void back()
    {
        Intent intent_Mine_Agent_AddAgent=new Intent();
        intent_Mine_Agent_AddAgent.setClass(this, Mine_Agent_AddAgent.class);
        intent_Mine_Agent_AddAgent.putExtra("text",intent.getStringExtra("text"));
        setResult(100,intent_Mine_Agent_AddAgent);
        finish();
    }
    @Override
    public void onBackPressed()
    {
        back();
    }
}
