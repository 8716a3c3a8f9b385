package com.evleno.yun.Module.Index_Mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Index.Activity.Index_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.*;
import com.evleno.yun.R;
import com.evleno.yun.Yun_Test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Shot_Mine_Test extends Yun_Test {
    static void Save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/mine-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    void Shot(Class<? extends Activity> c, Intent i, String name) throws Exception {
        if (i == null) i = new Intent();
        Activity a = Robolectric.buildActivity(c, i.setClass(org.robolectric.RuntimeEnvironment.getApplication(), c)).setup().get();
        Wait();
        Save(a.getWindow().getDecorView(), name);
    }

    @Test
    public void Shots() throws Exception {
        Index_Activity act = Robolectric.buildActivity(Index_Activity.class).setup().get();
        Wait();
        act.findViewById(R.id.btn_start).performClick();
        act.findViewById(R.id.ly_mine).performClick();
        Wait();
        Save(act.getWindow().getDecorView(), "tab-out");
        YunApplication.setUserId("1");
        act = Robolectric.buildActivity(Index_Activity.class).setup().get();
        Wait();
        act.findViewById(R.id.ly_mine).performClick();
        Wait();
        Save(act.getWindow().getDecorView(), "tab-in");
        Shot(Mine_Info_Activity.class, null, "info");
        Shot(Mine_UseName_Activity.class, null, "name");
        Shot(Mine_Head_Activity.class, null, "head");
        Shot(Mine_Certification_Activity.class, null, "cert");
        Shot(Mine_Certification_Success_Activity.class, new Intent().putExtra("Username", "林晓").putExtra("cardNo", "350102199001011234"), "certok");
        Shot(Mine_Bind_User_Activity.class, null, "bind");
        Shot(Mine_Set_Activity.class, null, "set");
        Shot(Mine_About_Yun_Activity.class, null, "about");
        Shot(Mine_Share_Activity.class, null, "share");
        Shot(Mine_Share_Info_Activity.class, new Intent().putExtra("rebateType", "2"), "shareinfo");
        Shot(Mine_Share_Info_Activity.class, new Intent().putExtra("rebateType", "4"), "shareinfo-empty");
        Shot(Mine_Share_Info_Show_Activity.class, new Intent().putExtra("billId", "1"), "bill");
        Push_Test.Push(com.alibaba.sdk.android.push.MessageReceiver.ACTION_NOTIFICATION_RECEIVED, "{\"pushType\":\"incomeBill\",\"billId\":\"1\"}");
        View n = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView();
        Save(n, "notice");
    }
}
