package com.evleno.yun.Module.Index_Mine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evleno.yun.Yun_Test;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import yun.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the Mine tests: the next screen, dialogs, pulling a list, the stand-in's users. */
public abstract class Mine_Helper extends Yun_Test {
    /** A phone whose user has granted what the app asks for at its start. */
    @Before
    public void Grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the screen started last, which must be cls. */
    static <T extends Activity> ActivityController<T> OpenController(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls, Next(cls)).setup();
        Wait();
        return c;
    }

    static String Text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last, after pressing its button (BUTTON_POSITIVE etc.; 0 presses none). */
    static String Dialog(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", d);
        String msg = shadowOf(d).getMessage().toString();
        if (button != 0) {
            d.getButton(button).performClick();
            Wait();
        }
        return msg;
    }

    static String Confirm() {
        return Dialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** Pulls a pull-to-refresh view down (true) or up. */
    static void Pull(View v, boolean down) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y + (down ? 200 : -200), 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y + (down ? 200 : -200), 0));
        Wait();
    }

    /** Waits for work off the HTTP client (e.g. the Alipay SDK's thread) until the condition holds. */
    static void Until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            Wait();
        }
        if (!done.call()) fail("timed out");
    }

    static String User(String id, String key) throws Exception {
        return Backend.find("users", "id", id).optString(key, null);
    }
}
