package com.evleno.yun.Module.Index_Mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Index_Mine.Activity.*;
import com.evleno.yun.R;
import com.evleno.yun.Yun_Test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Agent_Shot_Tmp extends Yun_Test {
    static void Save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/agent-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    Activity Shot(Class<? extends Activity> c, Intent i, String name) throws Exception {
        if (i == null) i = new Intent();
        Activity a = Robolectric.buildActivity(c, i.setClass(org.robolectric.RuntimeEnvironment.getApplication(), c)).setup().get();
        Wait();
        Save(a.getWindow().getDecorView(), name);
        return a;
    }

    @Test
    public void Shots() throws Exception {
        YunApplication.setUserId("201");
        Activity a = Shot(Mine_Agent_Index_Activity.class, null, "index201");
        Shot(Mine_Agent_Info_Activity.class, new Intent().putExtra("UserId", "201"), "info201");
        Shot(Mine_Agent_Info_Activity.class, new Intent().putExtra("UserId", "203"), "info203");
        Shot(Mine_Agent_List_Activity.class, new Intent().putExtra("UserId", "201").putExtra("My", "true"), "list");
        Shot(Mine_Agent_List_Activity.class, new Intent().putExtra("UserId", "202"), "list-empty");
        Shot(Mine_Agent_AllWorldAgent_Activity.class, null, "allworld");
        a = Shot(Mine_Agent_AddAgent.class, null, "addagent");
        a.findViewById(R.id.ly_level).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        Save(d.getWindow().getDecorView(), "leveldialog");
        Shot(Mine_Agent_Apply_Activity.class, null, "apply");
        Shot(Mine_Agent_Apply_Success_Activity.class, null, "applyok");
        a = Shot(Mine_Agent_Staff_Activity.class, null, "staff1");
        a.findViewById(R.id.ly_title2).performClick();
        Wait();
        Save(a.getWindow().getDecorView(), "staff2");
        Shot(Mine_Agent_AddStaff_Activity.class, null, "addstaff");
        Shot(Mine_Agent_AddServer_Activity.class, null, "addserver");
        Shot(Mine_Agent_UpdataServer_Activity.class, new Intent().putExtra("id", "205").putExtra("name", "孙丽").putExtra("position", "专员").putExtra("num", "5"), "updserver");
        Shot(Mine_Agent_Validate_PhoneNumber.class, null, "validate");
        Shot(Mine_Agent_AddAgent_AddUnit_Activity.class, new Intent().putExtra("text", ""), "editor");
        a = Shot(Mine_Aent_Contractor_Activity.class, new Intent().putExtra("id", "201").putExtra("employeeType", "1"), "shops");
        a.findViewById(R.id.ly_red).performClick();
        Wait();
        Save(a.getWindow().getDecorView(), "shops-red");
        Shot(Mine_Aent_Contractor_Activity.class, new Intent().putExtra("id", "202").putExtra("employeeType", "2"), "shops-empty");
        Shot(Mine_Aent_Contractor_Search_Info_Activity.class, new Intent().putExtra("id", "202").putExtra("employeeType", "1"), "searchinfo");
        a = Shot(Mine_Agent_Server_Activity.class, new Intent().putExtra("userId", "103"), "server103");
        Shot(Mine_Agent_Server_Activity.class, new Intent().putExtra("userId", "101"), "server101");
        Shot(Mine_Agent_Server_ToGreet_Activity.class, new Intent().putExtra("userId", "103"), "togreet");
        YunApplication.setUserId("205");
        Shot(Mine_Agent_Index_Activity.class, null, "index205");
        YunApplication.setUserId("202");
        Shot(Mine_Agent_Index_Activity.class, null, "index202");
        YunApplication.setUserId("203");
        Shot(Mine_Agent_Index_Activity.class, null, "index203");
    }
}
