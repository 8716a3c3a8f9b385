/*
 * Reads the app's version name and the device's Android ID, and builds a browser-style User-Agent
 * from OS release, model and version.
 */
package com.evleno.yun.Util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 版本号、设备号和网页用的 User-Agent。
 */
public class VersionUtil {

    public static String getVersionName(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static String GetDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // 网页通过末尾的 yun/版本号 认出是本应用
    public static String GetSyetemInfo(Context context) {
        String version = "";
        try {
            version = getVersionName(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, release 10, model M1 and version 1.2 give "Mozilla/5.0 (Linux; Android 10;
        // M1) yun/1.2"; an unreadable version leaves nothing after "yun/".
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") yun/" + version;
    }
}
