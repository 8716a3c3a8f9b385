/*
 * Produces one identical row per share item. The count follows the list, but no field of an item
 * is bound into the view.
 */
package com.evleno.yun.Module.Index_Mine.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evleno.yun.Module.Index_Mine.Datas.Mine_Share_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Mine_Share_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Mine_Share_Data> mine_share_datas;

    public Mine_Share_Adapter(Context context, ArrayList<Mine_Share_Data> mine_share_datas) {
        this.context = context;
        this.mine_share_datas = mine_share_datas;
    }

    @Override
    public int getCount() {
        return this.mine_share_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mine_share_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled view is given. Because nothing is bound, a reused row
            // needs no further update.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_mine_share, parent, false);
        }
        return convertView;
    }
}
