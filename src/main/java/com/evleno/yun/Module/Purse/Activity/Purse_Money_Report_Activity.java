/*
 * Shows a user's monthly bill. One GET request returns a JSON array of months, and each entry is
 * parsed into a Money_Report_Data. That list then drives five month labels, a one-line chart of
 * monthly income and a detail panel. Parsing and all view updates run in runOnUiThread, in this
 * order: labels, chart values, chart data, viewport, then selecting the last month. Tapping a
 * chart point, or calling RefuData, selects an index from 0 to 4, which highlights one of five
 * layouts and fills the fee fields and totals from the list entry at that index.
 */
package com.evleno.yun.Module.Purse.Activity;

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
import com.evleno.yun.Module.Index_Mine.PopupWindow.Mine_Money_Report_PopupWindow;
import com.evleno.yun.Module.Purse.Datas.Money_Report_Data;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
import org.json.JSONObject;

public class Purse_Money_Report_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_AllAcount;
    private TextView tv_AllPay;

    private LineChartView lcv_report;
    private LinearLayout ly_one;
    private LinearLayout ly_two;
    private LinearLayout ly_three;
    private LinearLayout ly_four;
    private LinearLayout ly_five;

    private TextView tv_month_one;
    private TextView tv_month_two;
    private TextView tv_month_three;
    private TextView tv_month_four;
    private TextView tv_month_five;

    private TextView tv_tv_Time;
    private TextView tv_fee101;
    private TextView tv_fee102;
    private TextView tv_fee103;
    private TextView tv_fee1;
    private TextView tv_fee2;

    private LineChartData data;  //图表数据
    /**
     * generateData builds this many lines, and each gets the same points; with 1 the chart has a
     * single line.
     */
    private int numberOfLines = 1;


    //每个月的收入合计，作为折线上各点的Y值
    private ArrayList<Float> randomNumbersTab_float = new ArrayList<Float>();

    private FrameLayout fy_ChangeTime;

    /**
     * Income and payment totals of the most recently selected month, set in
     * SetLinearlayoutNoBackGround.
     */
    private double AllAcount;
    private double AllPay;

    /**
     * Entries kept in response order, so index i is chart point i, month label i and highlight
     * layout i.
     */
    private ArrayList<Money_Report_Data> money_report_datas = new ArrayList<Money_Report_Data>();

    /**
     * Null until the first response is parsed, which keeps the month popup from opening before
     * data exists.
     */
    private JSONArray data_jsonObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_purse_money_report);
        InitView();
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {// 全透明状态栏
            StatusBarUtil.setTransparent(this);
        }
    }

    private void InitView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("月账单");
        tv_AllAcount = (TextView) findViewById(R.id.tv_AllAcount);
        tv_AllPay = (TextView) findViewById(R.id.tv_AllPay);

        ly_one = (LinearLayout) findViewById(R.id.ly_one);
        ly_two = (LinearLayout) findViewById(R.id.ly_two);
        ly_three = (LinearLayout) findViewById(R.id.ly_three);
        ly_four = (LinearLayout) findViewById(R.id.ly_four);
        ly_five = (LinearLayout) findViewById(R.id.ly_five);

        tv_month_one = (TextView) findViewById(R.id.tv_month_one);
        tv_month_two = (TextView) findViewById(R.id.tv_month_two);
        tv_month_three = (TextView) findViewById(R.id.tv_month_three);
        tv_month_four = (TextView) findViewById(R.id.tv_month_four);
        tv_month_five = (TextView) findViewById(R.id.tv_month_five);

        tv_tv_Time = (TextView) findViewById(R.id.tv_tv_Time);

        fy_ChangeTime = (FrameLayout) findViewById(R.id.fy_ChangeTime);
        fy_ChangeTime.setOnClickListener(this);

        tv_fee101 = (TextView) findViewById(R.id.tv_fee101);

        tv_fee102 = (TextView) findViewById(R.id.tv_fee102);

        tv_fee103 = (TextView) findViewById(R.id.tv_fee103);

        tv_fee1 = (TextView) findViewById(R.id.tv_fee1);

        tv_fee2 = (TextView) findViewById(R.id.tv_fee2);

        lcv_report = (LineChartView) findViewById(R.id.lcv_report);
        lcv_report.setZoomEnabled(false);
        // A point tap reports its index to Judge, which updates the detail panel.
        lcv_report.setOnValueTouchListener(new ValueTouchListener());

        // With automatic calculation off, the chart keeps the viewport that resetViewport sets
        // instead of fitting it to the data on its own.
        lcv_report
                .setViewportCalculationEnabled(false);

        // The request starts as soon as the views are bound, so every field the callback touches
        // is already set.
        GetUserReportMonth();
    }


    //生成表的数据
    private void generateValues() {
        // Cleared first so that a second response replaces the points instead of appending to
        // them.
        randomNumbersTab_float.clear();
        for (int i = 0; i < money_report_datas.size(); i++) {
            // The Y value counts income only: fee102 + fee1 + fee2, e.g. 10.5 + 2 + 0.25 =
            // 12.75. Points follow the order of the response.
            randomNumbersTab_float.add((float) (money_report_datas.get(i).getFee102() + money_report_datas.get(i).getFee1() + money_report_datas.get(i).getFee2()));
        }
    }

    //生成表的最终数据
    private void generateData() {
        //该方法为该类对象的数据赋值
        List<Line> lines = new ArrayList<Line>();

        //numberOfLines行数，根据上面的数据循环数据点个数
        for (int i = 0; i < numberOfLines; ++i) {
            // Each point takes its list index as X, so points sit at X = 0, 1, 2, … in response
            // order.
            List<PointValue> values = new ArrayList<PointValue>();
            for (int j = 0; j < randomNumbersTab_float.size(); ++j) {
                values.add(new PointValue(j, randomNumbersTab_float.get(j)));
            }
            Log.d("请求数据", values + "");
            Line line = new Line(values);
            // Values are labelled with 2 digits after the decimal point.
            LineChartValueFormatter chartValueFormatter = new SimpleLineChartValueFormatter(2);
            line.setColor(Color.WHITE);// 设置每条线的颜色；
            line.setStrokeWidth(1);// 线条宽度；
            line.setPointRadius(4);
            line.setFormatter(chartValueFormatter);// 设置数据位数
            line.setHasLabels(true);
            line.setShape(ValueShape.CIRCLE);//点为圆形状态
            line.setCubic(false);//曲线是否平滑，即是曲线还是折线，为true时是曲线
            line.setFilled(false);//是否填充曲线的面积
            line.setHasLabelsOnlyForSelected(false);//点击数据坐标提示数据（设置了这个line.setHasLabels(true);就无效）
            line.setHasLines(true);//是否绘制点之间的连线
            lines.add(line);
        }

        data = new LineChartData(lines);
        data.setLines(lines);
        data.setBaseValue(Float.NEGATIVE_INFINITY);//设置表格中基准线的数据，即从这个位置开是填充阴影；如果不设置，默认为0
        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelsTextColor(Color.WHITE);

        // 为表格设置数据。
        lcv_report.setLineChartData(data);
    }

    //刷新最大Y值以及最小Y值
    private void resetViewport(ArrayList<Money_Report_Data> money_report_datas) {
        int max = 0, min = 0;

        for (int i = 0; i < money_report_datas.size(); i++) {
            // Only getFee1 is cast to int in this test, while the assignment below truncates the
            // whole sum plus 1. For example, totals 12.75 and 30.2 give max 13, then 31.
            if ((int) money_report_datas.get(i).getFee1() + money_report_datas.get(i).getFee102() + money_report_datas.get(i).getFee2() + 1 > max) {
                max = (int) ((money_report_datas.get(i).getFee1() + money_report_datas.get(i).getFee102()) + money_report_datas.get(i).getFee2() + 1.0);
            }
            // The first entry seeds min, and later entries lower it. Totals 12.75 and 30.2 give
            // min 12. Since max starts at 0, top is never below 20.
            if (i == 0) {
                min = (int) ((money_report_datas.get(i).getFee1() + money_report_datas.get(i).getFee102()) + money_report_datas.get(i).getFee2());
            } else if ((int) ((money_report_datas.get(i).getFee1() + money_report_datas.get(i).getFee102()) + money_report_datas.get(i).getFee2()) < min) {
                min = (int) ((money_report_datas.get(i).getFee1() + money_report_datas.get(i).getFee102()) + money_report_datas.get(i).getFee2());
            }
        }

        // 纵轴范围为最小值到最大值加20，横轴覆盖全部数据点
        final Viewport v1 = new Viewport(lcv_report.getMaximumViewport());
        // With the example above, the vertical range is 12 to 51.
        v1.bottom = min;
        v1.top = max + 20;

        v1.left = 0;
        // With five entries the horizontal range is 0 to 4, which matches the X values set in
        // generateData.
        v1.right = money_report_datas.size() - 1;
        lcv_report
                .setMaximumViewport(v1);
        lcv_report
                .setCurrentViewport(v1);
    }

    //设置月份的位置
    private void SetMonth(ArrayList<Money_Report_Data> money_report_datas) {
        // Every entry is cut using the first entry's length m, keeping its last three characters.
        // The list needs at least five entries, or get throws and the caller's catch skips the
        // chart steps.
        int m = money_report_datas.get(0).getMonth().length();
        tv_month_one.setText(money_report_datas.get(0).getMonth().substring((m - 3), m));
        tv_month_two.setText(money_report_datas.get(1).getMonth().substring((m - 3), m));
        tv_month_three.setText(money_report_datas.get(2).getMonth().substring((m - 3), m));
        tv_month_four.setText(money_report_datas.get(3).getMonth().substring((m - 3), m));
        tv_month_five.setText(money_report_datas.get(4).getMonth().substring((m - 3), m));
    }

    //让对应的点有背景
    private void Judge(int pointIndex) {
        // Indices above 4 match no case and change nothing, so only the first five entries can be
        // shown in the panel.
        switch (pointIndex) {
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
        }
    }

    private void SetLinearlayoutNoBackGround(LinearLayout linearLayout, int position) {

        // All five highlight layouts are made fully transparent and only the chosen one is made
        // opaque, so exactly one month looks selected.
        ly_one.setAlpha(0);
        ly_two.setAlpha(0);
        ly_three.setAlpha(0);
        ly_four.setAlpha(0);
        ly_five.setAlpha(0);
        linearLayout.setAlpha(1);
        // position indexes money_report_datas directly, so it must be below the list size.
        tv_tv_Time.setText(ReplaceMonth(money_report_datas.get(position).getMonth()));
        tv_fee101.setText("￥" + money_report_datas.get(position).getFee101());
        tv_fee102.setText("￥" + money_report_datas.get(position).getFee102());
        tv_fee103.setText("￥" + money_report_datas.get(position).getFee103());
        tv_fee1.setText("￥" + money_report_datas.get(position).getFee1());
        tv_fee2.setText("￥" + money_report_datas.get(position).getFee2());
        // Income is fee102 + fee1 + fee2 and payment is fee101 + fee103. Concatenating a double
        // prints 12.5 as "12.5" and 10 as "10.0".
        AllAcount = (money_report_datas.get(position).getFee102() + money_report_datas.get(position).getFee1() + money_report_datas.get(position).getFee2());
        // For example, fee101 = 3 and fee103 = 1.5 give AllPay 4.5, shown as "-￥4.5".
        AllPay = (money_report_datas.get(position).getFee101() + money_report_datas.get(position).getFee103());
        tv_AllAcount.setText("+￥" + AllAcount);
        tv_AllPay.setText("-￥" + AllPay);
    }

    /**
     * Public counterpart of Judge with the same index-to-layout mapping, for callers outside this
     * class such as the popup that receives this activity.
     */
    public void RefuData(int position) {
        switch (position) {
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
        }
    }

    //设置显示格式
    private String ReplaceMonth(String months) {
        // The month text must contain 年, or index 1 throws. The part before 年 is moved behind the
        // rest, and 月 becomes "/", so text written as Y年M月 comes out as M/Y.
        String months_s[] = months.split("年");
        return (months_s[1] + months_s[0]).replace("月", "/");
    }

    //表格点击数据的监听
    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex,
                                    PointValue value) {
            // Only pointIndex is used, because the chart has a single line.
            Judge(pointIndex);
        }

        @Override
        public void onValueDeselected() {

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                Purse_Money_Report_Activity.this.finish();
                break;
            case R.id.fy_ChangeTime:
                // The popup is built from the raw array, so it opens only after a response has
                // been parsed.
                if (data_jsonObject == null) break;
                // Dims the window to 70% while the popup is shown.
                backgroundAlpha(0.7f);
                Mine_Money_Report_PopupWindow mine_money_report_popupWindow = new Mine_Money_Report_PopupWindow(Purse_Money_Report_Activity.this, data_jsonObject, fy_ChangeTime);
                mine_money_report_popupWindow.SetPurse_Money_Report_Activity(this);
                mine_money_report_popupWindow.Show();
                break;
        }
    }

    //弹窗的时候透明度小于1
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 获取用户月账单
     */
    private void GetUserReportMonth() {
        // The path ends with the current user's id from YunApplication.
        Http_Util.Http_Get(YunConfig.GetUrl("/user/report/month/" + YunApplication.getUserId_2()), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The array is stored before the entries are parsed, so the popup
                                // can still open if a later step throws.
                                data_jsonObject = jsonObject.getJSONArray("data");
                                // Cleared before refilling, so repeated responses never duplicate
                                // months.
                                money_report_datas.clear();
                                for (int i = 0; i < data_jsonObject.length(); i++) {
                                    JSONObject jsonObject1 = data_jsonObject.getJSONObject(i);
                                    Money_Report_Data mine_business_report_time_data = new Money_Report_Data(jsonObject1);
                                    money_report_datas.add(mine_business_report_time_data);
                                }

                                // Labels come first, and generateValues must run before
                                // generateData because the latter reads the Y values it fills.
                                SetMonth(money_report_datas);
                                //生成最简单的数据，只有Y值的数据
                                generateValues();
                                //为表格设置数据，并且生成出来
                                generateData();
                                //根据实际数据大小调整表格的显示范围
                                resetViewport(money_report_datas);
                                // The last month is selected by default. With more than five
                                // entries this index matches no case in Judge and the panel stays
                                // unfilled.
                                Judge(money_report_datas.size() - 1);

                            } catch (Exception e) {
                                // Any parse or indexing error is only printed, so the screen keeps
                                // whatever it showed before.
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The toast is posted through runOnUiThread, like the success path.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Purse_Money_Report_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

}
