/*
 * Passes a form POST straight to Http_Util.Http_Post, so callers of either class get the same
 * loading bar, error handling and threading.
 */
package com.evleno.yun.FrameWork.HttpRequest;

import android.content.Context;

import java.util.Map;

/**
 * 与 Http_Util.Http_Post 相同的表单请求。
 */
public class Http_New_Util {
    public static void Http_Post(String url, Map<String, String> map, Context context, boolean check, boolean showBar, HttpResult_InterFace httpResult) {
        Http_Util.Http_Post(url, map, context, check, showBar, httpResult);
    }
}
