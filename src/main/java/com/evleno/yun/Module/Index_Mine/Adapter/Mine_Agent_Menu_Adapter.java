/*
 * Shows menu records as single-line rows from adapter_mine_agent_menu, each showing only the
 * record's name. The adapter keeps the caller's list reference, reports its size as the row count
 * and uses each position as the item id.
 */
package com.evleno.yun.Module.Index_Mine.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evleno.yun.Module.Index_Mine.Datas.Mine_Agent_Menu_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Mine_Agent_Menu_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<Mine_Agent_Menu_Data> mine_agent_menu_datas;

    public Mine_Agent_Menu_Adapter(Context context, ArrayList<Mine_Agent_Menu_Data> mine_agent_menu_datas) {
        this.context = context;
        this.mine_agent_menu_datas = mine_agent_menu_datas;
    }

    @Override
    public int getCount() {
        return mine_agent_menu_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return mine_agent_menu_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout is inflated only when no recycled row is available. Reused rows just have
            // their name replaced.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mine_agent_menu, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        // The name is overwritten on every bind, so a reused row never shows the previous record's
        // name.
        tv_name.setText(mine_agent_menu_datas.get(position).getName());
        return convertView;
    }
}
