/*
 * Shows the settings screen with back navigation, the cached-data size with a confirm-to-clear
 * action, and a link to the about screen. It also has a logout button that is shown only when a
 * user is signed in. Clearing the cache and logging out both go through a Normal_Dialog
 * confirmation. Logout resets the user and withdrawal fields stored in YunApplication to their
 * signed-out values, unbinds the push account and returns to Index_Activity.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.Module.Index.Activity.Index_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Util.DataCleanManager_Util;
import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.evleno.yun.Widget.Normal_Dialog.Normal_Dialog;

/**
 * 设置
 */
public class Mine_Set_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_Title,tv_back,tv_cachedata;
    private LinearLayout ly_about,ly_cachedata;
    private Button btn_unlogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_set);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        tv_back=(TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title=(TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("设置");
        btn_unlogin=(Button)findViewById(R.id.btn_unlogin);
        btn_unlogin.setOnClickListener(this);
        ly_cachedata=(LinearLayout)findViewById(R.id.ly_cachedata);
        ly_cachedata.setOnClickListener(this);
        tv_cachedata=(TextView)findViewById(R.id.tv_cachedata);
        ly_about=(LinearLayout)findViewById(R.id.ly_about);
        ly_about.setOnClickListener(this);
        //未登录时隐藏退出按钮
        if(YunApplication.getUserId_2().equals("-1")){
            btn_unlogin.setVisibility(View.INVISIBLE);
        }else {
            btn_unlogin.setVisibility(View.VISIBLE);
        }
        ShowCacheData();
    }

    /**
     * 缓存数据
     */
    private void ShowCacheData(){
        // The size is computed from the app's external cache directory. Any exception is caught
        // here and leaves the label showing its previous text.
        try {
            tv_cachedata.setText(DataCleanManager_Util.getCacheSize(getExternalCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.ly_cachedata:
                //清理缓存文件
                Normal_Dialog.showNormalDialog(Mine_Set_Activity.this, "您确定清除缓存数据", "确定", "取消", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Centre_Toast.ToastShow(Mine_Set_Activity.this, "开始清除缓存");
                        // Clears data under the external cache path, then recomputes the size so
                        // the label reflects what remains.
                        DataCleanManager_Util.cleanApplicationData(Mine_Set_Activity.this, Mine_Set_Activity.this.getExternalCacheDir().getPath());
                        ShowCacheData();
                    }
                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.ly_about:
                //关于云生活
                Intent intent_1=new Intent();
                intent_1.setClass(Mine_Set_Activity.this, Mine_About_Yun_Activity.class);
                startActivity(intent_1);
                break;
            case R.id.btn_unlogin:
                //退出登录
                Normal_Dialog.showNormalDialog(Mine_Set_Activity.this, "是否确定退出登录", "确定退出", "取消退出", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        // Writes "-1", the value InitView treats as signed out. The withdrawal
                        // name is cleared to an empty string and the card number, card id and type
                        // to "-1".
                        YunApplication.setUserId("-1");//重置用户信息
                        YunApplication.setTakeOutMoney_Name("");
                        YunApplication.setTakeOutMoney_CardNumber("-1");
                        YunApplication.setTakeOutMoney_CardId("-1");
                        YunApplication.setTakeOutMoney_Type("-1");
                        //解绑阿里云推送绑定
                        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
                        pushService.unbindAccount(new CommonCallback() {
                            @Override
                            public void onSuccess(String response) {
                                Log.d("解绑阿里云推送", "成功" + response + pushService.getDeviceId());
                            }
                            @Override
                            public void onFailed(String errorCode, String errorMessage) {
                                Log.d("解绑阿里云推送", "成功" + errorCode + pushService.getDeviceId());
                            }
                        });
                        // Returns to Index_Activity and finishes settings, so back does not reopen
                        // this screen.
                        Intent intent = new Intent();
                        intent.setClass(Mine_Set_Activity.this, Index_Activity.class);
                        startActivity(intent);
                        finish();
                    }
                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

}
