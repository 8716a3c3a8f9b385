/*
 * Binds share detail records to rows showing fee, description and creation time. Row views are
 * recycled between positions.
 */
package com.evleno.yun.Module.Index_Mine.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evleno.yun.Module.Index_Mine.Datas.Mine_Share_Info_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Mine_Share_Info_Adapter extends BaseAdapter {

    private Context context;
    /**
     * The detail records, held by reference. Count and binding follow the caller's list.
     */
    private ArrayList<Mine_Share_Info_Data> mine_share_info_datas;

    public Mine_Share_Info_Adapter(Context context, ArrayList<Mine_Share_Info_Data> mine_share_info_datas) {
        this.context = context;
        this.mine_share_info_datas = mine_share_info_datas;
    }

    @Override
    public int getCount() {
        return this.mine_share_info_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mine_share_info_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_mine_share_info, parent, false);
        }
        // All three fields are rewritten on every bind. A recycled row therefore never shows
        // values left from the item it held before.
        TextView tv_fee=(TextView)convertView.findViewById(R.id.tv_fee);
        TextView tv_description=(TextView)convertView.findViewById(R.id.tv_description);
        TextView tv_createTime=(TextView)convertView.findViewById(R.id.tv_createTime);
        tv_fee.setText(this.mine_share_info_datas.get(position).getFee());
        tv_description.setText(this.mine_share_info_datas.get(position).getDescription());
        tv_createTime.setText(this.mine_share_info_datas.get(position).getCreateTime());

        return convertView;
    }

}
