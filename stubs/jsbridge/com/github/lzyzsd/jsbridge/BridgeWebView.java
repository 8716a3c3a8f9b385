// Stand-in for JsBridge (lzyzsd, not served here): a WebView whose page calls
// WebViewJavascriptBridge.callHandler(name, data, callback) (or send(data, callback) for the default
// handler); the Java handler runs on the main thread and its answer goes to callback.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String JS = "(function(){if(window.WebViewJavascriptBridge)return;var c={},n=0;"
            + "window.WebViewJavascriptBridge={init:function(){},"
            + "callHandler:function(h,d,f){var i='cb'+(++n);c[i]=f;WebViewJavascriptBridgeAndroid.handle(h||'',d==null?'':typeof d=='string'?d:JSON.stringify(d),i)},"
            + "send:function(d,f){this.callHandler('',d,f)},"
            + "_answer:function(i,d){var f=c[i];delete c[i];if(f)f(d)}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e)})();";
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "WebViewJavascriptBridgeAndroid");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) handlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Called by the page's script: the named handler (the default one for "") gets data and a callback to id. */
    @JavascriptInterface
    public void handle(final String name, final String data, final String id) {
        main.post(() -> {
            BridgeHandler h = name == null || name.isEmpty() ? defaultHandler : handlers.get(name);
            if (h != null) h.handler(data, answer -> main.post(() -> evaluateJavascript(
                    "WebViewJavascriptBridge._answer(" + JSONObject.quote(id) + "," + JSONObject.quote(answer) + ")", null)));
        });
    }
}
