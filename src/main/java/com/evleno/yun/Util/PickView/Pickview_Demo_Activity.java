/*
 * Sets the shared title-bar layout, puts the region-selection title in it and makes its back view
 * finish the activity.
 */
package com.evleno.yun.Util.PickView;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.R;

/**
 * 地区选择的演示页，只有标题栏。
 */
public class Pickview_Demo_Activity extends Base_Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.util_title);
        ((TextView) findViewById(R.id.tv_title)).setText("地区选择");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The base onCreate runs only after the layout and the back listener are in place.
        super.onCreate(savedInstanceState);
    }
}
