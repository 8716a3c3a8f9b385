/*
 * Feeds an AdapterView with recommendation rows from a list of Mine_Business_Recommand_Data, each
 * row showing a text and an optional remote image. The adapter keeps the caller's list by
 * reference, so getCount and getView read whatever that list holds when the view asks for rows.
 * getView reuses the recycled row it is given and inflates the layout only when none is offered.
 */
package com.evleno.yun.Module.Index_Home.Adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_Recommand_Data;
import com.evleno.yun.R;

import java.util.List;

public class Recommend_Adapter extends BaseAdapter {
    private List<Mine_Business_Recommand_Data> recommend_datas;
    private Context context;

    public Recommend_Adapter(Context context, List<Mine_Business_Recommand_Data> recommend_datas) {
        this.context = context;
        this.recommend_datas = recommend_datas;
    }

    @Override
    public int getCount() {
        return recommend_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return recommend_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id follows the slot, not the item, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_recommend_list, parent, false);
        }

        TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
        tv_text.setText(recommend_datas.get(position).getText());

        Log.d("fjj", "图片    " + recommend_datas.get(position).getImgUrl());
        SimpleDraweeView img_imgUrls = (SimpleDraweeView) convertView.findViewById(R.id.img_imgUrls);
        // Clearing the image first stops a recycled row from keeping the previous item's picture
        // when the new item has no URL.
        img_imgUrls.setImageURI("");
        // Both a null and an empty URL skip loading, so the row stays without a picture.
        if (recommend_datas.get(position).getImgUrl() != null && !recommend_datas.get(position).getImgUrl().equals("")) {
            Uri uri = Uri.parse(recommend_datas.get(position).getImgUrl());
            img_imgUrls.setImageURI(uri);
        }

        return convertView;
    }
}
