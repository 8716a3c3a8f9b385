/*
 * Shows the shop's environment pictures in a grid and lets the user open an add screen or an
 * editor screen from it. The shop id comes from the launching intent's "userId" extra, or from
 * YunApplication.getUserId_2() when that extra is absent. Each resume fetches /shop/detail/<id>
 * and rebuilds the shared URL list on the UI thread before notifying the adapter. A trailing "add"
 * entry marks the tile that opens the add screen, and any other tile opens the editor with its URL
 * and index; both screens also receive the incoming "chainUserId" extra.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Business_Picture_Adapter;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Business_Picture_Index_Activity extends Base_Activity implements View.OnClickListener {
    /**
     * Picture URLs in display order, ending with the "add" marker when there is room for more;
     * passed to the adapter when it is built and then refilled in place, so each change must be
     * followed by notifyDataSetChanged.
     */
    private ArrayList<String> imgeurls = new ArrayList<>();
    private Intent intent;
    private String Userid = "";
    private TextView tv_back, tv_Title;
    private GridView gv_picture;
    private Mine_Business_Picture_Adapter mine_business_picture_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_business_pictute_index);
        InteView();
        super.onCreate(savedInstanceState);
    }

    private void InteView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("环境图");

        gv_picture = (GridView) findViewById(R.id.gv_picture);
        // The marker alone makes the grid show the add tile before the first response arrives.
        imgeurls.add("add");
        mine_business_picture_adapter = new Mine_Business_Picture_Adapter(this, imgeurls);
        gv_picture.setAdapter(mine_business_picture_adapter);
        gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries are compared with the "add" marker by value, so the position tells which
                // screen to open.
                if (imgeurls.get(position).equals("add")) {
                    Intent intent_Mine_Business_Picture_Add_Activity = new Intent();
                    intent_Mine_Business_Picture_Add_Activity.putExtra("userId", Userid);
                    // The intent field is assigned at the end of this method, which runs during
                    // onCreate, so it is already set before any item click can arrive.
                    intent_Mine_Business_Picture_Add_Activity.putExtra("chainUserId",intent.getStringExtra("chainUserId"));
                    intent_Mine_Business_Picture_Add_Activity.setClass(Mine_Business_Picture_Index_Activity.this,
                            Mine_Business_Picture_Add_Activity.class);
                    startActivity(intent_Mine_Business_Picture_Add_Activity);
                } else {
                    Intent intent_Mine_Business_Picture_Editor_Activity = new Intent();
                    intent_Mine_Business_Picture_Editor_Activity.setClass(Mine_Business_Picture_Index_Activity.this,
                            Mine_Business_Picture_Editor_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", Userid);
                    bundle.putString("imgeurl", imgeurls.get(position));
                    // URLs fill the list before the marker, so the grid position is also the index
                    // in the server's imgUrls array.
                    bundle.putInt("position", position);
                    intent_Mine_Business_Picture_Editor_Activity.putExtra("chainUserId",intent.getStringExtra("chainUserId"));
                    intent_Mine_Business_Picture_Editor_Activity.putExtras(bundle);
                    startActivity(intent_Mine_Business_Picture_Editor_Activity);
                }
            }
        });

        intent = getIntent();
        if (intent.getStringExtra("userId") != null) {
            Userid = intent.getStringExtra("userId");
        } else {
            Userid = YunApplication.getUserId_2();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen, including returns from the add and editor
        // screens started above.
        Get_ShopDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    // 获取环境图
    private void Get_ShopDetail() {
        Http_Util.Http_Get(YunConfig.GetUrl("/shop/detail/" + Userid), Mine_Business_Picture_Index_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    // The list and adapter are only touched on the UI thread, which is the thread
                    // the grid reads them from.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A missing "data" object throws here, before the clear, so the
                                // grid keeps its previous entries.
                                JSONObject data = jsonObject.getJSONObject("data");
                                Log.d("店铺详情", data + "");

                                imgeurls.clear();
                                JSONArray imgUrls = data.optJSONArray("imgUrls");
                                // An absent or non-array "imgUrls" counts as no pictures, which
                                // leaves only the add tile.
                                if (imgUrls == null) {
                                    imgUrls = new JSONArray();
                                }

                                for (int i = 0; i < imgUrls.length(); i++) {
                                    imgeurls.add(imgUrls.getString(i));
                                }
                                // Caps the grid at nine pictures: 3 URLs give 4 tiles with "add"
                                // last, while 9 URLs give 9 tiles and no add tile.
                                if (imgUrls.length() < 9) {
                                    imgeurls.add("add");
                                }
                                mine_business_picture_adapter.notifyDataSetChanged();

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
                        Centre_Toast.ToastShow(Mine_Business_Picture_Index_Activity.this, "网络错误");
                    }
                });
            }
        });
    }


}
