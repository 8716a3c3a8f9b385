package com.evleno.yun.Module.Purse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Purse.Activity.*;
import com.evleno.yun.R;
import com.evleno.yun.Yun_Test;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import yun.server.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Purse_Shot_Test extends Yun_Test {
    static void Save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/purse-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    <T extends Activity> T Open(Class<T> c, Intent i, String name) throws Exception {
        T a = Robolectric.buildActivity(c, i).setup().get();
        Wait();
        Save(a.getWindow().getDecorView(), name);
        return a;
    }

    @Test
    public void Shots() throws Exception {
        YunApplication.setUserId("1");
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        for (int i = 0; i < 4; i++) {
            Backend.list("bills").put(new JSONObject().put("id", "" + (10 + i)).put("userId", "1").put("type", new String[]{"101", "102", "103", "1"}[i]).put("fee", "1" + i + ".50").put("description", "账单" + i).put("createTime", now));
        }
        Backend.list("cards").put(new JSONObject("{id:'1',userId:'1',bankname:'招商银行',cardNo:'6225881234567890',type:'1',phone:'13800000001'}"));
        Open(Purse_Index_Activity.class, new Intent(), "index");
        Open(Purse_Money_Activity.class, new Intent(), "money");
        Open(Purse_Money_TakeOut_Explain_Activity.class, new Intent(), "explain");
        Open(Purse_Money_Info_List_Activity.class, new Intent(), "bills");
        Open(Purse_Money_Info_Filter_Activity.class, new Intent(), "filter");
        Open(Purse_Money_Info_FilterResult_Activity.class, new Intent().putExtra("type", "2"), "filterresult");
        Open(Purse_Money_Info_FilterResult_Activity.class, new Intent().putExtra("type", "3"), "filterempty");
        Activity r = Open(Purse_Money_Report_Activity.class, new Intent(), "report");
        r.findViewById(R.id.fy_ChangeTime).performClick();
        Wait();
        Save(r.getWindow().getDecorView(), "reportpopup");
        Activity t = Open(Purse_Money_TakeOut_Activity.class, new Intent(), "takeout");
        t.findViewById(R.id.ly_Add_Bank).performClick();
        Wait();
        Save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "sheet");
        Open(Purse_Money_TakeOut_Success_Activity.class, new Intent(), "success");
        Open(Purer_BankCard_Activity.class, new Intent(), "cards");
        Open(Purer_BankCard_Choose_Activity.class, new Intent(), "choose");
        Open(Pures_AddCard_One_Activity.class, new Intent().putExtra("Userid", "1"), "addone");
        Open(Pures_AddCard_Two_Activity.class, new Intent().putExtra("Userid", "1").putExtra("cardNo", "6225881234567890"), "addtwo");
        Open(Purse_AddCard_Choose_CardType_Activity.class, new Intent(), "cardtype");
        YunApplication.setUserId("101");
        Open(Purer_BankCard_Activity.class, new Intent(), "cardsempty");
    }
}
