/*
 * Shows a paged list of the current user's agents, fetched from /broker/nomallist/{userId}/{page}.
 * Pulling down reloads page 1, and pulling up asks for the next page. GetBrokerList fills
 * mine_agent_datas, the list it shares with the adapter: it clears the list when page 1 arrives,
 * appends rows otherwise, and swaps in an empty-state view when there are no rows at all. A failed
 * request steps page back and shows a toast. Tapping a row opens Mine_Agent_Info_Activity for that
 * agent's UserId.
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
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Agent_AllWorldAgent_Adapter;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Agent_Data;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Agent_AllWorldAgent_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_back,tv_Title,tv_action,tv_empty_title,tv_empty_text,tv_add;
    private LinearLayout ly_empty;
    private PullToRefreshListView lv_Agent;

    /**
     * An empty-state layout is inflated into ly_empty; its title, text and add button are looked
     * up from this view rather than from the activity.
     */
    private View convertView;

    /**
     * The same list instance is given to the adapter and is never reassigned, so adding or
     * clearing rows and then calling notifyDataSetChanged updates the screen.
     */
    private ArrayList <Mine_Agent_Data> mine_agent_datas= new ArrayList<>();

    private Mine_Agent_AllWorldAgent_Adapter mine_agent_allWorldAgent_adapter;

    /**
     * A one-based page number that goes into the URL. It changes before each request and is rolled
     * back on failure.
     */
    private int page =1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_agent_allworld_list);
        InitView();
        super.onCreate(savedInstanceState);
    }

    /*
    初始化
    */
    private void InitView(){
        tv_back=(TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_Title=(TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("全民代理");
        tv_action=(TextView)findViewById(R.id.tv_action);
        tv_action.setText("添加代理");
        // The add-agent action is hidden on this screen.
        tv_action.setVisibility(View.GONE);
        tv_action.setOnClickListener(this);
        convertView = LayoutInflater.from(this).inflate(R.layout.activity_empty_agent, null,false);
        ly_empty=(LinearLayout) findViewById(R.id.ly_empty);
        ly_empty.addView(convertView);

        tv_empty_title=(TextView)convertView.findViewById(R.id.tv_empty_title);
        tv_empty_title.setText("暂无全民代理");
        tv_empty_text=(TextView)convertView.findViewById(R.id.tv_empty_text);
        tv_empty_text.setVisibility(View.GONE);

        tv_add=(TextView)convertView.findViewById(R.id.tv_add);
        tv_add.setVisibility(View.GONE);


        lv_Agent=(PullToRefreshListView)findViewById(R.id.lv_Agent);
        mine_agent_allWorldAgent_adapter= new Mine_Agent_AllWorldAgent_Adapter(this,mine_agent_datas);
        lv_Agent.setAdapter(mine_agent_allWorldAgent_adapter);
        // BOTH turns on pull-down (reload) and pull-up (next page).
        lv_Agent.setMode(PullToRefreshBase.Mode.BOTH);
        lv_Agent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //item  点击事件
            }
        });
        lv_Agent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // ShowBar is passed to Http_Get with the request: pull gestures set it false, and
                // the first load sets it true.
                ShowBar=false;
                page =1;
                // The list is cleared when page 1 arrives, so page 1 replaces the old rows instead
                // of appending to them.
                GetBrokerList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar=false;
                // The page is advanced before the request. If the request fails, onFailure steps
                // it back, so on page 2 a failed pull-up goes 3 → 2 and the next pull-up retries
                // page 3.
                page++;
                GetBrokerList();
            }
        });

        // Set after the empty listener above, so this one handles taps.
        lv_Agent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(Mine_Agent_AllWorldAgent_Activity.this, Mine_Agent_Info_Activity.class);
                // The pull-to-refresh list counts its header row, so the first agent arrives at
                // position 1 and maps to index 0.
                intent.putExtra("UserId",mine_agent_datas.get(position-1).getUserId());
                startActivity(intent);
            }
        });
        ShowBar = true;
        page =1;
        // The first load starts from page 1 with an empty list.
        mine_agent_datas.clear();
        GetBrokerList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_action:
                Intent intent = new Intent();
                intent.setClass(Mine_Agent_AllWorldAgent_Activity.this, Mine_Agent_AddAgent.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /*
    获取人员列表
     */
    private void GetBrokerList() {

        Http_Util.Http_Get( YunConfig.GetUrl("/broker/nomallist/" + YunApplication.getUserId_2() + "/" + page), this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only rolls back pages that were advanced past 1, so page never drops
                        // below 1.
                        if (page > 1) {
                            page--;
                        }
                        // Every branch calls onRefreshComplete, so the pull indicator always
                        // stops.
                        lv_Agent.onRefreshComplete();
                        Centre_Toast.ToastShow(Mine_Agent_AllWorldAgent_Activity.this, "网络错误");
                    }
                });
            }

            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                // This try only covers posting the runnable; parsing errors are caught inside run.
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.d("全民代理",""+jsonObject);
                                JSONArray data;
                                data = jsonObject.getJSONArray("data");
                                if (page == 1) {
                                    mine_agent_datas.clear();
                                    mine_agent_allWorldAgent_adapter.notifyDataSetChanged();
                                }
                                // The empty view shows only when nothing is held and nothing was
                                // received. For example, a page 3 that returns [] while 20 rows
                                // are held takes the else branch, adds nothing, and keeps the list
                                // visible. An empty page 1 was cleared just above, so it shows the
                                // empty view.
                                if(!(mine_agent_datas.size() > 0) && !(data.length() > 0)){
                                    lv_Agent.setVisibility(View.GONE);
                                    ly_empty.setVisibility(View.VISIBLE);
                                    lv_Agent.onRefreshComplete();
                                }else {
                                    lv_Agent.setVisibility(View.VISIBLE);
                                    ly_empty.setVisibility(View.GONE);

                                    for (int i = 0; i < data.length(); i++) {
                                        // This local jsonObject shadows the response object for
                                        // each array element.
                                        JSONObject jsonObject = data.getJSONObject(i);
                                        Mine_Agent_Data mine_agent_data=new Mine_Agent_Data(jsonObject);
                                        mine_agent_datas.add(mine_agent_data);
                                    }
                                    mine_agent_allWorldAgent_adapter.notifyDataSetChanged();
                                    lv_Agent.onRefreshComplete();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mine_agent_allWorldAgent_adapter.notifyDataSetChanged();
                                lv_Agent.onRefreshComplete();
                                Centre_Toast.ToastShow(Mine_Agent_AllWorldAgent_Activity.this, "数据错误");
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
