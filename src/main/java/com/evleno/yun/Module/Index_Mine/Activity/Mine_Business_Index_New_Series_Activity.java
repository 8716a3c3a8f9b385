/*
 * Lists the shops of a chain with their combined revenue, lock count and share totals, and opens
 * one shop's detail screen when a row is tapped. Each onResume requests /shop/list/ for
 * YunApplication.getUserId_2() and writes the totals on the UI thread. It also refills
 * mine_business_index_new_series_datas, the list the ListView adapter was built with. Tapping a
 * row sends that entry's userId to Mine_Business_Index_New_Activity, which then loads that shop
 * instead of the current user's. The header action opens store selection, and the month-fee row
 * opens the fee report in summary mode.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Business_Index_New_Serise_Adapter;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_Index_New_Series_Data;
import com.evleno.yun.Module.More.Activity.More_Select_Store_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Business_Index_New_Series_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back;
    private TextView tv_AllFee, tv_AllLockNum, tv_AllShare, tv_AllShop, tv_action;
    private ListView lv_Shop;
    private Mine_Business_Index_New_Serise_Adapter mine_business_index_new_serise_adapter;
    /**
     * Created once and afterwards only cleared and refilled, never reassigned, so the adapter and
     * the row-click handler always work on this same instance.
     */
    private ArrayList<Mine_Business_Index_New_Series_Data> mine_business_index_new_series_datas = new ArrayList<>();
    private LinearLayout ly_totalMonthFee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_business_index_new_series);
        super.onCreate(savedInstanceState);
        InitView();
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtil.setTransparent(this);
        }
    }

    private void InitView() {
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_action = findViewById(R.id.tv_action);
        tv_action.setOnClickListener(this);
        tv_AllFee = findViewById(R.id.tv_AllFee);
        tv_AllLockNum = findViewById(R.id.tv_AllLockNum);
        tv_AllShare = findViewById(R.id.tv_AllShare);
        ly_totalMonthFee = findViewById(R.id.ly_totalMonthFee);
        ly_totalMonthFee.setOnClickListener(this);
        tv_AllShop = findViewById(R.id.tv_AllShop);
        lv_Shop = findViewById(R.id.lv_Shop);
        // The adapter is given this activity's list instance, and refreshes rely on
        // notifyDataSetChanged after that list is refilled.
        mine_business_index_new_serise_adapter = new Mine_Business_Index_New_Serise_Adapter(Mine_Business_Index_New_Series_Activity.this,mine_business_index_new_series_datas);
        lv_Shop.setAdapter(mine_business_index_new_serise_adapter);
        lv_Shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(Mine_Business_Index_New_Series_Activity.this,Mine_Business_Index_New_Activity.class);
                // The tapped position is used as an index into the same list the adapter was built
                // with; if that list is refilled, a later tap reads the new entry at that
                // position.
                intent.putExtra("userId",mine_business_index_new_series_datas.get(position).getUserId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // The list and totals are fetched again on every resume, so shops added through the
        // store-selection screen appear on return.
        GetShoplist();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_action:
                Intent intent_More_Add_Store_Activity = new Intent();
                intent_More_Add_Store_Activity.setClass(Mine_Business_Index_New_Series_Activity.this, More_Select_Store_Activity.class);
                // Both extras are passed as fixed strings: "chainstore" for Choosetype and "ok"
                // for back.
                intent_More_Add_Store_Activity.putExtra("Choosetype", "chainstore");
                intent_More_Add_Store_Activity.putExtra("back", "ok");
                startActivity(intent_More_Add_Store_Activity);
                break;
            case R.id.ly_totalMonthFee:
                Intent intent = new Intent();
                intent.setClass(Mine_Business_Index_New_Series_Activity.this, Mine_Business_Fee_Report_Activity.class);
                // Sends isSummary "1" and no userId, unlike the single-shop screen, which sends
                // its own userId to the same report.
                intent.putExtra("isSummary", "1");
                startActivity(intent);
                break;
        }
    }

    //获取系列店铺列表
    private void GetShoplist() {
        // Unlike the single-shop request, the fourth argument here is ShowBar rather than a
        // literal.
        Http_Util.Http_Get(YunConfig.GetUrl("/shop/list/" + YunApplication.getUserId_2()), Mine_Business_Index_New_Series_Activity.this,
                true, ShowBar, new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, JSONObject jsonObject) {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        // Each total is written only when present, so a null value
                                        // keeps the text from the previous load.
                                        if (!data.isNull("totalFee"))
                                            tv_AllFee.setText("￥" + data.getString("totalFee"));
                                        if (!data.isNull("totalLockNum"))
                                            tv_AllLockNum.setText(data.getString("totalLockNum"));
                                        if (!data.isNull("totalLockFee"))
                                            tv_AllShare.setText(data.getString("totalLockFee"));
                                        // If "shops" is null, both the shop count and the list
                                        // keep their previous contents.
                                        if (!data.isNull("shops")) {
                                            JSONArray jsonArray_shop = data.getJSONArray("shops");
                                            // The count comes from the array length, so three
                                            // shops show "当前3家店" and an empty array shows "当前0家店"
                                            // and empties the list.
                                            tv_AllShop.setText("当前" + jsonArray_shop.length() + "家店");
                                            // Clearing first keeps repeated resumes from appending
                                            // the same shops again.
                                            mine_business_index_new_series_datas.clear();
                                            for (int i = 0; i < jsonArray_shop.length(); i++) {
                                                // This jsonObject is the per-shop entry and shadows
                                                // the response parameter of the same name inside the
                                                // loop.
                                                JSONObject jsonObject = jsonArray_shop.getJSONObject(i);

                                                Mine_Business_Index_New_Series_Data mine_business_index_new_series_data = new Mine_Business_Index_New_Series_Data(jsonObject);
                                                mine_business_index_new_series_datas.add(mine_business_index_new_series_data);
                                            }
                                            // The adapter is notified once, after the whole array
                                            // has been copied into the list.
                                            mine_business_index_new_serise_adapter.notifyDataSetChanged();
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
                                // A failed request only shows a toast; the totals and rows from
                                // the last successful load stay on screen.
                                Centre_Toast.ToastShow(Mine_Business_Index_New_Series_Activity.this, "网络错误");
                            }
                        });
                    }
                });
    }

}
