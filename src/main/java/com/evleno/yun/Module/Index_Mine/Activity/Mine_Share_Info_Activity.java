/*
 * Shows a paged, pull-to-refresh list of share bills for one user and one rebate type, and opens
 * the detail for a tapped bill. The user comes from the "userId" extra when present, otherwise the
 * current user. The rebate type comes from the "rebateType" extra and sets the title. The shared
 * page counter and data list drive GetShareBillList: pulling down resets to page 1 and clears the
 * list, pulling up moves to the next page and appends to it. When the first load finds no bills,
 * an empty-state layout replaces the list.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Share_Info_Adapter;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Share_Info_Data;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Share_Info_Activity extends Base_Activity implements View.OnClickListener {

    private Intent intent;

    private TextView tv_back, tv_Title;

    private LinearLayout ly_empty;
    /**
     * The empty-state layout, inflated once and placed inside ly_empty.
     */
    private View convertView;

    private PullToRefreshListView ly_shareinfo;
    private Mine_Share_Info_Adapter mine_share_info_adapter;
    private ArrayList<Mine_Share_Info_Data> mine_share_info_datas = new ArrayList<Mine_Share_Info_Data>();

    private String rebateType = "";

    /**
     * The page number requested next: it is 1 after a pull-down, and each pull-up adds one.
     */
    private int page = 1;
    private String Userid = "";

    @Override
    protected void onCreate(Bundle bundle) {
        setContentView(R.layout.activity_mine_share_info);
        InitView();
        super.onCreate(bundle);
    }

    /**
     * description:初始化控件
     */
    private void InitView() {
        intent = getIntent();

        ly_empty = (LinearLayout) findViewById(R.id.ly_empty);
        convertView = LayoutInflater.from(Mine_Share_Info_Activity.this).inflate(R.layout.activity_empty_util, null, false);
        ly_empty.addView(convertView);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        rebateType = intent.getStringExtra("rebateType");
        // The "rebateType" extra must be present, since equals is called on it. Values other than
        // "1" to "4" leave the title as the layout set it.
        if (rebateType.equals("1")) {
            tv_Title.setText("消费返利");
        } else if (rebateType.equals("2")) {
            tv_Title.setText("锁客共享收益");
        } else if (rebateType.equals("3")) {
            tv_Title.setText("商户共享收益");
        } else if (rebateType.equals("4")) {
            tv_Title.setText("代理共享收益");
        }

        //确定数据来源
        ly_shareinfo = (PullToRefreshListView) findViewById(R.id.ly_shareinfo);
        mine_share_info_adapter = new Mine_Share_Info_Adapter(Mine_Share_Info_Activity.this, mine_share_info_datas);
        ly_shareinfo.setAdapter(mine_share_info_adapter);
        // BOTH enables pull-down to reload and pull-up to load the next page.
        ly_shareinfo.setMode(PullToRefreshBase.Mode.BOTH);
        ly_shareinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(Mine_Share_Info_Activity.this, Mine_Share_Info_Show_Activity.class);
                Bundle bundle = new Bundle();
                // The pull-to-refresh list includes a header row, so the reported position is one
                // ahead of the index in mine_share_info_datas.
                bundle.putString("billId", mine_share_info_datas.get(position - 1).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ly_shareinfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                page = 1;
                // The list is cleared before the request so the reloaded page-1 items are not
                // appended after the old rows.
                mine_share_info_datas.clear();
                mine_share_info_adapter.notifyDataSetChanged();
                GetShareBillList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // ShowBar is false for both pull gestures and true for the first load, and it is
                // passed as an argument to the GET call.
                ShowBar = false;
                page = page + 1;
                GetShareBillList();
            }
        });
        ly_empty.setVisibility(View.GONE);
        ly_shareinfo.setVisibility(View.VISIBLE);
        // An explicit "userId" extra lets the screen list another user's bills; otherwise it lists
        // the current user's.
        if (intent.getStringExtra("userId") != null) {
            Userid = intent.getStringExtra("userId");
        } else {
            Userid = YunApplication.getUserId_2();
        }
        ShowBar = true;
        page = 1;
        mine_share_info_datas.clear();
        GetShareBillList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back: {
                finish();
                break;
            }
        }
    }

    /**
     * description:获取共享交易记录
     */
    private void GetShareBillList() {
        // The URL path is user id, rebate type and page, for example "/share/bill/list/" + id +
        // "/2/3" for page 3 of type "2".
        Http_Util.Http_Get(YunConfig.GetUrl("/share/bill/list/" + Userid + "/" + rebateType + "/" + page), Mine_Share_Info_Activity.this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                JSONArray data = jsonObject.getJSONArray("data");
                                // The empty state is shown only when this page returned nothing
                                // and no items are loaded. An empty later page keeps the existing
                                // rows and still ends the refresh animation.
                                if (data.length() > 0 || mine_share_info_datas.size() > 0) {
                                    for (int i = 0; i < data.length(); i++) {

                                        JSONObject object = data.getJSONObject(i);
                                        // Each array element becomes one data item, appended in
                                        // server order after the rows already loaded.
                                        Mine_Share_Info_Data mine_share_info_data = new Mine_Share_Info_Data(object);
                                        mine_share_info_datas.add(mine_share_info_data);
                                    }
                                    mine_share_info_adapter.notifyDataSetChanged();
                                    ly_shareinfo.onRefreshComplete();
                                } else {
                                    ly_empty.setVisibility(View.VISIBLE);
                                    ly_shareinfo.setVisibility(View.GONE);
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
                        Centre_Toast.ToastShow(Mine_Share_Info_Activity.this, "网络错误");
                        // Undoes the pull-up increment so the next pull asks for the same page
                        // again: a failed page 3 sets page back to 2, and a failed page 1 stays 1.
                        if (page > 1) {
                            page = page - 1;
                        }
                        ly_shareinfo.onRefreshComplete();
                    }
                });
            }
        });
    }
}
