/*
 * Shows a shop's recommended items in a grid and sends taps either to an add screen or to an
 * editor screen. The shop is identified by the launching intent's "userId" extra, or by the
 * application's stored id when that extra is absent. Each time the screen resumes, it fetches the
 * shop detail and rebuilds the shared list from its "recommend" array on the UI thread. When fewer
 * than nine items come back, it appends a placeholder entry whose imgUrl is "-1", and tapping that
 * entry opens the add screen.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Business_Recommand_Adapter;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_Recommand_Data;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Business_Recommand_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back;
    private TextView tv_Title;
    private GridView gv_picture;
    private Mine_Business_Recommand_Adapter mine_business_recommand_adapter;
    /**
     * The adapter is given this same list, so it is changed in place and then followed by
     * notifyDataSetChanged rather than being replaced.
     */
    private ArrayList<Mine_Business_Recommand_Data> mine_business_recommand_datas = new ArrayList<>();
    private Intent intent;
    private String Userid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before InteView runs, because every findViewById call there
        // depends on it.
        setContentView(R.layout.activity_mine_business_pictute_index);
        InteView();
        super.onCreate(savedInstanceState);
    }
    private void InteView(){
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_Title = findViewById(R.id.tv_Title);
        tv_Title.setText("店长推荐");

        gv_picture = findViewById(R.id.gv_picture);
        // The placeholder is added before any network data arrives, so the grid shows the add tile
        // at once.
        AddEmptyRecommand();

        mine_business_recommand_adapter = new Mine_Business_Recommand_Adapter(this,mine_business_recommand_datas);
        gv_picture.setAdapter(mine_business_recommand_adapter);
        gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Entries built by AddEmptyRecommand are recognised only by this "-1" imgUrl
                // marker.
                if(mine_business_recommand_datas.get(i).getImgUrl().equals("-1")) {
                    Intent intent_Mine_Business_Picture_Add_Activity = new Intent();
                    intent_Mine_Business_Picture_Add_Activity.putExtra("userId", Userid);
                    // The intent field is read when the user taps, not when the listener is
                    // created, so the assignment further down has already run by then.
                    intent_Mine_Business_Picture_Add_Activity.putExtra("chainUserId", intent.getStringExtra("chainUserId"));
                    intent_Mine_Business_Picture_Add_Activity.setClass(Mine_Business_Recommand_Activity.this, Mine_Business_Recommand_Add_Activity.class);
                    startActivity(intent_Mine_Business_Picture_Add_Activity);
                }
                else{
                    Intent intent_Mine_Business_Picture_Editor_Activity = new Intent();
                    intent_Mine_Business_Picture_Editor_Activity.setClass(Mine_Business_Recommand_Activity.this, Mine_Business_Recommand_Editor_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", Userid);
                    // This cast relies on the data class being Parcelable, so the editor receives
                    // the whole item along with its grid position.
                    bundle.putParcelable("recommand", (Parcelable) mine_business_recommand_datas.get(i));
                    bundle.putInt("position",i);
                    intent_Mine_Business_Picture_Editor_Activity.putExtra("chainUserId", intent.getStringExtra("chainUserId"));
                    intent_Mine_Business_Picture_Editor_Activity.putExtras(bundle);
                    startActivity(intent_Mine_Business_Picture_Editor_Activity);
                }
            }
        });

        // An intent without a "userId" extra means the screen shows the shop of the user stored in
        // the application.
        intent = getIntent();
        if(intent.getStringExtra("userId")!=null) {
            Userid = intent.getStringExtra("userId");

        }
        else{
            Userid = YunApplication.getUserId_2();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume makes items added or edited on the add and editor screens
        // appear when the user comes back.
        Get_ShopDetail();
    }

    private void Get_ShopDetail(){
        Http_Util.Http_Get(YunConfig.GetUrl("/shop/detail/" + Userid), Mine_Business_Recommand_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try{
                    Log.d("店铺详情",""+jsonObject);
                    // The list and adapter are only changed inside this runnable, which keeps the
                    // grid's data and its redraw on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray recommend = jsonObject.getJSONObject("data").getJSONArray("recommend");
                                // Clearing first also removes the earlier placeholder, so repeated
                                // resumes do not stack duplicates.
                                mine_business_recommand_datas.clear();
                                if (recommend.length() > 0) {
                                    for (int i = 0; i < recommend.length(); i++) {
                                        JSONObject jsonObject1 = recommend.getJSONObject(i);
                                        Mine_Business_Recommand_Data mine_business_recommand_data = new Mine_Business_Recommand_Data(jsonObject1);
                                        mine_business_recommand_datas.add(mine_business_recommand_data);
                                    }
                                }
                                // For example, 3 items from the server give 4 grid entries with
                                // the placeholder last. 9 or more items give no placeholder, so no
                                // add tile is shown.
                                if(recommend.length() < 9){
                                    AddEmptyRecommand();
                                }
                                mine_business_recommand_adapter.notifyDataSetChanged();
                            }catch (JSONException e){e.printStackTrace();}
                        }
                    });
                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the list is left as it was, so the grid keeps showing the
                        // last loaded items.
                        Centre_Toast.ToastShow(Mine_Business_Recommand_Activity.this,"网络错误");
                    }
                });
            }
        });
    }

    // Appends a placeholder entry (imgUrl "-1") that opens the add screen when clicked
    private void AddEmptyRecommand(){
        try {
            JSONObject nulljs = new JSONObject();
            // The placeholder uses the same JSON keys as a server entry, so the data constructor
            // and the adapter treat it like any other item.
            nulljs.put("imgUrl","-1");
            nulljs.put("text","");
            Mine_Business_Recommand_Data mine_business_recommand_data = new Mine_Business_Recommand_Data(nulljs);
            mine_business_recommand_datas.add(mine_business_recommand_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
