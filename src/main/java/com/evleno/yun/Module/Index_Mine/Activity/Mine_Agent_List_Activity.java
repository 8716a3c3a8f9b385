/*
 * Lists, a page at a time, the sub-brokers under the user id passed as the "UserId" intent extra,
 * in a pull-to-refresh list. The page counter and the shared mine_agent_datas list are reset on
 * onResume and on pull-down, and the counter is advanced on pull-up. GetBrokerList requests
 * "/broker/list/<UserId>/<page>", appends the returned rows and notifies the adapter. An empty
 * first result swaps the list for an inflated empty-state view. The "My" extra decides whether the
 * add controls show, both add buttons open Mine_Agent_AddAgent, and tapping a row opens
 * Mine_Aent_Contractor_Search_Info_Activity for that broker.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Agent_Adapter;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Agent_Data;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Agent_List_Activity extends Base_Activity implements View.OnClickListener {

    private Intent intent;
    private TextView tv_back;
    private TextView tv_Title;
    private TextView tv_action;
    private TextView tv_add;
    private PullToRefreshListView lv_Agent;
    private Mine_Agent_Adapter mine_agent_adapter;
    /**
     * The adapter is built on this list instance, so it is cleared and appended in place and never
     * reassigned.
     */
    private ArrayList<Mine_Agent_Data> mine_agent_datas = new ArrayList<>();
    /**
     * 1-based page number sent in the URL; a failed request rolls it back so that the same page is
     * retried.
     */
    private int page = 1;

    private View convertView;
    private LinearLayout ly_empty;
    private TextView tv_empty_title;
    private TextView tv_empty_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_agent_list);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();

        // The empty-state layout is inflated separately and added into ly_empty, so its views are
        // looked up on convertView, not on the activity.
        convertView = LayoutInflater.from(this).inflate(R.layout.activity_empty_agent,null,false);

        ly_empty = (LinearLayout) findViewById(R.id.ly_empty);
        ly_empty.addView(convertView);

        tv_empty_title = (TextView) convertView.findViewById(R.id.tv_empty_title);
        tv_empty_title.setText("暂无下级代理");

        tv_empty_text = (TextView) convertView.findViewById(R.id.tv_empty_text);
        tv_empty_text.setText("添加下级代理，更快完成代理任务");

        tv_add = (TextView) convertView.findViewById(R.id.tv_add);
        tv_add.setText("添加");
        tv_add.setOnClickListener(this);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("下级代理");
        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setText("添加代理");
        tv_action.setOnClickListener(this);
        lv_Agent = (PullToRefreshListView) findViewById(R.id.lv_Agent);

        mine_agent_adapter = new Mine_Agent_Adapter(this,mine_agent_datas);
        lv_Agent.setAdapter(mine_agent_adapter);
        // Mode BOTH enables both pull-down and pull-up, which drive the two listeners below.
        lv_Agent.setMode(PullToRefreshBase.Mode.BOTH);
        lv_Agent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        lv_Agent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over: the data is cleared and the adapter notified before the
                // request, so the fresh first page is not appended after old rows.
                ShowBar = false;
                page = 1;
                mine_agent_datas.clear();
                mine_agent_adapter.notifyDataSetChanged();
                GetBrokerList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the next page and appends it. For example, with pages 1 and 2
                // shown, page becomes 3.
                ShowBar = false;
                page++;
                GetBrokerList();
            }
        });

        // Opens the broker's search-info screen, passing its user id as "id" and employeeType "1".
        lv_Agent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_Mine_Afent_Contractor_Activity = new Intent();
                intent_Mine_Afent_Contractor_Activity.setClass(Mine_Agent_List_Activity.this,Mine_Aent_Contractor_Search_Info_Activity.class);
                // The clicked position is treated as one past the data index, so position 1 maps
                // to mine_agent_datas index 0.
                intent_Mine_Afent_Contractor_Activity.putExtra("id",mine_agent_datas.get(position-1).getUserId());
                intent_Mine_Afent_Contractor_Activity.putExtra("employeeType","1");
                startActivity(intent_Mine_Afent_Contractor_Activity);
            }
        });

        // A non-null "My" extra, whatever its value, shows the add button, the empty-state hint
        // and the title-bar action; otherwise all three are hidden.
        if (intent.getStringExtra("My")!=null){
            tv_add.setVisibility(View.VISIBLE);
            tv_empty_text.setVisibility(View.VISIBLE);
            tv_action.setVisibility(View.VISIBLE);
        }else {
            tv_add.setVisibility(View.GONE);
            tv_empty_text.setVisibility(View.GONE);
            tv_action.setVisibility(View.GONE);
        }
    }

    /**
     * Each return to the foreground reloads from page 1, for example after coming back from
     * Mine_Agent_AddAgent.
     */
    @Override
    protected void onResume() {
        ShowBar = true;
        page = 1;
        mine_agent_datas.clear();
        mine_agent_adapter.notifyDataSetChanged();
        GetBrokerList();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_add:
                AddAgent();
                break;
            case R.id.tv_action:
                AddAgent();
                break;
        }
    }

    private void AddAgent() {
        Intent intent = new Intent();
        intent.setClass(this,Mine_Agent_AddAgent.class);
        startActivity(intent);
    }

    private void GetBrokerList() {
        // The user id is read from the intent on every call rather than stored. ShowBar, set by
        // the caller just before, is passed through as the fourth argument.
        Http_Util.Http_Get(YunConfig.GetUrl("/broker/list/"+intent.getStringExtra("UserId")+"/"+page), this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                JSONArray data = jsonObject.getJSONArray("data");

                                Log.d("下级代理", ""+String.valueOf(jsonObject));
                                // The empty view is shown only when nothing is loaded yet and the
                                // page is empty. A later empty page leaves the shown rows in
                                // place, adds nothing and just ends the refresh.
                                if (mine_agent_datas.size() <=0&&data.length()<=0){
                                    lv_Agent.setVisibility(View.GONE);
                                    ly_empty.setVisibility(View.VISIBLE);
                                }else {
                                    lv_Agent.setVisibility(View.VISIBLE);
                                    ly_empty.setVisibility(View.GONE);
                                    for (int i = 0 ;i<data.length();i++){
                                        JSONObject jsonObject1 = data.getJSONObject(i);

                                        Mine_Agent_Data mine_agent_data = new Mine_Agent_Data(jsonObject1);

                                        mine_agent_datas.add(mine_agent_data);
                                    }
                                    mine_agent_adapter.notifyDataSetChanged();
                                    lv_Agent.onRefreshComplete();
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
                        Centre_Toast.ToastShow(Mine_Agent_List_Activity.this, "网络错误");
                        // Undoes the pull-up increment so the next pull-up asks for the same page;
                        // page 1 is never lowered. For example, if page 3 fails, page goes back to
                        // 2 and the next pull-up requests 3 again.
                        if (page > 1) {
                            page--;
                        }
                        // Ends the refresh indicator even on failure, so the list can be pulled
                        // again.
                        lv_Agent.onRefreshComplete();
                    }
                });
            }

        });
    }
}
