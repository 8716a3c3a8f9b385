/*
 * Shows memo records as rows built from adapter_mine_agent_monus, each with a name, a creation
 * time and a description. The adapter keeps the caller's list reference, uses its size as the row
 * count and each position as the item id. Recycled rows are reused, and all three text fields are
 * overwritten on every bind, so nothing from a previous record remains.
 */
package com.evleno.yun.Module.Index_Mine.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evleno.yun.Module.Index_Mine.Datas.Mine_Agent_Memos_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Mine_Agent_Memos_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<Mine_Agent_Memos_Data> mine_agent_memos_datas;

    public Mine_Agent_Memos_Adapter(Context context, ArrayList<Mine_Agent_Memos_Data> mine_agent_memos_datas) {
        this.context = context;
        this.mine_agent_memos_datas = mine_agent_memos_datas;
    }

    @Override
    public int getCount() {
        return mine_agent_memos_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return mine_agent_memos_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is inflated only when no recycled row is offered; otherwise the existing row
        // is refilled.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mine_agent_monus, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
        TextView tv_description = (TextView) convertView.findViewById(R.id.tv_description);

        // All three fields are written for every position, which is what lets a reused row show
        // the new record without an explicit reset.
        tv_name.setText(mine_agent_memos_datas.get(position).getName());
        tv_createTime.setText(mine_agent_memos_datas.get(position).getCreateTime());
        tv_description.setText(mine_agent_memos_datas.get(position).getDescription());

        return convertView;
    }
}
