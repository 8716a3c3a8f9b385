/*
 * Runs Alipay app payments and login authorization, and turns their results into navigation,
 * toasts or messages on the caller's Handler. The payment constructors read the signed order
 * fields from the "payParams" object of the order response. PayStart rebuilds the order string
 * from those fields and runs PayTask on a new thread, and authV2 runs AuthTask on a new thread
 * with a prepared info string. Both threads post their raw result map to resulthandler. After a
 * successful authorization it asks the server for the Alipay account name and forwards it to the
 * caller's handler.
 */
package com.evleno.yun.Util.Alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于请求并且响应支付宝的支付接口
 * 可以进行支付和登录授权
 */
public class AliPay {

    /**
     * Message codes that tell resulthandler whether msg.obj holds a payment result map or an
     * authorization result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private Context context;
    /**
     * Caller's handler. It receives the numeric status after a payment that does not succeed, and
     * what 9000 with the account name after a successful authorization.
     */
    private Handler handler;
    /**
     * Activity opened after a successful payment when no redirect is set; its intent carries
     * yunsign under the "pay" extra.
     */
    private Class<?> cls;

    private JSONObject jsonObject;
    private String yunsign;

    private JSONObject payParamsJS;
    /**
     * Optional extras for that activity; the "pay" entry is put into this same object, so the
     * bundle the caller passed is changed.
     */
    private Bundle bundle;

    /**
     * Signed order fields copied from payParams; PayStart passes them unchanged, together with
     * sign, to OrderInfoUtil2_0.
     */
    private String timestamp;
    private String sign;
    /* 支付授权的数据 */
    private String sign_type;
    private String notify_url;
    private String charset;
    private String app_id;
    private String method;
    private String version;
    private String biz_content;

    /**
     * 用于无参数支付宝支付
     * @param context 上下文
     * @param cls 传入类名,支付完成会进行跳转此类,如无接收数据类,传null即可
     * @param yunsign 上单接口返回的标识数据
     * @param jsonObject 上单接口相应返回的JSON字符串
     * @param handler 传入一个Handle去进行后续的操作
     */
    public AliPay(final Context context, Class<?> cls, String yunsign, JSONObject jsonObject, final Handler handler) {
        this.context = context;
        this.handler = handler;
        this.cls = cls;
        this.yunsign = yunsign;
        this.jsonObject = jsonObject;
        // Parsing runs here, at construction, so PayStart can read the fields without any further
        // setup.
        InitData();
    }

    /**
     * 适用于登录授权
     * @param context 传入上下文
     * @param handler 传入handle,因为只进行登录授权故不设置Class类型了
     */
    public AliPay(final Context context, final Handler handler) {
        // Auth-only instance: InitData is not run, so app_id and sign stay null and PayStart would
        // only show the missing-appid dialog.
        this.context = context;
        this.handler = handler;
    }


    /**
     * 用于有参数的支付宝支付
     * @param context 上下文
     * @param cls 传入类名,支付完成会进行跳转此类,如无接收数据类,传null即可
     * @param yunsign 上单接口返回的标识数据
     * @param jsonObject 上单接口相应返回的JSON字符串
     * @param bundle 跳转需要携带的数据
     * @param handler 传入一个Handle去进行后续的操作
     */
    public AliPay(final Context context, Class<?> cls, String yunsign, JSONObject jsonObject, Bundle bundle, final Handler handler) {
        this.context = context;
        this.handler = handler;
        this.cls = cls;
        this.yunsign = yunsign;
        this.jsonObject = jsonObject;
        this.bundle = bundle;
        InitData();
    }

    private void InitData() {
        try {
            // One try block covers every key, so the first missing key stops parsing and every
            // field after it stays null; PayStart checks only app_id and sign for emptiness.
            payParamsJS = jsonObject.getJSONObject("payParams");

            timestamp = payParamsJS.getString("timestamp");
            sign = payParamsJS.getString("sign");

            sign_type = payParamsJS.getString("sign_type");
            notify_url = payParamsJS.getString("notify_url");
            charset = payParamsJS.getString("charset");
            app_id = payParamsJS.getString("app_id");
            method = payParamsJS.getString("method");
            version = payParamsJS.getString("version");
            biz_content = payParamsJS.getString("biz_content");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 点击开启支付宝支付
     */
    public void PayStart() {
        /**
         * 判断是否为空
         */
        if (TextUtils.isEmpty(app_id) || TextUtils.isEmpty(sign)) {
            // Without app_id or sign no order string can be built; the dialog's button finishes
            // the hosting activity, which requires context to be an Activity.
            new AlertDialog.Builder(context).setTitle("警告").setMessage("需要appid和签名信息")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            //关闭当前
                            ((Activity) context).finish();
                        }
                    }).show();
            return;
        }
        // The payment call runs on a new thread and hands its result to resulthandler instead of
        // touching views itself.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // The stored fields are built into a parameter map and encoded as the order
                    // string passed to payV2.
                    Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(app_id, biz_content, charset, method, sign_type, timestamp, version, notify_url, sign);
                    String orderinfo = OrderInfoUtil2_0.buildOrderParam(params);
                    PayTask alipay = new PayTask((Activity) context);
                    Map<String, String> result = alipay.payV2(orderinfo, true);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    resulthandler.sendMessage(msg);
                } catch (Exception e) {
                    // An exception here is only printed, so no message reaches resulthandler and
                    // the caller's handler receives nothing.
                    e.printStackTrace();
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }



    /**
     * 进行授权
     *
     * @param info
     */
    public void authV2(final String info) {
        // An empty info string shows a warning dialog whose button does nothing, and no auth
        // thread is started.
        if (TextUtils.isEmpty(info)) {
            new AlertDialog.Builder(context).setTitle("警告").setMessage("配置信息不正确")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {

                        }
                    }).show();
            return;
        }
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                Log.d("支付宝", "开始授权" + info);
                AuthTask authTask = new AuthTask((Activity) context);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(info, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                resulthandler.sendMessage(msg);
                Log.d("支付宝", "授权结束");
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }


    /**
     * 支付和授权的结果响应
     */
    @SuppressLint("HandlerLeak")
    private Handler resulthandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Created with the no-argument Handler constructor, so it is bound to the looper of
            // the thread that constructs AliPay, and its messages are handled there. Each case
            // wraps the raw SDK map in a result object before reading its status.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (YunApplication.getRedirect().length() > 0) {
                            Intent intent_ImgUrls_Activity = new Intent();
                            intent_ImgUrls_Activity.setClass(context, Index_AD_Activity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("href", YunApplication.getRedirect());
                            intent_ImgUrls_Activity.putExtras(bundle);
                            context.startActivity(intent_ImgUrls_Activity);
                            ((Activity) context).finish();
                        } else {
                            /**
                             * 支付成功则进行跳转
                             */
                            Intent intent = new Intent();
                            intent.setClass(context, cls);

                            // Either branch puts yunsign under "pay", so the target activity reads
                            // it the same way whether or not the caller supplied extras.
                            if (bundle == null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("pay", yunsign);
                                intent.putExtras(bundle);
                            } else {
                                bundle.putString("pay", yunsign);
                                intent.putExtras(bundle);
                            }
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(context, payResult.getMemo(), Toast.LENGTH_SHORT).show();
                        }
                        // resultStatus must be numeric here, or Integer.valueOf throws inside
                        // handleMessage. For example, "6001" reaches the caller's handler as an
                        // empty message whose what is 6001.
                        int ret = Integer.valueOf(resultStatus);
                        Message message = handler.obtainMessage();
                        message.what = ret;
                        message.obj = payResult.getMemo();
                        handler.sendEmptyMessage(ret);
                    }

                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        String id = authResult.getAuthCode();
                        alipayuserinfo(id);
                    } else {
                        // 其他状态值则为授权失败
                        Centre_Toast.ToastShow(context, "授权失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };


    /**
     * 从支付宝获取用户信息用于绑定服务器
     *
     * @param code
     */
    private void alipayuserinfo(String code) {
        // Posts the user id and the auth code to the /alipay/userinfo endpoint; the two true flags
        // are passed through to Http_Util as given.
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", YunApplication.getUserId_2());
        param.put("code", code);

        Http_Util.Http_Post(YunConfig.GetUrl("/alipay/userinfo"), param, context, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(final Call call, final JSONObject jsonObject) {

                try {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("支付宝用户信息", "" + String.valueOf(jsonObject));

                            try {
                                JSONObject data = jsonObject.getJSONObject("data");

                                Message message = handler.obtainMessage();
                                // what 9000 with aliName as obj is the success signal; a response
                                // without data or aliName only prints the exception and sends
                                // nothing.
                                message.what = 9000;
                                message.obj = data.getString("aliName");
                                handler.sendMessage(message);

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
                        // A network failure only shows a toast; the caller's handler gets no
                        // message.
                        Centre_Toast.ToastShow(context, "网络错误");
                    }
                });
            }
        });

    }
}
