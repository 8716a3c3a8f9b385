/*
 * Share dialog that always passes a null image url, so the link is sent without a thumbnail.
 */
package com.evleno.yun.Module.Index_Home.Dialog;

import android.content.Context;

/**
 * 分享链接，不带缩略图。
 */
public class Share_IcTitle_Dialog extends Share_Normal_Dialog {
    public Share_IcTitle_Dialog(Context context, String title, String text, String url) {
        super(context, title, text, url, null);
    }
}
