/*
 * Binds recommendation items to rows. An item whose image URL is "-1" becomes the shared
 * add-picture cell, and any other item becomes an image-and-text cell showing its picture and
 * caption. The marker is checked on every bind and picks the layout, so one list can mix both
 * kinds of row.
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
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_Recommand_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Mine_Business_Recommand_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Mine_Business_Recommand_Data> mine_business_recommand_datas;

    public Mine_Business_Recommand_Adapter(Context context, ArrayList<Mine_Business_Recommand_Data> mine_business_recommand_datas) {
        this.context = context;
        this.mine_business_recommand_datas = mine_business_recommand_datas;
    }

    @Override
    public int getCount() {
        return this.mine_business_recommand_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mine_business_recommand_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new view on every call, ignoring convertView, because rows need one of two
        // layouts. getImgUrl must not return null for any item.
        if(this.mine_business_recommand_datas.get(position).getImgUrl().equals("-1")){
            convertView=LayoutInflater.from(this.context).inflate(R.layout.adapter_mine_business_add_picture,parent,false);
        }else{
            convertView=LayoutInflater.from(this.context).inflate(R.layout.adapter_recommend_list,parent,false);
            SimpleDraweeView img_imgUrls=(SimpleDraweeView)convertView.findViewById(R.id.img_imgUrls);
            // Cleared before loading. An empty URL leaves the picture blank, while the caption is
            // still set for every non-marker item.
            img_imgUrls.setImageURI("");
            TextView tv_text=(TextView)convertView.findViewById(R.id.tv_text);
            if(!this.mine_business_recommand_datas.get(position).getImgUrl().equals("")){
                Uri uri = Uri.parse(this.mine_business_recommand_datas.get(position).getImgUrl());
                img_imgUrls.setImageURI(uri);
            }
            tv_text.setText(this.mine_business_recommand_datas.get(position).getText());
        }
        return convertView;
    }
}
