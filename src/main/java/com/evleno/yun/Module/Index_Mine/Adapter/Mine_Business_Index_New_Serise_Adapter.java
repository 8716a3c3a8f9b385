/*
 * Lists series entries, each with an image loaded into a Fresco SimpleDraweeView plus a name and
 * an address. Rows are recycled, so every field is set again on each bind.
 */
package com.evleno.yun.Module.Index_Mine.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_Index_New_Series_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Mine_Business_Index_New_Serise_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<Mine_Business_Index_New_Series_Data> mine_business_index_new_series_datas;

    public Mine_Business_Index_New_Serise_Adapter(Context context, ArrayList<Mine_Business_Index_New_Series_Data> mine_business_index_new_series_datas) {
        this.context = context;
        this.mine_business_index_new_series_datas = mine_business_index_new_series_datas;
    }

    @Override
    public int getCount() {
        return mine_business_index_new_series_datas.size();
    }

    @Override
    public Object getItem(int i) {
        return mine_business_index_new_series_datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_mine_business_new_series, viewGroup, false);
        }
        SimpleDraweeView sdv_Urls = (SimpleDraweeView) view.findViewById(R.id.sdv_Urls);
        // Each bind first clears the image. A recycled row whose new entry has an empty URL would
        // otherwise go on showing the previous row's picture.
        sdv_Urls.setImageURI("");
        // Only a non-empty URL is parsed and loaded. An empty one leaves the image cleared.
        if (!mine_business_index_new_series_datas.get(i).getImgUrl().equals("")) {
            Uri uri = Uri.parse(mine_business_index_new_series_datas.get(i).getImgUrl());
            sdv_Urls.setImageURI(uri);
        }

        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        // The name and address are set on every bind, whatever the URL was, so a recycled row
        // never shows another entry's text.
        tv_name.setText(mine_business_index_new_series_datas.get(i).getName());
        TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_address.setText(mine_business_index_new_series_datas.get(i).getAddress());

        return view;
    }
}
