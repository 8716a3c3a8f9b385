/*
 * Shows menu entries as single text rows, one per item in the list given to the constructor. The
 * item type is the agent-menu data class, even though this is the business menu adapter.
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

public class Mine_Business_Menu_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<Mine_Agent_Menu_Data> mine_agent_menu_datas;

    public Mine_Business_Menu_Adapter(Context context, ArrayList<Mine_Agent_Menu_Data> mine_agent_menu_datas) {
        this.context = context;
        this.mine_agent_menu_datas = mine_agent_menu_datas;
    }

    @Override
    public int getCount() {
        return mine_agent_menu_datas.size();
    }

    @Override
    public Object getItem(int i) {
        return mine_agent_menu_datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates the row layout only when no recycled view is passed in. Otherwise the existing
        // view is reused and only its text changes.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_mine_business_menu,viewGroup,false);
        }
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        // Rewrites the name on every call, so a recycled row never keeps the text of the entry it
        // showed before.
        tv_name.setText(mine_agent_menu_datas.get(i).getName());

        return view;
    }
}
