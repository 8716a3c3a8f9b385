/*
 * Shows the shop categories fetched from /shop/type in a grid and lets the user pick one. At start
 * it reads the "CategrayId", "act", "userId" and "chainUserId" extras. The adapter receives the
 * current CategrayId and the same list that the GET response refills in place. In edit mode a tap
 * posts the chosen id as typeId to /shop/edit and finishes. Otherwise the tap returns the id and
 * name with result code 100, and back returns the starting id with empty text.
 */
package com.evleno.yun.Module.More.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.More.Adapter.More_Business_Category_Adapter;
import com.evleno.yun.Module.More.Datas.More_Business_Categore_Data;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * === 经营类别 ===
 * === 更多模块 ===
 */

public class More_Business_Category_Activity extends Base_Activity implements View.OnClickListener {

    /** 界面布局变量 */
    private TextView tv_back, tv_Title;
    private GridView gv_picture;

    /** 启动Activity变量 */
    private Intent intent;

    /** 自定义变量 */
    private ArrayList<More_Business_Categore_Data> more_business_categore_datas = new ArrayList<>();
    private More_Business_Category_Adapter more_business_category_adapter;
    /**
     * The "-1" default is overwritten in InteView by the "CategrayId" extra, which is null when
     * the caller does not pass it.
     */
    private String CategrayId = "-1";//分类ID
    private int act = -1;
    /**
     * The act value for editing an existing shop; any other act returns the choice to the caller
     * through setResult.
     */
    private int Editor = 1;//修改商铺信息
    private String Userid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before InteView looks up the grid and the title views.
        setContentView(R.layout.activity_more_business_category);
        /** 初始化界面 */
        InteView();
        super.onCreate(savedInstanceState);
    }
    /**
     * 功能：初始化界面
     */
    private void InteView() {
        intent = getIntent();
        CategrayId= intent.getStringExtra("CategrayId");
        act = intent.getIntExtra("act", -1);
        //返回
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("经营类别");
        //经营类别
        gv_picture = (GridView) findViewById(R.id.gv_picture);
        // The adapter keeps this exact list instance. GetShopType fills it in place with clear and
        // add, so assigning a new list to the field would leave the grid showing stale data.
        more_business_category_adapter = new More_Business_Category_Adapter(this,CategrayId,more_business_categore_datas);
        gv_picture.setAdapter(more_business_category_adapter);
        gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Edit mode saves the picked category on the server right away; no result intent
                // is set on that path.
                if(act == Editor){
                    PostShopedit(more_business_categore_datas.get(position).getId());
                }else {
                    Intent intent = new Intent();
                    intent.setClass(More_Business_Category_Activity.this, More_Add_Store_Activity.class);
                    // The chosen item's id and name go back as "CategrayId" and "text", so the
                    // caller can store the id and display the name.
                    intent.putExtra("CategrayId",more_business_categore_datas.get(position).getId());
                    intent.putExtra("text",more_business_categore_datas.get(position).getName());
                    setResult(100,intent);
                    finish();
                }
            }
        });

        if(!"-1".equals(CategrayId)){
        }
        if(!(intent.getStringExtra("userId") == null)){
            Userid = intent.getStringExtra("userId");
        }else{
            Userid = YunApplication.getUserId_2();
        }

        // The fetch runs last, after the adapter is attached, so the response handler has an
        // adapter to notify.
        GetShopType();
    }

    /**
     * 功能：控件点击响应
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回
                Bcak();
                break;
            default:
                break;
        }
    }

    /**
     * 功能：返回数据
     */
    private void Bcak() {
        Intent intent1 = new Intent();
        intent1.setClass(this, More_Add_Store_Activity.class);
        intent1.putExtra("CategrayId",CategrayId);
        // Back returns the id the screen was opened with and an empty name, so the caller receives
        // its original selection.
        intent1.putExtra("text", "");
        setResult(100, intent1);
        finish();
    }

    //手机物理返回
    @Override
    public void onBackPressed() {
        Bcak();
    }


    //获取商铺经营种类
    private void GetShopType() {

        Http_Util.Http_Get(YunConfig.GetUrl("/shop/type"), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    More_Business_Category_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Only status 200 refreshes the grid; any other status is ignored
                                // and the previous list stays on screen.
                                int status = jsonObject.getInt("status");

                                switch (status) {
                                    case 200: //请求成功
                                        //解析数据
                                        JSONArray data = jsonObject.getJSONArray("data");
                                        // The list is cleared before the refill so that a repeated
                                        // load does not duplicate categories.
                                        more_business_categore_datas.clear();
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject jsonObject1 = data.getJSONObject(i);
                                            // Each array element is turned into one data object by
                                            // passing the raw JSON to its constructor.
                                            More_Business_Categore_Data more_Business_Categore_Data = new More_Business_Categore_Data(jsonObject1);
                                            more_business_categore_datas.add(more_Business_Categore_Data);
                                        }
                                        more_business_category_adapter.notifyDataSetChanged();
                                        break;
                                    default:
                                        break;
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
                More_Business_Category_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(More_Business_Category_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    /**
     * 功能：修改商铺信息
     */
    private void PostShopedit(String CategrayId) {
        Map<String, String> param = new HashMap<>();
        param.put("userId", Userid);
        // The parameter CategrayId, the tapped item's id, shadows the field, so the posted typeId
        // is the new choice rather than the starting one.
        param.put("typeId", CategrayId);
        param.put("chainUserId", intent.getStringExtra("chainUserId"));
        Http_Util.Http_Post(YunConfig.GetUrl("/shop/edit"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    // The screen closes on any response, regardless of the returned status.
                    More_Business_Category_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures leave the screen open and only show a toast, posted on the UI
                // thread.
                More_Business_Category_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(More_Business_Category_Activity.this, "网络错误");
                    }
                });
            }
        });
    }
}
