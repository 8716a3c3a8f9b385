/*
 * Binds store rows for the longer business list, using the same Stores_Data fields as the
 * near-store list but a different row layout. Each row shows name, type, per-person average,
 * rebate percentage, distance and a Fresco-loaded image. The list is held by reference, and
 * recycled rows are rebound rather than inflated again.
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
import com.evleno.yun.Module.Index_Home.Datas.Stores_Data;
import com.evleno.yun.R;

import java.util.List;

public class Stores_More_Adapter extends BaseAdapter {
    private List<Stores_Data> stores_datas;
    private Context context;

    public Stores_More_Adapter(Context context, List<Stores_Data> stores_datas) {
        this.context = context;
        this.stores_datas = stores_datas;
    }

    @Override
    public int getCount() {
        return stores_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return stores_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_more_business_list, parent, false);
        }

        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
        TextView tv_manAverage = (TextView) convertView.findViewById(R.id.tv_manAverage);
        TextView tv_rebate = (TextView) convertView.findViewById(R.id.tv_rebate);
        TextView tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);

        tv_name.setText(stores_datas.get(position).getName());
        tv_type.setText(stores_datas.get(position).getType());
        tv_manAverage.setText(stores_datas.get(position).getManAverage());
        // The rebate is framed by a fixed prefix and a percent sign, so a rebate of 8 reads as the
        // prefix followed by "8%".
        tv_rebate.setText("买单立返" + stores_datas.get(position).getRebate() + "%");
        tv_distance.setText(stores_datas.get(position).getDistance());

        Log.d("fjj", "图片    " + stores_datas.get(position).getImgUrl());
        SimpleDraweeView img_imgUrls = (SimpleDraweeView) convertView.findViewById(R.id.img_imgUrls);
        // An empty URI is set first so a reused row never shows the picture of the item it held
        // before.
        img_imgUrls.setImageURI("");
        // Only a null URL is skipped; every other string is parsed into a Uri and loaded.
        if (stores_datas.get(position).getImgUrl() != null) {
            Uri uri = Uri.parse(stores_datas.get(position).getImgUrl());
            img_imgUrls.setImageURI(uri);
        }

        return convertView;
    }
}
