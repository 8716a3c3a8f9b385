/*
 * Adapts a list of day cells to buttons in a month grid and styles each one from the shared start,
 * end and today values held on YunApplication. A cell whose number equals the start or end gets an
 * endpoint background, cells strictly between them get a range background, and cells after today
 * are disabled and greyed. Tapping an enabled cell sends its label, raw date string and number to
 * the filter activity, which presumably updates the shared values.
 */
package com.evleno.yun.Module.Index_Mine.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Revenue_Filter_Activity;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_Time_List_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Mine_Buiness_Time_Gv_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<Mine_Business_Time_List_Data> mine_business_time_list_datas;
    private Mine_Business_Revenue_Filter_Activity mine_business_revenue_filter_activity;

    public Mine_Buiness_Time_Gv_Adapter(Context context, ArrayList<Mine_Business_Time_List_Data> mine_business_time_list_datas, Mine_Business_Revenue_Filter_Activity mine_business_revenue_filter_activity) {
        this.context = context;
        this.mine_business_time_list_datas = mine_business_time_list_datas;
        this.mine_business_revenue_filter_activity = mine_business_revenue_filter_activity;
    }

    @Override
    public int getCount() {
        return mine_business_time_list_datas.size();
    }

    @Override
    public Object getItem(int i) {
        return mine_business_time_list_datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_mine_business_time_gv, viewGroup, false);
            // Saves the button's layout background in the view's tag once, when the view is
            // inflated, so that a recycled cell can have it restored.
            view.setTag(view.findViewById(R.id.btn_btn).getBackground());
        }
        Button btn_btn = (Button) view.findViewById(R.id.btn_btn);
        // A recycled view may still carry white text or a selection image from another cell, so
        // the default colour and stored background are reset before any styling is applied.
        btn_btn.setTextColor(Color.parseColor("#262625"));
        btn_btn.setBackgroundDrawable((Drawable) view.getTag());
        // An empty date string marks a blank cell. It stays INVISIBLE, not GONE, so it still takes
        // up its slot in the grid.
        if (!mine_business_time_list_datas.get(position).getData().equals("")) {
            // Shows only the third dash-separated part of the date string, so the data must have
            // at least three parts, as in "x-y-z", which shows "z".
            btn_btn.setText(mine_business_time_list_datas.get(position).getData().split("-")[2]);
            btn_btn.setVisibility(View.VISIBLE);
        } else {
            btn_btn.setVisibility(View.INVISIBLE);
        }
        // End time -1 is treated as no end chosen yet, so a lone start cell gets the single-day
        // image (selectdate0). Once an end exists, it gets the range-start image (selectdate1).
        if (mine_business_time_list_datas.get(position).getNumber() == YunApplication.getStartTime()) {
            if (YunApplication.getEndTime() == -1) {
                btn_btn.setTextColor(Color.parseColor("#FFFFFF"));
                btn_btn.setBackgroundResource(R.mipmap.screen_ico_selectdate0);
            } else {
                btn_btn.setTextColor(Color.parseColor("#FFFFFF"));
                btn_btn.setBackgroundResource(R.mipmap.screen_ico_selectdate1);
            }
        }

        if (mine_business_time_list_datas.get(position).getNumber() == YunApplication.getEndTime()) {
            // When start and end are the same number, the end cell uses the single-day image, not
            // the range-end image.
            if (YunApplication.getEndTime() == YunApplication.getStartTime()) {
                btn_btn.setTextColor(Color.parseColor("#FFFFFF"));
                btn_btn.setBackgroundResource(R.mipmap.screen_ico_selectdate0);
            } else {
                btn_btn.setTextColor(Color.parseColor("#FFFFFF"));
                btn_btn.setBackgroundResource(R.mipmap.screen_ico_selectdate2);
            }
        }

        // The range fill applies only once both endpoints are set, and only strictly between them.
        // For start 3 and end 6, cells 4 and 5 get the fill and cells 3 and 6 keep their endpoint
        // images.
        if (YunApplication.getStartTime() != -1 && YunApplication.getEndTime() != -1) {
            if (YunApplication.getStartTime() < mine_business_time_list_datas.get(position).getNumber() && mine_business_time_list_datas.get(position).getNumber() < YunApplication.getEndTime()) {
                btn_btn.setBackgroundResource(R.mipmap.screen_ico_selectdate);
            }
        }

        // Runs last, so a future cell ends up with grey text and no clicks even if an earlier
        // branch styled it as selected.
        if (mine_business_time_list_datas.get(position).getNumber() > YunApplication.getTodayTime()) {
            btn_btn.setEnabled(false);
            btn_btn.setTextColor(Color.parseColor("#B3B2AF"));
        } else {
            btn_btn.setEnabled(true);
        }

        btn_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mine_business_revenue_filter_activity != null) {
                    // The click label is built from the second and third dash parts with the month
                    // (月) and day (日) suffixes. Nothing happens when no activity was passed in.
                    String[] strings = mine_business_time_list_datas.get(position).getData().split("-");
                    mine_business_revenue_filter_activity.SetTimeValue(strings[1] + "月" + strings[2] + "日", mine_business_time_list_datas.get(position).getData(), mine_business_time_list_datas.get(position).getNumber());
                }
            }
        });

        return view;
    }
}
