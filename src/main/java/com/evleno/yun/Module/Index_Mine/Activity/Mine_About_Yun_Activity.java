/*
 * Shows an About screen: it sets the title, fills the version label from VersionUtil and finishes
 * when the back label is tapped.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Util.VersionUtil;

/**
 *  "关于云生活"
 */

public class Mine_About_Yun_Activity extends Base_Activity implements View.OnClickListener{
    /**   返回 */
    private TextView tv_back;
    /**  版本 */
    private TextView tv_Version;

    private TextView tv_Title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_about_yun);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        tv_back=(TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Version=(TextView)findViewById(R.id.tv_Version);
        // If reading the version name throws, the exception is only logged and the label keeps
        // whatever text the layout gave it.
        try {
            tv_Version.setText("当前版本"+ VersionUtil.getVersionName(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_Title=(TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("关于");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
