/*
 * Shows a paged list of signup items fetched from "/goods/list/<userId>/<page>" and opens either
 * an order detail or a web page for the tapped item. The refresh listener, goodslist and the
 * failure handler share the page counter and the data list. Pull-down resets to page 1 and clears
 * the list, pull-up advances the page, and each response appends its items. The adapter is given
 * the same ArrayList instance, and the code only mutates that list in place before calling
 * notifyDataSetChanged.
 */
package com.evleno.yun.Module.Join.Activity;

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
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Join.Adapter.Join_List_Adapter;
import com.evleno.yun.Module.Join.Data.Join_List_Data;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Join_List_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_back, tv_Title;
    private Join_List_Adapter join_list_adapter;
    /**
     * Next page to request, starting at 1. Pull-up increments it before the request, and a failed
     * request undoes that.
     */
    private Integer page = 1;
    /**
     * Backing list handed to the adapter at construction. It is only cleared and appended to,
     * never replaced.
     */
    private ArrayList<Join_List_Data> join_list_datas = new ArrayList<>();
    private PullToRefreshListView list_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_join_list_activity);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("智能报名");
        list_view = (PullToRefreshListView) findViewById(R.id.list_view);
        join_list_adapter = new Join_List_Adapter(Join_List_Activity.this
                , join_list_datas);
        list_view.setAdapter(join_list_adapter);
        // BOTH enables pull-down and pull-up, which map to reload and load-more in the listener
        // below.
        list_view.setMode(PullToRefreshBase.Mode.BOTH);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position is offset by one for the pull-to-refresh header
                if (join_list_datas.get(position - 1).getOrderNo() != null) {
                    // Items with an order number are existing signups and open their detail. The
                    // rest open their url in the web screen, together with their price.
                    Intent i = new Intent();
                    i.setClass(Join_List_Activity.this, Join_Info_Activity.class);
                    i.putExtra("orderNo", join_list_datas.get(position - 1).getOrderNo());
                    startActivity(i);
                } else {
                    Intent i = new Intent();
                    i.setClass(Join_List_Activity.this, Index_AD_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("href", join_list_datas.get(position - 1).getUrl());
                    bundle.putString("price", join_list_datas.get(position - 1).getPrice());
                    i.putExtras(bundle);
                    startActivity(i);
                }
            }
        });
        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // ShowBar is passed as the fourth argument of Http_Get: true for a full reload,
                // false when loading more.
                ShowBar = true;
                page = 1;
                // Clearing before the request matters because responses always append; without it,
                // page 1 would be added after the old rows.
                join_list_datas.clear();
                join_list_adapter.notifyDataSetChanged();
                goodslist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // Example: with pages 1 and 2 shown, page is 2; pulling up makes it 3 and requests
                // "/goods/list/<userId>/3".
                page++;
                goodslist();
            }
        });
        // The first load follows the pull-down path: page 1 on an empty list, with ShowBar true.
        ShowBar = true;
        page = 1;
        join_list_datas.clear();
        goodslist();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            default:
                break;
        }
    }

    private void goodslist() {
        Http_Util.Http_Get(
                YunConfig.GetUrl("/goods/list/" + YunApplication.getUserId_2() + "/" + page)
                , this, true, ShowBar,
                new HttpResult_InterFace() {

                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This already runs on the UI thread, so the inner post runs
                                    // immediately and parsing and adapter updates stay on the UI
                                    // thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                JSONArray data = jsonObject.getJSONArray("data");
                                                // Items are appended in server order. If one element
                                                // fails to parse, the items added before it stay in
                                                // the list.
                                                for (int i1 = 0; i1 < data.length(); i1++) {
                                                    final JSONObject obj = data
                                                            .getJSONObject(i1);
                                                    Join_List_Data join_list_data = new Join_List_Data(
                                                            obj);
                                                    join_list_datas
                                                            .add(join_list_data);
                                                }
                                                join_list_adapter.notifyDataSetChanged();
                                                // Only reached when parsing succeeds. A
                                                // JSONException is handled below, which also
                                                // stops the refresh indicator.
                                                list_view.onRefreshComplete();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // The adapter is still notified so that any items
                                                // appended before the error are shown.
                                                join_list_adapter.notifyDataSetChanged();
                                                list_view.onRefreshComplete();
                                                Centre_Toast.ToastShow(Join_List_Activity.this, "数据错误");
                                            }
                                        }
                                    });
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
                                // Undoes a failed pull-up's increment so the same page is
                                // requested next time. Example: page 3 fails, page goes back to 2,
                                // and the next pull-up asks for 3 again. Page 1 is never lowered.
                                if (page > 1) {
                                    page--;
                                }
                                list_view.onRefreshComplete();
                                Centre_Toast.ToastShow(Join_List_Activity.this, "网络错误");
                            }
                        });
                    }

                });
    }
}
