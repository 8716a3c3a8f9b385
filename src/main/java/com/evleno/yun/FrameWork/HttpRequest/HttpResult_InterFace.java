/*
 * Callback for Http_Util requests: onResponse receives the parsed JSON body, and onFailure
 * receives network or JSON-parse errors.
 */
package com.evleno.yun.FrameWork.HttpRequest;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;

/**
 * 网络请求回调，两个方法都在主线程调用。
 */
public interface HttpResult_InterFace {
    void onResponse(Call call, JSONObject jsonObject);

    void onFailure(Call call, IOException e);
}
