/*
 * Shows a drop-down list of money report periods under an anchor view and reports the chosen one
 * to the purse money report activity. Show fills the list from the JSON array in reverse via
 * SetData, and a tap maps the row back to the array index before calling RefuData and closing. The
 * activity must be registered with SetPurse_Money_Report_Activity for taps and dismissal to reach
 * it.
 */
package com.evleno.yun.Module.Index_Mine.PopupWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Money_Report_Time_Adapter;
import com.evleno.yun.Module.Purse.Activity.Purse_Money_Report_Activity;
import com.evleno.yun.Module.Purse.Datas.Money_Report_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Money_Report_PopupWindow extends PopupWindow {
    private Context context;
    private View ancview;
    private JSONArray data;
    private ArrayList<Money_Report_Data> money_report_datas = new ArrayList<>();
    private Mine_Money_Report_Time_Adapter mine_money_report_time_adapter;
    private Purse_Money_Report_Activity purse_money_report_activity;

    public Mine_Money_Report_PopupWindow(Context context, JSONArray data, View ancview) {
        this.context = context;
        this.ancview = ancview;
        this.data = data;
    }

    public void Show() {
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_business_report, null);
        ListView lv_Time = view.findViewById(R.id.lv_Time);
        mine_money_report_time_adapter = new Mine_Money_Report_Time_Adapter(context, money_report_datas);
        lv_Time.setAdapter(mine_money_report_time_adapter);
        lv_Time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (purse_money_report_activity != null) {
                    // Undoes the reversal from SetData: with 5 entries, row 1 came from data[3],
                    // and 5 - 1 - 1 = 3.
                    purse_money_report_activity.RefuData(money_report_datas.size() - 1 - position);
                }
                dismiss();
            }
        });
        // Called after the adapter exists because it refreshes it.
        SetData();
        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        // 180 pixels left of the anchor, flush with its bottom edge.
        showAsDropDown(ancview, -180, 0);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (purse_money_report_activity != null) {
                    // Resets the host screen to full opacity on any dismissal, including one from
                    // a row tap.
                    purse_money_report_activity.backgroundAlpha(1f);
                }
            }
        });
    }

    private void SetData() {
        try {
            // The last array element becomes row 0; a JSONException ends the loop early and skips
            // the adapter refresh, and the rows already added stay in the list.
            for (int i = data.length() - 1; i >= 0; i--) {
                JSONObject jsonObject = data.getJSONObject(i);
                Money_Report_Data money_report_data = new Money_Report_Data(jsonObject);
                money_report_datas.add(money_report_data);
            }
            mine_money_report_time_adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void SetPurse_Money_Report_Activity(Purse_Money_Report_Activity purse_money_report_activity) {
        this.purse_money_report_activity = purse_money_report_activity;
    }
}
