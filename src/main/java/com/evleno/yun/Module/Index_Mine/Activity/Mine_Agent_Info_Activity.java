/*
 * Shows the profile of one broker whose id arrives as the "UserId" intent extra. InitView binds
 * the value TextViews and hides every row and its divider. onResume then calls GetBrokerDetail,
 * which fetches "/broker/detail/<UserId>" through Http_Util. On the UI thread it makes rows
 * visible according to the "levels" value in the response's "data" object, giving level 5 a
 * shorter set of rows than any other level. Because the request is sent from onResume, the profile
 * is fetched again each time the activity returns to the foreground.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.R;
import com.evleno.yun.Util.LevelToString;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Agent_Info_Activity extends Base_Activity implements View.OnClickListener {

    /**
     * Read from the launching intent in InitView and appended to the detail URL; if the extra is
     * absent, getStringExtra returns null and the path ends in the text "null".
     */
    private String UserId = "";
    private Intent intent;
    /**
     * Value views filled from the response; each pairs with the ly_ row of the same suffix below.
     */
    private TextView tv_back;
    private TextView tv_Title;
    private TextView tv_companyName;
    private TextView tv_levels;
    private TextView tv_num;
    private TextView tv_sellNum;
    private TextView tv_phone;
    private TextView tv_name;
    private TextView tv_identityCode;
    private TextView tv_Address;
    private TextView tv_time;

    /**
     * Row containers, all hidden in InitView and shown selectively once the response's level is
     * known.
     */
    private LinearLayout ly_companyName;
    private LinearLayout ly_levels;
    private LinearLayout ly_num;
    private LinearLayout ly_sellNum;
    private LinearLayout ly_phone;
    private LinearLayout ly_name;
    private LinearLayout ly_identityCode;
    private LinearLayout ly_Address;
    private LinearLayout ly_time;

    /**
     * Divider strips, toggled in step with the row of the same name so that a hidden row leaves no
     * stray divider.
     */
    private LinearLayout ly_companyName_line;
    private LinearLayout ly_levels_line;
    private LinearLayout ly_num_line;
    private LinearLayout ly_sellNum_line;
    private LinearLayout ly_phone_line;
    private LinearLayout ly_name_line;
    private LinearLayout ly_identityCode_line;
    private LinearLayout ly_Address_line;
    private LinearLayout ly_time_line;





    /**
     * setContentView has to come before InitView, since every findViewById there searches the
     * layout it inflates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_agent_info);
        InitView();
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds views and leaves the screen blank: every row and divider is set to GONE, so nothing
     * shows until GetBrokerDetail has chosen which rows apply.
     */
    private void InitView() {
        intent = getIntent();
        // UserId is only stored here and used later by GetBrokerDetail, so InitView must have run
        // before onResume sends the request.
        UserId = intent.getStringExtra("UserId");
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("基本资料");

        tv_companyName = (TextView) findViewById(R.id.tv_companyName);
        tv_levels = (TextView) findViewById(R.id.tv_levels);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_sellNum = (TextView) findViewById(R.id.tv_sellNum);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_identityCode = (TextView) findViewById(R.id.tv_identityCode);
        tv_Address = (TextView) findViewById(R.id.tv_Address);
        tv_time = (TextView) findViewById(R.id.tv_time);

        ly_companyName = (LinearLayout) findViewById(R.id.ly_companyName);
        ly_levels = (LinearLayout) findViewById(R.id.ly_levels);
        ly_num = (LinearLayout) findViewById(R.id.ly_num);
        ly_sellNum = (LinearLayout) findViewById(R.id.ly_sellNum);
        ly_phone = (LinearLayout) findViewById(R.id.ly_phone);
        ly_name = (LinearLayout) findViewById(R.id.ly_name);
        ly_identityCode = (LinearLayout) findViewById(R.id.ly_identityCode);
        ly_Address = (LinearLayout) findViewById(R.id.ly_Address);
        ly_time = (LinearLayout) findViewById(R.id.ly_time);

        ly_companyName.setVisibility(View.GONE);
        ly_levels.setVisibility(View.GONE);
        ly_num.setVisibility(View.GONE);
        ly_sellNum.setVisibility(View.GONE);
        ly_phone.setVisibility(View.GONE);
        ly_name.setVisibility(View.GONE);
        ly_identityCode.setVisibility(View.GONE);
        ly_Address.setVisibility(View.GONE);
        ly_time.setVisibility(View.GONE);


        ly_companyName_line = (LinearLayout) findViewById(R.id.ly_companyName_line);
        ly_levels_line  = (LinearLayout) findViewById(R.id.ly_levels_line);
        ly_num_line = (LinearLayout) findViewById(R.id.ly_num_line);
        ly_sellNum_line = (LinearLayout) findViewById(R.id.ly_sellNum_line);
        ly_phone_line  = (LinearLayout) findViewById(R.id.ly_phone_line);
        ly_name_line = (LinearLayout) findViewById(R.id.ly_name_line);
        ly_identityCode_line = (LinearLayout) findViewById(R.id.ly_identityCode_line);
        ly_Address_line = (LinearLayout) findViewById(R.id.ly_Address_line);
        ly_time_line = (LinearLayout) findViewById(R.id.ly_time_line);
        ly_companyName_line.setVisibility(View.GONE);
        ly_levels_line .setVisibility(View.GONE);
        ly_num_line.setVisibility(View.GONE);
        ly_sellNum_line.setVisibility(View.GONE);
        ly_phone_line .setVisibility(View.GONE);
        ly_name_line.setVisibility(View.GONE);
        ly_identityCode_line.setVisibility(View.GONE);
        ly_Address_line .setVisibility(View.GONE);
        ly_time_line.setVisibility(View.GONE);


    }

    /**
     * Fetching here rather than in onCreate reloads the profile every time the activity becomes
     * visible, including the first start, since onResume follows onCreate.
     */
    @Override
    protected void onResume() {
        GetBrokerDetail();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Requests the broker detail and maps the JSON "data" object onto the rows; both callbacks
     * post their view changes with runOnUiThread because views may only be touched on the main
     * thread.
     */
    private void GetBrokerDetail() {
        Http_Util.Http_Get(YunConfig.GetUrl("/broker/detail/"+UserId), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    Log.d("GetBrokerDetail", "" + jsonObject);
                    // JSON parsing happens inside the runnable, so a malformed response is caught
                    // by the inner JSONException handler and leaves the rows as InitView hid them.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                JSONObject data = jsonObject.getJSONObject("data");
                                // If "levels" is missing or not an integer, getInt throws before
                                // either branch runs and no row is shown. For example, levels 5
                                // takes the short branch, and levels 3 or any other number takes
                                // default.
                                switch (data.getInt("levels")){
                                    // Level 5 shows five rows: level, num, sellNum, phone and
                                    // address. Company name, name and identity code stay hidden as
                                    // InitView left them.
                                    case 5:
                                        ly_levels.setVisibility(View.VISIBLE);
                                        ly_num.setVisibility(View.VISIBLE);
                                        ly_sellNum.setVisibility(View.VISIBLE);
                                        ly_phone.setVisibility(View.VISIBLE);
                                        ly_Address.setVisibility(View.VISIBLE);
                                        ly_levels_line .setVisibility(View.VISIBLE);
                                        ly_num_line.setVisibility(View.VISIBLE);
                                        ly_sellNum_line.setVisibility(View.VISIBLE);
                                        ly_phone_line .setVisibility(View.VISIBLE);
                                        ly_Address_line .setVisibility(View.VISIBLE);
                                        if (!data.isNull("levels")){
                                            // LevelToString.LevelString turns the integer level
                                            // into the text shown in the row.
                                            tv_levels.setText(LevelToString.LevelString(data.getInt("levels")));
                                        }
                                        if (!data.isNull("num")){
                                            tv_num.setText(data.getString("num"));
                                        }
                                        if (!data.isNull("sellNum")){
                                            tv_sellNum.setText(data.getString("sellNum"));
                                        }
                                        if (!data.isNull("phone")){
                                            tv_phone.setText(data.getString("phone"));
                                        }
                                        // Unlike the other fields, this has no isNull check. If
                                        // any of the three keys is absent, getString throws, the
                                        // catch below ends the runnable, and the createTime step
                                        // after it is skipped. The three parts are joined with no
                                        // separator: "A", "B" and "C" show as "ABC".
                                        tv_Address.setText(data.getString("provinceName")+data.getString("cityName")+data.getString("countyName"));

                                        // The time row is made visible only when the server sent a
                                        // non-null createTime; otherwise it stays hidden.
                                        if (!data.isNull("createTime")){
                                            ly_time.setVisibility(View.VISIBLE);
                                            ly_time_line.setVisibility(View.VISIBLE);
                                            tv_time.setText(data.getString("createTime"));
                                        }

                                        break;
                                    // Every level other than 5 gets eight rows, adding company
                                    // name, name and identity code to the level-5 set.
                                    default:
                                        ly_companyName.setVisibility(View.VISIBLE);
                                        ly_levels.setVisibility(View.VISIBLE);
                                        ly_num.setVisibility(View.VISIBLE);
                                        ly_sellNum.setVisibility(View.VISIBLE);
                                        ly_phone.setVisibility(View.VISIBLE);
                                        ly_name.setVisibility(View.VISIBLE);
                                        ly_identityCode.setVisibility(View.VISIBLE);
                                        ly_Address.setVisibility(View.VISIBLE);
                                        ly_companyName_line.setVisibility(View.VISIBLE);
                                        ly_levels_line .setVisibility(View.VISIBLE);
                                        ly_num_line.setVisibility(View.VISIBLE);
                                        ly_sellNum_line.setVisibility(View.VISIBLE);
                                        ly_phone_line .setVisibility(View.VISIBLE);
                                        ly_name_line.setVisibility(View.VISIBLE);
                                        ly_identityCode_line.setVisibility(View.VISIBLE);
                                        ly_Address_line .setVisibility(View.VISIBLE);
                                        if (!data.isNull("name")){
                                            tv_name.setText(data.getString("name"));
                                        }
                                        if (!data.isNull("companyName")){
                                            tv_companyName.setText(data.getString("companyName"));
                                        }
                                        if (!data.isNull("levels")){
                                            tv_levels.setText(LevelToString.LevelString(data.getInt("levels")));
                                        }
                                        if (!data.isNull("num")){
                                            tv_num.setText(data.getString("num"));
                                        }
                                        if (!data.isNull("sellNum")){
                                            tv_sellNum.setText(data.getString("sellNum"));
                                        }
                                        if (!data.isNull("phone")){
                                            tv_phone.setText(data.getString("phone"));
                                        }
                                        if (!data.isNull("identityCode")){
                                            tv_identityCode.setText(data.getString("identityCode"));
                                        }

                                        if (!data.isNull("createTime")){
                                            ly_time.setVisibility(View.VISIBLE);
                                            ly_time_line.setVisibility(View.VISIBLE);
                                            tv_time.setText(data.getString("createTime"));
                                        }

                                        // Here the address is set last, so a missing part throws
                                        // only after every other field, including the time, has
                                        // already been set.
                                        tv_Address.setText(data.getString("provinceName")+data.getString("cityName")+data.getString("countyName"));
                                        break;
                                }

                            } catch (JSONException e) {
                                // Errors only go to the log. The user sees no message, and rows
                                // made visible before the failure stay visible.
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
                        Centre_Toast.ToastShow(Mine_Agent_Info_Activity.this, "网络错误");
                    }
                });
            }

        });
    }
}
