/*
 * A dialog with the given theme whose only content is a progress spinner, and which outside taps
 * don't close.
 */
package com.evleno.yun.Widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 网络请求期间显示的加载框。
 */
public class HttpBar extends Dialog {
    public HttpBar(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
