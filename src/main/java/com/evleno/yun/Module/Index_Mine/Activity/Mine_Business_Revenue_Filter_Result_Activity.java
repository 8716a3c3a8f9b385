/*
 * Shows the revenue bills for a date range given by the launching intent, loading pages from
 * /shop/bill/list/{userId}/{page}. Each response replaces the total amount and count and appends
 * its data rows to the list. Pulling down clears the rows and reloads page 1; pulling up asks for
 * the next page. ShowBar is true for the first load and false for pulls, and is passed to
 * Http_Util.Http_Post.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Buiness_Revenue_Adapter;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Buiness_Revenue_Data;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Business_Revenue_Filter_Result_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_back, tv_Title, tv_action;
    private TextView tv_Time, tv_AllFeeMoney, tv_FeeNumberPen;
    private PullToRefreshListView plv_bill;
    private Intent intent;

    /**
     * 1-based page number put into the request path.
     */
    private int page = 1;
    /**
     * Rows accumulate across pages and are cleared only on a pull down or the first load.
     */
    private ArrayList<Mine_Buiness_Revenue_Data> mine_buiness_revenue_datas = new ArrayList<>();
    private Mine_Buiness_Revenue_Adapter mine_buiness_revenue_adapter;
    private String Userid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_business_revenue_filter_result);
        super.onCreate(savedInstanceState);
        InitView();
    }

    private void InitView() {
        intent = getIntent();
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("筛选结果");
        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setVisibility(View.GONE);

        tv_Time = (TextView) findViewById(R.id.tv_Time);
        // Shows the two display labels from the filter screen joined by "-".
        tv_Time.setText(intent.getStringExtra("edtStartTime") + "-" + intent.getStringExtra("edtEndTime"));
        tv_AllFeeMoney = (TextView) findViewById(R.id.tv_AllFeeMoney);
        tv_FeeNumberPen = (TextView) findViewById(R.id.tv_FeeNumberPen);

        plv_bill = (PullToRefreshListView) findViewById(R.id.plv_bill);
        // BOTH turns on pull-down and pull-up, which call the two handlers below.
        plv_bill.setMode(PullToRefreshBase.Mode.BOTH);
        mine_buiness_revenue_adapter = new Mine_Buiness_Revenue_Adapter(this, mine_buiness_revenue_datas);
        plv_bill.setAdapter(mine_buiness_revenue_adapter);
        plv_bill.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // Page reset and rows cleared before the request so the first page is not appended
                // after old rows.
                page = 1;
                mine_buiness_revenue_datas.clear();
                Post_Shopbilllist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // The page is raised before the request, and onFailure lowers it again.
                page++;
                Post_Shopbilllist();
            }
        });
        plv_bill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(Mine_Business_Revenue_Filter_Result_Activity.this, Mine_Share_Info_Show_Activity.class);
                Bundle bundle = new Bundle();
                // position includes the pull-to-refresh header row
                bundle.putString("billId", mine_buiness_revenue_datas.get(position - 1).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        intent = getIntent();
        // Same user id rule as the filter screen: intent value first, else YunApplication.
        if (intent.getStringExtra("userId") != null) {
            Userid = intent.getStringExtra("userId");
        } else {
            Userid = YunApplication.getUserId_2();
        }
        // Initial load of page 1.
        ShowBar = true;
        page = 1;
        mine_buiness_revenue_datas.clear();
        Post_Shopbilllist();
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
     * Reads page and Userid at call time, so callers set the page before calling; the dates are
     * the yyyy-MM-dd strings from the intent.
     */
    private void Post_Shopbilllist() {
        Map<String, String> param = new HashMap<>();
        param.put("startDate", intent.getStringExtra("startDate"));
        param.put("endDate", intent.getStringExtra("endDate"));
        Http_Util.Http_Post(YunConfig.GetUrl("/shop/bill/list/" + Userid + "/" + page), param, this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    // Views are updated on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // isNull is also true for a missing key, so an absent or null
                                // total shows ￥0.
                                if (!jsonObject.isNull("totalFee")){
                                    tv_AllFeeMoney.setText("￥"+jsonObject.getString("totalFee"));
                                }else {
                                    tv_AllFeeMoney.setText("￥0");
                                }
                                if (!jsonObject.isNull("totalNum")) {
                                    tv_FeeNumberPen.setText(jsonObject.getString("totalNum"));
                                }else {
                                    tv_FeeNumberPen.setText("0");
                                }

                                // Each element of data becomes one row appended after the existing
                                // ones, while the totals above are overwritten.
                                JSONArray data = jsonObject.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject1 = data.getJSONObject(i);
                                    Mine_Buiness_Revenue_Data mine_buiness_revenue_data = new Mine_Buiness_Revenue_Data(jsonObject1);
                                    mine_buiness_revenue_datas.add(mine_buiness_revenue_data);
                                }
                                mine_buiness_revenue_adapter.notifyDataSetChanged();
                                // Ends the refresh indicator once the rows are shown.
                                plv_bill.onRefreshComplete();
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
                // Runs on the UI thread, since the page field and views are changed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure a toast is shown, the page is stepped back so it can be retried,
                        // and the list keeps its current rows.
                        if (page > 1) {
                            page--;
                        }
                        plv_bill.onRefreshComplete();
                        Centre_Toast.ToastShow(Mine_Business_Revenue_Filter_Result_Activity.this, "网络错误");
                    }
                });
            }
        });
    }
}
