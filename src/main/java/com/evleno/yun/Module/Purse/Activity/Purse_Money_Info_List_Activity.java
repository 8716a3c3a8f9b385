/*
 * Shows the user's bill records as a paged pull-to-refresh list. Each page is fetched from the
 * server and appended to one shared list that backs the adapter. Pulling down restarts at page 1
 * and clears the rows, while pulling up asks for the next page; a failed or unreadable response
 * rolls the page number back. While the list scrolls, a header label shows the month of the top
 * row, and a countdown of month changes hides the report shortcut. Tapping a row opens its detail
 * screen by bill id, and the action and report views open the filter and report screens.
 */
package com.evleno.yun.Module.Purse.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Share_Info_Show_Activity;
import com.evleno.yun.Module.Purse.Adapter.Purse_Money_List_Adapter;
import com.evleno.yun.Module.Purse.Datas.Purse_Money_Info_Data;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class Purse_Money_Info_List_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_back;
    private TextView tv_Title;
    private TextView tv_action;
    private LinearLayout ly_month;
    private LinearLayout ly_ToReport;
    private TextView tv_month;
    private PullToRefreshListView lv_Money_Info;
    private Purse_Money_List_Adapter purse_money_list_adapter;
    /**
     * True until the first response adds rows; that response then shows the month bar and report
     * link and seeds month.
     */
    private boolean first = true;
    // 总数据源
    private ArrayList<Purse_Money_Info_Data> purse_money_info_datas = new ArrayList<>();
    /**
     * One-based page number, sent as the last URL segment; pull-up raises it and error paths lower
     * it again.
     */
    private int page = 1;
    private String type = "";
    /**
     * Month label of the current top row; it starts as a single space so it matches no real label.
     */
    private String month = " ";
    /**
     * Counts down on each month change while scrolling; starting at 4, the fifth change brings it
     * to -1 and hides ly_ToReport.
     */
    private int max = 4;
    private LinearLayout ly_empty;
    private View convertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and InitView runs before the base onCreate, so every view and the
        // first request already exist when the base class takes over.
        setContentView(R.layout.activity_purse_money_info);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        ly_empty = findViewById(R.id.ly_empty);
        // The shared empty-state layout is inflated into ly_empty and shown only when a response
        // finds no rows at all.
        convertView = LayoutInflater.from(this).inflate(R.layout.activity_empty_util, null, false);
        ly_empty.addView(convertView);
        tv_back= findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title= findViewById(R.id.tv_Title);
        tv_Title.setText("账单");
        tv_action= findViewById(R.id.tv_action);
        tv_action.setOnClickListener(this);
        ly_month = findViewById(R.id.ly_month);
        ly_month.setOnClickListener(this);
        ly_ToReport = findViewById(R.id.ly_ToReport);
        ly_ToReport.setOnClickListener(this);
        tv_month= findViewById(R.id.tv_month);
        lv_Money_Info= findViewById(R.id.lv_Money_Info);
        purse_money_list_adapter = new Purse_Money_List_Adapter(this, purse_money_info_datas);
        lv_Money_Info.setAdapter(purse_money_list_adapter);
        //默认可以上拉下拉刷等使用
        lv_Money_Info.setMode(PullToRefreshBase.Mode.BOTH);
        lv_Money_Info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到明细
                Intent intent = new Intent();
                intent.setClass(Purse_Money_Info_List_Activity.this, Mine_Share_Info_Show_Activity.class);
                Bundle bundle = new Bundle();
                // Position is shifted by one because the pull-to-refresh list puts a header at
                // position 0.
                bundle.putString("billId", purse_money_info_datas.get(position-1).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        lv_Money_Info.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // A refresh starts again from page 1 and clears the old rows at once, so stale
                // entries are not shown under the new first page.
                page = 1;
                purse_money_info_datas.clear();
                purse_money_list_adapter.notifyDataSetChanged();
                GetUserBillList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // The page is raised before the request, and both error paths in GetUserBillList
                // lower it again, so the next pull-up retries the same page.
                page++;
                GetUserBillList();

            }
        });
        lv_Money_Info.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (purse_money_info_datas.size() > 0){
                    // The label follows the top row (position 0 is the list's header).
                    int top = Math.max(firstVisibleItem - 1, 0);
                    // ManagerTime is called once per check with the same date, so the label and
                    // the comparison always use the same value.
                    tv_month.setText(ManagerTime(purse_money_info_datas.get(top).getCreateTime()));
                    if (!ManagerTime(purse_money_info_datas.get(top).getCreateTime()).equals(month)){
                        // Runs only when the top row's month differs from the last one seen, so
                        // scrolling within one month does not use up the countdown.
                        max = max-1;
                        month = ManagerTime(purse_money_info_datas.get(top).getCreateTime());
                        if (max<0){
                            ly_ToReport.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        ly_empty.setVisibility(View.GONE);
        lv_Money_Info.setVisibility(View.VISIBLE);

        // The first load passes ShowBar as true, while the refresh handlers set it to false before
        // their requests.
        ShowBar = true;
        page = 1;
        purse_money_info_datas.clear();
        GetUserBillList();
    }

    /**
     * Needs a date that holds at least one '-', read as year-month-day; the second part is
     * returned with 月 added, so a month part "03" gives "03月".
     */
    private String ManagerTime(String time){
        // 取日期中的月份
        String[] time_array = time.split("-");
        return time_array[1]+"月";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            // The action view opens the filter screen without extras, and nothing on this screen
            // reads a result back from it.
            case R.id.tv_action:
                Intent intent = new Intent();
                intent.setClass(this, Purse_Money_Info_Filter_Activity.class);
                startActivity(intent);
                break;
            case R.id.ly_ToReport:
                Intent in = new Intent();
                in.setClass(Purse_Money_Info_List_Activity.this, Purse_Money_Report_Activity.class);
                startActivity(in);
                break;
        }
    }

    private void GetUserBillList(){
        Map<String,String> param = new HashMap<>();
        param.put("type", type);
        // The URL ends in the user id and the page number, and the type filter goes in the query
        // map.
        Http_Util.Http_Get_Map(YunConfig.GetUrl("/user/bill/list/" + YunApplication.getUserId_2() + "/" + page), param, this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    // All view and list changes are posted to the UI thread, because the adapter's
                    // list and the views must be touched only there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray data = jsonObject.getJSONArray("data");
                                // The list stays visible when a later page comes back empty but
                                // earlier rows are held, so the empty view appears only when
                                // nothing has been loaded.
                                if (data.length()>0 || purse_money_info_datas.size()>0){
                                    ly_empty.setVisibility(View.GONE);
                                    lv_Money_Info.setVisibility(View.VISIBLE);
                                    for (int i=0;i<data.length();i++){
                                        JSONObject jsonObject1 = data.getJSONObject(i);
                                        Purse_Money_Info_Data purse_money_info_data = new Purse_Money_Info_Data(jsonObject1);
                                        purse_money_info_datas.add(purse_money_info_data);
                                        if (purse_money_info_datas.size()>0){
                                            // Only the first batch that holds rows seeds month
                                            // from row 0, so the first scroll at the top does not
                                            // count as a month change.
                                            if (first){
                                                ly_month.setVisibility(View.VISIBLE);
                                                ly_ToReport.setVisibility(View.VISIBLE);
                                                month = ManagerTime(purse_money_info_datas.get(0).getCreateTime());
                                                first = false;
                                            }
                                            ly_month.setVisibility(View.VISIBLE);
                                        }else {
                                            ly_month.setVisibility(View.GONE);
                                        }

                                    }
                                    // The adapter is notified once after the whole batch has been
                                    // appended, and then the pull indicator is released.
                                    purse_money_list_adapter.notifyDataSetChanged();
                                    lv_Money_Info.onRefreshComplete();
                                }else {
                                    ly_empty.setVisibility(View.VISIBLE);
                                    lv_Money_Info.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A malformed response undoes the pull-up increment, but the page
                                // never drops below 1.
                                if (page > 1) {
                                    page--;
                                }
                                lv_Money_Info.onRefreshComplete();
                            }

                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a network failure a toast is shown, and the same page rollback and
                        // refresh completion are applied as for a bad response.
                        Centre_Toast.ToastShow(Purse_Money_Info_List_Activity.this,"网络错误");
                        if (page > 1) {
                            page--;
                        }
                        lv_Money_Info.onRefreshComplete();
                    }
                });
            }
        });
    }
}
