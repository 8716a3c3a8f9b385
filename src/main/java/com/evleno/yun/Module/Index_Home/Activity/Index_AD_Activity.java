/*
 * Shows a web page whose URL arrives in the "href" extra inside a BridgeWebView and links that
 * page to native screens. The page can call two bridge handlers. getUserId answers with the stored
 * user id, opening login first when there is none. bindCard gets camera permission, opens the QR
 * scanner and posts the scanned code together with a page-supplied userId. Both handlers park
 * their reply callback in one shared field, which onActivityResult and the post callbacks answer
 * later. MyWebViewClient catches certain link prefixes and opens native screens or a call dialog
 * instead of loading them, and back handling steps through web history before closing.
 */
package com.evleno.yun.Module.Index_Home.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index.Activity.Login_Activity;
import com.evleno.yun.Module.Index_Home.Dialog.Share_IcTitle_Dialog;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Agent_Apply_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Agent_Index_Activity;
import com.evleno.yun.Module.Join.Activity.Join_Add_Activity;
import com.evleno.yun.Module.More.Activity.More_Add_Store_Choose_Type_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Util.VersionUtil;
import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.evleno.yun.Widget.Normal_Dialog.Normal_Dialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页广告活动
 */


public class Index_AD_Activity extends Base_Activity implements View.OnClickListener {
    /**
     * Configured and loaded in InitVIiew and released in onDestroy; it carries both bridge
     * handlers and the custom client.
     */
    private BridgeWebView wv_ad;
    private TextView tv_back, tv_Title, tv_exit;
    /**
     * Launch intent, kept so the href, price and INVISIBLE extras can be read again after setup by
     * the host check, back handling, sharing and the join flow.
     */
    private Intent intent;
    private ProgressBar pbar_ad;
    private Button btn_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_index_ad);
        InitVIiew();
        super.onCreate(savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void InitVIiew() {
        intent = getIntent();
        pbar_ad = (ProgressBar) findViewById(R.id.pbar_ad);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("");
        btn_btn = (Button) findViewById(R.id.btn_btn);
        btn_btn.setOnClickListener(this);
        tv_exit = (TextView) findViewById(R.id.tv_exit);
        tv_exit.setOnClickListener(this);
        tv_exit.setVisibility(View.GONE);
        wv_ad = (BridgeWebView) findViewById(R.id.wv_ad);
        wv_ad.setWebViewClient(new MyWebViewClient(wv_ad));
        wv_ad.getSettings().setUserAgentString(VersionUtil.GetSyetemInfo(this));
        // Mixed-content mode exists only from API 21, hence the version check; ALWAYS_ALLOW lets
        // an HTTPS page load HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_ad.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        wv_ad.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_ad.setDefaultHandler(new DefaultHandler());
        wv_ad.getSettings().setJavaScriptEnabled(true);
        wv_ad.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_ad.getSettings().setAllowFileAccess(true);
        wv_ad.getSettings().setAppCacheEnabled(true);
        wv_ad.getSettings().setSaveFormData(false);
        wv_ad.getSettings().setLoadsImagesAutomatically(true);
        wv_ad.getSettings().setSupportZoom(false);
        // Precondition: callers must supply the href extra, because it is read again by
        // isTrustedPage, both back paths and the share button.
        wv_ad.loadUrl(intent.getStringExtra("href"));
        Log.d("链接地址", intent.getStringExtra("href"));
        // The bar stays visible until 100 and only moves above 60. At 45 it is shown but keeps its
        // old value, at 80 it shows 80, and at 100 the page title goes to the header and to the
        // title field and the bar is hidden.
        wv_ad.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    tv_Title.setText(view.getTitle());
                    title = view.getTitle();
                    pbar_ad.setVisibility(View.GONE);
                } else {
                    pbar_ad.setVisibility(View.VISIBLE);
                    if (newProgress > 60) {
                        pbar_ad.setProgress(newProgress);
                    }
                }
            }
        });
        // Registers the two handlers the page calls by name.
        getUserId_2();
        bindCard();

        // Any non-null INVISIBLE extra hides the share button, whatever its value. INVISIBLE keeps
        // the button's layout space.
        if(intent.getStringExtra("INVISIBLE")!=null){
            btn_btn.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 打开登录
     */

    private CallBackFunction callBackFunction;

    private void getUserId_2() {
        wv_ad.registerHandler("getUserId", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // A call from a page whose host differs from the href host returns without ever
                // answering the page.
                if (!isTrustedPage()) {
                    return;
                }

                Log.d("getUserId", "开始");
                /**
                 * 判断是否登录了.
                 */

                if (YunApplication.getUserId_2().equals("-1")) {
                    // Not logged in ("-1"): the callback is parked in callBackFunction and login
                    // starts with request 101. onActivityResult answers the page with whatever id
                    // is stored once login returns.
                    callBackFunction = function;
                    Intent intent_Login_Activity = new Intent();
                    intent_Login_Activity.setClass(Index_AD_Activity.this, Login_Activity.class);
                    startActivityForResult(intent_Login_Activity, 101);
                } else {
                    // Already logged in, so the page is answered at once.
                    function.onCallBack(YunApplication.getUserId_2());
                }
            }
        });


    }

    /**
     * Compares the host of the page now shown with the host of the launch href. It returns false
     * when either is null, for example when getUrl gives null or the current URL has no host.
     */
    private boolean isTrustedPage() {
        String current = wv_ad.getUrl();
        String host = Uri.parse(intent.getStringExtra("href")).getHost();
        return current != null && host != null && host.equals(Uri.parse(current).getHost());
    }

    /**
     * Permission request codes, told apart in onRequestPermissionsResult. The activity request
     * codes 100 (scanner) and 101 (login) are a separate numbering.
     */
    private static final int MY_PERMISSIONS_CAMERA = 1;
    /**
     * Empty until the page first reaches 100% progress; used as the share dialog's title.
     */
    private String title = "";
    /**
     * Set by bindCard from the page's JSON and sent by PostShopedit after a scan.
     */
    private String userId = "";

    /**
     * 绑定卡
     */

    private void bindCard() {
        wv_ad.registerHandler("bindCard", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!isTrustedPage()) {
                    return;
                }
                // Stored before parsing, so even an empty or malformed payload replaces any
                // callback still pending from getUserId.
                callBackFunction = function;
                Log.d("bindCard", "返回值" + data);
                try {

                    // Empty data does nothing, and the page gets no reply. JSON without "userId"
                    // throws JSONException, which is only printed.
                    if (data.length() > 0) {
                        JSONObject jsonObject = new JSONObject(data);
                        userId = jsonObject.getString("userId");
                        // Without camera permission, the scanner opens from
                        // onRequestPermissionsResult after a grant; otherwise it opens
                        // immediately.
                        if (ContextCompat.checkSelfPermission(Index_AD_Activity.this,
                                Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(Index_AD_Activity.this,
                                    new String[]{Manifest.permission.CAMERA},
                                    MY_PERMISSIONS_CAMERA);
                        } else {
                            To_CaptureActivity();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 打开扫描二维码
     */

    private void To_CaptureActivity() {
        // Request code 100; the scanned text comes back in the "result" extra read by
        // onActivityResult.
        Intent intent = new Intent();
        intent.setClass(this, CaptureActivity.class);
        startActivityForResult(intent, 100);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from login (101), the page's getUserId callback is answered whether or not
        // login succeeded, so it may receive "-1".
        if (requestCode == 101) {
            callBackFunction.onCallBack(YunApplication.getUserId_2());
        }
        // This branch does not look at requestCode. Any RESULT_OK here is handled as a scan: the
        // "result" extra is read and posted with the userId kept from bindCard.
        if (resultCode == RESULT_OK) {
            String ScanResult = data.getExtras().getString("result");
            PostShopedit(userId, ScanResult);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts userId and qrcode; the pending callback then tells the page "1" on a response or "2"
     * on a network failure.
     */
    private void PostShopedit(String userId, String qrcode) {
        Map<String, String> param = new HashMap<>();
        param.put("userId", userId);
        param.put("qrcode", qrcode);
        Http_Util.Http_Post(YunConfig.GetUrl("/shop/edit"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                Centre_Toast.ToastShow(Index_AD_Activity.this, "设置成功");
                callBackFunction.onCallBack("1");
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Index_AD_Activity.this, "网络错误");
                        callBackFunction.onCallBack("2");
                    }
                });
            }
        });
    }

    /**
     * Camera grant opens the scanner, and denial shows a toast with no reply to the page. A
     * call-phone grant dials the URL saved in Tel.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    To_CaptureActivity();
                } else {
                    Centre_Toast.ToastShow(Index_AD_Activity.this, "打开相机失败");
                }
                return;
            // ACTION_CALL dials Tel directly, with no dialer screen, which is why CALL_PHONE is
            // required.
            case MY_PERMISSIONS_Call_Phone:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(Tel));

                    startActivity(intent);
                } else {
                    Centre_Toast.ToastShow(Index_AD_Activity.this, "获取通话权限失败");
                }
                break;
            default:

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 是否显示 exit
     */

    private void IsShowExitTv() {
        // The exit link is shown only while the WebView still has history to go back through; it
        // is re-checked after each goBack.
        if (wv_ad.canGoBack()) {
            tv_exit.setVisibility(View.VISIBLE);
        } else {
            tv_exit.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        if (wv_ad.canGoBack()) {
            if(intent.getStringExtra("href").startsWith("http://unpay")){
                finish();
            }else {
                wv_ad.goBack();
                IsShowExitTv();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy so the WebView is released while the activity is still
        // being torn down.
        wv_ad.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                if (wv_ad.canGoBack()) {
                    // Same rules as onBackPressed, so the on-screen back link and the system back
                    // key behave alike.
                    if(intent.getStringExtra("href").startsWith("http://unpay")){
                        finish();
                    }else {
                        wv_ad.goBack();
                        IsShowExitTv();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.tv_exit:
                finish();
                break;

            // Shares the launch href with the captured page title and a fixed description.
            case R.id.btn_btn:
                Share_IcTitle_Dialog share_icTitle_dialog = new Share_IcTitle_Dialog(this, title, "云生活倡导快乐生活，轻松赚钱的理念。每次使用云生活进行交易，均可获得返现与收益。云生活-我的幸福生活。", intent.getStringExtra("href"));
                share_icTitle_dialog.show();
                break;


        }
    }

    /**
     * https://m.app-host.example/p/g/id/userId
     * 拨打电话
     */

    private static final int MY_PERMISSIONS_Call_Phone = 2;
    /**
     * The tel: URL saved in MyWebViewClient before a CALL_PHONE request, so
     * onRequestPermissionsResult can dial it after the grant.
     */
    private String Tel = "";


    /**
     * Intercepts navigation: three app-host prefixes and tel: links are handled natively, and
     * everything else goes to the bridge client base class.
     */
    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // A one-element array, so the value can be changed from inside the anonymous dialog
            // code. It defaults to true, so each matched prefix stops the WebView from loading
            // that URL.
            final boolean[] result = {true};

            /**
             * 请求拦截
             */

            Log.d("请求链接地址", url);

            // Goods links. Path "/p/g/12/34" splits into ["", "p", "g", "12", "34"], so length 5 >
            // 4, goodsId is "12" and the agent userId is "34". Path "/p/g/12" gives length 4 and
            // goes to the join branch with goodsId "12".
            if (url.startsWith("https://m.app-host.example/p/g/")) {
                /**
                 * 判断是否登录了.
                 */

                if (YunApplication.getUserId_2().equals("-1")) {
                    // Not logged in: shows a toast and closes the whole screen rather than opening
                    // login.
                    Centre_Toast.ToastShow(Index_AD_Activity.this, "您还未登入，请您先登录");
                    finish();
                } else {
                    Uri uri = Uri.parse(url);
                    if (uri.getPath().split("/").length > 4) {
                        Intent intent = new Intent();
                        intent.setClass(Index_AD_Activity.this, More_Add_Store_Choose_Type_Activity.class);
                        Bundle bundle = new Bundle();
                        // The agent id is also stored app-wide through
                        // YunApplication.setjoinUserId; shopId, parentUserId and totalFee are sent
                        // empty.
                        bundle.putString("userId", uri.getPath().split("/")[4]);  //经纪人的userId
                        YunApplication.setjoinUserId(uri.getPath().split("/")[4]);
                        bundle.putString("shopId", "");    // 经纪人的 ShopId.
                        bundle.putString("goodsId", uri.getPath().split("/")[3]);
                        bundle.putString("parentUserId", "");
                        bundle.putString("totalFee", "");
                        intent.putExtras(bundle);

                        startActivity(intent);
                    } else {
                        // Join_Add_Activity gets goodsId, the parentPhone query parameter (null
                        // when absent) and the launch intent's price extra only when that is
                        // present.
                        Uri uri_get = Uri.parse(url);
                        Intent intent = new Intent();
                        intent.setClass(Index_AD_Activity.this, Join_Add_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("parentPhone", uri_get.getQueryParameter("parentPhone"));
                        bundle.putString("goodsId", uri.getPath().split("/")[3]);

                        if (Index_AD_Activity.this.intent.getStringExtra("price") != null) {
                            bundle.putString("price", Index_AD_Activity.this.intent.getStringExtra("price"));
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            } else if (url.startsWith("https://m.app-host.example/b/a")) {
                /**
                 * 判断是否登录了.
                 */

                if (YunApplication.getUserId_2().equals("-1")) {
                    // Same login rule as the goods branch: shows a toast and closes the screen.
                    Centre_Toast.ToastShow(Index_AD_Activity.this, "您还未登入，请您先登录");
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(Index_AD_Activity.this, Mine_Agent_Apply_Activity.class);
                    startActivity(intent);
                }
            } else if (url.startsWith("https://m.app-host.example/u/b")) {
                // Opens the agent index with no login check, unlike the two branches above.
                Intent intent = new Intent();
                intent.setClass(Index_AD_Activity.this, Mine_Agent_Index_Activity.class);
                startActivity(intent);
            } else if (url.startsWith("tel")) {
                // Asks for confirmation first; cancel only dismisses, and the URL is never loaded
                // in the WebView.
                Normal_Dialog.showNormalDialog(Index_AD_Activity.this, "拨打机构电话", "确定", "取消", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        if (ContextCompat.checkSelfPermission(Index_AD_Activity.this,
                                Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            Tel = url;
                            ActivityCompat.requestPermissions(Index_AD_Activity.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    MY_PERMISSIONS_Call_Phone);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } else {
                // Lets the BridgeWebViewClient base class decide, which includes its handling of
                // the bridge's own message URLs.
                result[0] = super.shouldOverrideUrlLoading(view, url);

            }
            return result[0];
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key goes through onBackPressed only while there is web history, so the unpay
        // rule applies; otherwise default handling closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_ad.canGoBack()) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
