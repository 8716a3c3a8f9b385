/*
 * Shows a bottom-anchored dialog that collects the payment password and checks it with the server.
 * When the password field reports a full entry, the digits are stored and posted with the current
 * user id to /user/checkpaypwd. The reply is handled on the UI thread: success dismisses the
 * dialog and calls onSuccess on the PassWord_InterFace, a wrong password offers a reset-or-retry
 * prompt, and a parameter error shows a toast. The back text and the back key both call OnCancel.
 * The Context must be an Activity, because the replies and the reset path cast it to one.
 */
package com.evleno.yun.Module.Index_Home.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Home.InterFace.PassWord_InterFace;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Reset_Password_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.evleno.yun.Widget.Normal_Dialog.Normal_Dialog;
import com.evleno.yun.Widget.SecurityPasswordEditText;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PassWord_Dialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tv_back, tv_title, tv_forget_password;
    private SecurityPasswordEditText edt_pwd;
    private PassWord_InterFace passWord_interFace;
    /**
     * Holds the last complete entry; it is overwritten each time the field reports a full
     * password, and usersetpaypwd sends it.
     */
    private String password="";

    public PassWord_Dialog(Context context, int themeResId, PassWord_InterFace passWord_interFace) {
        super(context, themeResId);
        this.context = context;
        this.passWord_interFace = passWord_interFace;
    }

    public PassWord_Dialog(Context context, PassWord_InterFace passWord_interFace) {
        super(context);
        this.context = context;
        this.passWord_interFace = passWord_interFace;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_password);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("输入密码");
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        tv_forget_password.setOnClickListener(this);

        edt_pwd = (SecurityPasswordEditText) findViewById(R.id.edt_pwd);
        edt_pwd.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String num) {
                // The entry is stored before the request because usersetpaypwd reads this field
                // and takes no argument.
                password=num;
                usersetpaypwd();
            }

            // Partial input does nothing; only a complete entry starts a check.
            @Override
            public void unCompleted(String num) {

            }
        });

        // Window sizing runs after setContentView and sets full screen width and 70% of the
        // height, anchored at the bottom; a 1920-pixel-tall screen gives (int)(1920 * 0.7) = 1344.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = d.widthPixels;
        lp.height = (int) (d.heightPixels * 0.7);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // The listener is told before dismiss, so it can react while the dialog is still
                // showing.
                passWord_interFace.OnCancel();
                dismiss();
                break;
            case R.id.tv_forget_password:
                ForgetPassword();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes the dialog through super, then reports a cancel just as the back
        // text does.
        super.onBackPressed();
        passWord_interFace.OnCancel();
    }

    /**
     * Opens the reset-password screen, finishes the hosting Activity and closes the dialog; this
     * path sends no cancel callback.
     */
    private void ForgetPassword(){
        Intent intent=new Intent();
        intent.setClass(context, Mine_Reset_Password_Activity.class);
        context.startActivity(intent);
        ((Activity)context).finish();
        dismiss();
    }

    private void usersetpaypwd() {
        Map<String, String> param = new HashMap<>();
        param.put("userId", YunApplication.getUserId_2());
        param.put("paypwd", password);
        // The response and failure callbacks both post their work through runOnUiThread before
        // they touch any views or show dialogs.
        Http_Util.Http_Post(YunConfig.GetUrl("/user/checkpaypwd"),
                param, context, false, true, new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {
                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Only 200, 401 and 404 get a reaction; any other status
                                        // passes with no feedback, and a missing status key is
                                        // only logged.
                                        switch ((int) jsonObject.get("status")) {
                                            case 200:
                                                //密码验证通过
                                                dismiss();
                                                // onSuccess runs after dismiss, so the listener sees
                                                // the dialog already closed.
                                                passWord_interFace.onSuccess();
                                                break;
                                            case 401:
                                                // On a wrong password, the sure button takes the
                                                // reset path and the cancel button clears the field
                                                // for another try; the password dialog stays open
                                                // either way.
                                                Normal_Dialog.showNormalDialog(context, "支付密码不正确，请重新输入", "忘记密码", "重新输入", new NormalDialog_InterFace() {
                                                            @Override
                                                            public void onSure(DialogInterface dialog, int which) {
                                                                ForgetPassword();
                                                            }

                                                            @Override
                                                            public void onCancel(DialogInterface dialog, int which) {
                                                                edt_pwd.clearSecurityEdit();
                                                            }
                                                        }
                                                );
                                                break;
                                            case 404:
                                                Centre_Toast.ToastShow(context, "错误404 参数错误");
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A network failure only shows a toast; the field keeps its input
                                // and no callback fires.
                                Centre_Toast.ToastShow(context, "网络错误");
                            }
                        });
                    }
                }
        );
    }
}
