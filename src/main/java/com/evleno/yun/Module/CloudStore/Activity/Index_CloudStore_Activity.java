/*
 * Shows a paged list of cloud store goods loaded from the server, where pull-down reloads from
 * page 1 and pull-up appends the next page. The activity owns the goods list and hands that same
 * list to Cloud_Store_Adapter. Each load appends YunGoods_Data objects built from the response's
 * "data" array and then notifies the adapter. The page field is shared by the refresh listeners
 * and loadData: the listeners set or advance it before calling loadData, which builds the request
 * path from it, and a failed request steps it back. Tapping a row opens Index_AD_Activity with
 * that goods' url, and the header buttons open Index_Activity or close this screen.
 */
package com.evleno.yun.Module.CloudStore.Activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.evleno.yun.Module.CloudStore.Adapter.Cloud_Store_Adapter;
import com.evleno.yun.Module.CloudStore.Datas.YunGoods_Data;
import com.evleno.yun.Module.Index.Activity.Index_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
*
* 云商城功能
*
* */
public class Index_CloudStore_Activity extends Base_Activity implements View.OnClickListener{


    /*Title-Item*/
    private TextView tv_Title;    //标题
    private TextView tv_back;     //返回
    private TextView tv_index;    //首页



    /*Adapter*/
    private Cloud_Store_Adapter cloud_store_adapter;


    /*Data*/
    private ArrayList<YunGoods_Data> yunGoods_datas=new ArrayList<>();


    /**
     * Next page number to request; it starts at 1, is reset to 1 by pull-down, is incremented by
     * pull-up, and is put into the request path in loadData.
     */
    private Integer page=1;


    /*PullToRefreshListView*/
    private PullToRefreshListView listView;


    /*Empty*/
    private LinearLayout ly_empty;


    /**
     * Wires up the views, adapter and listeners, then starts the first load with ShowBar true;
     * super.onCreate is called last, after all of this setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        setContentView(R.layout.activity_index_cloud_stores);

         /*Item*/
        tv_index=(TextView)findViewById(R.id.tv_index);//首页
        tv_index.setOnClickListener(this);

        /*EmptyView*/
        ly_empty=(LinearLayout)findViewById(R.id.ly_empty);

        /*Item*/
        tv_back=(TextView)findViewById(R.id.tv_back); //返回
        tv_back.setOnClickListener(this); //点击事件

        tv_Title=(TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("云商城");  //标题

        /*列表*/

        listView=(PullToRefreshListView)findViewById(R.id.list_view);

        // The adapter keeps this same list instance, so adding to yunGoods_datas and then calling
        // notifyDataSetChanged is how new rows appear.
        cloud_store_adapter=new Cloud_Store_Adapter(Index_CloudStore_Activity.this,yunGoods_datas); //Adapter
        listView.setAdapter(cloud_store_adapter);

        // BOTH turns on both callbacks of the listener below, pull-down and pull-up.
        listView.setMode(PullToRefreshBase.Mode.BOTH); //上拉 下拉 刷新

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //item点击
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_ImgUrls_Activity=new Intent();
                intent_ImgUrls_Activity.setClass(Index_CloudStore_Activity.this, Index_AD_Activity.class);
                Bundle bundle = new Bundle();
                // Positions are offset by one because PullToRefreshListView puts its refresh
                // header at position 0; tapping the first goods row gives position 1, which reads
                // index 0.
                bundle.putString("href",yunGoods_datas.get(position-1).getUrl()); //传入URL
                intent_ImgUrls_Activity.putExtras(bundle);
                startActivity(intent_ImgUrls_Activity);

            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {  /*下拉刷新*/

                // Pull-driven loads pass ShowBar as false to Http_Get, unlike the first load in
                // onCreate.
                ShowBar=false;

                page = 1;

                // Clearing before the request leaves the list empty while page 1 reloads, so the
                // response appends to an empty list instead of duplicating rows.
                yunGoods_datas.clear();
                cloud_store_adapter.notifyDataSetChanged();

                loadData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {  /*上拉加载*/

                ShowBar=false;
                // Advances before the request; onFailure steps it back, so the next pull asks for
                // the same page again.
                page++;
                loadData();

            }
        });




        /*数据*/
        ShowBar = true;
        page = 1;
        yunGoods_datas.clear();
        loadData(); //加载数据



        super.onCreate(savedInstanceState);
    }


    /********************加载数据***************************/

    private void loadData(){

        // Requests the path for the current page through YunConfig.GetUrl, so page 3 gives
        // "/goods/list/3"; the parsing and view updates are posted with runOnUiThread.
        Http_Util.Http_Get(YunConfig.GetUrl("/goods/list/" + page), Index_CloudStore_Activity.this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {

                /*获取数据成功，更新UI*/

                try {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        JSONArray data=jsonObject.getJSONArray("data"); //数据集合

                                        // Hides the empty view when this page has items or earlier
                                        // pages already filled the list. For example, a pull-up
                                        // that returns an empty array while 20 rows are shown
                                        // keeps those rows and keeps the empty view hidden, while
                                        // an empty first page with no rows shows it.
                                        if(data.length()>0||yunGoods_datas.size()>0){

                                            ly_empty.setVisibility(View.GONE);
                                            for (int i=0;i<data.length();i++){
                                                JSONObject jsonObject=data.getJSONObject(i);
                                                YunGoods_Data yunGoods_data=new YunGoods_Data(jsonObject);
                                                yunGoods_datas.add(yunGoods_data);
                                            }

                                            cloud_store_adapter.notifyDataSetChanged(); //刷新

                                            // Ends the pull-to-refresh state; the else branch and
                                            // the JSON error path do this too, so the indicator
                                            // stops in every outcome.
                                            listView.onRefreshComplete(); //完成刷新


                                        }else{
                                            ly_empty.setVisibility(View.VISIBLE);
                                            listView.onRefreshComplete(); //完成刷新
                                        }


                                    } catch (JSONException e) {
                                        // A missing or non-array "data" lands here; rows already
                                        // added stay in the list and the refresh still ends.
                                        e.printStackTrace();
                                        cloud_store_adapter.notifyDataSetChanged();
                                        listView.onRefreshComplete();
                                    }


                                }
                            });



                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call call, IOException e) {

                // On failure a toast is shown, the refresh ends and a pull-up page is rolled back.
                // The list is left as it was.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Never goes below 1, so a failed first load or pull-down leaves page at
                        // 1.
                        if (page > 1) {
                            page--;
                        }
                        listView.onRefreshComplete();
                        Centre_Toast.ToastShow(Index_CloudStore_Activity.this,"网络错误");
                    }
                });

            }
        });

    }





    @Override
    public void onClick(View v) {

        // Only the home and back header items are registered with this listener.
        switch (v.getId()){

            case R.id.tv_index:    //首页
                Intent intent=new Intent();
                intent.setClass(Index_CloudStore_Activity.this,Index_Activity.class);
                // Opens the home screen without finishing this one, so this screen stays on the
                // back stack.
                startActivity(intent);
                break;

            case R.id.tv_back:  //后退
                finish();
             break;

            default:
                break;

        }

    }
}
