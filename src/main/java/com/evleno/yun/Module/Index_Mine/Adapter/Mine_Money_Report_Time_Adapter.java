/*
 * Lists money report entries by month. It reuses the single-text row layout of the business report
 * period list and shows only each entry's month.
 */
package com.evleno.yun.Module.Index_Mine.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evleno.yun.Module.Purse.Datas.Money_Report_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Mine_Money_Report_Time_Adapter extends BaseAdapter {

    private Context context;
    /**
     * The report entries, held by reference. Only their month values are read.
     */
    private ArrayList<Money_Report_Data> money_report_datas;

    public Mine_Money_Report_Time_Adapter(Context context, ArrayList<Money_Report_Data> money_report_datas) {
        this.context = context;
        this.money_report_datas = money_report_datas;
    }

    @Override
    public int getCount() {
        return this.money_report_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.money_report_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_mine_business_menu, parent, false);
        }
        TextView tv_name=(TextView)convertView.findViewById(R.id.tv_name);
        // Only the month is shown, and other fields of the entry are not displayed. A recycled row
        // is safe to reuse because tv_name is rewritten on every bind.
        tv_name.setText(this.money_report_datas.get(position).getMonth());

        return convertView;
    }
}
