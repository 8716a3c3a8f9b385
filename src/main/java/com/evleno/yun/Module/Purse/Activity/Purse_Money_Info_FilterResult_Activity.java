/*
 * Shows one category of the user's bill records as a paged pull-to-refresh list, using the type
 * string passed in the starting intent. GetUserBillList requests /user/bill/list/{id}/{page} with
 * that type, appends each returned object to the shared list as a Purse_Money_Info_Data and
 * notifies the adapter. Pulling down resets the page to 1 and empties the list; pulling up asks
 * for the next page. A floating month label is seeded from the first record and then follows the
 * top visible row while scrolling. The empty-state view replaces the list when a response has no
 * rows and nothing is loaded.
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

/**
 * 余额资料筛选后的结果Activity
 */
public class Purse_Money_Info_FilterResult_Activity extends Base_Activity implements View.OnClickListener {
    //标题部分
    private TextView tv_back;  //返回
    private TextView tv_Title; //标题

    private LinearLayout ly_month; //标记月份
    private TextView tv_month;

    private PullToRefreshListView lv_Money_Info;//余额资料列表
    private Purse_Money_List_Adapter purse_money_list_adapter;//余额资料适配器
    /**
     * Backing list shared with the adapter; every change to it happens on the UI thread, so
     * notifyDataSetChanged always matches its contents.
     */
    private ArrayList<Purse_Money_Info_Data> purse_money_info_datas = new ArrayList<Purse_Money_Info_Data>();//余额资料数据

    /**
     * Starting intent, kept so that each page request can read its type extra again.
     */
    private Intent intent;

    //空状态
    private LinearLayout ly_empty;
    /**
     * Empty-state layout, inflated once and added to ly_empty; after that only ly_empty's
     * visibility is switched against the list.
     */
    private View convertView;

    /**
     * True until the first record arrives; it limits seeding month from row 0 to once per activity
     * instance.
     */
    private boolean first = true; //首次显示

    /**
     * Page number counted from 1 and appended to the request path.
     */
    private int page = 1; //页数
    /**
     * Month text of the current top row, compared with the new label during scrolling.
     */
    private String month = " "; //月份

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_purse_money_filter_info);

        InitView();

        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化View
     */
    private void InitView() {
        intent = getIntent();
       //空状态
        ly_empty = (LinearLayout)findViewById(R.id.ly_empty);
        convertView = LayoutInflater.from(this).inflate(R.layout.activity_empty_util, null, false);
        ly_empty.addView(convertView);

        //标题
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_title);
        tv_Title.setText("筛选结果");

        //月份标注
        ly_month = (LinearLayout)findViewById(R.id.ly_month);
        ly_month.setOnClickListener(this);
        tv_month = (TextView)findViewById(R.id.tv_month);

        //余额资料列表
        lv_Money_Info = (PullToRefreshListView) findViewById(R.id.lv_Money_Info);
        purse_money_list_adapter = new Purse_Money_List_Adapter(this , purse_money_info_datas);
        lv_Money_Info.setAdapter(purse_money_list_adapter);
        // BOTH enables pull-down refresh and pull-up paging, which go to the OnRefreshListener2
        // below.
        lv_Money_Info.setMode(PullToRefreshBase.Mode.BOTH);
        lv_Money_Info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(Purse_Money_Info_FilterResult_Activity.this , Mine_Share_Info_Show_Activity.class);
                Bundle bundle = new Bundle();
                // The same header offset applies here, so position - 1 indexes the data: tapping
                // position 1 opens the bill at index 0, passing its id as billId.
                bundle.putString("billId" , purse_money_info_datas.get(position - 1).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        lv_Money_Info.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulls pass false for the ShowBar argument of Http_Get_Map; only the first load
                // in InitView passes true.
                ShowBar = false;
                page = 1;
                // The rows are cleared before the request, and the adapter is notified at once.
                purse_money_info_datas.clear();
                purse_money_list_adapter.notifyDataSetChanged();
                GetUserBillList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // The page number goes up before the request and is rolled back if the request
                // fails.
                page ++;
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
                    tv_month.setText(ManagerTime(purse_money_info_datas.get(top).getCreateTime()));
                    // month changes only when the top row's month differs; for example, scrolling
                    // from an "x-04-y" row to an "x-03-y" row changes it from 04月 to 03月.
                    if (!ManagerTime(purse_money_info_datas.get(top).getCreateTime()).equals(month)){
                        month = ManagerTime(purse_money_info_datas.get(top).getCreateTime());
                    }
                }
            }
        });

        // The list starts visible and the empty view hidden; the first response decides whether to
        // swap them.
        ly_empty.setVisibility(View.GONE);
        lv_Money_Info.setVisibility(View.VISIBLE);

        ShowBar = true;
        page = 1;
        purse_money_info_datas.clear();
        //余额资料列表获取
        GetUserBillList();
    }

    /**
     * Returns the second '-'-separated part of the time with 月 appended, so "x-07-y" gives "07月";
     * the string must contain at least one '-' for times[1] to exist.
     */
    private String ManagerTime(String time){
        String[] times = time.split("-");
        return times[1] + "月";
    }
    /**
     * 设置点击监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 余额资料列表
     */
    private void GetUserBillList() {
        // The category from the filter screen is sent as the type parameter, and the page goes
        // into the path, so page 2 requests .../{id}/2.
        Map<String , String> param = new HashMap<>();
        param.put("type" , intent.getStringExtra("type"));
        String  uri = YunConfig.GetUrl("/user/bill/list/" + YunApplication.getUserId_2() + "/" + page);

        Http_Util.Http_Get_Map(uri, param, this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    Purse_Money_Info_FilterResult_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A missing data array throws and is caught below, leaving the
                                // list unchanged.
                                JSONArray data = jsonObject.getJSONArray("data");

                                // The empty state appears only when this response has no rows and
                                // nothing was loaded before; an empty later page adds nothing and
                                // keeps the current rows.
                                if (data.length() <= 0 && purse_money_info_datas.size() <= 0) {
                                    ly_empty.setVisibility(View.VISIBLE);
                                    lv_Money_Info.setVisibility(View.GONE);
                                } else {
                                    ly_empty.setVisibility(View.GONE);
                                    lv_Money_Info.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject jsonObject = data.getJSONObject(i);
                                        Purse_Money_Info_Data purse_money_info_data = new Purse_Money_Info_Data(jsonObject);
                                        purse_money_info_datas.add(purse_money_info_data);
                                        // The size check is always true right after an add, so
                                        // ly_month is made visible for every row; month is seeded
                                        // from row 0 only for the first row ever added.
                                        if (purse_money_info_datas.size() > 0){
                                            if (first){
                                                ly_month.setVisibility(View.VISIBLE);
                                                month = ManagerTime(purse_money_info_datas.get(0).getCreateTime());
                                                first = false;
                                            }
                                            ly_month.setVisibility(View.VISIBLE);
                                        } else {
                                            ly_month.setVisibility(View.GONE);
                                        }
                                    }
                                    purse_money_list_adapter.notifyDataSetChanged();
                                    // In a response, the pull indicator is ended only in this
                                    // branch, after the new rows are added.
                                    lv_Money_Info.onRefreshComplete();
                                }
                            } catch (Exception e) {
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
                Purse_Money_Info_FilterResult_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a pull-up that moved page from 2 to 3 and then fails leaves
                        // page at 2, so the next pull-up asks for 3 again; a failed load at page 1
                        // stays at 1.
                        if (page > 1) {
                            page--;
                        }
                        // The indicator is ended on failure as well, so a failed pull does not
                        // leave the list stuck in its refreshing state.
                        lv_Money_Info.onRefreshComplete();
                        Centre_Toast.ToastShow(Purse_Money_Info_FilterResult_Activity.this, "网络错误");
                    }
                });
            }
        });
    }
}
