/*
 * Shows a drop-down list of report time periods under an anchor view and tells the fee report
 * activity which period was picked. Show builds the list, fills it from the JSON array in reverse
 * order through SetData, and then displays the popup. A tap converts the list position back to the
 * original array index before calling RefuData. The activity must be registered with
 * SetMine_Business_Report_Activity for taps and dismissal to reach it; without it the popup only
 * closes.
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

import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Fee_Report_Activity;
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Business_Report_Time_Adapter;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_Report_time_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Busines_Report_PopupWindow extends PopupWindow {
    private Context context;
    private View ancview;
    private JSONArray data;
    /**
     * Passed straight to the adapter; the popup itself does not branch on it.
     */
    private boolean IsDayReport;
    private ArrayList<Mine_Business_Report_time_Data> mine_business_report_time_datas = new ArrayList<>();
    private Mine_Business_Report_Time_Adapter mine_business_report_time_adapter;
    private Mine_Business_Fee_Report_Activity mine_business_Fee_report_activity;

    public Mine_Busines_Report_PopupWindow(Context context, JSONArray data, View ancview, boolean IsDayReport) {
        this.context = context;
        this.ancview = ancview;
        this.data = data;
        this.IsDayReport = IsDayReport;
    }

    public void Show() {
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_business_report, null);
        ListView lv_Time = view.findViewById(R.id.lv_Time);
        mine_business_report_time_adapter = new Mine_Business_Report_Time_Adapter(context, mine_business_report_time_datas, IsDayReport);
        lv_Time.setAdapter(mine_business_report_time_adapter);
        lv_Time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mine_business_Fee_report_activity != null) {
                    // Rows were added last element first, so the position is mapped back: with 3
                    // entries, tapping row 0 (built from data[2]) sends 3 - 1 - 0 = 2.
                    mine_business_Fee_report_activity.RefuData(mine_business_report_time_datas.size() - 1 - position);
                }
                dismiss();
            }
        });
        // Must run after the adapter is created, since SetData refreshes it.
        SetData();
        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        int i = 180;
        // Shifts the popup 180 pixels left of the anchor's left edge, with no vertical offset.
        showAsDropDown(ancview, -i, 0);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mine_business_Fee_report_activity != null) {
                    mine_business_Fee_report_activity.backgroundAlpha(1f);
                }
            }
        });
    }

    private void SetData() {
        try {
            // Walks the array from its last element down, so the list shows the JSON entries in
            // reverse; a JSONException stops the loop and keeps the rows already added.
            for (int i = data.length() - 1; i >= 0; i--) {
                JSONObject jsonObject = data.getJSONObject(i);
                Mine_Business_Report_time_Data mine_business_report_time_data = new Mine_Business_Report_time_Data(jsonObject);
                mine_business_report_time_datas.add(mine_business_report_time_data);
            }
            mine_business_report_time_adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void SetMine_Business_Report_Activity(Mine_Business_Fee_Report_Activity mine_business_Fee_report_activity) {
        this.mine_business_Fee_report_activity = mine_business_Fee_report_activity;
    }
}
