/*
 * Shows staff records as rows from adapter_mine_agent_sfaff_list, with an avatar, a name, a rank
 * line and a promoted-store count. The creation-time view is hidden. The adapter keeps the
 * caller's list reference, uses its size as the row count and each position as the item id.
 * getView reuses recycled rows and forces the visibility of each view it touches on every bind.
 */
package com.evleno.yun.Module.Index_Mine.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Staff_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

/**
 * 员工列表适配器
 */

public class Mine_Agent_Staff_Adapter extends BaseAdapter {

    private ArrayList<Mine_Staff_Data> mine_staff_datas;
    private Context context;

    public Mine_Agent_Staff_Adapter(Context context, ArrayList<Mine_Staff_Data> mine_staff_datas) {
        this.mine_staff_datas = mine_staff_datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mine_staff_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return mine_staff_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mine_agent_sfaff_list, parent, false);

        }
        //头像
        SimpleDraweeView sdv_headImg = (SimpleDraweeView) convertView.findViewById(R.id.sdv_headImg);
        // Clears the avatar first, so a record with an empty head image does not show the picture
        // of the row's previous record.
        sdv_headImg.setImageURI("");
//        员工头像
        if (!mine_staff_datas.get(position).getHeadImg().equals("")) {
            Uri uri = Uri.parse(mine_staff_datas.get(position).getHeadImg());
            sdv_headImg.setImageURI(uri);
        }
//        员工姓名
        LinearLayout ly_name = (LinearLayout) convertView.findViewById(R.id.ly_name);
        // The name container is made visible on every bind, whatever state a reused row was in.
        ly_name.setVisibility(View.VISIBLE);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(mine_staff_datas.get(position).getName());
//        员工职位
        TextView tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
        // A null rank shows only the label "职级：". Otherwise the value follows the label.
        if (mine_staff_datas.get(position).getPosition() != null) {
            tv_phone.setText("职级：" + mine_staff_datas.get(position).getPosition());
        } else {
            tv_phone.setText("职级：");
        }
//      员工服务商家数量
        TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
        // The store count sits inside fixed text: a count of 3 shows "推广店铺数3家".
        tv_num.setText("推广店铺数" + mine_staff_datas.get(position).getNum() + "家");
        TextView tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
        // The creation-time view in this layout is hidden for every staff row.
        tv_createTime.setVisibility(View.GONE);
        return convertView;
    }
}
