/*
 * Binds a list of image URL strings to rows. An entry equal to "add" becomes an add-picture cell,
 * and every other entry becomes an image cell that loads that URL.
 */
package com.evleno.yun.Module.Index_Mine.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Mine_Business_Picture_Adapter extends BaseAdapter {

    private Context context;
    /**
     * Entries are URL strings or the "add" marker; null entries are not handled.
     */
    private ArrayList<String> imgeurls;

    public Mine_Business_Picture_Adapter(Context context, ArrayList<String> imgeurls) {
        this.context = context;
        this.imgeurls = imgeurls;
    }

    @Override
    public int getCount() {
        return this.imgeurls.size();
    }

    @Override
    public Object getItem(int position) {
        return this.imgeurls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh view is inflated on every call and convertView is ignored. This way a row never
        // reuses a view built from the other layout.
        if (this.imgeurls.get(position).equals("add")){
            convertView=LayoutInflater.from(this.context).inflate(R.layout.adapter_mine_business_add_picture,parent,false);
        }else {
            convertView=LayoutInflater.from(this.context).inflate(R.layout.adapter_mine_business_picture,parent,false);
            SimpleDraweeView sdv_Urls = (SimpleDraweeView) convertView.findViewById(R.id.sdv_Urls);
            // Clears the image first. An empty string leaves the cell blank instead of being
            // parsed as a URI.
            sdv_Urls.setImageURI("");
            if (!this.imgeurls.get(position).equals("")) {
                Uri uri = Uri.parse(this.imgeurls.get(position));
                sdv_Urls.setImageURI(uri);
            }
        }

        return convertView;
    }
}
