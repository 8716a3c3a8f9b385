/*
 * Loads a list for the order number passed as the orderNo extra and shows it, or an empty view
 * when nothing comes back. InitView builds the adapter from Adapter(), then sends a GET to Path()
 * plus orderNo. On response, each element of the data array goes to Add(), and the adapter is
 * refreshed once at the end. Title, Path, Adapter and Add are the hooks a subclass overrides, and
 * Adapter must return an adapter over the same list that Add fills. Back just finishes the screen.
 */
package com.evleno.yun.Module.Join.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Join.Adapter.Join_Extend_Adapter;
import com.evleno.yun.Module.Join.Data.Join_Extend_Data;
import com.evleno.yun.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * 一次报名（extra orderNo）邀请的人。收益列表继承它，换掉标题、地址、适配器和条目。
 */
public class Join_Extend_List_Activity extends Base_Activity implements View.OnClickListener {
    private ArrayList<Join_Extend_Data> join_extend_datas = new ArrayList<>();
    /**
     * Kept as a field so the response callback can refresh whichever adapter the subclass
     * supplied.
     */
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_join_extend_list);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(Title());
        final ListView lv_list = (ListView) findViewById(R.id.lv_list);
        // InitView runs from onCreate, after construction, so a subclass's list fields are already
        // initialized when its Adapter() is called.
        adapter = Adapter();
        lv_list.setAdapter(adapter);
        lv_list.setEmptyView(findViewById(R.id.tv_empty));
        // The request path is Path() with orderNo appended, e.g. /order/extend/ and an orderNo of
        // 123 give /order/extend/123 before YunConfig.GetUrl.
        Http_Util.Http_Get(YunConfig.GetUrl(Path() + getIntent().getStringExtra("orderNo")), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        Add(data.getJSONObject(i));
                    }
                    // Refreshed once after all rows are added; if parsing throws partway, rows
                    // added so far stay in the list but the adapter is not told.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    protected String Title() {
        return "邀请列表";
    }

    protected String Path() {
        return "/order/extend/";
    }

    protected BaseAdapter Adapter() {
        return new Join_Extend_Adapter(this, join_extend_datas);
    }

    protected void Add(JSONObject item) {
        join_extend_datas.add(new Join_Extend_Data(item));
    }

    @Override
    public void onClick(View v) {
        // Only tv_back is registered with this listener, so any click here finishes the screen.
        finish();
    }
}
