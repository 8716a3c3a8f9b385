/*
 * Loads a merchant's shop details and shows them read-only, with a separate editor screen for each
 * field. The merchant ID comes from the launching intent's "userId" extra, or from YunApplication
 * when that extra is absent. Every onResume fetches /shop/detail/{id}, fills the labels, and keeps
 * the location, image path and address in fields. A click hands those stored values or the current
 * label text to the chosen editor, together with the "act" flag, userId and the launching intent's
 * "chainUserId". Both network callbacks post their view updates through runOnUiThread.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.More.Activity.More_Add_Store_Address_Activity;
import com.evleno.yun.Module.More.Activity.More_Add_Store_Percentage_Activity;
import com.evleno.yun.Module.More.Activity.More_Add_Store_Persion_Consume_Activity;
import com.evleno.yun.Module.More.Activity.More_Add_Store_Phone_Activity;
import com.evleno.yun.Module.More.Activity.More_Add_Store_Picture_Activity;
import com.evleno.yun.Module.More.Activity.More_Add_Store_Time_Activity;
import com.evleno.yun.Module.More.Activity.More_Business_Category_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Business_InfoEditor_Activity extends Base_Activity implements View.OnClickListener {
    //定义控件变量
    //标题
    private TextView tv_Title;
    //分类
    private LinearLayout ly_Categray, ly_Phone, ly_Address, ly_Consume_Persion, ly_Percentage, ly_Picture, ly_Time;
    private LinearLayout ly_type, ly_chainType, ly_manager_number;
    private Button btn_Commit;
    //返回
    private TextView tv_back, tv_name_back;
    //店铺参数
    private TextView tv_Categray, tv_Phone, tv_Consume_Persion, tv_Percentage, tv_Time, tv_Address_State, tv_Picture_state;
    private TextView tv_name, tv_chainType, tv_manager_number, tv_ToChange;
    //启动参数
    private int More_Business_Category = 1;
    private int More_Add_Store_Phone = 2;
    private int Percentage = 3;
    private int More_Add_Store_Time = 4;
    private int More_Add_Store_Persion_Consume = 5;
    private int More_Add_Store_Picture = 7;
    //定义选中的分类ID
    private String CategrayId = "-1";
    /**
     * Set to the first entry of the response's imgUrls; it stays empty until a response carries at
     * least one image.
     */
    private String picPath = "";
    /**
     * Sent unchanged as the "picPathtype" extra alongside picPath.
     */
    private int network = 2;
    //Intent传值的标志位
    private int Editor = 1;
    /**
     * The launching intent, kept so click handlers can forward its "chainUserId" extra; onClick's
     * local variable of the same name shadows it, hence the this.intent reads.
     */
    private Intent intent;
    //使用的用户ID
    private String Userid = "";
    //省
    private String provinceName = "";
    //市
    private String cityName = "";
    //区
    private String countyName = "";
    //地址
    private String address = "";
    //纬度
    private String lat = "0";
    //经度
    private String lng = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are bound before super.onCreate runs.
        setContentView(R.layout.activity_more_add_store);
        InitView();
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds views, attaches click listeners to the back button and the seven editable rows, and
     * resolves Userid; it sends no request, because the first load happens in onResume.
     */
    private void InitView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("基本信息");
        tv_name_back = (TextView) findViewById(R.id.tv_name_back);
        tv_name_back.setVisibility(View.GONE);
        ly_Categray = (LinearLayout) findViewById(R.id.ly_Categray);
        ly_Categray.setOnClickListener(this);
        ly_Phone = (LinearLayout) findViewById(R.id.ly_Phone);
        ly_Phone.setOnClickListener(this);
        ly_Address = (LinearLayout) findViewById(R.id.ly_Address);
        ly_Address.setOnClickListener(this);
        ly_Consume_Persion = (LinearLayout) findViewById(R.id.ly_Consume_Persion);
        ly_Consume_Persion.setOnClickListener(this);
        ly_Percentage = (LinearLayout) findViewById(R.id.ly_Percentage);
        ly_Percentage.setOnClickListener(this);
        ly_Picture = (LinearLayout) findViewById(R.id.ly_Picture);
        ly_Picture.setOnClickListener(this);
        ly_Time = (LinearLayout) findViewById(R.id.ly_Time);
        ly_Time.setOnClickListener(this);
        btn_Commit = (Button) findViewById(R.id.btn_Commit);
        // This screen only shows values and opens editors, and it submits nothing itself.
        btn_Commit.setVisibility(View.GONE);
        //店铺基本信息
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_Categray = (TextView) findViewById(R.id.tv_Categray);
        tv_Phone = (TextView) findViewById(R.id.tv_Phone);
        tv_Consume_Persion = (TextView) findViewById(R.id.tv_Consume_Persion);
        tv_Percentage = (TextView) findViewById(R.id.tv_Percentage);
        tv_Time = (TextView) findViewById(R.id.tv_Time);
        tv_Address_State = (TextView) findViewById(R.id.tv_Address_State);
        tv_Picture_state = (TextView) findViewById(R.id.tv_Picture_state);
        //店铺类型，管家电话
        ly_type = (LinearLayout) findViewById(R.id.ly_type);
        // The type row stays hidden throughout; the manager-phone row stays hidden until a chain
        // shop's response carries a phone.
        ly_type.setVisibility(View.GONE);
        ly_manager_number = (LinearLayout) findViewById(R.id.ly_manager_number);
        ly_manager_number.setVisibility(View.GONE);
        //基本信息
        ly_chainType = (LinearLayout) findViewById(R.id.ly_chainType);
        tv_chainType = (TextView) findViewById(R.id.tv_chainType);
        tv_manager_number = (TextView) findViewById(R.id.tv_manager_number);
        tv_ToChange = (TextView) findViewById(R.id.tv_ToChange);
        // INVISIBLE rather than GONE, so the view keeps its space in the layout while not shown.
        tv_ToChange.setVisibility(View.INVISIBLE);
        intent = getIntent();

        // A non-null "userId" extra takes priority over the ID held by YunApplication; either way
        // Userid feeds the detail URL and every editor's "userId" extra.
        if (intent.getStringExtra("userId") != null) {
            Userid = intent.getStringExtra("userId");
        } else {
            Userid = YunApplication.getUserId_2();
        }
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, including the return from any editor, so the labels show the
        // server's current values.
        super.onResume();
        Get_ShopDetail();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            case R.id.tv_back: {
                finish();
            }
            break;
            // The address editor gets the stored location fields instead of label text, with
            // "editor" set to the string "true"; it is started without a request code, so this
            // screen picks up changes only through the reload in onResume.
            case R.id.ly_Address: {
                //编辑
                intent = new Intent();
                intent.setClass(Mine_Business_InfoEditor_Activity.this, More_Add_Store_Address_Activity.class);
                intent.putExtra("provinceName", provinceName);
                intent.putExtra("cityName", cityName);
                intent.putExtra("countyName", countyName);
                intent.putExtra("address", address);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                intent.putExtra("editor", "true");
                startActivity(intent);
            }
            break;
            case R.id.ly_Categray: {
                intent = new Intent();
                intent.setClass(Mine_Business_InfoEditor_Activity.this, More_Business_Category_Activity.class);
                bundle = new Bundle();
                bundle.putString("CategrayId", CategrayId);
                bundle.putString("userId", Userid);
                bundle.putString("text", tv_Categray.getText().toString());
                bundle.putInt("act", Editor);
                bundle.putString("chainUserId", this.intent.getStringExtra("chainUserId"));
                intent.putExtras(bundle);
                startActivityForResult(intent, More_Business_Category);
            }
            break;
            case R.id.ly_Phone: {
                To_Intent(More_Add_Store_Phone_Activity.class, tv_Phone.getText().toString(), More_Add_Store_Phone);
            }
            break;
            case R.id.ly_Consume_Persion: {
                To_Intent(More_Add_Store_Persion_Consume_Activity.class, tv_Consume_Persion.getText().toString(), More_Add_Store_Persion_Consume);
            }
            break;
            case R.id.ly_Percentage: {
                To_Intent(More_Add_Store_Percentage_Activity.class, tv_Percentage.getText().toString(), Percentage);
            }
            break;
            // The picture editor gets the stored image URL and its "picPathtype" marker, not the
            // 已上传/未上传 state label.
            case R.id.ly_Picture: {
                Intent intent_More_Add_Store_Picture_Activity = new Intent();
                intent_More_Add_Store_Picture_Activity.setClass(Mine_Business_InfoEditor_Activity.this, More_Add_Store_Picture_Activity.class);
                intent_More_Add_Store_Picture_Activity.putExtra("picPath", picPath);
                intent_More_Add_Store_Picture_Activity.putExtra("picPathtype", network);
                intent_More_Add_Store_Picture_Activity.putExtra("act", Editor);
                intent_More_Add_Store_Picture_Activity.putExtra("userId", Userid);
                intent_More_Add_Store_Picture_Activity.putExtra("chainUserId", this.intent.getStringExtra("chainUserId"));
                startActivityForResult(intent_More_Add_Store_Picture_Activity, More_Add_Store_Picture);
            }
            break;
            case R.id.ly_Time: {
                To_Intent(More_Add_Store_Time_Activity.class, tv_Time.getText().toString(), More_Add_Store_Time);
            }
            break;
        }
    }

    /**
     * Shared launcher for editors whose current value is just a label's text: it packs text, act,
     * userId and the launching intent's chainUserId into a Bundle, then starts cls for
     * requestCode; chainUserId is null when the launching intent lacked it.
     */
    private void To_Intent(Class<?> cls, String text, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(Mine_Business_InfoEditor_Activity.this, cls);
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        bundle.putInt("act", Editor);
        bundle.putString("userId", Userid);
        bundle.putString("chainUserId", this.intent.getStringExtra("chainUserId"));
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    private void Get_ShopDetail() {
        // Sends GET /shop/detail/{Userid}.
        Http_Util.Http_Get(YunConfig.GetUrl("/shop/detail/" + Userid), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                // This try only covers posting the Runnable; JSON errors surface later on the UI
                // thread and are caught by the inner try.
                try {
                    Mine_Business_InfoEditor_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject data = null;
                            try {
                                data = jsonObject.getJSONObject("data");
                                // A null or 0 chainType leaves both chain rows untouched; any
                                // other value shows the manager row when phone is present, and 1
                                // or 2 also label the chain row. For example, chainType 2 with a
                                // phone shows the phone and 加盟店, while 3 shows only the phone.
                                if (!data.isNull("chainType")) {
                                    int chainType = data.getInt("chainType");
                                    if (chainType != 0) {
                                        if (!data.isNull("phone")) {
                                            ly_manager_number.setVisibility(View.VISIBLE);
                                            tv_manager_number.setText(data.getString("phone"));
                                        }
                                        switch (chainType) {
                                            case 1: {
                                                ly_chainType.setVisibility(View.VISIBLE);
                                                tv_chainType.setText("直营店");
                                            }
                                            break;
                                            case 2: {
                                                ly_chainType.setVisibility(View.VISIBLE);
                                                tv_chainType.setText("加盟店");
                                            }
                                            break;
                                        }
                                    }
                                }
                                // From here on, required keys are read with getString, which
                                // throws when a key is missing. The catch then skips every later
                                // line, so a missing "contact" leaves phone, address, spend, rate,
                                // pictures, time and category as they were.
                                tv_name.setText(data.getString("name"));
                                tv_Phone.setText(data.getString("contact"));
                                // Location parts, lng and lat are optional: a null or missing key
                                // keeps the previous value, or the "" and "0" defaults on the
                                // first load.
                                if (!data.isNull("provinceName")) {
                                    provinceName = data.getString("provinceName");
                                }
                                if (!data.isNull("cityName")) {
                                    cityName = data.getString("cityName");
                                }
                                if (!data.isNull("countyName")) {
                                    countyName = data.getString("countyName");
                                }
                                if (!data.isNull("lng")) {
                                    lng = data.getString("lng");
                                }
                                if (!data.isNull("lat")) {
                                    lat = data.getString("lat");
                                }
                                // Only whether an address exists is displayed; the text itself is
                                // kept for the address editor.
                                if (data.getString("address").length() > 0) {
                                    tv_Address_State.setText("已设置");
                                    address = data.getString("address");
                                } else {
                                    tv_Address_State.setText("未设置");
                                }
                                tv_Consume_Persion.setText(data.getString("manAverage"));
                                tv_Percentage.setText(data.getString("rebateRate"));
                                // Only the first URL is kept: two URLs set picPath to the first
                                // and show 已上传, while an empty array shows 未上传 and leaves picPath
                                // unchanged.
                                JSONArray imgUrls = data.getJSONArray("imgUrls");
                                if (imgUrls.length() > 0) {
                                    picPath = imgUrls.getString(0);
                                    tv_Picture_state.setText("已上传");
                                } else {
                                    tv_Picture_state.setText("未上传");
                                }
                                tv_Time.setText(data.getString("serviceTime"));
                                tv_Categray.setText(data.getString("type"));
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
                Mine_Business_InfoEditor_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Business_InfoEditor_Activity.this, "网络错误");
                    }
                });
            }
        });
    }
}
