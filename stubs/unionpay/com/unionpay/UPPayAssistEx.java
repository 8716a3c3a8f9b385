// Stand-in for the UnionPay payment plugin (billing, not served here): the plugin is not installed
// and can't be, so no payment starts.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class UPPayAssistEx {
    public static final int PLUGIN_NOT_INSTALLED = -1;

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_INSTALLED;
    }

    public static void installUPPayPlugin(Context context) {
        Toast.makeText(context, "无法安装银联支付控件", Toast.LENGTH_SHORT).show();
    }
}
