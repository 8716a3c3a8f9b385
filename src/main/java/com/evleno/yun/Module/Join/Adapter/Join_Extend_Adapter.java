/*
 * Binds a list of records to list rows, reusing recycled row views. Each row shows a phone, a
 * level name, a child count, a total amount and a creation time. The list is kept by reference, so
 * changes to it appear once the host asks the list to redraw.
 */
package com.evleno.yun.Module.Join.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evleno.yun.Module.Join.Data.Join_Extend_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Join_Extend_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Join_Extend_Data> join_extend_datas;

    public Join_Extend_Adapter(Context context, ArrayList<Join_Extend_Data> join_extend_datas) {
        this.context = context;
        this.join_extend_datas = join_extend_datas;
    }

    @Override
    public int getCount() {
        return join_extend_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return join_extend_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so they shift when records are added or removed earlier in the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // Inflation happens only when there is no recycled view. All five fields below are
            // reset on every call, so reused rows show no stale values.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_join_extend_list, parent, false);
        }

        TextView tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
        TextView tv_levelsName = (TextView) convertView.findViewById(R.id.tv_levelsName);
        TextView tv_childNum = (TextView) convertView.findViewById(R.id.tv_childNum);
        TextView tv_totalAmount = (TextView) convertView.findViewById(R.id.tv_totalAmount);
        TextView tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);

        tv_phone.setText(join_extend_datas.get(position).getPhone());
        tv_levelsName.setText(join_extend_datas.get(position).getLevelsName());
        // getChildNum returns a String, so this calls setText(CharSequence) rather than the
        // setText(int) overload, which would treat the number as a resource id.
        tv_childNum.setText(join_extend_datas.get(position).getChildNum());
        tv_totalAmount.setText(join_extend_datas.get(position).getTotalAmount());
        tv_createTime.setText("报名时间：" + join_extend_datas.get(position).getCreateTime());

        return convertView;
    }

}
