/*
 * Shows agent records from a caller-supplied list as rows built from adapter_mine_agent_list, each
 * with an avatar, a company name, a creation time and three labelled counts. The adapter keeps the
 * list reference it is given, so later changes to that list show up once the list widget redraws.
 * The row count and item lookups read that list directly, and each item id is just its position.
 * getView reuses recycled rows and fills every field again for the current position.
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
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Agent_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Mine_Agent_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Mine_Agent_Data> mine_agent_datas;

    public Mine_Agent_Adapter(Context context, ArrayList<Mine_Agent_Data> mine_agent_datas) {
        this.context = context;
        this.mine_agent_datas = mine_agent_datas;
    }

    @Override
    public int getCount() {
        return mine_agent_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return mine_agent_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows that scroll off screen come back here as convertView, so the layout is inflated
        // only when no row is offered. Every field below must be set again, because a reused row
        // still shows the previous record.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mine_agent_list, parent, false);
        }
        //头像
        SimpleDraweeView sdv_headImg = (SimpleDraweeView) convertView.findViewById(R.id.sdv_headImg);
        // Clears the avatar first, so a reused row does not keep the previous record's picture
        // when this record's head image is null.
        sdv_headImg.setImageURI("");
        //代理商名称
        TextView tv_companyName = (TextView) convertView.findViewById(R.id.tv_companyName);
        //时间
        TextView tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
        //已售
        TextView tv_sellNum = (TextView) convertView.findViewById(R.id.tv_sellNum);
        //剩余
        TextView tv_remainNum = (TextView) convertView.findViewById(R.id.tv_remainNum);
        //下级代理
        TextView tv_brokerNum = (TextView) convertView.findViewById(R.id.tv_brokerNum);

//        代理列表
        if (mine_agent_datas.get(position).getHeadImg() != null) {
            Uri uri = Uri.parse(mine_agent_datas.get(position).getHeadImg());
            sdv_headImg.setImageURI(uri);
        }
        // The text fields are always overwritten, so they need no reset. Each count follows a
        // fixed label: a sell number of 5 shows "已售 5".
        tv_companyName.setText(mine_agent_datas.get(position).getCompanyName());
        tv_createTime.setText(mine_agent_datas.get(position).getCreateTime());
        tv_sellNum.setText("已售 " + mine_agent_datas.get(position).getSellNum());
        tv_remainNum.setText("剩余 " + mine_agent_datas.get(position).getRemainNum());
        tv_brokerNum.setText("下级代理 " + mine_agent_datas.get(position).getBrokerNum());
        return convertView;
    }

}
