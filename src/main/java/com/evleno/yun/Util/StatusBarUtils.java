/*
 * Both entry points feed one helper that switches the activity window from a translucent status
 * bar to a system-drawn one in the given colour.
 */
package com.evleno.yun.Util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * 设置状态栏颜色。
 */
public class StatusBarUtils {

    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        setColor(activity, activity.getResources().getColor(colorResId));
    }

    // 黑色状态栏
    public static void setWindowStatusBarColor_Block(Activity activity) {
        setColor(activity, Color.BLACK);
    }

    private static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with the bar-background flag set and the translucent
        // flag cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
