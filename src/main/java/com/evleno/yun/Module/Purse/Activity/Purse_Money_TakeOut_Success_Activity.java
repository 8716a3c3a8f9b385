/*
 * Shown after a withdrawal succeeds, with two actions. One closes the screen. The other opens the
 * bill detail screen, passing along the billId extra from the launching intent, or shows a waiting
 * message when that extra is absent.
 */
package com.evleno.yun.Module.Purse.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Share_Info_Show_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

public class Purse_Money_TakeOut_Success_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_Success;
    private TextView tv_Finish;
    /**
     * Launching intent, kept so onClick can read the billId extra later.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_purse_money_takeout_success);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        tv_Success = (TextView) findViewById(R.id.tv_Success);
        tv_Success.setOnClickListener(this);
        tv_Finish = (TextView) findViewById(R.id.tv_Finish);
        tv_Finish.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Finish:
                Purse_Money_TakeOut_Success_Activity.this.finish();
                break;
            case R.id.tv_Success:
                // A null billId means the launching intent carried no bill yet, so the user gets a
                // message instead of navigation.
                if (intent.getStringExtra("billId") != null) {
                    Intent intent_Mine_Share_Info_Show_Activity = new Intent();
                    intent_Mine_Share_Info_Show_Activity.setClass(Purse_Money_TakeOut_Success_Activity.this, Mine_Share_Info_Show_Activity.class);
                    Bundle bundle = new Bundle();
                    // The same billId string is passed under the same key, so the detail screen
                    // reads it just as this screen received it.
                    bundle.putString("billId", intent.getStringExtra("billId"));
                    intent_Mine_Share_Info_Show_Activity.putExtras(bundle);
                    startActivity(intent_Mine_Share_Info_Show_Activity);
                } else {
                    Centre_Toast.ToastShow(Purse_Money_TakeOut_Success_Activity.this, "账单还没出来，请您耐心等待");
                }
                break;
        }
    }
}
