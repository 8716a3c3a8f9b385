// Stand-in for the Alibaba Cloud push SDK (not served here): the callback of register and bind calls.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
