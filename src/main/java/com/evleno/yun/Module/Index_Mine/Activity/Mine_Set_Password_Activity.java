/*
 * Collects a new payment password from a SecurityPasswordEditText and rejects weak patterns before
 * confirmation. When the widget reports a completed number, Judge checks it. An accepted number is
 * passed as the "num" extra to Mine_Set_Validate_Password_Activity and this screen closes. A
 * rejected one shows a dialog that clears the input for another try.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.evleno.yun.Widget.Normal_Dialog.Normal_Dialog;
import com.evleno.yun.Widget.SecurityPasswordEditText;

/**
 * 设置密码
 */
public class Mine_Set_Password_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_Title,tv_back;
    SecurityPasswordEditText edt_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_set_password);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        tv_Title=(TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("设置支付密码");
        tv_back=(TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        edt_pwd=(SecurityPasswordEditText)findViewById(R.id.edt_pwd);
        // Only the completed callback acts; partial input is ignored.
        edt_pwd.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String num) {
                Judge(num);
            }
            @Override
            public void unCompleted(String num) {
            }
        });
    }

    /**
     * Reads the first six characters as single digits, so it expects at least six digit
     * characters. A non-digit makes Integer.valueOf throw NumberFormatException.
     */
    private void Judge(String num){
        int mark=0;
        int one=Integer.valueOf(num.substring(0,1));
        int two=Integer.valueOf(num.substring(1,2));
        int three=Integer.valueOf(num.substring(2,3));
        int four=Integer.valueOf(num.substring(3,4));
        int five=Integer.valueOf(num.substring(4,5));
        int six=Integer.valueOf(num.substring(5,6));

        //全部相同
        if(one==two&&two==three&&three==four&&four==five&&five==six){
            mark++;
        }else if(six-five==1&&five-four==1&&four-three==1&&three-two==1&&two-one==1){
            mark++;
        }
        // mark is 0 or 1 here, and 0 means neither weak pattern matched.
        if(mark==0){
            Intent intent=new Intent();
            intent.setClass(Mine_Set_Password_Activity.this,Mine_Set_Validate_Password_Activity.class);
            intent.putExtra("num",num);
            startActivity(intent);
            finish();
        }else {
            // Both dialog actions clear the input, so the user enters all six digits again.
            Normal_Dialog.showNormalDialog_OnlySure(Mine_Set_Password_Activity.this, "您输入的密码过于简单，请重新输入", "重新输入", true, new NormalDialog_InterFace() {
                @Override
                public void onSure(DialogInterface dialog, int which) {edt_pwd.clearSecurityEdit();}
                @Override
                public void onCancel(DialogInterface dialog, int which) {edt_pwd.clearSecurityEdit();}
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
