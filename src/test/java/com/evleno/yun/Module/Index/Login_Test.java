/*
 * Robolectric tests of the phone-and-code log-in screen. Login types a phone, asks for a code,
 * reads the code Area_User holds for that phone, and types it or a code that differs from it. It
 * then presses log-in, calling Wait() after each click. The tests check whether the activity
 * finishes and what YunApplication then holds.
 */
package com.evleno.yun.Module.Index;

import android.widget.Button;
import android.widget.EditText;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Index.Activity.Login_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Yun_Test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yun.server.Area_User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Login_Test extends Yun_Test {
    private Login_Activity Login(String phone, boolean rightCode) {
        Login_Activity activity = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_phonenumber)).setText(phone);
        Button get = activity.findViewById(R.id.btn_Get_Securitycode);
        // The code button is expected to be enabled for this 11-digit phone;
        // ShortPhoneCannotAskForACode shows a 7-digit one keeps it disabled.
        assertTrue(get.isEnabled());
        get.performClick();
        Wait();
        // The code is read only after the request click and Wait(), so it is the one issued for
        // this phone.
        String code = Area_User.code(phone);
        if (!rightCode) {
            // Picks whichever of two fixed codes differs from the real one: a real "000000" gives
            // "111111", any other code gives "000000", so the typed code never matches.
            code = code.equals("000000") ? "111111" : "000000";
        }
        ((EditText) activity.findViewById(R.id.edt_securitycode)).setText(code);
        activity.findViewById(R.id.btn_Login).performClick();
        Wait();
        return activity;
    }

    @Test
    public void NewUserLogsInWithTheCodeSent() {
        Login_Activity activity = Login("13912345678", true);
        // A finishing activity means the log-in succeeded and the screen closed itself.
        assertTrue(activity.isFinishing());
        // "-1" is the user id while logged out, as WrongCodeLeavesTheUserLoggedOut asserts.
        assertFalse(YunApplication.getUserId_2().equals("-1"));
        assertEquals("13912345678", YunApplication.getUserPhone());
        // A user created by this log-in is expected to have password state "0".
        assertEquals("0", YunApplication.getHasPwd_State());
    }

    @Test
    public void WrongCodeLeavesTheUserLoggedOut() {
        Login_Activity activity = Login("13912345678", false);
        assertFalse(activity.isFinishing());
        assertEquals("-1", YunApplication.getUserId_2());
    }

    @Test
    public void ShortPhoneCannotAskForACode() {
        Login_Activity activity = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_phonenumber)).setText("1391234");
        assertFalse(activity.findViewById(R.id.btn_Get_Securitycode).isEnabled());
    }
}
