/*
 * Shows report periods as single-text rows. Each item is displayed as either its day or its month
 * value, depending on a mode fixed at construction, and the rows are recycled.
 */
package com.evleno.yun.Module.Index_Mine.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_Report_time_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Mine_Business_Report_Time_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Mine_Business_Report_time_Data> mine_business_report_time_datas;
    /**
     * Chooses the field shown for every row: true shows getDay and false shows getMonth. The
     * constructor always overwrites this initial false.
     */
    private boolean IsDayReport=false;
    public Mine_Business_Report_Time_Adapter(Context context, ArrayList<Mine_Business_Report_time_Data> mine_business_report_time_datas,boolean IsDayReport) {
        this.context = context;
        this.mine_business_report_time_datas = mine_business_report_time_datas;
        this.IsDayReport=IsDayReport;
    }

    @Override
    public int getCount() {
        return this.mine_business_report_time_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mine_business_report_time_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // All rows share one layout, so a recycled view can be reused as-is. Only tv_name
            // changes between positions.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_mine_business_menu, parent, false);
        }
        TextView tv_name=(TextView)convertView.findViewById(R.id.tv_name);
        if(this.IsDayReport) {
            tv_name.setText(this.mine_business_report_time_datas.get(position).getDay());
        }else{
            tv_name.setText(this.mine_business_report_time_datas.get(position).getMonth());
        }
        return convertView;
    }
}
