/*
 * Shows the page after a successful settle application and decides where the user goes next. The
 * back button and the action button (labelled 完成) both open Index_Activity. The tv_index button
 * instead asks the server for the user's info and routes on it. getUserInfo reads the isChain flag
 * and, for non-chain users or when the flag is missing, hands the same data object to JudgeIsShop,
 * which reads isShop. Both routing steps run inside a runOnUiThread runnable because they start
 * activities, finish this page or show dialogs and toasts.
 */
package com.evleno.yun.Module.More.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index.Activity.Index_Activity;
import com.evleno.yun.Module.Index.Dialog.Util_Dialog;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Index_New_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Index_New_Series_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decription入驻成功的页面
 *
 */
public class More_Settle_Success_Activity extends Base_Activity implements View.OnClickListener{

    //Titlebar
    private TextView tv_back;
    private TextView tv_Title;
    private TextView tv_index;

    private TextView tv_action;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_settle_success);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("入驻成功");

        tv_index = (TextView) findViewById(R.id.tv_index);
        tv_index.setOnClickListener(this);

        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setText("完成");
        tv_action.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Back and tv_action take the same local path; only tv_index needs a server round trip
        // before anything happens.
        switch (v.getId()){
            case R.id.tv_back:
                ToIndex();
                break;
            case R.id.tv_index:
                getUserInfo();//后台判断跳转信息
                break;
            case R.id.tv_action:
                ToIndex();
                break;
        }
    }


    /**
     * No finish call is made here, unlike the two server-driven routes, which finish this page
     * after opening the next one.
     */
    private void ToIndex() {
        Intent intent=new Intent();
        intent.setClass(this, Index_Activity.class);
        startActivity(intent);
    }

    /*************************************************
     *                 判断跳转逻辑                    *
     *************************************************/
    private void getUserInfo(){
        // The user id is appended straight to the path, so an id of 42 requests /user/info/42.
        Http_Util.Http_Get(YunConfig.GetUrl("/user/info/"+ YunApplication.getUserId_2()), More_Settle_Success_Activity.this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    // All routing is posted to the UI thread. A missing data object throws
                    // JSONException inside the runnable, which shows the 数据错误 toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject data=jsonObject.getJSONObject("data");

                                // A null or absent isChain is treated like 0 and goes on to the
                                // shop check. A value other than 0 or 1 does nothing and leaves
                                // the user on this page.
                                if(!data.isNull("isChain")) {
                                    int isChain = data.getInt("isChain");
                                    switch (isChain) {
                                        case 0://不是连锁用户   判断是否是商家
                                            JudgeIsShop(data);

                                            break;
                                        case 1://是连锁的连锁用户  跳转连锁商
                                            // Chain users open the chain business centre, and this
                                            // page is finished so back does not return here.
                                            To_Activity(Mine_Business_Index_New_Series_Activity.class);
                                            finish();

                                            break;
                                        default:

                                            break;
                                    }
                                }else{
                                    JudgeIsShop(data);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Centre_Toast.ToastShow(More_Settle_Success_Activity.this, "数据错误");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // A network failure only shows a toast; the request is not retried and the user stays
            // on this page.
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(More_Settle_Success_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    private void JudgeIsShop(JSONObject data){
        try {
            // An absent or null isShop is the only case here that shows a toast; an unknown value
            // such as 2 does nothing.
            if(!data.isNull("isShop")) {
                int isShop = data.getInt("isShop");

                switch (isShop) {
                    case 0://判断是否加盟商 不是加盟商  显示申请加盟商页面
                        // Non-franchise users stay on this page and see the settle dialog instead
                        // of being redirected.
                        Util_Dialog.ShowDialog_Settle(More_Settle_Success_Activity.this);
                        break;
                    case 1://是加盟商用户   跳转加盟商中心
                        To_Activity(Mine_Business_Index_New_Activity.class);
                        finish();
                        break;
                    default:

                        break;
                }
            }else{
                Centre_Toast.ToastShow(this,"数据错误");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
