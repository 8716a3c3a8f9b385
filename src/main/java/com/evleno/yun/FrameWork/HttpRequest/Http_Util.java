/*
 * Builds OkHttp requests (plain GET, GET with a query map, form POST and a single-image multipart
 * upload) and hands each to Send, which enqueues it on the client shared through YunApplication. A
 * reply arrives on an OkHttp worker thread, where its body is parsed to JSON. The result is then
 * posted to the main-thread handler, so dismissing the bar, showing toasts and running the
 * caller's callback all happen on the UI thread. A body that is not JSON takes the failure path.
 * With check on, a status other than 200 shows the server's msg and the caller's onResponse is not
 * run.
 */
package com.evleno.yun.FrameWork.HttpRequest;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.Widget.HttpBar;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求。check 为 true 时由这里处理非 200 的应答（提示 msg，不回调 onResponse）和网络错误的提示；
 * showBar 为 true 时请求期间显示加载框。回调都在主线程执行。
 */
public class Http_Util {
    /**
     * Bound to the main looper so that work posted from OkHttp's background threads runs on the UI
     * thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void Http_Get(String url, Context context, boolean check, boolean showBar, HttpResult_InterFace httpResult) {
        Send(new Request.Builder().url(url).get().build(), context, check, showBar, httpResult);
    }

    public static void Http_Get_Map(String url, Map<String, String> map, Context context, boolean check, boolean showBar, HttpResult_InterFace httpResult) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Entries with null values are skipped instead of sent; for example, {a:"1", b:null}
            // adds only a=1 to the query.
            if (entry.getValue() != null) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Send(new Request.Builder().url(builder.build()).get().build(), context, check, showBar, httpResult);
    }

    public static void Http_Post(String url, Map<String, String> map, Context context, boolean check, boolean showBar, HttpResult_InterFace httpResult) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The same null-skipping applies to form fields, so callers can put optional values
            // straight into the map.
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        Send(new Request.Builder().url(url).post(builder.build()).build(), context, check, showBar, httpResult);
    }

    public static void Http_Upload(String url, String path, Context context, boolean check, boolean showBar, HttpResult_InterFace httpResult) {
        // The file becomes one multipart part named file, with its own file name and an image
        // media type, and is read when OkHttp writes the body.
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        Send(new Request.Builder().url(url).post(body).build(), context, check, showBar, httpResult);
    }

    private static void Send(Request request, final Context context, final boolean check, boolean showBar, final HttpResult_InterFace httpResult) {
        // Created before the call is enqueued and captured by both callbacks, so whichever
        // callback runs dismisses it. It is null when showBar is off or no bar could be shown.
        final HttpBar httpBar = showBar ? ShowBar(context) : null;
        YunApplication.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DismissBar(httpBar);
                        if (check) {
                            Centre_Toast.ToastShow(context, "网络连接失败，请稍后再试");
                        }
                        httpResult.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // The body is read and parsed here, on the worker thread, so the main thread only
                // receives a ready JSONObject.
                String body = response.body().string();
                JSONObject json;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    // A body that is not JSON, such as an error page returned with code 502, is
                    // handled like a network failure: the caller gets onFailure with the HTTP code
                    // in the message and, when check is set, the network toast.
                    onFailure(call, new IOException("应答不是 JSON: " + response.code(), e));
                    return;
                }
                final JSONObject jsonObject = json;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DismissBar(httpBar);
                        // optInt yields 0 when status is missing, so with check on such a reply is
                        // rejected as well; with check off, every JSON reply reaches onResponse.
                        if (check && jsonObject.optInt("status") != 200) {
                            Centre_Toast.ToastShow(context, jsonObject.optString("msg", "请求失败"));
                            return;
                        }
                        httpResult.onResponse(call, jsonObject);
                    }
                });
            }
        });
    }

    private static HttpBar ShowBar(Context context) {
        // Only a live Activity can host the bar, so for any other Context, or for an activity that
        // is finishing, no bar is shown and null is returned.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        // The activity's own httpBar is reused when one was assigned; otherwise a new one is built
        // with the bar dialog theme.
        HttpBar httpBar = context instanceof Base_Activity ? ((Base_Activity) context).httpBar : null;
        if (httpBar == null) {
            httpBar = new HttpBar(context, R.style.DialogThemeBar);
        }
        httpBar.show();
        return httpBar;
    }

    private static void DismissBar(HttpBar httpBar) {
        // Skips bars that are null or already hidden, for example when two requests share the
        // activity's bar and the first reply has already dismissed it.
        if (httpBar != null && httpBar.isShowing()) {
            httpBar.dismiss();
        }
    }
}
