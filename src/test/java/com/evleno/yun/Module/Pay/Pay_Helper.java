package com.evleno.yun.Module.Pay;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evleno.yun.Module.Index.Activity.Index_Activity;
import com.evleno.yun.Module.Index.Activity.Login_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Pay_By_Stores_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Stores_Info_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Yun_Test;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import yun.server.Area_User;
import yun.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the payment tests: signing in, a store's pay screen, the channel sheet, the password, the stand-in's data. */
public abstract class Pay_Helper extends Yun_Test {
    /** The stand-in's bills and orders before the test: only later ones are the test's. */
    static int bills0, orders0;

    @Before
    public void Seeded() throws Exception {
        bills0 = Backend.list("bills").length();
        orders0 = Backend.list("orders").length();
    }

    /** Signs in on the login screen with the code sent to phone. */
    static void Login(String phone) {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_phonenumber)).setText(phone);
        login.findViewById(R.id.btn_Get_Securitycode).performClick();
        Wait();
        ((EditText) login.findViewById(R.id.edt_securitycode)).setText(Area_User.code(phone));
        login.findViewById(R.id.btn_Login).performClick();
        Wait();
    }

    /** A store's page (by its owner), then its pay button. */
    static Pay_By_Stores_Activity Store(String ownerId) {
        Intent intent = new Intent().putExtra("id", ownerId).putExtra("lat", "26.08").putExtra("lng", "119.30");
        Stores_Info_Activity store = Robolectric.buildActivity(Stores_Info_Activity.class, intent).setup().get();
        Wait();
        store.findViewById(R.id.ly_Pay).performClick();
        return Open(Pay_By_Stores_Activity.class);
    }

    /** Scans a code from the home screen's scanner. */
    static void Scan(String code) {
        System.setProperty("yun.location", "26.08,119.30,福州市,0591");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Index_Activity home = Robolectric.buildActivity(Index_Activity.class).setup().get();
        Wait();
        // through the first start's guide
        if (home.findViewById(R.id.ly_Loading).getVisibility() == View.VISIBLE) home.findViewById(R.id.btn_start).performClick();
        Wait();
        home.findViewById(R.id.ly_index_ico_scan).performClick();
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", code));
        Wait();
    }

    /** Picks a channel (R.id.ly_purse, ly_alipay, ly_wechat) in the pay screen's sheet; returns the sheet's balance text. */
    static String Channel(Activity pay, int channel) {
        pay.findViewById(R.id.tv_more_pay).performClick();
        Wait();
        Dialog sheet = Shown(R.id.ly_purse);
        String balance = Text(sheet.findViewById(R.id.tv_pursecount));
        sheet.findViewById(channel).performClick();
        return balance;
    }

    /** Types the amount and pays; with the wallet, types the password and returns its dialog. */
    static Dialog Pay(Activity pay, String amount, String password) {
        if (amount != null) ((EditText) pay.findViewById(R.id.edt_money)).setText(amount);
        pay.findViewById(R.id.btn_Pay).performClick();
        Wait();
        if (password == null) return null;
        Dialog d = Shown(R.id.edt_pwd);
        ((EditText) d.findViewById(R.id.edt_pwd)).setText(password);
        Wait();
        return d;
    }

    /** The dialog shown last that holds the view id (the loading bar shows between them). */
    static Dialog Shown(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).findViewById(id) != null) return shown.get(i);
        throw new AssertionError("no dialog");
    }

    /** The message of the alert shown last, after pressing its button (0 presses none). */
    static String Alert(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", d);
        String msg = shadowOf(d).getMessage().toString();
        if (button != 0) d.getButton(button).performClick();
        Wait();
        return msg;
    }

    static String Text(Object view) {
        return ((TextView) view).getText().toString();
    }

    static String Toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for work off the HTTP client (the Alipay SDK's thread) until the condition holds. */
    static void Until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            Wait();
        }
        if (!done.call()) fail("timed out");
    }

    static JSONObject User(String id) throws Exception {
        return Backend.find("users", "id", id);
    }

    /** A user's bills of payments (101, 102, 1) made in the test, as "type fee". */
    static List<String> Bills(String userId) throws Exception {
        List<String> out = new ArrayList<>();
        List<JSONObject> all = Backend.items("bills");
        for (JSONObject b : all.subList(bills0, all.size()))
            if (b.optString("userId").equals(userId) && (b.optInt("type") == 1 || b.optInt("type") > 100))
                out.add(b.optString("type") + " " + b.optString("fee"));
        return out;
    }

    /** The order the test made last, or null. */
    static JSONObject Order() throws Exception {
        List<JSONObject> orders = Backend.items("orders");
        return orders.size() == orders0 ? null : orders.get(orders.size() - 1);
    }
}
