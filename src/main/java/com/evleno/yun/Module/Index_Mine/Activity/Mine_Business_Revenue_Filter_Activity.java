/*
 * Lets the user pick a date range on a day calendar covering the current month and the four before
 * it, then opens the revenue result screen for that range. SetTime builds one month entry per row,
 * each holding numbered day cells, and hands them to the list adapter. SetTimeValue takes a picked
 * cell's label, date and running number and decides whether it becomes the start or the end. The
 * start and end cell numbers are kept through YunApplication, and the list is redrawn after each
 * change.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Buiness_Time_Lv_Adapter;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_Time_Data;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_Time_List_Data;
import com.evleno.yun.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Mine_Business_Revenue_Filter_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back, tv_Title, tv_action, tv_Filter;
    private EditText edt_Start_Time, edt_End_Time;
    private ListView lv_time;
    /**
     * One entry per month, filled by SetTime oldest first, so the current month is the last row.
     */
    private ArrayList<Mine_Business_Time_Data> mine_business_time_datas = new ArrayList<>();
    private Mine_Buiness_Time_Lv_Adapter mine_buiness_time_lv_adapter;
    /**
     * yyyy-MM-dd strings sent as request dates, kept apart from the display labels shown in the
     * two edit fields.
     */
    private String startDate, endDate;
    private Intent intent;
    private String Userid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_business_revenue_filter);
        super.onCreate(savedInstanceState);
        InitView();

    }

    /**
     * Shared by both edit fields, so the filter button is enabled only while both a start and an
     * end are filled.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (edt_Start_Time.getText().length() > 0 && edt_End_Time.getText().length() > 0) {
                tv_Filter.setAlpha(1.0f);
                tv_Filter.setEnabled(true);
            } else {
                tv_Filter.setAlpha(0.5f);
                tv_Filter.setEnabled(false);
            }
        }
    };

    /**
     * A first pick, or a pick after a full range, starts a new range and clears the end; otherwise
     * a pick whose number is below the start's replaces the start, and any other pick becomes the
     * end. Example: start 40, pick 35 gives a new start 35; then pick 50 gives end 50.
     */
    public void SetTimeValue(String value, String data, int number) {
        if (edt_Start_Time.getText().length() == 0 || edt_End_Time.getText().length() > 0) {
            edt_Start_Time.setText(value);
            edt_End_Time.setText("");
            startDate = data;
            YunApplication.setStartTime(number);
            YunApplication.setEndTime(-1);
        } else {
            // An equal number falls to the else branch and becomes the end, giving a one-day
            // range.
            if (YunApplication.getStartTime() > number) {
                edt_Start_Time.setText(value);
                edt_End_Time.setText("");
                startDate = data;
                YunApplication.setStartTime(number);
                YunApplication.setEndTime(-1);
            } else {
                edt_End_Time.setText(value);
                endDate = data;
                YunApplication.setEndTime(number);
            }
        }
        // Redrawn so the cells can reflect the new start and end numbers.
        mine_buiness_time_lv_adapter.notifyDataSetChanged();
    }

    private void InitView() {
        // Start and end are reset to -1 and today's number set to 1000 before SetTime, which
        // replaces it with today's cell number when today is among the cells.
        YunApplication.setStartTime(-1);
        YunApplication.setEndTime(-1);
        YunApplication.setTodayTime(1000);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("筛选");
        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setOnClickListener(this);

        edt_Start_Time = (EditText) findViewById(R.id.edt_Start_Time);
        edt_Start_Time.addTextChangedListener(textWatcher);
        edt_End_Time = (EditText) findViewById(R.id.edt_End_Time);
        edt_End_Time.addTextChangedListener(textWatcher);

        tv_Filter = (TextView) findViewById(R.id.tv_Filter);
        tv_Filter.setOnClickListener(this);
        tv_Filter.setAlpha(0.5f);
        tv_Filter.setEnabled(false);

        lv_time = (ListView) findViewById(R.id.lv_time);
        // The activity is passed both as the context and as a separate argument.
        mine_buiness_time_lv_adapter = new Mine_Buiness_Time_Lv_Adapter(this, mine_business_time_datas, this);
        lv_time.setAdapter(mine_buiness_time_lv_adapter);

        // The user id comes from the launching intent when present, otherwise from YunApplication.
        intent = getIntent();
        if (intent.getStringExtra("userId") != null) {
            Userid = intent.getStringExtra("userId");
        } else {
            Userid = YunApplication.getUserId_2();
        }
        // Runs last because it needs the adapter and list already created.
        SetTime();
    }

    // Builds day cells for the last five months, padding each month's first week with blank cells
    private void SetTime() {
        // Counts across all five months, blank cells included, so each cell gets a unique
        // increasing number that SetTimeValue compares.
        int number = 0;
        for (int i = 0; i < 5; i++) {
            ArrayList<Mine_Business_Time_List_Data> mine_business_time_list_datas = new ArrayList<>();
            Calendar nextYear = Calendar.getInstance();
            // Offsets run from -4 to 0, so months are added oldest first.
            nextYear.add(Calendar.MONTH, i - 4);
            Calendar cal = Calendar.getInstance();
            cal.setTime(nextYear.getTime());
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int dayNumOfMonth = getDaysByYearMonth(year, month);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            for (int j = 0; j < dayNumOfMonth; j++) {
                java.util.Date d = cal.getTime();
                SimpleDateFormat mm = new SimpleDateFormat("MM");
                String mmdf = mm.format(d);
                SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd");
                String dddf = dd.format(d);
                if (j == 0) {
                    // DAY_OF_WEEK is 1 for Sunday, so week - 1 blank cells pad the first row; a
                    // month starting on Wednesday (4) gets 3 blanks, each with the month label and
                    // an empty date.
                    int week = cal.get(Calendar.DAY_OF_WEEK);
                    for (int t = 0; t < week - 1; t++) {
                        number++;
                        Mine_Business_Time_List_Data mine_business_time_list_data = new Mine_Business_Time_List_Data(mmdf, "", number);
                        mine_business_time_list_datas.add(mine_business_time_list_data);
                    }
                }
                number++;
                Mine_Business_Time_List_Data mine_business_time_list_data = new Mine_Business_Time_List_Data(mmdf, dddf, number);
                mine_business_time_list_datas.add(mine_business_time_list_data);
                if (Compare(dddf)) {
                    YunApplication.setTodayTime(number);
                }
                cal.add(Calendar.DATE, 1);

            }
            // The month label comes from the first cell, which carries the month whether it is a
            // blank or day 1.
            Mine_Business_Time_Data mine_business_time_data = new Mine_Business_Time_Data(mine_business_time_list_datas.get(0).getMonth(), mine_business_time_list_datas);
            mine_business_time_datas.add(mine_business_time_data);
        }
        mine_buiness_time_lv_adapter.notifyDataSetChanged();
        // Scrolls to row 4, the current month.
        lv_time.setSelection(4);
    }

    /**
     * Month is the 0-based Calendar value; setting day 1 and rolling DATE back by one wraps to the
     * last day of the same month without changing the month, so a 30-day month returns 30.
     */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DATE, -1);
        int maxDate = calendar.get(Calendar.DAY_OF_MONTH);
        return maxDate;
    }

    /**
     * True when the yyyy-MM-dd string equals today's date in the same format.
     */
    private boolean Compare(String Time) {
        java.util.Date Today = new java.util.Date();
        SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd");
        String dddf = dd.format(Today);
        return dddf.equals(Time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_action:
                // Clearing both fields disables the filter button through the watcher.
                edt_Start_Time.setText("");
                edt_End_Time.setText("");
                YunApplication.setStartTime(-1);
                YunApplication.setEndTime(-1);
                mine_buiness_time_lv_adapter.notifyDataSetChanged();
                break;
            case R.id.tv_Filter:
                // Sends the request dates, the display labels and the user id to the result
                // screen.
                Intent intent = new Intent();
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                intent.putExtra("edtStartTime", edt_Start_Time.getText().toString());
                intent.putExtra("edtEndTime", edt_End_Time.getText().toString());
                intent.putExtra("userId", Userid);
                intent.setClass(this, Mine_Business_Revenue_Filter_Result_Activity.class);
                startActivity(intent);
                break;
        }
    }
}
