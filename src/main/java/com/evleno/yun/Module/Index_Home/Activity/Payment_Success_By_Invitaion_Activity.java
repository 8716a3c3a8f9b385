/*
 * Confirmation screen after a merchant invitation: it shows the last four digits of the "phone"
 * extra. The finish link returns to Index_Activity and closes this screen. The settled link opens
 * Mine_Aent_Contractor_Activity for the current user with employeeType "1".
 */
package com.evleno.yun.Module.Index_Home.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.Module.Index.Activity.Index_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Aent_Contractor_Activity;
import com.evleno.yun.R;

public class Payment_Success_By_Invitaion_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_Finish,tv_ToPurse,tv_Settled,tv_contact;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_paymentsuccess);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView(){
        intent=getIntent();
        tv_Finish=(TextView)findViewById(R.id.tv_Finish);
        tv_Finish.setOnClickListener(this);

        tv_ToPurse=(TextView)findViewById(R.id.tv_Settled);
        tv_ToPurse.setOnClickListener(this);

        tv_Settled=(TextView)findViewById(R.id.tv_Settled);
        // Overrides the shared layout's text for this link, since the layout is reused from the
        // payment success screen.
        tv_Settled.setText("查看签约商户");
        tv_Settled.setOnClickListener(this);
        // The shared layout hides tv_Settled and shows a wallet link that does nothing here.
        tv_Settled.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_purse).setVisibility(View.GONE);

        tv_contact=(TextView)findViewById(R.id.tv_contact);
        // Takes the last four characters of the "phone" extra, e.g. an 11-character number ending
        // in 5678 shows 5678; the extra must be present and at least four characters long.
        tv_contact.setText("您已成功邀请尾号为"+intent.getStringExtra("phone").substring(intent.getStringExtra("phone").length()-4,intent.getStringExtra("phone").length())+"的商户，请协助其完成商户基本信息的填写");

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tv_Finish:

                Intent intent_Index_Activity=new Intent();
                intent_Index_Activity.setClass(this, Index_Activity.class);
                startActivity(intent_Index_Activity);
                // Closes this screen after opening the index, so Back from the index does not
                // return here.
                finish();
                break;
            case R.id.tv_Settled:

                Intent intent_Mine_Afent_Contractor_Activity=new Intent();
                intent_Mine_Afent_Contractor_Activity.setClass(this, Mine_Aent_Contractor_Activity.class);
                // Passes the current user's id and employeeType "1"; this screen stays open, so
                // Back from the merchant list returns here.
                intent_Mine_Afent_Contractor_Activity.putExtra("id", YunApplication.getUserId_2());
                intent_Mine_Afent_Contractor_Activity.putExtra("employeeType","1");
                startActivity(intent_Mine_Afent_Contractor_Activity);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
