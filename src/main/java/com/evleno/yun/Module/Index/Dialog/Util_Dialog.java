/*
 * Shows three two-button prompts through Normal_Dialog. The first sends a non-merchant to a page
 * in Index_AD_Activity, the second sends an unsettled user to the store-type chooser, and the
 * third sends a signed-out user to Login_Activity. Each confirm button starts its screen and then
 * dismisses the dialog, and each cancel button only dismisses it. The Context passed in is used to
 * start these screens and is expected to be an Activity, since no intent adds
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.evleno.yun.Module.Index.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evleno.yun.Module.Index.Activity.Login_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.More.Activity.More_Add_Store_Choose_Type_Activity;
import com.evleno.yun.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.evleno.yun.Widget.Normal_Dialog.Normal_Dialog;

public class Util_Dialog {
    //提示用户去了解
    public static void ShowDialog_UnderStand(Context context) {
        Normal_Dialog.showNormalDialog(context, "您还不是星河汇的商户，成为商户才可激活此功能。", "去了解", "取消", new NormalDialog_InterFace() {
            @Override
            public void onSure(DialogInterface dialog, int which) {
                Intent intent_ImgUrls_Activity = new Intent();
                intent_ImgUrls_Activity.setClass(context, Index_AD_Activity.class);
                Bundle bundle = new Bundle();
                // The page address travels in the bundle under the key "href".
                bundle.putString("href", "https://m.shop-portal.example/store");
                intent_ImgUrls_Activity.putExtras(bundle);
                context.startActivity(intent_ImgUrls_Activity);
                // The dialog is dismissed after the start call, so it closes as the new screen
                // opens.
                dialog.dismiss();
            }

            @Override
            public void onCancel(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }


    //提示用户入驻
    public static void ShowDialog_Settle(Context context) {
        Normal_Dialog.showNormalDialog(context, "您还未入驻，请您先入驻", "去入驻", "取消", new NormalDialog_InterFace() {
            @Override
            public void onSure(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(context, More_Add_Store_Choose_Type_Activity.class);
                // No extras are passed, so the chooser starts with no preset data.
                context.startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void onCancel(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    //提示用户登录
    public static void ToLoginDialog(Context context) {
        Normal_Dialog.showNormalDialog(context, "您还未登录，是否现在登录", "登录", "再想想", new NormalDialog_InterFace() {
            @Override
            public void onSure(DialogInterface dialog, int which) {
                Intent intent_Login_Activity = new Intent();
                intent_Login_Activity.setClass(context, Login_Activity.class);
                // Login_Activity finishes itself after a successful login, returning the user to
                // the screen that showed this prompt.
                context.startActivity(intent_Login_Activity);
                dialog.dismiss();
            }

            @Override
            public void onCancel(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

}
