/*
 * Edits a merchant name and hands it back to the launching screen through setResult with code 100
 * and a "text" extra. The field is prefilled from the incoming "text" extra. Commit returns the
 * edited text. The back label and the system back key both return the original value unchanged, so
 * the caller reads the same key on either path. A TextWatcher keeps the commit button and the
 * clear label in step with whether the field is empty.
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

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.R;

public class More_Add_Store_Name_Activity extends Base_Activity implements View.OnClickListener {

    private Button btn_Commit;

    private TextView tv_Clean;
    private TextView tv_back;
    private TextView tv_Title;
    private EditText edt_info;
    /**
     * The launching intent, kept so back() can return the original "text" value.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_util_addinfo);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {

        intent = getIntent();

        tv_Clean = (TextView) findViewById(R.id.tv_Clean);
        tv_Clean.setVisibility(View.INVISIBLE);
        tv_Clean.setOnClickListener(this);

        edt_info = (EditText) findViewById(R.id.edt_info);

        // The caller must supply a non-null "text" extra, since equals is called on it directly.
        // Example: "Shop" prefills the field, puts the cursor at 4 and shows the clear label.
        if (!intent.getStringExtra("text").equals("")) {
            edt_info.setText(intent.getStringExtra("text"));
            edt_info.setSelection(intent.getStringExtra("text").length());
            tv_Clean.setVisibility(View.VISIBLE);
        } else {
            edt_info.setHint("请输入商户名称");
        }

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("商户名称");


        // Registered after the prefill, so the initial setText does not reach the watcher.
        // Together with the disable below, commit stays off until the user changes the text.
        edt_info.addTextChangedListener(textWatcher_edt_info);

        btn_Commit = (Button) findViewById(R.id.btn_Commit);
        btn_Commit.setOnClickListener(this);
        btn_Commit.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: {
                back();
                break;
            }
            case R.id.btn_Commit: {
                Intent intent = new Intent();
                intent.setClass(this, More_Add_Store_Activity.class);
                intent.putExtra("text", edt_info.getText().toString());
                setResult(100, intent);
                finish();
                break;
            }

            // Setting empty text fires the watcher, which disables commit and hides this label.
            case R.id.tv_Clean: {
                edt_info.setText("");
                break;
            }


        }
    }

    private void back(){
        Intent intent1 = new Intent();
        intent1.setClass(this, More_Add_Store_Activity.class);
        intent1.putExtra("text", intent.getStringExtra("text"));
        setResult(100, intent1);
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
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


}
