/*
 * Receives WeChat SDK callbacks for login authorisation and for message sending, and sets no
 * layout of its own. onCreate hands the launching intent to the IWXAPI, which calls back into
 * onResp. A successful authorisation sends the returned code, together with the stored user id, to
 * the server's /weixin/userinfo endpoint. The server reply decides what is saved in
 * YunApplication. Results are reported through toasts, and the activity finishes once a result has
 * been handled.
 */
package com.evleno.yun.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    protected static final int RETURN_OPENID_ACCESSTOKEN = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The API object must exist before handleIntent below, which dispatches the intent to
        // onReq or onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // errCode 0 means success; -2 and -1 are cancel and failure, as the case comments mark.
        // Any other code matches default and leaves the activity open.
        int errCode = baseResp.errCode;
        switch (errCode) {
            case 0:
                // 授权登录的回调
                if (baseResp.getType() == 1) {
                    Toast toast = Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT);

                    toast.show();
                    // Type 1 responses are authorisation replies, so this cast holds; the code
                    // they carry is what the server exchanges for user info.
                    SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                    String code = authResp.code;
                    // The activity stays open here; it finishes only from the HTTP callbacks
                    // below.
                    alipayuserinfo(code);
                }
                // 发送消息到微信的回调
                if (baseResp.getType() == 2) {
                    finish();
                }

                break;
            //发送取消
            case -2:
                Centre_Toast.ToastShow(this,"取消授权");
                this.finish();
                break;
            //发送失败
            case -1:
                Centre_Toast.ToastShow(this, "授权失败");
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 用微信授权码获取用户信息
     */
    private void alipayuserinfo(String code) {
        // Request body: userId taken from YunApplication plus the WeChat authorisation code.
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", YunApplication.getUserId_2());
        param.put("code", code);
        Http_Util.Http_Post(YunConfig.GetUrl("/weixin/userinfo"), param, this, true, true,new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {

                // 在这里进行UI操作，将结果显示到界面上
                try {
                    // UI work and finish() are posted with runOnUiThread, which runs the block at
                    // once on the main thread and queues it otherwise. The surrounding catch
                    // covers only the posting; exceptions thrown later inside run() never reach
                    // it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("微信", jsonObject + "");
                            try {
                                // The reply is saved only when YunApplication.wxbind equals "1";
                                // otherwise it is just logged and the activity finishes. Example:
                                // with wxbind "1" and a reply whose data.wxName is "abc", the
                                // withdrawal type becomes "wxpay" and the name "abc".
                                if ("1".equals(YunApplication.wxbind)){
                                        YunApplication.setTakeOutMoney_Type("wxpay");

                                        // getJSONObject and getString throw JSONException if data
                                        // or wxName is missing; by then the type has already been
                                        // set to "wxpay".
                                        YunApplication.setTakeOutMoney_Name(jsonObject.getJSONObject("data").getString("wxName"));
                                }
                                // finish() here is reached only when parsing succeeds. A missing
                                // data or wxName throws first and the catch below finishes.
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Centre_Toast.ToastShow(WXEntryActivity.this, "授权失败");
                                finish();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the toast and finish() also run on the main thread, so a
                // failed exchange still closes the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(WXEntryActivity.this, "网络错误");
                        finish();
                    }
                });
            }
        });

    }
}
