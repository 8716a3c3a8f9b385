/*
 * Parses the trimmed scan text as a URI and lets scheme and host choose the screen. The shop and
 * goods forms copy whichever listed query parameters are present as string extras, check forwards
 * its one path segment, and web links pass the text as href. Anything else shows a toast and
 * starts nothing.
 */
package com.evleno.yun.Util.Qcode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evleno.yun.Module.Index_Home.Activity.Action_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Pay_By_Goods_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Pay_By_Shop_Activity;
import com.evleno.yun.Widget.Centre_Toast;

/**
 * 处理扫到的二维码，按内容的形式打开页面：
 * yun://shop?userId=..&shopId=..&goodsId=..&parentUserId=..            店铺收款码，向店铺付款
 * yun://goods?userId=..&shopId=..&goodsId=..&parentUserId=..&totalFee=.. 商品码，购买商品
 * yun://check/{id}                                                      验证商品码，Qcode 为 "check/{id}"
 * http(s)://...                                                         网页
 * 参数都可以省略，省略的不传。
 */
public class AnalysisQcodeUtil {

    public static void AnalysisQcode(Activity activity, String text) {
        // Trimming first keeps surrounding whitespace, such as a trailing newline from the
        // scanner, out of the scheme and host.
        Uri uri = Uri.parse(text.trim());
        String scheme = uri.getScheme(), host = uri.getHost();
        Intent intent = new Intent();
        if ("yun".equals(scheme) && "shop".equals(host)) {
            intent.setClass(activity, Pay_By_Shop_Activity.class);
            PutExtras(intent, uri, "userId", "shopId", "goodsId", "parentUserId");
        } else if ("yun".equals(scheme) && "goods".equals(host)) {
            intent.setClass(activity, Pay_By_Goods_Activity.class);
            PutExtras(intent, uri, "userId", "shopId", "goodsId", "parentUserId", "totalFee");
        } else if ("yun".equals(scheme) && "check".equals(host) && uri.getPathSegments().size() == 1) {
            intent.setClass(activity, Action_Activity.class);
            intent.putExtra("Qcode", "check/" + uri.getLastPathSegment());
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            intent.setClass(activity, Index_AD_Activity.class);
            intent.putExtra("href", text.trim());
        } else {
            Centre_Toast.ToastShow(activity, "无法识别的二维码");
            return;
        }
        activity.startActivity(intent);
    }

    private static void PutExtras(Intent intent, Uri uri, String... keys) {
        for (String key : keys) {
            if (uri.getQueryParameter(key) != null) intent.putExtra(key, uri.getQueryParameter(key));
        }
    }
}
