/*
 * Shows a shop's fee report as a line chart above a row of up to seven date columns, switchable
 * between a daily and a monthly view. InitView binds the views, picks the user id and starts the
 * daily request. Each accepted response is handled on the UI thread: it rebuilds the shared record
 * list, labels the columns, derives the chart values, draws the line, fits the viewport and
 * selects the last record. Tapping a chart point, or calling RefuData, highlights one column and
 * fills the detail fields from that same list, so the record list, the value list and the columns
 * stay index-aligned. The IsDayReport flag, set by the two tabs, decides which response is
 * accepted and how date strings are formatted.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_Report_time_Data;
import com.evleno.yun.Module.Index_Mine.PopupWindow.Mine_Busines_Report_PopupWindow;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.formatter.LineChartValueFormatter;
import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Business_Fee_Report_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back, tv_count_type;
    private LineChartView lcv_report;
    private LineChartData data;
    private TextView tv_fee, tv_num, tv_lockNum, tv_lockFee;
    private TextView tv_month_one, tv_month_two, tv_month_three, tv_month_four, tv_month_five, tv_month_six, tv_month_seven;
    /**
     * Records of the last accepted response, in server order; index i is chart point i and column
     * i.
     */
    private ArrayList<Mine_Business_Report_time_Data> mine_business_report_time_datas = new ArrayList<>();
    /**
     * Chart y values, one per record in the same order, rebuilt by generateValues before each
     * redraw.
     */
    private ArrayList<Float> randomNumbersTab_float = new ArrayList<>();
    private LinearLayout ly_one, ly_two, ly_three, ly_four, ly_five, ly_six, ly_seven, ly_title1, ly_title2,
            ly_title1_line, ly_title2_line;
    private FrameLayout fy_ChangeTime;
    private TextView tv_Time;
    private TextView tv_title1, tv_title2;
    private Intent intent;
    /**
     * Number of series generateData builds; at 1 every series gets the same points, so one line is
     * drawn.
     */
    private int numberOfLines = 1;
    /**
     * Raw "data" array of the last accepted response, handed to the time picker popup; it stays
     * null until a response arrives, and onClick keeps the picker closed until then.
     */
    private JSONArray data_jsonObject;
    /**
     * Id appended to the report URL path; an intent extra "userId" takes precedence over the
     * application's id.
     */
    private String Userid = "";
    /**
     * True while the daily tab is active; both response handlers check it and drop results meant
     * for the other tab.
     */
    private boolean IsDayReport = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and InitView runs (binding views and sending the first request) before
        // the base class's onCreate is called.
        setContentView(R.layout.activity_mine_business_report);
        InitView();
        super.onCreate(savedInstanceState);

        //判断运行系统版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The status bar is made transparent only on KitKat and newer.
            StatusBarUtil.setTransparent(this);
        }
    }

    private void InitView() {
        intent = this.getIntent();
        tv_count_type = (TextView) this.findViewById(R.id.tv_count_type);

        ly_title1 = (LinearLayout) this.findViewById(R.id.ly_title1);
        ly_title1.setOnClickListener(this);
        ly_title2 = (LinearLayout) this.findViewById(R.id.ly_title2);
        ly_title2.setOnClickListener(this);
        ly_title1_line = (LinearLayout) this.findViewById(R.id.ly_title1_line);
        ly_title2_line = (LinearLayout) this.findViewById(R.id.ly_title2_line);
        tv_title1 = (TextView) this.findViewById(R.id.tv_title1);
        tv_title1.setText("日报表");
        tv_title2 = (TextView) this.findViewById(R.id.tv_title2);
        tv_title2.setText("月报表");

        tv_back = (TextView) this.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_Time = (TextView) this.findViewById(R.id.tv_Time);
        fy_ChangeTime = (FrameLayout) this.findViewById(R.id.fy_ChangeTime);
        fy_ChangeTime.setOnClickListener(this);


        ly_one = (LinearLayout) this.findViewById(R.id.ly_one);
        ly_two = (LinearLayout) this.findViewById(R.id.ly_two);
        ly_three = (LinearLayout) this.findViewById(R.id.ly_three);
        ly_four = (LinearLayout) this.findViewById(R.id.ly_four);
        ly_five = (LinearLayout) this.findViewById(R.id.ly_five);
        ly_six = (LinearLayout) this.findViewById(R.id.ly_six);
        ly_seven = (LinearLayout) this.findViewById(R.id.ly_seven);


        tv_fee = (TextView) this.findViewById(R.id.tv_fee);
        tv_num = (TextView) this.findViewById(R.id.tv_num);
        tv_lockNum = (TextView) this.findViewById(R.id.tv_lockNum);
        tv_lockFee = (TextView) this.findViewById(R.id.tv_lockFee);


        tv_month_one = (TextView) this.findViewById(R.id.tv_month_one);
        tv_month_two = (TextView) this.findViewById(R.id.tv_month_two);
        tv_month_three = (TextView) this.findViewById(R.id.tv_month_three);
        tv_month_four = (TextView) this.findViewById(R.id.tv_month_four);
        tv_month_five = (TextView) this.findViewById(R.id.tv_month_five);
        tv_month_six = (TextView) this.findViewById(R.id.tv_month_six);
        tv_month_seven = (TextView) this.findViewById(R.id.tv_month_seven);


        lcv_report = (LineChartView) findViewById(R.id.lcv_report);
        lcv_report.setZoomEnabled(false);
        lcv_report.setOnValueTouchListener(new ValueTouchListener());
        // With automatic viewport calculation off, the chart keeps the range that resetViewport
        // sets instead of fitting the data itself.
        lcv_report.setViewportCalculationEnabled(false);

        if (intent.getStringExtra("userId") != null) {
            Userid = intent.getStringExtra("userId");
        } else {
            Userid = YunApplication.getUserId_2();
        }

        // The first request is the daily one, matching IsDayReport's initial value of true.
        Get_ShoPreportDay();

        tv_title1.setTextColor(Color.parseColor("#ffffff"));
        tv_title2.setTextColor(Color.parseColor("#ffffff"));
        ly_title1_line.setBackgroundResource(R.color.white);
        ly_title2_line.setBackgroundResource(R.color.white);
        // Only the first tab's underline is shown, marking the daily tab as active.
        ly_title2_line.setVisibility(View.INVISIBLE);
    }

    /**
     * Highlights one column by making all seven transparent and then restoring the chosen one,
     * then shows that record's date, fee, count and lock figures; index must be a valid position
     * in mine_business_report_time_datas.
     */
    private void SetLinearlayoutNoBackGround(LinearLayout linearLayout, int index) {
        ly_one.setAlpha((float) 0.0);
        ly_two.setAlpha((float) 0.0);
        ly_three.setAlpha((float) 0.0);
        ly_four.setAlpha((float) 0.0);
        ly_five.setAlpha((float) 0.0);
        ly_six.setAlpha((float) 0.0);
        ly_seven.setAlpha((float) 0.0);
        linearLayout.setAlpha((float) 1.0);
        // Day records are shown in the ReplaceDay form and month records in the ReplaceMonth form.
        if (IsDayReport) {
            tv_Time.setText(ReplaceDay(mine_business_report_time_datas.get(index).getDay()));
        } else {
            tv_Time.setText(ReplaceMonth(mine_business_report_time_datas.get(index).getMonth()));
        }
        tv_fee.setText("￥" + mine_business_report_time_datas.get(index).getFee());
        tv_num.setText(mine_business_report_time_datas.get(index).getNum());
        tv_lockNum.setText(mine_business_report_time_datas.get(index).getLockNum() + "位");
        tv_lockFee.setText("￥" + mine_business_report_time_datas.get(index).getLockFee());
    }

    /**
     * Moves the year after the month: "Y年M月" splits on "年" into "Y" and "M月", joins them as "M月Y",
     * and then "月" becomes "/", giving "M/Y"; a string without "年" makes TempData[1] throw.
     */
    private String ReplaceMonth(String str) {
        String[] TempData = str.split("年");
        return (TempData[1] + TempData[0]).replace("月", "/");
    }

    /**
     * Turns "M月D日" into "M-D": it splits on "月" into "M" and "D日", joins them with "-", then
     * removes "日".
     */
    private String ReplaceDay(String str) {
        String[] TempData = str.split("月");
        return (TempData[0] + "-" + TempData[1]).replace("日", "");
    }

    /**
     * Labels the columns under the chart; day mode reads the first seven records and month mode
     * the first five, so fewer records than that makes get() throw.
     */
    private void SetMonth(ArrayList<Mine_Business_Report_time_Data> datas) {
        if (IsDayReport) {
            tv_month_one.setText(ReplaceDay(datas.get(0).getDay()));
            tv_month_two.setText(ReplaceDay(datas.get(1).getDay()));
            tv_month_three.setText(ReplaceDay(datas.get(2).getDay()));
            tv_month_four.setText(ReplaceDay(datas.get(3).getDay()));
            tv_month_five.setText(ReplaceDay(datas.get(4).getDay()));
            tv_month_six.setText(ReplaceDay(datas.get(5).getDay()));
            tv_month_seven.setText(ReplaceDay(datas.get(6).getDay()));
        } else {
            // The cut length comes from the first record only, and every month string keeps its
            // last three characters at those positions; e.g. a length of 8 gives substring(5, 8),
            // so all month strings are assumed to be equally long.
            int count = datas.get(0).getMonth().length();
            tv_month_one.setText(datas.get(0).getMonth().substring(count - 3, count));
            tv_month_two.setText(datas.get(1).getMonth().substring(count - 3, count));
            tv_month_three.setText(datas.get(2).getMonth().substring(count - 3, count));
            tv_month_four.setText(datas.get(3).getMonth().substring(count - 3, count));
            tv_month_five.setText(datas.get(4).getMonth().substring(count - 3, count));
        }
    }

    /**
     * Copies each record's fee into the chart value list, keeping list order so point j matches
     * record j.
     */
    private void generateValues() {
        randomNumbersTab_float.clear();
        for (int i = 0; i < mine_business_report_time_datas.size(); i++) {
            // "".length() is 0 and binds before the +, so this test is just fee > 0; fees of zero
            // or below are charted as 0.
            if (mine_business_report_time_datas.get(i).getFee() + "".length() > 0) {
                randomNumbersTab_float.add((float) mine_business_report_time_datas.get(i).getFee());
            } else {
                randomNumbersTab_float.add((float) 0);
            }
        }
    }

    /**
     * Public form of Judge: maps index 0–6 to its column and record, and any other index does
     * nothing.
     */
    public void RefuData(int index) {
        switch (index) {
            case 0:
                SetLinearlayoutNoBackGround(ly_one, 0);
                break;
            case 1:
                SetLinearlayoutNoBackGround(ly_two, 1);
                break;
            case 2:
                SetLinearlayoutNoBackGround(ly_three, 2);
                break;
            case 3:
                SetLinearlayoutNoBackGround(ly_four, 3);
                break;
            case 4:
                SetLinearlayoutNoBackGround(ly_five, 4);
                break;
            case 5:
                SetLinearlayoutNoBackGround(ly_six, 5);
                break;
            case 6:
                SetLinearlayoutNoBackGround(ly_seven, 6);
                break;
        }
    }

    /**
     * Builds the line chart data from the current values.
     */
    private void generateData() {
        // Builds numberOfLines series from randomNumbersTab_float and installs the result on
        // lcv_report; generateValues must run first.
        List<Line> lines = new ArrayList<Line>();
        for (int i = 0; i < numberOfLines; ++i) {
            List<PointValue> values = new ArrayList<PointValue>();
            for (int j = 0; j < randomNumbersTab_float.size(); ++j) {
                // The x coordinate is the record index, so point j lines up with column j and
                // resetViewport's left 0 / right size-1.
                values.add(new PointValue(j, randomNumbersTab_float.get(j)));
            }
            Log.d("请求数据", values + "");

            Line line = new Line(values);
            // Value labels are printed with two decimal digits.
            LineChartValueFormatter chartValueFormatter = new SimpleLineChartValueFormatter(2);
            line.setColor(Color.WHITE);
            line.setStrokeWidth(1);
            line.setPointRadius(4);
            line.setFormatter(chartValueFormatter);
            line.setHasLabels(true);
            line.setShape(ValueShape.CIRCLE);//折线图上每个数据点的形状
            line.setCubic(false);//曲线是否平滑
            line.setFilled(false);//是否填充曲线的面积
            line.setHasLabelsOnlyForSelected(false);//隐藏数据，触摸可以显示
            line.setHasLines(true);//是否用直线显示
            lines.add(line);
        }

        data = new LineChartData(lines);
        data.setLines(lines);
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        data.setValueLabelBackgroundEnabled(false);
        //设置点上数字颜色
        data.setValueLabelsTextColor(Color.WHITE);
        // The new data replaces the chart's previous series, so an earlier tab's line does not
        // remain.
        lcv_report.setLineChartData(data);
    }

    /**
     * 点击
     */
    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            // Only pointIndex matters, since there is a single line.
            Judge(pointIndex);
        }

        @Override
        public void onValueDeselected() {

        }

    }

    /**
     * Sets the chart range: bottom is the lowest fee truncated to int, top is the highest
     * truncated fee plus 1 plus 20 headroom, and x runs from 0 to the last index. E.g. fees 10.5,
     * 3.2 and 7 give ys 11 and ly 3, so the viewport is 3 to 31 vertically and 0 to 2
     * horizontally.
     */
    private void resetViewport(ArrayList<Mine_Business_Report_time_Data> datas) {
        int ys = 0, ly = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (((int) datas.get(i).getFee()) + 1 > ys) {
                ys = ((int) datas.get(i).getFee()) + 1;
            }
            // The first record seeds the minimum, because ly starting at 0 would otherwise hide
            // any minimum above zero.
            if (i == 0) {
                ly = (int) datas.get(i).getFee();
            } else if ((int) datas.get(i).getFee() < ly) {
                ly = (int) datas.get(i).getFee();
            }
        }
        // The copy keeps the chart's current maximum viewport, and then all four edges are
        // overwritten.
        final Viewport v = new Viewport(lcv_report.getMaximumViewport());
        v.bottom = ly;
        v.top = ys + 20;
        v.left = 0;
        // With an empty list ys and ly stay 0 and right becomes -1.
        v.right = datas.size() - 1;
        // Setting both the maximum and the current viewport shows the whole range at once; zoom is
        // disabled in InitView, so this is the only range the user sees.
        lcv_report.setMaximumViewport(v);
        lcv_report.setCurrentViewport(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.fy_ChangeTime:
                // The picker needs the loaded array, so the click is ignored until a response has
                // arrived.
                if (data_jsonObject == null) break;
                // Dims the window to 0.7 alpha while the popup is shown.
                backgroundAlpha(0.7f);
                // The popup receives the raw array and the current mode, plus this activity via
                // SetMine_Business_Report_Activity.
                Mine_Busines_Report_PopupWindow mine_busines_report_popupWindow = new Mine_Busines_Report_PopupWindow(Mine_Business_Fee_Report_Activity.this, data_jsonObject, fy_ChangeTime, IsDayReport);
                mine_busines_report_popupWindow.SetMine_Business_Report_Activity(this);
                mine_busines_report_popupWindow.Show();
                break;
            case R.id.ly_title1:
                // The flag is set before the request, so a daily response is accepted and a late
                // monthly response is dropped by its guard.
                IsDayReport = true;
                ly_title1_line.setVisibility(View.VISIBLE);
                ly_title2_line.setVisibility(View.INVISIBLE);
                // Day mode uses all seven columns, so the sixth and seventh, hidden by the monthly
                // tab, are shown again.
                ly_six.setVisibility(View.VISIBLE);
                ly_seven.setVisibility(View.VISIBLE);
                tv_month_six.setVisibility(View.VISIBLE);
                tv_month_seven.setVisibility(View.VISIBLE);
                Get_ShoPreportDay();
                tv_count_type.setText("日统计");
                break;
            case R.id.ly_title2:
                IsDayReport = false;
                ly_title1_line.setVisibility(View.INVISIBLE);
                ly_title2_line.setVisibility(View.VISIBLE);
                // Month mode labels only five columns in SetMonth, so the sixth and seventh
                // columns and their labels are removed from the layout.
                tv_month_six.setVisibility(View.GONE);
                tv_month_seven.setVisibility(View.GONE);
                ly_six.setVisibility(View.GONE);
                ly_seven.setVisibility(View.GONE);
                Get_ShoPreportMonth();
                tv_count_type.setText("月统计");
                break;
        }
    }

    /**
     * Maps a chart point index to its column and record; only 0–6 match a case, and any other
     * index, including -1 for an empty list, does nothing.
     */
    private void Judge(int index) {
        switch (index) {
            case 0:
                SetLinearlayoutNoBackGround(ly_one, 0);
                break;
            case 1:
                SetLinearlayoutNoBackGround(ly_two, 1);
                break;
            case 2:
                SetLinearlayoutNoBackGround(ly_three, 2);
                break;
            case 3:
                SetLinearlayoutNoBackGround(ly_four, 3);
                break;
            case 4:
                SetLinearlayoutNoBackGround(ly_five, 4);
                break;
            case 5:
                SetLinearlayoutNoBackGround(ly_six, 5);
                break;
            case 6:
                SetLinearlayoutNoBackGround(ly_seven, 6);
                break;
        }
    }

    //获取月报表信息
    private void Get_ShoPreportMonth() {
        // isSummary is always sent, taken from the intent or defaulting to "0"; isEmployee is sent
        // only when the intent carries it.
        Map<String, String> param = new HashMap<>();
        if (intent.getStringExtra("isSummary") != null) {
            param.put("isSummary", intent.getStringExtra("isSummary"));
        } else {
            param.put("isSummary", "0");
        }
        if (intent.getStringExtra("isEmployee") != null) {
            param.put("isEmployee", intent.getStringExtra("isEmployee"));
        }
        // Requests the monthly report for Userid; the response callback moves its work to the UI
        // thread because it touches views and shared fields.
        Http_Util.Http_Get_Map(YunConfig.GetUrl("/shop/report/month/" + Userid), param, Mine_Business_Fee_Report_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(final Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A response that arrives after the user has switched back to the
                                // daily tab is dropped.
                                if (IsDayReport) return;
                                // A missing "data" key throws JSONException here, leaving the
                                // previous records and chart unchanged.
                                data_jsonObject = jsonObject.getJSONArray("data");
                                mine_business_report_time_datas.clear();
                                for (int i = 0; i < data_jsonObject.length(); i++) {
                                    JSONObject jsonObject1 = data_jsonObject.getJSONObject(i);
                                    Mine_Business_Report_time_Data mine_business_report_time_data = new Mine_Business_Report_time_Data(jsonObject1);
                                    mine_business_report_time_datas.add(mine_business_report_time_data);
                                }
                                // Runs in the order the steps need: labels, values from the
                                // records, the chart from those values, the range from the
                                // records, then selection.
                                SetMonth(mine_business_report_time_datas);
                                generateValues();
                                generateData();
                                resetViewport(mine_business_report_time_datas);
                                // Selects the newest record, i.e. the last one, so the detail
                                // fields show it after each load.
                                Judge(mine_business_report_time_datas.size() - 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final Call call, final IOException e) {
                //解决在子线程中弹出Toast
                Mine_Business_Fee_Report_Activity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Business_Fee_Report_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    /**
     * Sets the whole window's alpha, where 1.0 is opaque; onClick uses 0.7 to dim the screen
     * behind the popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Same request flow as Get_ShoPreportMonth, against the daily report path and accepted only
     * while IsDayReport is true.
     */
    private void Get_ShoPreportDay() {
        Map<String, String> param = new HashMap<>();
        if (intent.getStringExtra("isSummary") != null) {
            param.put("isSummary", intent.getStringExtra("isSummary"));
        } else {
            param.put("isSummary", "0");
        }
        if (intent.getStringExtra("isEmployee") != null) {
            param.put("isEmployee", intent.getStringExtra("isEmployee"));
        }
        Http_Util.Http_Get_Map(YunConfig.GetUrl("/shop/report/day/" + Userid), param, Mine_Business_Fee_Report_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(final Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A response that arrives after the user has switched to the
                                // monthly tab is dropped.
                                if (!IsDayReport) return;
                                data_jsonObject = jsonObject.getJSONArray("data");
                                mine_business_report_time_datas.clear();
                                for (int i = 0; i < data_jsonObject.length(); i++) {
                                    JSONObject jsonObject1 = data_jsonObject.getJSONObject(i);
                                    Mine_Business_Report_time_Data mine_business_report_time_data = new Mine_Business_Report_time_Data(jsonObject1);
                                    mine_business_report_time_datas.add(mine_business_report_time_data);
                                }
                                SetMonth(mine_business_report_time_datas);
                                generateValues();
                                generateData();
                                resetViewport(mine_business_report_time_datas);
                                // As in the monthly handler, the last record is selected; in day
                                // mode SetMonth has already read seven records, so a shorter list
                                // stops before this point.
                                Judge(mine_business_report_time_datas.size() - 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final Call call, final IOException e) {
                //解决在子线程中弹出Toast
                Mine_Business_Fee_Report_Activity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Business_Fee_Report_Activity.this, "网络错误");
                    }
                });
            }
        });
    }
}
