/*
 * Feeds a list of Right_Data items into list rows and shows each item's image URL in the row's
 * SimpleDraweeView. Positions map straight to indexes of the list given to the constructor. The
 * adapter keeps a reference to that list, so later changes to it show up once the adapter is
 * notified.
 */
package com.evleno.yun.Module.MyRights.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evleno.yun.Module.MyRights.Datas.Right_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Right_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Right_Data> right_datas;

    public Right_Adapter(Context context, ArrayList<Right_Data> right_datas) {
        this.context = context;
        this.right_datas = right_datas;
    }

    @Override
    public int getCount() {
        return right_datas.size();
    }

    @Override
    public Object getItem(int i) {
        return right_datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, since the data carries no id of its own.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_index_rights, viewGroup, false);
        }
        SimpleDraweeView sdv_imgUrls = (SimpleDraweeView) view.findViewById(R.id.sdv_imgUrls);
        // Clears the image first so a recycled row does not keep the previous item's picture when
        // this item's URL is null or empty.
        sdv_imgUrls.setImageURI("");
        if (right_datas.get(i).getImgUrl() != null && !right_datas.get(i).getImgUrl().equals("")) {
            Uri uri = Uri.parse(right_datas.get(i).getImgUrl());
            sdv_imgUrls.setImageURI(uri);
        }
        return view;
    }
}
