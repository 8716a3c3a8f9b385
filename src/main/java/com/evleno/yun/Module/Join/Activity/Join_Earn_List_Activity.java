/*
 * Earnings list for one order. It reuses the parent's screen and request and swaps the title,
 * path, adapter and row parsing, so each item of the response's data array becomes a
 * Join_Earn_Data row in Join_Earn_Adapter.
 */
package com.evleno.yun.Module.Join.Activity;

import android.widget.BaseAdapter;

import com.evleno.yun.Module.Join.Adapter.Join_Earn_Adapter;
import com.evleno.yun.Module.Join.Data.Join_Earn_Data;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 一次报名（extra orderNo）的收益（提成和红包）。
 */
public class Join_Earn_List_Activity extends Join_Extend_List_Activity {
    /**
     * The adapter from Adapter() shares this list, so rows added in Add appear once the parent
     * calls notifyDataSetChanged.
     */
    private ArrayList<Join_Earn_Data> join_earn_datas = new ArrayList<>();

    @Override
    protected String Title() {
        return "收益明细";
    }

    @Override
    protected String Path() {
        return "/order/earn/";
    }

    @Override
    protected BaseAdapter Adapter() {
        return new Join_Earn_Adapter(this, join_earn_datas);
    }

    @Override
    protected void Add(JSONObject item) {
        join_earn_datas.add(new Join_Earn_Data(item));
    }
}
