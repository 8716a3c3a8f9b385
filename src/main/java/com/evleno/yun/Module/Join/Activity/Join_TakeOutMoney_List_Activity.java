/*
 * Lists bill entries for one order page by page in a pull-to-refresh list. The first load and each
 * pull-down reset page to 1 and clear purse_money_info_datas before calling GetUserBillList. A
 * pull-up increments page first, and the new rows are appended. The adapter is bound to that same
 * list object, so the response handler adds rows in place and then calls notifyDataSetChanged. An
 * empty first page swaps the list for an empty-state view, and a network failure rolls page back
 * so the next pull-up asks for the same page again.
 */
package com.evleno.yun.Module.Join.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

public class Join_TakeOutMoney_List_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back, tv_Title;
    private PullToRefreshListView list_view;
    private Purse_Money_List_Adapter purse_money_list_adapter;
    /**
     * The adapter holds this exact list, so it is cleared and added to in place; assigning a new
     * list here would leave the adapter showing the old one.
     */
    private ArrayList<Purse_Money_Info_Data> purse_money_info_datas = new ArrayList<>();
    /**
     * One-based page number, sent as the last segment of the request path.
     */
    private int page = 1;
    private Intent intent;

    private LinearLayout ly_empty;
    private View convertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_join_takeout_money_list_activity);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        ly_empty = (LinearLayout) findViewById(R.id.ly_empty);
        // The empty-state layout is inflated and added into ly_empty once; afterwards only
        // ly_empty's visibility changes.
        convertView = LayoutInflater.from(this).inflate(R.layout.activity_empty_util, null, false);
        ly_empty.addView(convertView);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("提现记录");

        list_view = (PullToRefreshListView) findViewById(R.id.list_view);

        purse_money_list_adapter = new Purse_Money_List_Adapter(this, purse_money_info_datas);

        list_view.setAdapter(purse_money_list_adapter);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        list_view.setMode(PullToRefreshBase.Mode.BOTH);
        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                page = 1;
                // After clearing, the list is empty until the response arrives; if the request
                // fails, it stays empty.
                purse_money_info_datas.clear();
                GetUserBillList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // The page is bumped before the request; onFailure undoes this increment.
                page++;
                GetUserBillList();
            }
        });

        ly_empty.setVisibility(View.GONE);
        // The first load does the same reset as a pull-down, but passes ShowBar as true to the
        // request instead of false.
        ShowBar = true;
        page = 1;
        purse_money_info_datas.clear();
        GetUserBillList();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void GetUserBillList() {
        Map<String, String> param = new HashMap<>();
        // Filters sent as query parameters: a fixed type and the orderNo extra from the launching
        // intent, which is read again on every call.
        param.put("type", "103");
        param.put("orderNo", intent.getStringExtra("orderNo"));

        // For example, user id 42 and page 3 give "/user/bill/list/42/3".
        Http_Util.Http_Get_Map(YunConfig.GetUrl("/user/bill/list/" + YunApplication.getUserId_2() + "/" + page), param,
                this, true, ShowBar, new HttpResult_InterFace() {
                    @Override
                    public void onResponse(final Call call, final JSONObject jsonObject) {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray data = jsonObject.getJSONArray("data");
                                        // The empty state appears only when this page is empty and
                                        // nothing is loaded yet. A pull-up past the last page
                                        // returns an empty array, takes the else branch, adds
                                        // nothing, and keeps the existing rows on screen.
                                        if (data.length() <= 0 && purse_money_info_datas.size() <= 0) {
                                            ly_empty.setVisibility(View.VISIBLE);
                                            list_view.setVisibility(View.GONE);
                                            list_view.onRefreshComplete();
                                        } else {
                                            ly_empty.setVisibility(View.GONE);
                                            list_view.setVisibility(View.VISIBLE);

                                            for (int i = 0; i < data.length(); i++) {
                                                JSONObject jsonObject1 = data.getJSONObject(i);
                                                Purse_Money_Info_Data purse_money_info_data = new Purse_Money_Info_Data(jsonObject1);
                                                purse_money_info_datas.add(purse_money_info_data);
                                            }
                                            purse_money_list_adapter.notifyDataSetChanged();
                                            list_view.onRefreshComplete();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Every path calls onRefreshComplete, so the pull gesture
                                        // is always released, even on a read error.
                                        list_view.onRefreshComplete();
                                        Centre_Toast.ToastShow(Join_TakeOutMoney_List_Activity.this, "网络错误");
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
                                // The guard keeps page at least 1. For example, a failed pull-up
                                // from 2 to 3 goes back to 2, and a failed first load stays at 1.
                                if (page > 1) {
                                    page--;
                                }
                                list_view.onRefreshComplete();
                                Centre_Toast.ToastShow(Join_TakeOutMoney_List_Activity.this, "网络错误");
                            }
                        });
                    }
                });
    }
}
