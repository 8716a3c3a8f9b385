/*
 * Shows a paged list of stores near the device, with pull-to-refresh at both ends and a category
 * fragment embedded in a list header. On view creation, InitView wires the widgets and asks
 * GaodeMapUtil for a location. The location callback, whether it succeeds or fails, starts
 * Get_near. Get_near posts the coordinates, the page number and the city name to /index/near, then
 * appends the returned stores to stores_datas on the UI thread. The stores_datas list is shared
 * with Stores_Adapter, so clearing or appending to it, then notifying the adapter, is how the list
 * changes.
 */
package com.evleno.yun.Module.Index.Fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Fragment;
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

public class Index_AllStores_Fragment extends Base_Fragment implements View.OnClickListener{

    private View view;
    private TextView tv_back;
    private PullToRefreshListView pullv_AllStores;
    private Button btn_search;
    private Button btn_Apply_Agent;
    private Stores_Adapter stores_adapter;
    /**
     * One-based page number sent to /index/near; pull-down resets it to 1 and pull-up increments
     * it.
     */
    private int page = 1;
    /**
     * Backing list handed to Stores_Adapter by reference; every change must be followed by
     * notifyDataSetChanged.
     */
    private List<Stores_Data> stores_datas = new ArrayList<>();
    private LinearLayout ly_Class;
    private View convertView;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Coordinates as strings; they stay empty until a location arrives, and Get_near sends them
     * empty if the location lookup fails.
     */
    private String lat="";
    private String lng="";
    /**
     * Placeholder shown instead of the list when no stores have been loaded at all.
     */
    private LinearLayout ly_EmptyBusiness;


    /**
     * Inflates the layout first, because InitView looks up every widget through the view field.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_allstores, container, false);
        InitView();
        return view;
    }

    private void InitView(){

        ly_EmptyBusiness=(LinearLayout) view.findViewById(R.id.ly_EmptyBusiness);
        ly_EmptyBusiness.setVisibility(View.GONE);

        btn_Apply_Agent=(Button) view.findViewById(R.id.btn_Apply_Agent);
        btn_Apply_Agent.setOnClickListener(this);

        pullv_AllStores =(PullToRefreshListView) view.findViewById(R.id.pullv_AllStores);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        pullv_AllStores.setMode(PullToRefreshBase.Mode.BOTH);
        ListView listView =pullv_AllStores.getRefreshableView();
        // Header holding ly_Class, the container that Show_AD_Fragment fills with Class_Fragment.
        convertView= LayoutInflater.from(getActivity()).inflate(R.layout.view_classstore_viewpage,null,false);
        ly_Class=(LinearLayout) convertView.findViewById(R.id.ly_Class);
        listView.addHeaderView(convertView);
        pullv_AllStores.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears the list before requesting, so page 1 replaces old rows instead of being
                // appended after them.
                page = 1;
                stores_datas.clear();
                stores_adapter.notifyDataSetChanged();
                Get_near();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Appends the next page; if that page returns nothing, the rows already loaded
                // stay visible.
                page += 1;
                Get_near();
            }
        });

        tv_back = (TextView) view.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_back.setVisibility(View.INVISIBLE);

        btn_search = (Button) view.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);

        // Created before GetPoint and the pull listeners can trigger Get_near, which notifies this
        // adapter.
        stores_adapter = new Stores_Adapter(getActivity(), stores_datas);
        pullv_AllStores.setAdapter(stores_adapter);
        pullv_AllStores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                  @Override
                                                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                      Intent Stores_Info_Activity_Intent = new Intent();
                                                      Stores_Info_Activity_Intent.setClass(getActivity(), Stores_Info_Activity.class);
                                                      Bundle bundle=new Bundle();
                                                      bundle.putString("lat",lat);
                                                      // Click positions include header rows ahead of the
                                                      // stores, one of them being the convertView header.
                                                      // The offset of 2 makes the first store row map to
                                                      // index 0.
                                                      bundle.putString("id", stores_datas.get(position - 2).getUserId());
                                                      bundle.putString("lng",lng);
                                                      Stores_Info_Activity_Intent.putExtras(bundle);
                                                      startActivity(Stores_Info_Activity_Intent);
                                                  }
                                              }
        );
        // Starts a fresh listing on each view creation, because stores_datas is a field and keeps
        // its contents while the fragment instance lives.
        page = 1;
        stores_datas.clear();

        // GetPoint triggers the first Get_near, so no request is sent here directly.
        GetPoint();
        Show_AD_Fragment();
    }
    private void Show_AD_Fragment(){
        Class_Fragment class_fragment=new Class_Fragment();
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Uses the id of the ly_Class header container, so convertView must already be inflated,
        // which happens earlier in InitView.
        fragmentTransaction.replace(this.ly_Class.getId(), class_fragment);
        fragmentTransaction.commit();
    }
    private void GetPoint(){
        // 高德地图辅助类
        GaodeMapUtil.Get_Point(getActivity(), new GaodeMap_Get_Point_Interface() {
            @Override
            public void onResponse(final AMapLocation amapLocation) {
                // Concatenating with an empty string turns the double into its decimal text for
                // the request parameters.
                lat=amapLocation.getLatitude()+"";
                lng=amapLocation.getLongitude()+"";
                Get_near();
            }

            @Override
            public void onFailure() {
                // On failure, the first page is still loaded, with lat and lng left empty, and it
                // is posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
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
        switch (v.getId()){
            case R.id.btn_search:
                Intent Search_Activity_Intent=new Intent();
                Search_Activity_Intent.setClass(getActivity(), Search_Activity.class);
                startActivity(Search_Activity_Intent);
                break;
            // Opens Index_AD_Activity and passes it a fixed page address under the key href.
            case R.id.btn_Apply_Agent:           //申请代理商
                Intent intent_ImgUrls_Activity=new Intent();
                intent_ImgUrls_Activity.setClass(getActivity(), Index_AD_Activity.class);
                Bundle bundle=new Bundle();
                bundle.putString("href","https://m.shop.example/agent");
                intent_ImgUrls_Activity.putExtras(bundle);
                getActivity().startActivity(intent_ImgUrls_Activity);
                break;
        }
    }

    private void Get_near() {

        Map<String, String> param = new HashMap<String, String>();
        param.put("lng", lng);
        param.put("lat", lat);
        // Sent as text; for example, after two pull-ups the value is "3".
        param.put("page", page + "");
        param.put("cityName", YunApplication.getCityName());
        // Empty query, so the request is not narrowed by a search term.
        param.put("q", "");
        Http_Util.Http_Post(YunConfig.GetUrl("/index/near"), param, getActivity(), true, false,new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    // The result arrives off the UI thread, so the list, the adapter and the
                    // visibility changes are posted back to it.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                Log.d("所有商家",jsonArray+"");
                                // The list stays visible if it already has rows or the new page
                                // has any. For example, with 20 stores loaded and an empty page 3,
                                // no rows are added and the list is still shown. The empty
                                // placeholder appears only when both counts are zero.
                                if (stores_datas.size() > 0 || jsonArray.length() > 0) {
                                    pullv_AllStores.setVisibility(View.VISIBLE);
                                    ly_EmptyBusiness.setVisibility(View.GONE);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        Stores_Data near__data = new Stores_Data(jsonObject1);
                                        stores_datas.add(near__data);
                                    }
                                    stores_adapter.notifyDataSetChanged();
                                    // Ends the pull indicator in every branch, including the error
                                    // path, otherwise the refresh spinner would stay visible.
                                    pullv_AllStores.onRefreshComplete();
                                } else {
                                    pullv_AllStores.onRefreshComplete();
                                    pullv_AllStores.setVisibility(View.GONE);
                                    ly_EmptyBusiness.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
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
                // Skips the UI update once the fragment has left its activity, because there is
                // then no activity to run the toast or the refresh reset on.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows a "network error" toast and stops the refresh indicator, but
                        // leaves page as it was, so a pull-up after a failure skips the page that
                        // failed.
                        Centre_Toast.ToastShow(getActivity(), "网络错误");
                        pullv_AllStores.onRefreshComplete();
                    }
                });

            }
        });
    }


}
