/*
 * Lists a shop's locked-in customers in a paged, pull-to-refresh list, using the user id from the
 * launching Intent or the application's stored id. Both pull gestures and the first load go
 * through getShopUser, which requests "/shop/user/{Userid}/{page}" and appends that page's parsed
 * rows to the list the adapter reads. An inflated empty-state view replaces the list when nothing
 * has been loaded. A failed request or parse lowers the page number so the same page is fetched
 * again.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Business_Vip_Adapter;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_Vip_Data;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Business_Vip_Activity extends Base_Activity implements View.OnClickListener {

   private TextView tv_Title,tv_back,tv_add,tv_empty_title,tv_empty_text,tv_action;
   private PullToRefreshListView lv_staff;
   private Mine_Business_Vip_Adapter mine_agent_staff_adapter;
   private LinearLayout ly_empty;
   /**
    * Inflated empty-state layout, attached to ly_empty; its own text views are looked up through
    * it rather than the activity.
    */
   private  View convertView;
    private Intent intent;
    private ArrayList<Mine_Business_Vip_Data> mine_business_vip_datas = new ArrayList<Mine_Business_Vip_Data>();
    private int page = 1;//页面码数
    private  String Userid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_agent_vip);
        InitView();
        super.onCreate(savedInstanceState);
    }

   private void InitView(){
       // The empty layout is inflated without a parent and then added to ly_empty, so its views
       // are found through convertView.
       convertView= LayoutInflater.from(this).inflate(R.layout.activity_empty_agent,null,false);
       ly_empty=(LinearLayout)findViewById(R.id.ly_empty);
       ly_empty.addView(convertView);
       tv_empty_title=(TextView)convertView.findViewById(R.id.tv_empty_title);
       tv_empty_title.setText("暂无锁客");
       tv_empty_text=(TextView)convertView.findViewById(R.id.tv_empty_text);
       tv_empty_text.setText("用户首次使用云生活且在您店铺买单，即可成为您店铺的锁客");
       tv_add=(TextView)convertView.findViewById(R.id.tv_add);
       // The empty layout's add button is not used on this screen.
       tv_add.setVisibility(View.GONE);
       tv_back=(TextView)findViewById(R.id.tv_back);
       tv_back.setOnClickListener(this);
       tv_Title=(TextView)findViewById(R.id.tv_Title) ;
       tv_Title.setText("全部锁客");
       tv_action=(TextView)findViewById(R.id.tv_action) ;
       // The action button is hidden, and onClick handles only tv_back.
       tv_action.setVisibility(View.GONE);
       tv_action.setOnClickListener(this);
       lv_staff=(PullToRefreshListView)findViewById(R.id.lv_staff);
       mine_agent_staff_adapter=new Mine_Business_Vip_Adapter(this,mine_business_vip_datas);
       lv_staff.setAdapter(mine_agent_staff_adapter);
       // BOTH lets pull-down (restart at page 1) and pull-up (next page) reach the two
       // OnRefreshListener2 callbacks.
       lv_staff.setMode(PullToRefreshBase.Mode.BOTH);
       lv_staff.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
           @Override
           public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
               ShowBar=false;
               page=1;
               // The list is emptied before the request, so the response rebuilds it from page 1
               // only.
               mine_business_vip_datas.clear();
               getShopUser();
           }

           @Override
           public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
               ShowBar=false;
               // The page is raised before the request; the failure paths lower it so a retry asks
               // for the same page.
               page++;
               getShopUser();
           }
       });

       intent=getIntent() ;
       // An explicit "userId" extra takes precedence; otherwise the id comes from YunApplication.
       if(intent.getStringExtra("userId")!=null) {
           Userid=intent.getStringExtra("userId");
       }else{
           Userid= YunApplication.getUserId_2();
       }
       // The first load sets ShowBar to true, while both pull gestures set it to false; Http_Get
       // receives it as its fourth argument.
       ShowBar=true;
       page=1;
       mine_business_vip_datas.clear();
       getShopUser();
   }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }
        private void getShopUser() {
            // With Userid "u1" and page 3 the path is "/shop/user/u1/3", which YunConfig.GetUrl
            // turns into the full request URL.
            Http_Util.Http_Get(YunConfig.GetUrl("/shop/user/" + Userid + "/" + page), Mine_Business_Vip_Activity.this, true, ShowBar, new HttpResult_InterFace() {
                @Override
                public void onResponse(Call call, final JSONObject jsonObject) {
                    try {
                        Mine_Business_Vip_Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    Log.d("vip",""+data);
                                    // The empty state is shown only when this page is empty and
                                    // nothing was loaded before. An empty later page leaves the
                                    // existing rows shown and adds nothing.
                                    if(data.length()<=0&& mine_business_vip_datas.size()<=0){
                                        ly_empty.setVisibility(View.VISIBLE);
                                        lv_staff.setVisibility(View.GONE);
                                    }else {
                                        ly_empty.setVisibility(View.GONE);
                                        lv_staff.setVisibility(View.VISIBLE);
                                        // If a row fails to parse, none of this page's rows are
                                        // added and the page is requested again on the next pull-up.
                                        ArrayList<Mine_Business_Vip_Data> rows = new ArrayList<Mine_Business_Vip_Data>();
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject jsonObject = data.getJSONObject(i);
                                            Mine_Business_Vip_Data mine_business_vip_data = new Mine_Business_Vip_Data(jsonObject);
                                            rows.add(mine_business_vip_data);
                                        }
                                        mine_business_vip_datas.addAll(rows);
                                        mine_agent_staff_adapter.notifyDataSetChanged();
                                        lv_staff.onRefreshComplete();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A parse error counts like a failed request. The page is
                                    // lowered, unless it is 1, and the refresh is ended so the
                                    // user can pull again.
                                    if(page>1) page--;
                                    mine_agent_staff_adapter.notifyDataSetChanged();
                                    lv_staff.onRefreshComplete();
                                    Centre_Toast.ToastShow(Mine_Business_Vip_Activity.this,"加载失败");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call call, IOException e) {
                    Mine_Business_Vip_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 is never lowered, so a failed first load or pull-down retries
                            // page 1.
                            if(page>1) page--;
                            lv_staff.onRefreshComplete();
                            Centre_Toast.ToastShow(Mine_Business_Vip_Activity.this,"网络错误");
                        }
                    });
                }
            });
        }
    }
