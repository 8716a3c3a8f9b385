/*
 * Lists stores near the device in a pull-to-refresh list, with a category fragment in a header row
 * above them and buttons for going back, searching and opening an agent-application page.
 * InitView() builds the list and then asks GaodeMapUtil for a location; whichever callback
 * arrives, Get_near() posts lat, lng, page and the current city to /index/near and appends the
 * returned "data" array to stores_datas, which the adapter renders. Pulling down resets page to 1
 * and clears the list before fetching, pulling up advances page, and a network failure steps a
 * pull-up's page back. The empty view replaces the list only when both the list and the response
 * are empty.
 */
package com.evleno.yun.Module.Index_Stores.Activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Search_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Stores_Info_Activity;
import com.evleno.yun.Module.Index_Home.Adapter.Stores_Adapter;
import com.evleno.yun.Module.Index_Home.Datas.Stores_Data;
import com.evleno.yun.Module.Index_Stores.Fragment.Class_Fragment;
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

public class Index_AllStores_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back;
    private PullToRefreshListView pullv_AllStores;
    /**
     * Backing list shared with Stores_Adapter; it is changed in place and each change is followed
     * by notifyDataSetChanged() so the adapter sees it.
     */
    private List<Stores_Data> stores_datas = new ArrayList<Stores_Data>();
    private Stores_Adapter stores_adapter;
    /**
     * 1-based number of the page to request next; Get_near() reads it, the pull handlers set it
     * and onFailure rolls it back.
     */
    private int page = 1;
    /**
     * Filled from the location fix as decimal strings, sent with every request and passed on to
     * the store detail screen; they keep their initial values if no fix arrives.
     */
    private String lat = "", lng = "";
    private Button btn_search,btn_Apply_Agent;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private LinearLayout ly_Class,ly_EmptyBusiness;
    private View convertView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and views are set up before super.onCreate() runs, so InitView(), including
        // its location request, happens ahead of Base_Activity's own onCreate work.
        setContentView(R.layout.activity_allstores);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        ly_EmptyBusiness=(LinearLayout)findViewById(R.id.ly_EmptyBusiness);
        ly_EmptyBusiness.setVisibility(View.GONE);

        btn_Apply_Agent=(Button)findViewById(R.id.btn_Apply_Agent);
        btn_Apply_Agent.setOnClickListener(this);

        pullv_AllStores = (PullToRefreshListView) findViewById(R.id.pullv_AllStores);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);

        stores_adapter = new Stores_Adapter(this, stores_datas);
        pullv_AllStores.setAdapter(stores_adapter);
        ListView listView = pullv_AllStores.getRefreshableView();
        // The category header is inflated without a parent and added as a non-selectable list
        // header; Show_AD_Fragment() later fills its ly_Class container.
        convertView = LayoutInflater.from(this).inflate(R.layout.view_classstore_viewpage,null,false);
        ly_Class=(LinearLayout)convertView.findViewById(R.id.ly_Class);
        listView.addHeaderView(convertView, null, false);

        pullv_AllStores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent Stores_Info_Activity_Intent = new Intent();
                Stores_Info_Activity_Intent.setClass(Index_AllStores_Activity.this, Stores_Info_Activity.class);
                Bundle bundle = new Bundle();
                // position counts header rows too: two rows precede the first store, one of them
                // convertView, so position 2 maps to index 0 of stores_datas.
                bundle.putString("id", stores_datas.get(position-2).getUserId());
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
                // Pull-down: ShowBar is false for pulls and true only for the first load; page and
                // list are reset so the response replaces the old rows instead of being appended
                // to them.
                ShowBar = false;
                page = 1;
                stores_datas.clear();
                stores_adapter.notifyDataSetChanged();
                Get_near();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // Pull-up: page advances before the request, and if it fails onFailure decrements
                // it, so the next pull-up asks for the same page again (page 3 fails, reverts to
                // 2, the next pull asks for 3).
                page++;
                Get_near();
            }
        });
        // Initial load: the location lookup drives the first Get_near() call, so no store request
        // is made until GaodeMapUtil answers.
        ShowBar = true;
        page = 1;
        stores_datas.clear();
        GetPoint();
        Show_AD_Fragment();
    }

    private void Show_AD_Fragment(){
        Class_Fragment fragment1 = new Class_Fragment();
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Puts a new Class_Fragment into the header's ly_Class container, replacing whatever
        // fragment was there; this uses the id that ly_Class has in the inflated header layout.
        fragmentTransaction.replace(ly_Class.getId(), fragment1);
        fragmentTransaction.commit();
    }
    private void GetPoint() {
        GaodeMapUtil.Get_Point(this, new GaodeMap_Get_Point_Interface() {
            @Override
            public void onResponse(AMapLocation amapLocation) {
                // Coordinates are kept as strings by concatenating with "", so a latitude of 31.2
                // becomes "31.2".
                lat = "" + amapLocation.getLatitude();
                lng = "" + amapLocation.getLongitude();
                Get_near();
            }

            @Override
            public void onFailure() {
                // On failure the request is still made with lat and lng unchanged, so the list
                // loads even without a position.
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
                startActivity(Search_Activity_Intent);
                break;

            // Opens Index_AD_Activity with a fixed page address passed as the "href" extra.
            case R.id.btn_Apply_Agent:
                Intent intent_ImgUrls_Activity = new Intent();
                intent_ImgUrls_Activity.setClass(this, Index_AD_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("href", "https://m.app-portal.example/agent");
                intent_ImgUrls_Activity.putExtras(bundle);
                startActivity(intent_ImgUrls_Activity);
                break;
            default:
                break;
        }
    }

    /**
     * Every call sends the same parameters with an empty "q", and only page decides which page
     * comes back; results are always appended, so callers clear stores_datas first when they want
     * page 1 fresh.
     */
    private void Get_near() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("lng", lng);
        param.put("lat", lat);
        param.put("page", "" + page);
        param.put("cityName",YunApplication.getCityName());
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
                                // The list stays visible if it already has rows or the response
                                // has new ones, and only an empty list with an empty response
                                // shows ly_EmptyBusiness: a pull-up that returns [] keeps the
                                // existing rows, while a pull-down that returns [] shows the empty
                                // view.
                                if (stores_datas.size() > 0 || jsonArray.length() > 0) {
                                    pullv_AllStores.setVisibility(View.VISIBLE);
                                    ly_EmptyBusiness.setVisibility(View.GONE);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Each array element becomes one Stores_Data, appended
                                        // after the rows of earlier pages.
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
                                // A missing or malformed "data" array lands here: the refresh
                                // indicator is stopped and an error toast is shown, while rows
                                // already loaded stay in place.
                                e.printStackTrace();
                                stores_adapter.notifyDataSetChanged();
                                pullv_AllStores.onRefreshComplete();
                                Centre_Toast.ToastShow(Index_AllStores_Activity.this, "数据错误");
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
                        // Only pages above 1 are rolled back, so a failed first load stays at page
                        // 1; the refresh indicator is stopped either way.
                        if (page > 1) {
                            page--;
                        }
                        pullv_AllStores.onRefreshComplete();
                        Centre_Toast.ToastShow(Index_AllStores_Activity.this, "网络错误");
                    }
                });
            }
        });
    }
}
