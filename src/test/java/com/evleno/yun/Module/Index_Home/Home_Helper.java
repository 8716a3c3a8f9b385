package com.evleno.yun.Module.Index_Home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evleno.yun.Module.Index.Activity.Index_Activity;
import com.evleno.yun.Module.Index.Fragment.Index_Home_Fragment;
import com.evleno.yun.Yun_Test;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the home tests: a phone at a place, the started screens, lists, dialogs and pulls. */
public abstract class Home_Helper extends Yun_Test {
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @After
    public void NoPosition() {
        System.clearProperty("yun.location");
    }

    /** The phone is at lat,lng in city ("" = no position), has granted the permissions and has seen the guide. */
    static void Phone(String place) {
        System.setProperty("yun.location", place);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        RuntimeEnvironment.getApplication().getSharedPreferences("First_Share", Context.MODE_PRIVATE).edit().putBoolean("First", false).commit();
    }

    static final String FUZHOU = "26.08,119.30,福州市,0591";

    /** The program started, on its home tab. */
    static Index_Activity Start() {
        Index_Activity a = Robolectric.buildActivity(Index_Activity.class).setup().get();
        Wait();
        return a;
    }

    static Index_Home_Fragment HomeOf(Activity a) {
        return (Index_Home_Fragment) a.getFragmentManager().findFragmentById(com.evleno.yun.R.id.ly_Fragment);
    }

    /** The names the list shows (Stores_Data, YunGoods_Data ... by getName), headers left out. */
    static String Names(AdapterView<?> list) {
        StringBuilder b = new StringBuilder();
        Adapter ad = list.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            Object o = ad.getItem(i);
            if (o == null) continue;
            try {
                b.append(b.length() > 0 ? "," : "").append(o.getClass().getMethod("getName").invoke(o));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return b.toString();
    }

    /** Taps row position of a list as a user would. */
    static void Tap(AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
        Wait();
    }

    /** The message of the alert shown last. */
    static String DialogText() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", d);
        return shadowOf(d).getMessage().toString();
    }

    /** Answers the alert shown last with its first button. */
    static void Sure() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait();
    }

    /** Pulls a pull-to-refresh view down (reload) or up (more). */
    static void Pull(PullToRefreshListView v, boolean down) {
        ListView list = v.getRefreshableView();
        if (down) list.scrollListBy(-100000);
        else list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, down ? 600 : 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, down ? 600 : 0, 0));
        Wait();
    }
}
