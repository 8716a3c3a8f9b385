/*
 * Shows the confirmation after an agent application is posted. Both the back control and the index
 * link start Index_Activity instead of returning to the previous screen.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.Module.Index.Activity.Index_Activity;
import com.evleno.yun.R;

/**
 * 代理申请  申请成功
 */
public class Mine_Agent_Apply_Success_Activity extends Base_Activity implements View.OnClickListener{

    private TextView tv_back,tv_Title;
    private TextView tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_agent_apply_success);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        tv_back =   (TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title =  (TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("申请成功");
        tv_index        =       (TextView)findViewById(R.id.tv_index);
        tv_index.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Back goes to the index too, because the form screen finished itself before opening
            // this one.
            case R.id.tv_back:
                To_Index();
                break;
            case R.id.tv_index:
                To_Index();
                break;
        }
    }

    /**
     * Starts Index_Activity without finishing this activity or setting intent flags, so this
     * screen stays on the back stack below it.
     */
    private void To_Index(){
        Intent intent = new Intent();
        intent.setClass(this,Index_Activity.class);
        startActivity(intent);
    }
}
