/*
 * Lets the user edit the sign-up details of one order and send them to the server. The order
 * number and the current name, idcard, phone and passNo arrive as intent extras and prefill four
 * fields. One shared TextWatcher calls Judge after each edit, and Judge enables the commit button
 * only when the order number, name, idcard and phone are all non-empty. Commit posts all five
 * values to /order/modify; whatever the response contains, it shows a success message and closes
 * the screen.
 */
package com.evleno.yun.Module.Join.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class Join_User_Info_Activity extends Base_Activity implements View.OnClickListener {

    /**
     * edt_passNo is not checked by Judge, so it may be empty when the form is submitted.
     */
    private EditText edt_name, edt_idcar, edt_phone, edt_passNo;

    private TextView tv_back, tv_Title;
    private Button btn_Commit;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_join_user_info);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("报名信息");

        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_name.addTextChangedListener(textWatcher);

        edt_idcar = (EditText) findViewById(R.id.edt_idcar);
        edt_idcar.addTextChangedListener(textWatcher);

        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_phone.addTextChangedListener(textWatcher);

        edt_passNo = (EditText) findViewById(R.id.edt_passNo);
        edt_passNo.addTextChangedListener(textWatcher);

        btn_Commit = (Button) findViewById(R.id.btn_Commit);
        btn_Commit.setOnClickListener(this);
        // The button starts disabled at half opacity until Judge runs.
        btn_Commit.setEnabled(false);
        btn_Commit.setAlpha(0.5f);

        // Each setText fires afterTextChanged and runs Judge, so complete prefilled data enables
        // the button right away. textWatcher is a field initializer, so it already exists when
        // InitView registers it.
        edt_name.setText(intent.getStringExtra("name"));
        edt_idcar.setText(intent.getStringExtra("idcard"));
        edt_phone.setText(intent.getStringExtra("phone"));
        edt_passNo.setText(intent.getStringExtra("passNo"));
    }

    /**
     * One watcher serves all four fields; it ignores which field changed and rechecks the whole
     * form.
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
            Judge();
        }
    };

    private void Judge() {
        // The orderNo extra is read from the intent on every check rather than cached.
        if (intent.getStringExtra("orderNo").length() > 0
                && edt_name.getText().toString().length() > 0
                && edt_idcar.getText().toString().length() > 0
                && edt_phone.getText().toString().length() > 0
                ) {
            btn_Commit.setEnabled(true);
            // Opacity mirrors the enabled state: 1 when enabled, 0.5 when disabled.
            btn_Commit.setAlpha(1);
        } else {
            btn_Commit.setEnabled(false);
            btn_Commit.setAlpha(0.5f);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_Commit:
                ordermodify();
                break;
        }
    }

    private void ordermodify() {
        Map<String, String> param = new HashMap<>();
        // Sends the edited field values as they stand, including an empty passNo; the order number
        // comes unchanged from the intent.
        param.put("orderNo", intent.getStringExtra("orderNo"));
        param.put("name", edt_name.getText().toString());
        param.put("idcard", edt_idcar.getText().toString());
        param.put("phone", edt_phone.getText().toString());
        param.put("passNo", edt_passNo.getText().toString());
        Http_Util.Http_Post(YunConfig.GetUrl("/order/modify"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                // The response body is not inspected; any call that reaches onResponse counts as
                // success and closes the screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Join_User_Info_Activity.this, "修改信息成功");
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }
}
