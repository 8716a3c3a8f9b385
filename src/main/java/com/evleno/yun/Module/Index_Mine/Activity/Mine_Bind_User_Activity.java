/*
 * Shows the user's phone number and the names of any linked Alipay and WeChat accounts, and lets
 * the user unlink a linked account or start linking an unlinked one. getUserInfo fills the screen
 * and the cached aliName and wxName fields. It runs on every onResume, after each unbind response,
 * and when the handler gets a message with what equal to 9000. onClick reads those cached names to
 * decide whether a tap on a row means unbind, behind a confirm dialog, or bind. Alipay binding
 * first fetches an auth string from the server and hands it to AliPay together with the handler;
 * WeChat binding sends a SendAuth request through the WeChat SDK.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.R;
import com.evleno.yun.Util.Alipay.AliPay;
import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.evleno.yun.Widget.Normal_Dialog.Normal_Dialog;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Bind_User_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_Title;
    private TextView tv_back;

    private TextView tv_PhoneUnmber;//手机号码
    private TextView tv_alipay;//支付宝
    private TextView tv_wxpay;//微信

    private LinearLayout ly_alipay;//支付宝ll
    private LinearLayout ly_wxpay;//微信ll

    /**
     * Cached linked-account names written only by getUserInfo; a zero length tells onClick that
     * the account is not linked, so a tap starts binding instead of unbinding.
     */
    private String aliName = "";
    private String wxName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before InitView, because every findViewById call there needs the
        // inflated views.
        setContentView(R.layout.activity_mine_binduser);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        tv_Title = findViewById(R.id.tv_Title);
        tv_Title.setText("账户绑定");
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_PhoneUnmber = findViewById(R.id.tv_PhoneUnmber);
        tv_alipay = findViewById(R.id.tv_alipay);
        tv_wxpay = findViewById(R.id.tv_wxpay);

        ly_alipay = findViewById(R.id.ly_alipay);
        ly_alipay.setOnClickListener(this);
        ly_wxpay = findViewById(R.id.ly_wxpay);
        ly_wxpay.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume covers both the first display and the return to this screen
        // after an external auth flow, so the rows reflect the server's current links.
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;


            case R.id.ly_alipay: {

                // Until the first getUserInfo response arrives aliName is still empty, so an early
                // tap on this row starts binding even if an account is already linked.
                if (aliName.length() > 0) {

                    Normal_Dialog.showNormalDialog(this,
                            "确定您要从当前账户中解绑账户" + tv_alipay.getText().toString() + "吗?",
                            "确认解绑", "取消",
                            new NormalDialog_InterFace() {
                                @Override
                                public void onSure(DialogInterface dialog, int which) {
                                    alipayunbind();
                                }

                                @Override
                                public void onCancel(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {

                    // The server returns the auth string under "info"; a failed request does
                    // nothing here, so the user sees no feedback.
                    Http_Util.Http_Get(YunConfig.GetUrl("/alipay/auth"), Mine_Bind_User_Activity.this, true, false, new HttpResult_InterFace() {
                        @Override
                        public void onResponse(Call call, final JSONObject jsonObject) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    AliPay aliPay = new AliPay(Mine_Bind_User_Activity.this, handler);
                                    try {
                                        // A missing "info" field throws JSONException, which is
                                        // only printed, so no Alipay auth starts.
                                        aliPay.authV2(jsonObject.getString("info"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        }

                        @Override
                        public void onFailure(Call call, IOException e) {

                        }
                    });
                }
            }
            break;

            case R.id.ly_wxpay: {
                if (wxName.length() > 0) {
                    Normal_Dialog.showNormalDialog(this,
                            "确定您要从当前账户中解绑账户" + tv_wxpay.getText().toString() + "吗?",
                            "确认解绑", "取消",
                            new NormalDialog_InterFace() {
                                @Override
                                public void onSure(DialogInterface dialog, int which) {
                                    weixinunbind();
                                }

                                @Override
                                public void onCancel(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    // The scope asks WeChat for user info, and the state is sent back with the
                    // auth result.
                    final String WEIXIN_SCOPE = "snsapi_userinfo";//微信的scope,表示获取用户信息
                    final String WEIXIN_STATE = "login_state";//微信的state,用于回调判断
                    YunApplication.wxbind = "0";
                    // The API is created and registered with the same app id, and registration has
                    // to happen before sendReq for the request to go out.
                    IWXAPI api = WXAPIFactory.createWXAPI(Mine_Bind_User_Activity.this, "YOUR_WX_APP_ID", false);
                    api.registerApp("YOUR_WX_APP_ID");
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = WEIXIN_SCOPE;
                    req.state = WEIXIN_STATE;
                    api.sendReq(req);
                }
            }

            break;
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity. Only a
     * message whose what is 9000 triggers a refresh; every other message is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 9000) {

                getUserInfo();

            }
        }


    };

    /**
     * Fetches /user/info/{id} and, on the UI thread, copies aliName, wxName and phone from the
     * "data" object into both the views and the cached fields.
     */
    private void getUserInfo() {

        Log.d("用户信息开始", "");
        Http_Util.Http_Get(YunConfig.GetUrl("/user/info/" + YunApplication.getUserId_2()), Mine_Bind_User_Activity.this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                JSONObject data = jsonObject.getJSONObject("data");
                                Log.d("用户信息", data + "");

                                // isNull is true for both a missing key and JSON null. For
                                // example, data {"aliName":null,"wxName":"abc"} shows the bind
                                // prompt on the Alipay row and sets aliName to "", while the
                                // WeChat row shows "abc" and a tap on it opens the unbind dialog.
                                if (!data.isNull("aliName")) {
                                    tv_alipay.setText(data.getString("aliName"));
                                    aliName = data.getString("aliName");
                                } else {
                                    tv_alipay.setText("去绑定");
                                    aliName = "";
                                }

                                if (!data.isNull("wxName")) {
                                    tv_wxpay.setText(data.getString("wxName"));
                                    wxName = data.getString("wxName");
                                } else {
                                    tv_wxpay.setText("去绑定");
                                    wxName = "";
                                }
                                // Phone is read last, so a missing phone throws only after both
                                // account rows have been updated.
                                tv_PhoneUnmber.setText(data.getString("phone"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                } catch (Exception e) {
                    // This outer catch only guards posting the Runnable; JSON errors raised inside
                    // it are caught in run.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a network failure the views and cached names keep their previous
                        // values.
                        Centre_Toast.ToastShow(Mine_Bind_User_Activity.this, "网络错误");
                    }
                });
            }
        });
    }


    /**
     * Calls /alipay/unbind/{id} and treats any response as success, without reading its body. If
     * Alipay was the chosen withdrawal method, it resets that choice to "-1" and then reloads user
     * info, so the row returns to the bind prompt.
     */
    private void alipayunbind() {
        Http_Util.Http_Get(YunConfig.GetUrl("/alipay/unbind/" + YunApplication.getUserId_2()), Mine_Bind_User_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Centre_Toast.ToastShow(Mine_Bind_User_Activity.this, "解绑成功");

                            // The choice is cleared only when it names this channel, so a WeChat
                            // withdrawal choice survives an Alipay unbind.
                            if (YunApplication.getTakeOutMoney_Type().equals("alipay")) {
                                YunApplication.setTakeOutMoney_Type("-1");
                            }

                            getUserInfo();

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Bind_User_Activity.this, "网络错误");
                    }
                });
            }
        });
    }


    /**
     * Mirrors alipayunbind for WeChat: it calls /weixin/unbind/{id} and resets the withdrawal
     * choice only when it equals "wxpay".
     */
    private void weixinunbind() {
        Http_Util.Http_Get(YunConfig.GetUrl("/weixin/unbind/" + YunApplication.getUserId_2()), Mine_Bind_User_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Centre_Toast.ToastShow(Mine_Bind_User_Activity.this, "解绑成功");
                            if (YunApplication.getTakeOutMoney_Type().equals("wxpay")) {
                                YunApplication.setTakeOutMoney_Type("-1");
                            }

                            getUserInfo();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Bind_User_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

}
