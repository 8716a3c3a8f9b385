/*
 * Lets the user edit their display name. On the first resume getUserInfo loads the current name
 * into the edit box and stores the server's hasPwd value in YunApplication. A text watcher keeps
 * the clear and save buttons in step with whether the box is empty. Tapping save posts the user id
 * and the current text to "/user/edit" and, when a response arrives, shows a success toast and
 * closes the screen.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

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

/**
 * 修改用户名
 */

public class Mine_UseName_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_back;
    private TextView tv_Title;


    private EditText Edt_UserNamr;
    private Button btn_Save;
    private TextView tv_Clean;
    /**
     * Set only after the name has been parsed and shown; a failed or malformed load leaves it
     * false, so the next resume requests the profile again.
     */
    private boolean userInfoLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and the watcher are bound before super.onCreate, so all listeners are in place
        // before the first resume.
        setContentView(R.layout.activity_mine_uesrname);

        InitView();

        super.onCreate(savedInstanceState);
    }

    private void InitView() {

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("修改用户名");

        tv_Clean = (TextView) findViewById(R.id.tv_Clean);
        tv_Clean.setOnClickListener(this);

        Edt_UserNamr = (EditText) findViewById(R.id.Edt_UserNamr);
        // The watcher is a field initializer, so it already exists when the constructor finishes
        // and is non-null when registered here.
        Edt_UserNamr.addTextChangedListener(textWatcher_Edt_UserNamr);

        btn_Save = (Button) findViewById(R.id.btn_Save);
        btn_Save.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This fetches only until the stored name has been loaded once, so a later resume keeps
        // whatever the user had typed.
        if (!userInfoLoaded) {
            getUserInfo();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_Clean:
                // Emptying the box fires the watcher, which hides the clear button and disables
                // save.
                Edt_UserNamr.setText("");
                break;

            case R.id.btn_Save:
                PostUserEdit();
                break;
        }
    }

    private void getUserInfo() {

        // Requests the profile of the user id held by YunApplication.getUserId_2.
        Http_Util.Http_Get(YunConfig.GetUrl("/user/info/" + YunApplication.getUserId_2()), Mine_UseName_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                JSONObject j = jsonObject.getJSONObject("data");

                                // Setting the text fires the watcher, so a non-empty stored name
                                // enables save. The selection puts the cursor after the last
                                // character, e.g. index 4 for a four-character name. A missing
                                // name throws JSONException before the flag is set.
                                Edt_UserNamr.setText(j.getString("name"));
                                Edt_UserNamr.setSelection(j.getString("name").length());
                                userInfoLoaded = true;

                                JSONObject j_2 = jsonObject.getJSONObject("data");
                                // hasPwd is stored only when present and not null; otherwise the
                                // application keeps its earlier value.
                                if (!j_2.isNull("hasPwd")) {
                                    YunApplication.setHasPwd_State(j_2.getString("hasPwd"));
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Centre_Toast.ToastShow(Mine_UseName_Activity.this, "网络错误");

                    }
                });
            }
        });
    }

    private void PostUserEdit() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", YunApplication.getUserId_2());
        // The name is sent exactly as typed, with no trimming; the watcher keeps save disabled
        // while the box is empty.
        map.put("name", Edt_UserNamr.getText().toString());


        // onResponse shows the success toast and finishes without reading the returned JSON.
        Http_Util.Http_Post(YunConfig.GetUrl("/user/edit"), map, Mine_UseName_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Centre_Toast.ToastShow(Mine_UseName_Activity.this,"修改用户名成功");

                            finish();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Centre_Toast.ToastShow(Mine_UseName_Activity.this, "网络错误");

                    }
                });
            }
        });
    }

    /**
     * 用户名
     */
    TextWatcher textWatcher_Edt_UserNamr = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only emptiness is checked: any single character, even a space, shows the clear
            // button and enables save. INVISIBLE hides the clear button but keeps its space in the
            // layout.
            if (s.length() > 0) {
                tv_Clean.setVisibility(View.VISIBLE);
                btn_Save.setEnabled(true);
            } else {
                tv_Clean.setVisibility(View.INVISIBLE);
                btn_Save.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


}
