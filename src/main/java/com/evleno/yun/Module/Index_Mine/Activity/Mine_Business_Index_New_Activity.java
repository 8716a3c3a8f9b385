/*
 * Shows one shop's details and totals, with links to its revenue list, member list, share info and
 * fee report. InitView picks the shop id once, from the "userId" extra or from
 * YunApplication.getUserId_2(). Each onResume then requests /shop/my/{id} and writes the returned
 * "data" fields into the text views on the UI thread. The whole "data" object is also kept in
 * jsonObject_data. The header action hands that object to a popup and dims the window, and the
 * next onResume sets the alpha back to 1.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Mine.PopupWindow.Mine_Business_Info_PopupWindow;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Business_Index_New_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back, tv_action;
    private Intent intent;
    /**
     * Shop id used in the request path and sent as "userId" to each screen or popup opened from
     * here; it is fixed in InitView before the first request.
     */
    private String Userid = "";
    private SimpleDraweeView img_imgUrls;
    private TextView tv_name, tv_rebate, tv_monthFee, tv_monthLockNum, tv_totalFee, tv_totalLockNum, tv_totalLockFee;
    private LinearLayout ly_totalFee, ly_totalLockNum, ly_totalLockFee, ly_Report;
    /**
     * Last "data" object from the shop request; it stays null until a response has been parsed,
     * and while it is null a tap on tv_action does nothing.
     */
    private JSONObject jsonObject_data;
    //门店名称
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up right after the layout is set, so every field is ready before
        // onResume issues the first request.
        setContentView(R.layout.activity_mine_business_index_new);
        InitView();
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtil.setTransparent(this);
        }
    }

    private void InitView() {
        intent = getIntent();
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_action = findViewById(R.id.tv_action);
        tv_action.setOnClickListener(this);
        img_imgUrls = findViewById(R.id.img_imgUrls);
        tv_name = findViewById(R.id.tv_name);
        tv_rebate = findViewById(R.id.tv_rebate);
        tv_monthFee = findViewById(R.id.tv_monthFee);
        tv_monthLockNum = findViewById(R.id.tv_monthLockNum);
        tv_totalFee = findViewById(R.id.tv_totalFee);
        tv_totalLockNum = findViewById(R.id.tv_totalLockNum);
        tv_totalLockFee = findViewById(R.id.tv_totalLockFee);
        ly_totalFee = findViewById(R.id.ly_totalFee);
        ly_totalFee.setOnClickListener(this);
        ly_totalLockNum = findViewById(R.id.ly_totalLockNum);
        ly_totalLockNum.setOnClickListener(this);
        ly_totalLockFee = findViewById(R.id.ly_totalLockFee);
        ly_totalLockFee.setOnClickListener(this);
        ly_Report = findViewById(R.id.ly_Report);
        ly_Report.setOnClickListener(this);
        // When this screen is opened from a row of the series list, that shop's id arrives here;
        // without the extra, the current user's id from YunApplication is used.
        if (intent.getStringExtra("userId") != null) {
            Userid = intent.getStringExtra("userId");
        } else {
            Userid = YunApplication.getUserId_2();
        }
    }


    @Override
    protected void onResume() {
        // The shop is requested again on every resume, so figures refresh after returning from any
        // screen opened here; the alpha reset undoes the 0.7 dimming applied when the popup was
        // opened.
        Get_ShopDetail();
        backgroundAlpha(1f);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ly_Report:
                Intent intent = new Intent();
                intent.setClass(Mine_Business_Index_New_Activity.this, Mine_Business_Fee_Report_Activity.class);
                intent.putExtra("userId", Userid);
                startActivity(intent);
                break;
            case R.id.tv_action:
                // Without a loaded shop the popup would have no data to show, so the tap is
                // ignored until the first response has been stored.
                if (jsonObject_data != null) {
                    backgroundAlpha(0.7f);
                    Mine_Business_Info_PopupWindow mine_business_info_popupWindow = new Mine_Business_Info_PopupWindow(Mine_Business_Index_New_Activity.this, jsonObject_data, Userid, tv_action);
                    mine_business_info_popupWindow.SetMine_Business_Index_New_Activity(Mine_Business_Index_New_Activity.this);
                    mine_business_info_popupWindow.Show();

                }
                break;
            case R.id.ly_totalFee:
                ToActivity(Mine_Business_Revenue_List_Activity.class);
                break;
            case R.id.ly_totalLockNum:
                ToActivity(Mine_Business_Vip_Activity.class);
                break;
            case R.id.ly_totalLockFee:
                // rebateType "2" travels in a Bundle merged into the extras next to "userId", so
                // the target reads both from the same extras.
                To_Mine_Share_Info_Activity("2", Mine_Share_Info_Activity.class);
                break;

        }
    }

    private void ToActivity(Class<?> cla) {
        Intent intent = new Intent();
        intent.putExtra("userId", Userid);
        intent.setClass(Mine_Business_Index_New_Activity.this, cla);
        startActivity(intent);
    }

    private void To_Mine_Share_Info_Activity(String Rebate_type, Class<?> ToClass) {
        Intent intent = new Intent();
        intent.setClass(Mine_Business_Index_New_Activity.this, ToClass);
        Bundle bundle = new Bundle();
        bundle.putString("rebateType", Rebate_type);
        intent.putExtra("userId", Userid);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    //获取店铺详情
    private void Get_ShopDetail() {
        // The id is appended as a path segment; for example, id "42" requests /shop/my/42 through
        // YunConfig.GetUrl.
        Http_Util.Http_Get(YunConfig.GetUrl("/shop/my/" + Userid), Mine_Business_Index_New_Activity.this
                , true, true, new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, JSONObject jsonObject) {
                        try {
                            // The callback's thread is not assumed, so all view updates are posted
                            // to the main thread, where Android requires views to be changed.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        // The object is stored before any field is read, so the
                                        // popup gets the data even if a later field throws.
                                        jsonObject_data = data;
                                        Log.d("店铺详情", "" + data);
                                        Uri uri;
                                        // Only the first URL of imgUrls is shown; a null or empty
                                        // array leaves the image as it was.
                                        if (data.isNull("imgUrls")) {
                                        } else {
                                            JSONArray jsonArray = data.getJSONArray("imgUrls");
                                            if (jsonArray.length() > 0) {
                                                uri = Uri.parse(jsonArray.getString(0));
                                                //使用其中的SimpleDraweeView加入
                                                img_imgUrls.setImageURI(uri);
                                            }
                                        }
                                        if (data.isNull("name")) {
                                        } else {

                                            tv_name.setText(data.getString("name"));
                                        }
                                        // Both values are required. With rebateRate "10" and
                                        // rebate "5" the text becomes "让利比例：10%，用户买单返利：5%"; if
                                        // either is null, the previous text stays.
                                        if (!data.isNull("rebateRate") && !data.isNull("rebate"))
                                            tv_rebate.setText("让利比例：" + data.getString("rebateRate") + "%，用户买单返利：" + data.getString("rebate") + "%");
                                        if (!data.isNull("monthFee"))
                                            tv_monthFee.setText("￥" + data.getString("monthFee"));
                                        if (!data.isNull("monthLockNum"))
                                            tv_monthLockNum.setText(data.getString("monthLockNum"));
                                        if (!data.isNull("totalFee"))
                                            tv_totalFee.setText("￥" + data.getString("totalFee"));
                                        // The count gets the "位" suffix, so "12" shows as "12位".
                                        if (!data.isNull("totalLockNum"))
                                            tv_totalLockNum.setText(data.getString("totalLockNum") + "位");
                                        if (!data.isNull("totalLockFee"))
                                            tv_totalLockFee.setText("￥" + data.getString("totalLockFee"));
                                    } catch (JSONException e) {
                                        // A JSON error stops parsing at that field; fields written
                                        // before it keep their new values and later fields keep
                                        // their old ones.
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
                                // On a network failure only a toast is shown; the views and
                                // jsonObject_data keep whatever the last successful response put
                                // there.
                                Centre_Toast.ToastShow(Mine_Business_Index_New_Activity.this, "网络错误");
                            }
                        });
                    }
                });
    }

    /**
     * Sets the alpha of this whole window. This screen uses 0.7 when the popup opens and 1 on
     * every resume.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

}
