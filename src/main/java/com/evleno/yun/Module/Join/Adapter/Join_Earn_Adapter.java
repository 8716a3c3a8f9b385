/*
 * Binds a list of earnings records to list rows, inflating one row layout per record and reusing
 * recycled row views. The list is held by reference rather than copied, so getCount and getItem
 * always reflect its current contents once the host asks the list to redraw. getView fills four
 * text fields per row and colours the type label according to the record's title.
 */
package com.evleno.yun.Module.Join.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evleno.yun.Module.Join.Data.Join_Earn_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Join_Earn_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Join_Earn_Data> join_earn_datas;

    public Join_Earn_Adapter(Context context, ArrayList<Join_Earn_Data> join_earn_datas) {
        this.context = context;
        this.join_earn_datas = join_earn_datas;
    }

    @Override
    public int getCount() {
        return join_earn_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return join_earn_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes when records are inserted or
        // removed ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_join_earn_list, parent, false);
            TextView tv_typeDefault = (TextView) convertView.findViewById(R.id.tv_type);
            // The layout's default text colours are saved on the view's tag once, at inflation,
            // because a recycled row may have been given a fixed colour and the else branch below
            // has no other way to restore the original.
            tv_typeDefault.setTag(tv_typeDefault.getTextColors());
        }

        // Views are looked up on every call, recycled or new, and every field is rewritten, so a
        // reused row never keeps the previous record's text.
        TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
        TextView tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
        TextView tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
        TextView tv_totalAmount = (TextView) convertView.findViewById(R.id.tv_totalAmount);

        tv_type.setText(join_earn_datas.get(position).getTitle());
        // Only these two titles set a colour. Any other title uses the layout's text colour.
        if("提成".equals(join_earn_datas.get(position).getTitle())) {
            tv_type.setTextColor(Color.parseColor("#6AD15E"));
        } else if("红包".equals(join_earn_datas.get(position).getTitle())) {
            tv_type.setTextColor(Color.parseColor("#FF5473"));
        } else {
            tv_type.setTextColor((ColorStateList) tv_type.getTag());
        }
        tv_phone.setText(join_earn_datas.get(position).getDescription());
        // The server's time string is shown as is, after a fixed label, with no formatting.
        tv_createTime.setText("到账时间：" + join_earn_datas.get(position).getCreateTime());
        tv_totalAmount.setText(join_earn_datas.get(position).getFee());

        return convertView;
    }

}
