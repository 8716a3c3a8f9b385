/*
 * Shows the outcome of a successful real-name check, reading the name and ID number from the
 * launching intent's "Username" and "cardNo" extras. The name is shown in full and the ID masked.
 * Both the on-screen back button and the system back key just finish the screen.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.R;

public class Mine_Certification_Success_Activity extends Base_Activity implements View.OnClickListener {
    private Intent intent;
    private TextView tv_back ,tv_Title;
    private TextView tv_realName,tv_idcard;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_certification_success);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView(){
        intent = getIntent();

        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_Title = (TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("实名认证");

        tv_realName = (TextView)findViewById(R.id.tv_realName);
        tv_realName.setText(intent.getStringExtra("Username"));

        tv_idcard = (TextView)findViewById(R.id.tv_idcard);
        // Keeps the first and last three characters with twelve asterisks between, so
        // "ABC123456789012XYZ" becomes "ABC************XYZ". This needs a "cardNo" extra of at
        // least three characters.
        tv_idcard.setText(intent.getStringExtra("cardNo").substring(0,3)
                +"************"
                +intent.getStringExtra("cardNo").substring(intent.getStringExtra("cardNo").length()-3,intent.getStringExtra("cardNo").length())
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
