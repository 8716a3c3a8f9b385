// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served here). It plays the WeChat app:
// sendReq answers through the app's wxapi.WXEntryActivity (sign-in grants a code, a share is sent)
// or wxapi.WXPayEntryActivity (a payment is cancelled, errCode -2, unless a test sets paid).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {
    /** Test switch only: WeChat Pay answers paid (errCode 0) while a test sets this. */
    public static boolean paid;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = new Intent().setClassName(context, context.getPackageName()
                        + (req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"))
                        .putExtra("_wxapi_command_type", req.getType())
                        .putExtra("_wxapi_transaction", req.transaction);
                if (req instanceof SendAuth.Req) {
                    intent.putExtra("_wxapi_code", UUID.randomUUID().toString().replace("-", ""))
                            .putExtra("_wxapi_state", ((SendAuth.Req) req).state);
                } else if (req instanceof PayReq) {
                    intent.putExtra("_wxapi_prepayid", ((PayReq) req).prepayId).putExtra("_wxapi_extdata", ((PayReq) req).extData);
                }
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                int type = intent.getIntExtra("_wxapi_command_type", 0);
                BaseResp resp;
                if (type == 1) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("_wxapi_code");
                    auth.state = intent.getStringExtra("_wxapi_state");
                    resp = auth;
                } else if (type == 2) {
                    resp = new SendMessageToWX.Resp();
                } else if (type == 5) {
                    PayResp pay = new PayResp();
                    pay.prepayId = intent.getStringExtra("_wxapi_prepayid");
                    pay.extData = intent.getStringExtra("_wxapi_extdata");
                    pay.errCode = paid ? 0 : -2;
                    resp = pay;
                } else {
                    return false;
                }
                resp.transaction = intent.getStringExtra("_wxapi_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
