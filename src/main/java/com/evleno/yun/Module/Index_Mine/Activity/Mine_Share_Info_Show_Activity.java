/*
 * Shows the details of one bill whose id arrives as the "billId" intent extra. InitView binds
 * every view and hides all optional label/value rows. Each onResume calls GetUserBillDetail, which
 * requests the bill and then, on the UI thread, shows and relabels rows according to the numeric
 * "type" field, fills every value field present in the JSON, and sets the progress icons and times
 * from "status". The launching Intent is saved in InitView and read later by GetUserBillDetail, so
 * InitView must run before the first resume. A network failure only shows a toast.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单详情
 */

public class Mine_Share_Info_Show_Activity extends Base_Activity implements View.OnClickListener {

    /**
     * Launching intent, saved in InitView; its "billId" extra forms the request path on every
     * resume.
     */
    private Intent intent;

    /**
     * Caption views beside the values; several are given new text by the type branches in the
     * response handler.
     */
    private TextView tv_payType_key;        // 交易类别
    private TextView tv_name_key;           // 付给谁 姓名
    private TextView tv_rebate_key;         // 返利
    private TextView tv_createTime_key;     // 时间
    private TextView tv_Fee_key;            // 消费
    private TextView tv_totalFee_key;       // 金额

    private TextView tv_back;
    private TextView tv_Title;

    /**
     * Optional rows, all hidden in InitView and shown only by the type branches that switch them
     * on.
     */
    private LinearLayout ly_name;
    private LinearLayout ly_payAcount;
    private LinearLayout ly_totalFee;
    private LinearLayout ly_payType;
    private LinearLayout ly_given;
    private LinearLayout ly_rebate;
    private LinearLayout ly_scale;
    private LinearLayout ly_createTime;
    private LinearLayout ly_transNo;
    private LinearLayout ly_rate;

    /**
     * Value views, filled from the JSON field of the matching name whenever that field is present
     * and not null, whether or not their row is visible.
     */
    private TextView tv_type;
    private TextView tv_fee;
    private TextView tv_name;
    private TextView tv_payAcount;
    private TextView tv_ly_totalFee;
    private TextView tv_payType;
    private TextView tv_given;
    private TextView tv_rebate;
    private TextView tv_scale;
    private TextView tv_createTime;
    private TextView tv_transNo;

    /**
     * Progress section: three timestamps plus the line and dot icons, whose images depend on the
     * bill's status.
     */
    private TextView tv_starttime;
    private TextView tv_managertime;
    private TextView tv_successtime;
    private ImageView img_success_line;
    private ImageView img_success;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and views are bound before super.onCreate runs, so every field is
        // assigned before onResume starts the first request.
        setContentView(R.layout.activity_order_show);

        InitView();

        super.onCreate(savedInstanceState);
    }

    private void InitView(){

        // Kept as a field because GetUserBillDetail reads the billId extra from it after the
        // network call is set up.
        intent = getIntent();
        tv_payType_key = (TextView) findViewById(R.id.tv_payType_key);
        tv_name_key = (TextView) findViewById(R.id.tv_name_key);
        tv_Fee_key = (TextView) findViewById(R.id.tv_Fee_key);
        tv_rebate_key = (TextView) findViewById(R.id.tv_rebate_key);
        tv_createTime_key = (TextView) findViewById(R.id.tv_createTime_key);
        tv_totalFee_key = (TextView) findViewById(R.id.tv_totalFee_key);

        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("详情");

        // Every optional row starts GONE and takes no space, so a bill shows only the rows its
        // type branch makes visible.
        ly_name = (LinearLayout) findViewById(R.id.ly_name);
        ly_name.setVisibility(View.GONE);
        ly_payAcount = (LinearLayout) findViewById(R.id.ly_payAcount);
        ly_payAcount.setVisibility(View.GONE);
        ly_totalFee = (LinearLayout) findViewById(R.id.ly_totalFee);
        ly_totalFee.setVisibility(View.GONE);
        ly_payType = (LinearLayout) findViewById(R.id.ly_payType);
        ly_payType.setVisibility(View.GONE);
        ly_given = (LinearLayout) findViewById(R.id.ly_given);
        ly_given.setVisibility(View.GONE);
        ly_rebate = (LinearLayout) findViewById(R.id.ly_rebate);
        ly_rebate.setVisibility(View.GONE);
        ly_scale = (LinearLayout) findViewById(R.id.ly_scale);
        ly_scale.setVisibility(View.GONE);
        ly_createTime = (LinearLayout) findViewById(R.id.ly_createTime);
        ly_createTime.setVisibility(View.GONE);
        ly_transNo = (LinearLayout) findViewById(R.id.ly_transNo);
        ly_transNo.setVisibility(View.GONE);
        ly_rate = (LinearLayout) findViewById(R.id.ly_rate);
        ly_rate.setVisibility(View.GONE);

        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_fee = (TextView) findViewById(R.id.tv_fee);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_payAcount = (TextView) findViewById(R.id.tv_payAcount);
        tv_ly_totalFee = (TextView) findViewById(R.id.tv_ly_totalFee);
        tv_payType = (TextView) findViewById(R.id.tv_payType);
        tv_given = (TextView) findViewById(R.id.tv_given);
        tv_rebate = (TextView) findViewById(R.id.tv_rebate);
        tv_scale = (TextView) findViewById(R.id.tv_scale);
        tv_createTime = (TextView) findViewById(R.id.tv_createTime);
        tv_transNo = (TextView) findViewById(R.id.tv_transNo);
        tv_starttime = (TextView) findViewById(R.id.tv_starttime);
        tv_managertime = (TextView) findViewById(R.id.tv_managertime);
        tv_successtime = (TextView) findViewById(R.id.tv_successtime);

        img_success_line = (ImageView) findViewById(R.id.img_success_line);
        img_success = (ImageView) findViewById(R.id.img_success);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each resume, so coming back to the screen reloads the bill. The handler only
        // ever sets rows VISIBLE, so rows shown by an earlier response stay shown.
        GetUserBillDetail();
    }

    @Override
    public void onClick(View v) {
        // Only the back caption is registered with this listener, and it closes the screen.
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void GetUserBillDetail(){
        // The billId extra is appended to the path, e.g. billId "42" gives "/user/bill/detail/42"
        // before YunConfig.GetUrl builds the full URL. If the extra is absent, string
        // concatenation puts "null" in the path.
        Http_Util.Http_Get(YunConfig.GetUrl("/user/bill/detail/" + intent.getStringExtra("billId")), Mine_Share_Info_Show_Activity.this, true, true, new HttpResult_InterFace() {


            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try{
                    // View updates are posted with runOnUiThread so they run on the main thread
                    // whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // All fields are read from the "data" object; if it is missing,
                                // getJSONObject throws JSONException, which the catch below
                                // prints, and the screen keeps its hidden rows and default text.
                                JSONObject j = jsonObject.getJSONObject("data");

                                Log.d("用户账单详情返回值",""+j);

                                // The type arrives as a string and is parsed to an int before the
                                // branches; an empty string skips every branch, but the value
                                // fields below are still filled.
                                if(j.getString("type").length()>0){
                                    if(j.getString("type").length() > 0){
                                        int type = Integer.valueOf(j.getString("type"));
                                        // 付款
                                        if(type == 101){
                                            tv_type.setText("付款金额");
                                            ly_name.setVisibility(View.VISIBLE);
                                            ly_payType.setVisibility(View.VISIBLE);
                                            // This relabels the visible name row for the payee.
                                            tv_name_key.setText("收款方");
                                            ly_rebate.setVisibility(View.VISIBLE);
                                            tv_rebate_key.setText("返利");
                                            ly_createTime.setVisibility(View.VISIBLE);
                                            tv_createTime_key.setText("付款时间");
                                            ly_transNo.setVisibility(View.VISIBLE);
                                        }
                                        // 收款
                                        else if(type == 102){
                                            tv_type.setText("收款金额");
                                            ly_payAcount.setVisibility(View.VISIBLE);
                                            ly_totalFee.setVisibility(View.VISIBLE);
                                            ly_given.setVisibility(View.VISIBLE);
                                            ly_rebate.setVisibility(View.VISIBLE);
                                            tv_rebate_key.setText("用户返利");
                                            ly_createTime.setVisibility(View.VISIBLE);
                                            tv_createTime_key.setText("到账时间");
                                            ly_transNo.setVisibility(View.VISIBLE);
                                            ly_payType.setVisibility(View.VISIBLE);
                                        }// 提现
                                        else if(type == 103){
                                            tv_type.setText("提现金额");
                                            ly_payType.setVisibility(View.VISIBLE);
                                            tv_payType_key.setText("提 现 到");
                                            ly_createTime.setVisibility(View.VISIBLE);
                                            tv_createTime_key.setText("创建时间");
                                            ly_transNo.setVisibility(View.VISIBLE);
                                            ly_rate.setVisibility(View.VISIBLE);
                                        }
                                        // 返利
                                        else if(type == 1){
                                            tv_type.setText("返利金额");
                                            ly_totalFee.setVisibility(View.VISIBLE);
                                            ly_name.setVisibility(View.VISIBLE);
                                            tv_name_key.setText("消费店铺");
                                            ly_given.setVisibility(View.VISIBLE);
                                            ly_rebate.setVisibility(View.VISIBLE);
                                            tv_rebate_key.setText("用户返利");
                                            ly_createTime.setVisibility(View.VISIBLE);
                                            tv_createTime_key.setText("到账时间");
                                            ly_transNo.setVisibility(View.VISIBLE);
                                        }// 共享
                                        else if(type >= 2 && type <= 100){
                                            tv_type.setText("共享收益");
                                            ly_name.setVisibility(View.VISIBLE);
                                            tv_name_key.setText("共享来源");
                                            ly_totalFee.setVisibility(View.VISIBLE);
                                            // Only this branch changes tv_Fee_key; the scale row
                                            // is also shown only here.
                                            tv_Fee_key.setText("消费金额");
                                            ly_scale.setVisibility(View.VISIBLE);
                                            ly_createTime.setVisibility(View.VISIBLE);
                                            tv_createTime_key.setText("到账时间");
                                            ly_transNo.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                                // Each value is copied only when present and not JSON null; isNull
                                // is true both for a missing key and for an explicit null, so an
                                // absent field keeps the text the view already has.
                                if(!j.isNull("fee")){
                                    tv_fee.setText(j.getString("fee"));
                                }

                                if(!j.isNull("name")){
                                    tv_name.setText(j.getString("name"));
                                }

                                if(!j.isNull("payAcount")){
                                    tv_payAcount.setText(j.getString("payAcount"));
                                }

                                if(!j.isNull("totalFee")){
                                    tv_ly_totalFee.setText(j.getString("totalFee"));
                                }

                                if(!j.isNull("payType")){
                                    tv_payType.setText(j.getString("payType"));
                                }

                                if(!j.isNull("given")){
                                    tv_given.setText(j.getString("given"));
                                }

                                if(!j.isNull("rebate")){
                                    tv_rebate.setText(j.getString("rebate"));
                                }

                                if(!j.isNull("scale")){
                                    tv_scale.setText(j.getString("scale"));
                                }

                                if(!j.isNull("createTime")){
                                    tv_createTime.setText(j.getString("createTime"));
                                }

                                if(!j.isNull("transNo")){
                                    tv_transNo.setText(j.getString("transNo"));
                                }

                                // Status 0 uses the gray line and gray dot, status 1 the yellow
                                // line and success dot; any other value leaves the icons and times
                                // as they were.
                                if(!j.isNull("status")){
                                    int type = j.getInt("status");

                                    switch (type){
                                        case 0:
                                            img_success_line.setBackgroundResource(R.mipmap.ico_line_gray);
                                            img_success.setBackgroundResource(R.mipmap.ico_dot_success_gray);

                                            // The start and processing times both show createTime,
                                            // and confirmTime fills the final step only when
                                            // present.
                                            if(!j.isNull("createTime")){
                                                tv_starttime.setText(j.getString("createTime"));
                                                tv_managertime.setText(j.getString("createTime"));
                                            }

                                            if(!j.isNull("confirmTime")){
                                                tv_successtime.setText(j.getString("confirmTime"));
                                            }

                                            break;
                                        case 1:
                                            img_success_line.setBackgroundResource(R.mipmap.ico_line_yellow);
                                            img_success.setBackgroundResource(R.mipmap.ico_dot_success);
                                            if(!j.isNull("createTime")){
                                                tv_starttime.setText(j.getString("createTime"));
                                                tv_managertime.setText(j.getString("createTime"));
                                            }

                                            if(!j.isNull("confirmTime")){
                                                tv_successtime.setText(j.getString("confirmTime"));
                                            }
                                            break;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Failure only shows a toast on the UI thread; rows and values from an earlier
                // successful load stay as they were.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Share_Info_Show_Activity.this,"网络错误");
                    }
                });
            }
        });
    }
}
