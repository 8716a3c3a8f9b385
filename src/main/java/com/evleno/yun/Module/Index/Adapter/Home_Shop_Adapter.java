/*
 * Feeds a list view with one row per Shop_Data item: the count and the items come from the list
 * passed in, the item id is simply the position, and each row is the adapter_home_newshop_list
 * layout, inflated when no recycled view is offered and reused otherwise.
 */
package com.evleno.yun.Module.Index.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evleno.yun.Module.Index.Data.Shop_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Home_Shop_Adapter extends BaseAdapter{
    private Context context;
    /**
     * Kept by reference, so items added to the caller's list appear after notifyDataSetChanged.
     */
    private ArrayList<Shop_Data> shop_datas;

    public Home_Shop_Adapter(Context context,ArrayList<Shop_Data> shop_datas) {
        this.context=context;
        this.shop_datas=shop_datas;
    }

    @Override
    public int getCount() {
        return shop_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return shop_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is returned as is, so it keeps whatever state it had.
        convertView = convertView == null ? LayoutInflater.from(context).inflate(R.layout.adapter_home_newshop_list, parent, false) : convertView;
        return convertView;
    }
}
