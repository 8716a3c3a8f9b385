/*
 * Shows a paged, pull-to-refresh list of a shop's revenue bills, using the user id from the
 * launching Intent or the application's stored id. Both pull gestures and the first load go
 * through GetShopBillList, which requests "/shop/bill/list/{Userid}/{page}" and appends the parsed
 * rows to the list the adapter reads. A month header above the list follows the top visible row's
 * month while scrolling. A floating button opens the fee report and is hidden after the top row's
 * month has changed enough times. Tapping a row opens that bill's details by its id.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Business_Revenue_List_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_Title,tv_back,tv_action;
    private  TextView tv_month;
    private LinearLayout ly_month,ly_ToReport;
    private PullToRefreshListView plv_bill;
    private Mine_Buiness_Revenue_Adapter mine_buiness_revenue_adapter;
    /**
     * Set again by pull-down refresh; the next non-empty response shows the header and report
     * button and seeds month from row 0.
     */
    private boolean first = true; //是否是首次加载
    private String month = ""; //存储月份参数
    /**
     * Counts down once per change of the top row's month; below zero the floating report button is
     * hidden. It is not reset by pull-down refresh.
     */
    private int max = 4; //最大显示月份
    /**
     * Page number in the request URL; 1 after a reset, raised before each pull-up request and
     * lowered again if that request fails.
     */
    private int page = 1;//页面码数
    private Intent intent;
    /**
     * The same list instance is given to the adapter, so rows must be changed in place and
     * followed by notifyDataSetChanged.
     */
    private ArrayList<Mine_Buiness_Revenue_Data> mine_buiness_revenue_datas=new ArrayList<Mine_Buiness_Revenue_Data>();
    private String Userid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_mine_business_revenue_list);
        InitView();
        super.onCreate(savedInstanceState);

    }

    private void InitView(){
        //标题
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("营收详情");
        //返回按钮
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        //筛选按钮
        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setOnClickListener(this);
        //当前月份
        tv_month = (TextView) findViewById(R.id.tv_month);
        ly_month = (LinearLayout) findViewById(R.id.ly_month);
        ly_month.setOnClickListener(this);
        // Stays hidden until a response leaves at least one row in the list.
        ly_month.setVisibility(View.GONE);
        //浮动按钮,跳转到手续费详情
        ly_ToReport = (LinearLayout) findViewById(R.id.ly_ToReport);
        ly_ToReport.setOnClickListener(this);
        //列表显示
        plv_bill = (PullToRefreshListView) findViewById(R.id.plv_bill);
        // BOTH lets pull-down (restart at page 1) and pull-up (next page) reach the two
        // OnRefreshListener2 callbacks.
        plv_bill.setMode(PullToRefreshBase.Mode.BOTH);
        mine_buiness_revenue_adapter = new Mine_Buiness_Revenue_Adapter(this,mine_buiness_revenue_datas);
        plv_bill.setAdapter(mine_buiness_revenue_adapter);

        plv_bill.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                first = true;
                ShowBar = false;
                page = 1;
                // The list is emptied before the request, so the response rebuilds it from page 1
                // only.
                mine_buiness_revenue_datas.clear();
                GetShopBillList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // The page is raised before the request; onFailure lowers it so the same page is
                // asked for on the next pull-up.
                page++;
                GetShopBillList();
            }
        });

        plv_bill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(Mine_Business_Revenue_List_Activity.this, Mine_Share_Info_Show_Activity.class);
                Bundle bundle = new Bundle();
                // Positions count the list's header row, so a tap on the first bill gives position
                // 1, which is index 0 here.
                bundle.putString("billId",mine_buiness_revenue_datas.get(position-1).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        plv_bill.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skips the update while the list is empty, when there is no row to read a month
                // from.
                if(mine_buiness_revenue_datas.size()>0){
                    // The top visible row, less the list's header row.
                    int row = Math.min(Math.max(firstVisibleItem - 1, 0), mine_buiness_revenue_datas.size() - 1);
                    tv_month.setText(mine_buiness_revenue_datas.get(row).getMonth());
                    // Each time the top row's month differs from the one last seen, one step of
                    // max is used. For example, starting at 4, the fifth change brings it to -1
                    // and hides the report button.
                    if(!mine_buiness_revenue_datas.get(row).getMonth().equals(month)){
                        max--;
                        month = mine_buiness_revenue_datas.get(row).getMonth();
                        if(max<0){
                            ly_ToReport.setVisibility(View.GONE);
                        }
                    }
                }

             }
        });

        //领取Intent
        intent = getIntent();

        // An explicit "userId" extra takes precedence; otherwise the id comes from YunApplication.
        if(intent.getStringExtra("userId")!=null){
            Userid = intent.getStringExtra("userId");
        }else {
            Userid = YunApplication.getUserId_2();
        }
        // The first load sets ShowBar to true, while both pull gestures set it to false; Http_Get
        // receives it as its fourth argument.
        ShowBar=true;
        page=1;
        mine_buiness_revenue_datas.clear();
        GetShopBillList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_action:
                Intent intent = new Intent();
                // The filter and fee report screens receive the same Userid that this list is
                // showing.
                intent.putExtra("userId", Userid);
                intent.setClass(this,Mine_Business_Revenue_Filter_Activity.class);
                startActivity(intent);
                break;
            case R.id.ly_ToReport:
                Intent report = new Intent();
                report.setClass(this,Mine_Business_Fee_Report_Activity.class);
                report.putExtra("userId", Userid);
                startActivity(report);
                break;
        }
    }


        /*
        *  获取交易单数据
        * */
    private void GetShopBillList() {
        // With Userid "u1" and page 2 the path is "/shop/bill/list/u1/2", which YunConfig.GetUrl
        // turns into the full request URL.
        Http_Util.Http_Get(YunConfig.GetUrl("/shop/bill/list/" + Userid+"/" +page), Mine_Business_Revenue_List_Activity.this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    // The list, adapter and views are only changed inside runOnUiThread, whatever
                    // thread delivers the response.
                    Mine_Business_Revenue_List_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray data = jsonObject.getJSONArray("data");
                                // Rows are added one by one, so a JSONException partway through
                                // leaves the rows parsed before it in the list.
                                for (int i =0; i<data.length();i++) {
                                    JSONObject jsonObject=data.getJSONObject(i);
                                    Mine_Buiness_Revenue_Data mine_buiness_revenue_data=new Mine_Buiness_Revenue_Data(jsonObject);
                                    mine_buiness_revenue_datas.add(mine_buiness_revenue_data);
                                }
                                if(mine_buiness_revenue_datas.size()>0){
                                    // Runs once per reset of first, so the report button reappears
                                    // and month is re-seeded after a pull-down refresh.
                                    if(first){
                                        ly_month.setVisibility(View.VISIBLE);
                                        ly_ToReport.setVisibility(View.VISIBLE);
                                        month = mine_buiness_revenue_datas.get(0).getMonth();
                                        first = false;
                                    }
                                    ly_month.setVisibility(View.VISIBLE);
                                }else {
                                    ly_month.setVisibility(View.GONE);
                                }
                                // The adapter must be told of the appended rows before the refresh
                                // spinner is stopped.
                                mine_buiness_revenue_adapter.notifyDataSetChanged();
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
                Mine_Business_Revenue_List_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Business_Revenue_List_Activity.this,"网络错误");
                        // Page 1 is never lowered, so a failed first load retries page 1.
                        if(page>1){
                            page--;
                        }
                        plv_bill.onRefreshComplete();
                    }
                });
            }
        });
    }

   }
