/*
 * Calls made off the main thread repost themselves to a main-looper handler, so the shared toast
 * field is read and replaced only on the main thread; each show cancels the previous toast first.
 */
package com.evleno.yun.Widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 屏幕中间的提示，任何线程都可以调用；新的提示替换还在显示的提示。
 */
public class Centre_Toast {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast;

    public static void ToastShow(final Context context, final String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastShow(context, text);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the static toast from holding on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
