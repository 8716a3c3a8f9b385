/*
 * Binds a list of business categories to rows that each show one category name. The row whose id
 * equals the category id given at construction is highlighted in yellow, and every other row gets
 * the gray style. The selected id is fixed once the adapter is built.
 */
package com.evleno.yun.Module.More.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evleno.yun.Module.More.Datas.More_Business_Categore_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class More_Business_Category_Adapter extends BaseAdapter{
    private Context context;
    /**
     * The caller's list is held by reference, so getCount and getView always read its current
     * contents, and the caller must call notifyDataSetChanged after changing it.
     */
    private ArrayList<More_Business_Categore_Data> more_business_categore_datas;
    private String CategrayId ;

    public More_Business_Category_Adapter (Context context,String CategrayId , ArrayList<More_Business_Categore_Data> more_business_categore_datas){
        this.context=context;
        this.more_business_categore_datas= more_business_categore_datas;
        this.CategrayId = CategrayId;
    }

    @Override
    public int getCount() {
        return more_business_categore_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return more_business_categore_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in; the name view is looked up
        // again on every call.
        if(convertView == null){
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_more_business_category,parent,false);
        }

        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(more_business_categore_datas.get(position).getName());

        // CategrayId must not be null, since equals is called on it. This is a plain string
        // comparison with the item's getId(). Other cells get the plain style back (cells are recycled).
        if(CategrayId.equals(more_business_categore_datas.get(position).getId())){
            tv_name.setBackgroundResource(R.drawable.util_shape_yellow);
            tv_name.setTextColor(Color.parseColor("#FDD000"));
        }else {
            tv_name.setBackgroundResource(R.drawable.util_shape_gray);
            tv_name.setTextColor(context.getResources().getColor(R.color.text_black));
        }

        return convertView;
    }
}
