/*
 * Builds one list row per month, each holding a fresh day-grid adapter over that month's day list.
 * The filter activity is passed down to every grid, so the activity is the single place that grid
 * taps reach.
 */
package com.evleno.yun.Module.Index_Mine.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Revenue_Filter_Activity;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_Time_Data;
import com.evleno.yun.R;
import com.evleno.yun.Util.LvHeightUtil;

import java.util.ArrayList;

public class Mine_Buiness_Time_Lv_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<Mine_Business_Time_Data> mine_business_time_datas;
    private Mine_Business_Revenue_Filter_Activity mine_business_revenue_filter_activity;

    public Mine_Buiness_Time_Lv_Adapter(Context context, ArrayList<Mine_Business_Time_Data> mine_business_time_datas, Mine_Business_Revenue_Filter_Activity mine_business_revenue_filter_activity) {
        this.context = context;
        this.mine_business_time_datas = mine_business_time_datas;
        this.mine_business_revenue_filter_activity = mine_business_revenue_filter_activity;
    }

    @Override
    public int getCount() {
        return mine_business_time_datas.size();
    }

    @Override
    public Object getItem(int i) {
        return mine_business_time_datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call and ignores the recycled view, so every row gets its
        // own GridView and a day adapter bound to that row's month.
        view = LayoutInflater.from(context).inflate(R.layout.adapter_mine_business_time_lv, viewGroup, false);
        Mine_Buiness_Time_Gv_Adapter mine_buiness_time_gv_adapter = new Mine_Buiness_Time_Gv_Adapter(context, mine_business_time_datas.get(position).getMine_business_time_list_datas(), mine_business_revenue_filter_activity);
        GridView gv_time = (GridView) view.findViewById(R.id.gv_time);
        gv_time.setAdapter(mine_buiness_time_gv_adapter);
        // Runs after setAdapter so the height helper can work from the grid's current adapter. The
        // argument 7 is passed through as given.
        LvHeightUtil.setListViewHeightBasedOnChildren(gv_time, 7);
        TextView tv_month = (TextView) view.findViewById(R.id.tv_month);
        // The month value is shown with the 月 suffix.
        tv_month.setText(mine_business_time_datas.get(position).getMonth() + "月");

        return view;
    }
}
