/*
 * The constructor keeps the payParams object of a server reply, or an empty object when it is
 * absent. OpenWxPay copies its seven fields into a PayReq, then creates and registers the SDK API
 * under the reply's app id and sends the request.
 */
package com.evleno.yun.Util.WxUtil;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信支付：用 /order/pay 返回的 payParams（appid、partnerid、prepayid、package、noncestr、timestamp、sign）
 * 发起支付，结果到 WXPayEntryActivity。
 */
public class WXpay {
    private Activity activity;
    private JSONObject payParams;

    public WXpay(Activity activity, JSONObject jsonObject) {
        this.activity = activity;
        payParams = jsonObject.optJSONObject("payParams");
        // With an empty object each optString yields an empty string, so OpenWxPay still runs
        // instead of failing on null.
        if (payParams == null) payParams = new JSONObject();
    }

    public void OpenWxPay() {
        PayReq req = new PayReq();
        req.appId = payParams.optString("appid");
        req.partnerId = payParams.optString("partnerid");
        req.prepayId = payParams.optString("prepayid");
        req.packageValue = payParams.optString("package");
        req.nonceStr = payParams.optString("noncestr");
        req.timeStamp = payParams.optString("timestamp");
        req.sign = payParams.optString("sign");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
        api.registerApp(req.appId);
        api.sendReq(req);
    }
}
