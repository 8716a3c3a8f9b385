/*
 * Shows the result of checking a scanned goods code. It reads the "Qcode" extra, sends a GET
 * request to /goods/check/{userId}/{code} through Http_Util, and turns the response's "checked"
 * value into an icon and a message. Views are updated only inside runOnUiThread. A network failure
 * only shows a toast, and a malformed code fails before any request is sent.
 */
package com.evleno.yun.Module.Index_Home.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class Action_Activity extends Base_Activity implements View.OnClickListener{
    /**
     * Set in InitView before Get_GoodScheck reads it; calling Get_GoodScheck first would
     * dereference null.
     */
    private Intent intent;
    //返回按钮
    private TextView tv_back;
    //标题
    private TextView tv_Title;
    //结果图标
    private ImageView imgv_ico;
    /**
     * Holds the text outcome next to imgv_ico.
     */
    private TextView tv_result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound and the request is sent before super.onCreate runs.
        setContentView(R.layout.activity_action);
        InitView();
        super.onCreate(savedInstanceState);
    }
    private void InitView(){
        //获取Intent传递过来的值
        intent = getIntent();
        tv_back=(TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title=(TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("验证结果");
        imgv_ico=(ImageView)findViewById(R.id.imgv_ico);
        tv_result=(TextView)findViewById(R.id.tv_result);
        // Sent from InitView, so each onCreate of this activity issues a fresh check request.
        Get_GoodScheck();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back://返回按钮
                this.finish();
                break;
            default:
                break;
        }
    }
    //根据二维码内容发送商品验证请求
    private void Get_GoodScheck(){
        // URL is /goods/check/{userId}/{second "/"-segment of Qcode}. For example, Qcode "a/123"
        // checks "123". A missing extra or a Qcode without a second segment shows a failed result.
        String qcode = intent.getStringExtra("Qcode");
        // split drops trailing empty strings, so "a/" gives one part and fails the check below,
        // while "a/123/x" checks "123".
        String[] parts = qcode == null ? new String[0] : qcode.split("/");
        if (parts.length < 2) {
            imgv_ico.setBackgroundResource(R.drawable.error);
            tv_result.setText("验证失败");
            return;
        }
        // The user id comes from YunApplication at call time; the two boolean arguments are handed
        // to Http_Util unchanged.
        Http_Util.Http_Get(YunConfig.GetUrl("/goods/check/" + YunApplication.getUserId_2()+
                "/"+parts[1]), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try{
                    Action_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // A missing or non-numeric "checked" throws and is caught below,
                                // leaving the views unchanged. Values other than 0, 1 and 2 match
                                // no case and also leave them as they were.
                                int checked=jsonObject.getInt("checked");
                                switch (checked){
                                    case 0:
                                        imgv_ico.setBackgroundResource(R.drawable.error);
                                        tv_result.setText("验证失败");
                                        break;
                                    case 1:
                                        imgv_ico.setBackgroundResource(R.drawable.ok);
                                        tv_result.setText("验证成功");
                                        break;
                                    case 2:
                                        imgv_ico.setBackgroundResource(R.drawable.danger);
                                        tv_result.setText("该用户已验证");
                                        break;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                Action_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Action_Activity.this,"网络错误");
                    }
                });
            }
        });
    }
}
