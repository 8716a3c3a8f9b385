/*
 * Walks the personal-info screen and the screens its rows open: the user name, the avatar, the
 * pay-password row, the web menus and real-name verification. Each test sets a user id, builds
 * Mine_Info_Activity or a sub-screen directly, and compares labels, toasts and dialogs with the
 * backend's user record. Screens reached by a click are opened with OpenController. A second look
 * at a changed value either pauses and resumes the info screen or builds it again.
 */
package com.evleno.yun.Module.Index_Mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Certification_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Certification_Success_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Head_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Info_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Reset_Password_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Set_Password_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_UseName_Activity;
import com.evleno.yun.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import yun.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal info: name, avatar, password row, web menus; real-name verification. */
@RunWith(RobolectricTestRunner.class)
public class Mine_Info_Test extends Mine_Helper {
    @Test
    public void UserChangesNameAndAvatar() throws Exception {
        YunApplication.setUserId("1");
        // Gives user 1 a menus array with a single entry pointing at a page on the backend, so the
        // menu list has exactly one row to count and click.
        Backend.find("users", "id", "1").put("menus", new JSONArray().put(new JSONObject().put("name", "常见问题").put("url", Backend.base + "/page/banner/1")));
        ActivityController<Mine_Info_Activity> info = Robolectric.buildActivity(Mine_Info_Activity.class).setup();
        Wait();
        Activity a = info.get();
        assertEquals("林晓", Text(a, R.id.tv_name));
        assertEquals("已认证", Text(a, R.id.tv_Certification_Result));
        assertEquals("重置密码", Text(a, R.id.tv_PassWord));
        ListView menus = a.findViewById(R.id.lv_menu);
        assertEquals(1, menus.getAdapter().getCount());
        menus.performItemClick(null, 0, 0);
        // A click on the menu row starts Index_AD_Activity and passes the entry's url as the href
        // extra.
        assertEquals(Backend.base + "/page/banner/1", Next(Index_AD_Activity.class).getStringExtra("href"));

        a.findViewById(R.id.ly_User_Namr).performClick();
        Activity name = OpenController(Mine_UseName_Activity.class).get();
        assertEquals("林晓", Text(name, R.id.Edt_UserNamr));
        ((EditText) name.findViewById(R.id.Edt_UserNamr)).setText("林小晓");
        name.findViewById(R.id.btn_Save).performClick();
        Wait();
        assertEquals("修改用户名成功", ShadowToast.getTextOfLatestToast());
        // A successful save shows the toast and closes the name screen, and the new name is
        // already in the user record.
        assertTrue(name.isFinishing());
        assertEquals("林小晓", User("1", "name"));
        // The info screen shows the new name only after it is paused and resumed.
        info.pause().resume();
        Wait();
        assertEquals("林小晓", Text(a, R.id.tv_name));

        a.findViewById(R.id.ly_Mine_Head).performClick();
        Activity head = OpenController(Mine_Head_Activity.class).get();
        head.findViewById(R.id.sdv_picture).performClick();
        // The avatar tap starts an ACTION_PICK for a result. The test answers it through
        // receiveResult with a Uri to a small file it writes into the app's files directory,
        // standing in for a picked image.
        Intent pick = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        head.findViewById(R.id.btn_save).performClick();
        Wait();
        assertTrue(head.isFinishing());
        // Saving uploads the picked file, and the user's headImg becomes a URL under the backend's
        // /img/up path.
        assertTrue(User("1", "headImg").startsWith(Backend.base + "/img/up"));
    }

    @Test
    public void NameAvatarAndPasswordRowRules() throws Exception {
        YunApplication.setUserId("101");
        Activity a = Robolectric.buildActivity(Mine_Info_Activity.class).setup().get();
        Wait();
        // no pay password yet: the row sets one
        assertEquals("设置密码", Text(a, R.id.tv_PassWord));
        a.findViewById(R.id.ly_PassWord).performClick();
        Next(Mine_Set_Password_Activity.class);
        // The screen reads paypwd when it is built, so a new Mine_Info_Activity is needed for the
        // row to switch to the reset label and target.
        Backend.find("users", "id", "101").put("paypwd", "135790");
        a = Robolectric.buildActivity(Mine_Info_Activity.class).setup().get();
        Wait();
        assertEquals("重置密码", Text(a, R.id.tv_PassWord));
        a.findViewById(R.id.ly_PassWord).performClick();
        Next(Mine_Reset_Password_Activity.class);

        // an empty name can't be saved,
        Activity name = Robolectric.buildActivity(Mine_UseName_Activity.class).setup().get();
        Wait();
        name.findViewById(R.id.tv_Clean).performClick();
        // tv_Clean empties the field, and an empty field leaves Save disabled.
        assertFalse(name.findViewById(R.id.btn_Save).isEnabled());
        // a blank one the server refuses
        ((EditText) name.findViewById(R.id.Edt_UserNamr)).setText("  ");
        // Two spaces make Save enabled. The server refuses them with its toast, the screen stays
        // open, and the stored name is unchanged.
        name.findViewById(R.id.btn_Save).performClick();
        Wait();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        assertEquals("陈老板", User("101", "name"));
        // no picture chosen: nothing is saved
        Activity head = Robolectric.buildActivity(Mine_Head_Activity.class).setup().get();
        head.findViewById(R.id.btn_save).performClick();
        Wait();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // Without a picked image, Save only shows a toast, and headImg keeps its earlier value.
        assertEquals(Backend.base + "/img/head101.png", User("101", "headImg"));
    }

    /** Types a name and an ID number into the verification screen and submits them. */
    static void Submit(Activity cert, String name, String id) {
        ((EditText) cert.findViewById(R.id.edt_Username)).setText(name);
        ((EditText) cert.findViewById(R.id.edt_cardNo)).setText(id);
        cert.findViewById(R.id.btn_Commit).performClick();
        // Commit first asks for a confirmation. Confirm presses OK on it, and the request is sent
        // only after that press.
        assertTrue(Confirm().startsWith("实名信息认证通过后"));
    }

    @Test
    public void UserVerifiesTheirRealName() throws Exception {
        YunApplication.setUserId("101");
        ActivityController<Mine_Info_Activity> info = Robolectric.buildActivity(Mine_Info_Activity.class).setup();
        Wait();
        Activity a = info.get();
        assertEquals("未认证", Text(a, R.id.tv_Certification_Result));
        a.findViewById(R.id.ly_Certification).performClick();
        Activity cert = OpenController(Mine_Certification_Activity.class).get();
        Submit(cert, "陈明", "35010219850315201X");
        // On success a second dialog follows the confirmation. Pressing its button closes the
        // verification screen and starts the success screen.
        assertEquals("信息提交成功", Confirm());
        assertTrue(cert.isFinishing());
        Activity ok = OpenController(Mine_Certification_Success_Activity.class).get();
        assertEquals("陈明", Text(ok, R.id.tv_realName));
        // The success screen masks the ID number, keeping its first three and last three
        // characters, with twelve stars in between.
        assertEquals("350************01X", Text(ok, R.id.tv_idcard));
        assertEquals("35010219850315201X", User("101", "idcard"));
        info.pause().resume();
        Wait();
        assertEquals("已认证", Text(a, R.id.tv_Certification_Result));
        a.findViewById(R.id.ly_Certification).performClick();
        // Once the user is verified, the certification row opens the success screen directly and
        // passes the real name as the Username extra.
        assertEquals("陈明", Next(Mine_Certification_Success_Activity.class).getStringExtra("Username"));
    }

    @Test
    public void VerificationRefusesWrongOrTakenNumbers() throws Exception {
        YunApplication.setUserId("102");
        Activity cert = Robolectric.buildActivity(Mine_Certification_Activity.class).setup().get();
        ((EditText) cert.findViewById(R.id.edt_Username)).setText("王强");
        ((EditText) cert.findViewById(R.id.edt_cardNo)).setText("35010219850315201");
        // With one character short of the full ID number, Commit stays disabled.
        assertFalse(cert.findViewById(R.id.btn_Commit).isEnabled());
        // a wrong check digit: the server's message, no success
        Submit(cert, "王强", "350102198503152011");
        assertEquals("身份证号码不正确", ShadowToast.getTextOfLatestToast());
        // Dialog(0) reads the latest dialog without pressing anything. That it is still the
        // confirmation shows no success dialog followed the refusal.
        assertTrue(Dialog(0).startsWith("实名信息认证通过后"));
        assertFalse(cert.isFinishing());
        // a number another account verified: the 403 dialog
        Backend.find("users", "id", "103").put("realName", "黄伟").put("idcard", "35010219850315201X");
        // User 103 already holds this ID number, so the same submission now meets the conflict
        // case.
        Submit(cert, "王强", "35010219850315201X");
        assertTrue(Dialog(0).startsWith("该身份证已被其他账户认证"));
        assertFalse(cert.isFinishing());
        // Neither refusal stores an ID number for user 102.
        assertNull(User("102", "idcard"));
    }
}
