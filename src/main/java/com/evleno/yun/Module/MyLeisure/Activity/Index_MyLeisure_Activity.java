/*
 * Shows the shared empty-module layout titled 我的休闲. Both the back and index buttons simply close
 * the page, so the page keeps no content or state of its own.
 */
package com.evleno.yun.Module.MyLeisure.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.R;

/**
 * Description:  我的休闲
 *
 */
public class Index_MyLeisure_Activity extends Base_Activity implements View.OnClickListener{

    //Titlebar
    private TextView tv_back;
    private TextView tv_Title;
    private TextView tv_index;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the shared empty-module layout rather than a layout of its own.
        setContentView(R.layout.activity_module_empty);
        InitView();
        super.onCreate(savedInstanceState);
    }


    private void InitView() {

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("我的休闲");

        tv_index = (TextView) findViewById(R.id.tv_index);
        tv_index.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.tv_back:
                finish();
                break;
            // Here tv_index does not open the index page; like back, it only finishes this
            // activity.
            case R.id.tv_index:
                finish();
                break;
        }
    }
}
