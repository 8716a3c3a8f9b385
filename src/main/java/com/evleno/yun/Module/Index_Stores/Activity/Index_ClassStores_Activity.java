/*
 * Lists the stores of one category, taken from the "q" extra of the starting Intent, in a
 * pull-to-refresh list whose title shows that category. InitView() wires the list and asks
 * GaodeMapUtil for a location, and either callback leads to Get_near(). Get_near() posts lat, lng,
 * page, the city and the category as "type" to /index/near and appends the returned "data" items
 * to stores_datas for the adapter. Pulling down restarts from page 1 with an emptied list, pulling
 * up fetches the next page, and a network failure steps a pull-up's page back. The search button
 * forwards the same category to Search_Activity.
 */
package com.evleno.yun.Module.Index_Stores.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Home.Activity.Search_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Stores_Info_Activity;
import com.evleno.yun.Module.Index_Home.Adapter.Stores_Adapter;
import com.evleno.yun.Module.Index_Home.Datas.Stores_Data;
import com.evleno.yun.R;
import com.evleno.yun.Util.GaodeMap.GaodeMapUtil;
import com.evleno.yun.Util.GaodeMap.InterFace.GaodeMap_Get_Point_Interface;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Index_ClassStores_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back, tv_title;
    private PullToRefreshListView pullv_AllStores;
    private List<Stores_Data> stores_datas = new ArrayList<Stores_Data>();
    private Stores_Adapter stores_adapter;
    private int page = 1;
    private String lat = "", lng = "";
    /**
     * Starting Intent, kept so that onClick() and every Get_near() call can read the category in
     * its "q" extra again.
     */
    private Intent intent;
    private Button btn_search;
    private LinearLayout ly_EmptyBusiness;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before super.onCreate() runs, so the location request in InitView()
        // starts ahead of Base_Activity's own onCreate work.
        setContentView(R.layout.activity_classstores);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        tv_title=(TextView)findViewById(R.id.tv_title);
        // The title shows the category string from "q" exactly as it was passed in.
        tv_title.setText(intent.getStringExtra("q"));
        ly_EmptyBusiness=(LinearLayout)findViewById(R.id.ly_EmptyBusiness);
        ly_EmptyBusiness.setVisibility(View.GONE);
        pullv_AllStores = (PullToRefreshListView) findViewById(R.id.pullv_AllStores);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        stores_adapter = new Stores_Adapter(this, stores_datas);
        pullv_AllStores.setAdapter(stores_adapter);

        pullv_AllStores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent Stores_Info_Activity_Intent = new Intent();
                Stores_Info_Activity_Intent.setClass(Index_ClassStores_Activity.this, Stores_Info_Activity.class);
                Bundle bundle = new Bundle();
                // Here only one header row precedes the stores, so position 1 maps to index 0;
                // unlike the all-stores screen, no extra header view is added to this list.
                bundle.putString("id", stores_datas.get(position-1).getUserId());
                bundle.putString("lat", lat);
                bundle.putString("lng", lng);
                Stores_Info_Activity_Intent.putExtras(bundle);
                startActivity(Stores_Info_Activity_Intent);
            }
        });
        pullv_AllStores.setMode(PullToRefreshBase.Mode.BOTH);
        pullv_AllStores.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets page to 1 and clears the list so the new response replaces the
                // old rows.
                ShowBar = false;
                page = 1;
                stores_datas.clear();
                stores_adapter.notifyDataSetChanged();
                Get_near();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // Pull-up advances page before requesting, and onFailure undoes the step if the
                // request fails.
                page++;
                Get_near();
            }
        });
        // The first load waits for the location lookup, and ShowBar is true only for this load.
        ShowBar = true;
        page = 1;
        stores_datas.clear();
        GetPoint();
    }

    private void GetPoint() {
        GaodeMapUtil.Get_Point(this, new GaodeMap_Get_Point_Interface() {
            @Override
            public void onResponse(AMapLocation amapLocation) {
                lat = "" + amapLocation.getLatitude();
                lng = "" + amapLocation.getLongitude();
                Get_near();
            }

            @Override
            public void onFailure() {
                // A failed lookup still triggers the request, with lat and lng left at their
                // current values.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Get_near();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_search:
                Intent Search_Activity_Intent = new Intent();
                Search_Activity_Intent.setClass(this, Search_Activity.class);
                // The current category goes to Search_Activity as the "type" extra.
                Search_Activity_Intent.putExtra("type",intent.getStringExtra("q"));
                startActivity(Search_Activity_Intent);
                break;
            default:
                break;
        }
    }

    private void Get_near() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("lng", lng);
        param.put("lat", lat);
        param.put("page", "" + page);
        param.put("cityName",YunApplication.getCityName());
        // The category from the starting Intent is sent as "type" to narrow the nearby query,
        // while page and location work as on the all-stores screen.
        param.put("type",intent.getStringExtra("q"));
        param.put("q", "");
        Http_Util.Http_Post(YunConfig.GetUrl("/index/near"), param, this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                Log.d("所有商家", "" + jsonArray);
                                // Rows stay visible when the list already has entries or the
                                // response brings new ones, and only an empty list with an empty
                                // response switches to ly_EmptyBusiness: a pull-down returning []
                                // shows the empty view, while a pull-up returning [] keeps the
                                // rows.
                                if (stores_datas.size() > 0 || jsonArray.length() > 0) {
                                    pullv_AllStores.setVisibility(View.VISIBLE);
                                    ly_EmptyBusiness.setVisibility(View.GONE);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        Stores_Data near__data = new Stores_Data(jsonObject);
                                        stores_datas.add(near__data);
                                    }
                                    stores_adapter.notifyDataSetChanged();
                                    pullv_AllStores.onRefreshComplete();
                                } else {
                                    pullv_AllStores.setVisibility(View.GONE);
                                    ly_EmptyBusiness.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                // A JSON error only stops the refresh indicator: no message is
                                // shown and loaded rows remain.
                                e.printStackTrace();
                                pullv_AllStores.onRefreshComplete();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failure shows a toast, ends the refresh and steps a pull-up's page number back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Index_ClassStores_Activity.this, "网络错误");
                        if (page > 1) {
                            page--;
                        }
                        pullv_AllStores.onRefreshComplete();
                    }
                });
            }
        });
    }
}
