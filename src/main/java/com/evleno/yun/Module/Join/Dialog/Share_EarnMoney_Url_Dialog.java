/*
 * Share dialog for a link: the title is passed as both of the first two text arguments, the url
 * third, and null last.
 */
package com.evleno.yun.Module.Join.Dialog;

import android.content.Context;

import com.evleno.yun.Module.Index_Home.Dialog.Share_Normal_Dialog;

/**
 * 分享报名链接。
 */
public class Share_EarnMoney_Url_Dialog extends Share_Normal_Dialog {
    public Share_EarnMoney_Url_Dialog(Context context, String url, String title) {
        super(context, title, title, url, null);
    }
}
