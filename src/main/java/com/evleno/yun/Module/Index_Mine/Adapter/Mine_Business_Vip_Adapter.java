/*
 * Binds member records to rows that show a head image, a name and a creation time, using the
 * staff-list row layout. Rows are recycled, so the image is cleared and each text field is
 * rewritten on every bind.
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
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_Vip_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Mine_Business_Vip_Adapter extends BaseAdapter {

    /**
     * The member rows, held by reference. Count and binding follow the caller's list.
     */
    private ArrayList<Mine_Business_Vip_Data> mine_business_vip_datas;

    private Context context;
    public Mine_Business_Vip_Adapter(Context context,ArrayList<Mine_Business_Vip_Data> mine_business_vip_datas){
        this.mine_business_vip_datas=mine_business_vip_datas;
        this.context=context;
    }

    @Override
    public int getCount() {
        return this.mine_business_vip_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mine_business_vip_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView= LayoutInflater.from(this.context).inflate(R.layout.adapter_mine_agent_sfaff_list,parent,false);
        }

        SimpleDraweeView sdv_headImg=(SimpleDraweeView)convertView.findViewById(R.id.sdv_headImg);
        // Cleared first so a recycled row does not keep the previous member's picture. Only a null
        // head image skips loading, and any other value is parsed as a URI.
        sdv_headImg.setImageURI("");
        if(this.mine_business_vip_datas.get(position).getHeadImg()!=null) {
            Uri uri = Uri.parse(this.mine_business_vip_datas.get(position).getHeadImg());
            sdv_headImg.setImageURI(uri);
        }
        TextView tv_name=(TextView)convertView.findViewById(R.id.tv_name);
        tv_name.setText(this.mine_business_vip_datas.get(position).getName());

        TextView tv_createTime=(TextView)convertView.findViewById(R.id.tv_createTime);
        tv_createTime.setText(this.mine_business_vip_datas.get(position).getCreateTime());

        return convertView;
    }
}
