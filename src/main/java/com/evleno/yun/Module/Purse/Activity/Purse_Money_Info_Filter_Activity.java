/*
 * Offers a fixed set of bill categories and opens the filtered results screen for the one tapped.
 * Each category row calls Filter with its own code string. Filter passes that string as the "type"
 * extra, which Purse_Money_Info_FilterResult_Activity sends with every list request.
 */
package com.evleno.yun.Module.Purse.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.R;

/**
 * 余额筛选Activity
 */
public class Purse_Money_Info_Filter_Activity extends Base_Activity implements View.OnClickListener {
    //标题
    private TextView tv_back;
    private TextView tv_title;

    private LinearLayout ly_withdraw; //提现
    private LinearLayout ly_consumption; //消费
    private LinearLayout ly_rebate; //返利
    private LinearLayout ly_income; //收入
    private LinearLayout ly_gains; //收益

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view and listeners are set up before super.onCreate, in the same order as
        // the other purse screens.
        setContentView(R.layout.activity_purse_info_filter);

        InitView();

        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化View
     */
    private void InitView() {
        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("分类");

        //提现
        ly_withdraw = (LinearLayout)findViewById(R.id.ly_withdraw);
        ly_withdraw.setOnClickListener(this);

        //消费
        ly_consumption = (LinearLayout)findViewById(R.id.ly_consumption);
        ly_consumption.setOnClickListener(this);

        //返利
        ly_rebate = (LinearLayout)findViewById(R.id.ly_rebate);
        ly_rebate.setOnClickListener(this);

        //收入
        ly_income = (LinearLayout)findViewById(R.id.ly_income);
        ly_income.setOnClickListener(this);

        //收益
        ly_gains = (LinearLayout)findViewById(R.id.ly_gains);
        ly_gains.setOnClickListener(this);
    }

    /**
     * 点击监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each row maps to a fixed code string; the codes are not interpreted here, only
        // forwarded.
        switch (v.getId()){
            case R.id.tv_back: //返回
                finish();
                break;
            case R.id.ly_rebate: //返利
                Filter("1");
                break;
            case R.id.ly_withdraw: //提现
                Filter("103");
                break;
            case R.id.ly_consumption: //消费
                Filter("101");
                break;
            case R.id.ly_income: //收入
                Filter("102");
                break;
            case R.id.ly_gains: //收益
                Filter("2");
                break;
            default:
                break;
        }
    }

    /**
     * 分类筛选
     */
    private void Filter(String type){
        // Each tap starts a new results screen while this screen stays below it, so the user can
        // go back and pick another category.
        Intent intent = new Intent();
        intent.setClass(this ,Purse_Money_Info_FilterResult_Activity.class);
        intent.putExtra("type" , type);
        startActivity(intent);
    }
}
