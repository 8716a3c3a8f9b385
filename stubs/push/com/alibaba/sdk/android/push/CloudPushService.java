// Stand-in for the Alibaba Cloud push SDK (not served here): the push service. Registering and
// binding always succeed; notices reach the app through MessageReceiver's broadcast.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {
    private String deviceId;
    private String account;

    public void register(Context context, CommonCallback callback) {
        deviceId = "device-" + Integer.toHexString(context.getPackageName().hashCode());
        callback.onSuccess(deviceId);
    }

    public void bindAccount(String account, CommonCallback callback) {
        this.account = account;
        callback.onSuccess(account);
    }

    public void unbindAccount(CommonCallback callback) {
        String old = account;
        account = null;
        callback.onSuccess(old);
    }

    public String getDeviceId() {
        return deviceId;
    }

    /** The account bound last, or null. */
    public String getAccount() {
        return account;
    }
}
