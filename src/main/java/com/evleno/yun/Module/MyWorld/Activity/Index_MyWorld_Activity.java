/*
 * Shows an empty module screen with a fixed title, and its back and index buttons both just finish
 * the activity. The layout is set and InitView binds the views before super.onCreate runs, so the
 * views already exist when the base class's onCreate is called.
 */
package com.evleno.yun.Module.MyWorld.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.R;

public class Index_MyWorld_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back, tv_Title, tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_module_empty);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("我的圈子");
        tv_index = (TextView) findViewById(R.id.tv_index);
        tv_index.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // tv_index behaves exactly like tv_back here.
            case R.id.tv_index:
                finish();
                break;
        }
    }
}
