/*
 * Starts the app the way its host would and checks what the first screens show. AppStarts walks
 * the first-run guide, the home tab with a located city, the store and mine tabs, a double back
 * press that ends the process, and a second start without the guide. StartOffersANewerRelease
 * makes the backend report version 1.1 and follows the upgrade dialog to a DownloadManager
 * request. Native graphics and a fixed 360x640 dp xhdpi screen give the pictures Save writes real
 * pixels at a stable size.
 */
package com.evleno.yun;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Index.Activity.Index_Activity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import yun.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, as its host starts it: a phone that has granted the permissions and has a
 * position, the backend stand-in, YunApplication and the launcher activity. It leaves a picture of
 * each tab in target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start_Test extends Yun_Test {
    @Test
    public void AppStarts() throws Exception {
        // Yun_Test clears yun.location before each test, so only this test has a position, and its
        // city "福州市" appears on the home tab as "福州".
        System.setProperty("yun.location", "26.08,119.30,福州市,0591");
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof YunApplication);
        // The permissions are granted before the launcher is built, so the app already holds them
        // when it starts.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        ActivityController<Index_Activity> controller = Robolectric.buildActivity(Index_Activity.class).setup();
        Index_Activity activity = controller.get();
        Wait();
        // the guide shows on the first start, and goes once the user is through it
        View loading = activity.findViewById(R.id.ly_Loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Saved before the start button is pressed, so this picture shows the guide.
        Save(activity, "guide");
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals(View.GONE, loading.getVisibility());
        Wait();
        // the home tab: the located city, the banners and the city's nearby stores
        assertEquals("福州", ((TextView) activity.findViewById(R.id.tv_Address)).getText().toString());
        assertTrue(((ListView) activity.findViewById(R.id.ls_Business)).getAdapter().getCount() > 0);
        assertTrue(activity.findViewById(R.id.ly_AD).getVisibility() == View.VISIBLE);
        Save(activity, "home");
        // /info offered no upgrade: no dialog
        assertEquals(null, ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.ly_store).performClick();
        Wait();
        // The store tab puts its fragment in ly_Fragment, looked up through the framework fragment
        // manager.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.ly_Fragment).isVisible());
        Save(activity, "stores");
        activity.findViewById(R.id.ly_mine).performClick();
        Wait();
        Save(activity, "mine");

        // back twice leaves the app
        activity.onBackPressed();
        assertEquals("再次点击返回退出应用", ShadowToast.getTextOfLatestToast());
        // Robolectric records the kill instead of ending the test VM, so the test can go on to a
        // second start.
        activity.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // a second start shows no guide
        Index_Activity second = Robolectric.buildActivity(Index_Activity.class).setup().get();
        Wait();
        assertEquals(View.GONE, second.findViewById(R.id.ly_Loading).getVisibility());
    }

    @Test
    public void StartOffersANewerRelease() throws Exception {
        Backend.db.getJSONObject("release").put("version", "1.1").put("description", new JSONArray().put("新增云商城").put("修复支付问题"));
        RuntimeEnvironment.getApplication().getSharedPreferences("First_Share", 0).edit().putBoolean("First", false).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Index_Activity activity = Robolectric.buildActivity(Index_Activity.class).setup().get();
        Wait();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message joins the fixed prompt, a blank line and the release notes, one per line, in
        // the order they were put into the array.
        assertEquals("发现新版本，请您升级\n\n新增云商城\n修复支付问题", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download request goes to the backend's base address plus /download/yun.apk.
        assertEquals(Backend.base + "/download/yun.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    /**
     * Draws the window's decor view at its laid-out size into an ARGB bitmap and writes it to
     * target/start-<name>.png under the working directory; the view must already have a non-zero
     * size, since Bitmap.createBitmap rejects a zero width or height, and PNG is lossless, so the
     * quality of 100 has no effect.
     */
    private static void Save(Index_Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
