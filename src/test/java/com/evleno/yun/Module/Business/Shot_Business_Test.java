package com.evleno.yun.Module.Business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.PopupWindow;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Index_Mine.Activity.*;
import com.evleno.yun.R;
import com.evleno.yun.Yun_Test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Shot_Business_Test extends Yun_Test {
    static void Save(View view, String name) throws Exception {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/bus-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    Activity Shot(Class<? extends Activity> c, Intent i, String name) throws Exception {
        if (i == null) i = new Intent();
        Activity a = Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
        Wait();
        Save(a.getWindow().getDecorView(), name);
        return a;
    }

    @Test
    public void Shots() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        YunApplication.setUserId("101");
        Activity a = Shot(Mine_Business_Index_New_Activity.class, null, "index");
        a.findViewById(R.id.tv_action).performClick();
        PopupWindow pw = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Save(pw.getContentView(), "menu");
        YunApplication.setUserId("106");
        Shot(Mine_Business_Index_New_Series_Activity.class, null, "series");
        YunApplication.setUserId("101");
        a = Shot(Mine_Business_Fee_Report_Activity.class, null, "report");
        a.findViewById(R.id.fy_ChangeTime).performClick();
        Save(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "reportpop");
        a.findViewById(R.id.ly_title2).performClick();
        Wait();
        Save(a.getWindow().getDecorView(), "report-month");
        Shot(Mine_Business_Revenue_List_Activity.class, null, "bills");
        a = Shot(Mine_Business_Revenue_Filter_Activity.class, null, "filter");
        ((Mine_Business_Revenue_Filter_Activity) a).SetTimeValue("12月01日", "2026-12-01", YunApplication.getTodayTime() - 10);
        ((Mine_Business_Revenue_Filter_Activity) a).SetTimeValue("12月01日", "2026-12-01", YunApplication.getTodayTime());
        a.findViewById(R.id.lv_time).requestLayout();
        Wait();
        Save(a.getWindow().getDecorView(), "filter2");
        Shot(Mine_Business_Revenue_Filter_Result_Activity.class, new Intent().putExtra("startDate", "2020-01-01").putExtra("endDate", "2099-01-01")
                .putExtra("edtStartTime", "01月01日").putExtra("edtEndTime", "12月31日"), "filter-result");
        Shot(Mine_Business_Vip_Activity.class, null, "vip");
        Shot(Mine_Business_Vip_Activity.class, new Intent().putExtra("userId", "103"), "vip-empty");
        Shot(Mine_Business_Collect_Activity.class, new Intent().putExtra("name", "闽江小馆"), "collect");
        Shot(Mine_Business_Collect_Activity.class, new Intent().putExtra("userId", "103"), "collect-nocard");
        Shot(Mine_Business_Collect_CardList_Activity.class, new Intent().putExtra("type", "1").putExtra("Userid", "101"), "cardlist");
        Shot(Mine_Business_Collect_CardList_Activity.class, new Intent().putExtra("type", "2").putExtra("Userid", "103"), "cardlist-empty");
        Shot(Mine_Business_PayTpye_Activity.class, new Intent().putExtra("Userid", "101").putExtra("TotalFee", "8000").putExtra("receiveBankId", "1").putExtra("name", "闽江小馆"), "paytype");
        Shot(Mine_Business_PayTpye_WX_Or_Ali_Activity.class, new Intent().putExtra("Userid", "101").putExtra("PayTpye", "微信").putExtra("TotalFee", "100").putExtra("type", "4").putExtra("receiveBankId", "1").putExtra("name", "闽江小馆"), "wx");
        Shot(Mine_Business_PayTpye_WX_Or_Ali_Activity.class, new Intent().putExtra("Userid", "101").putExtra("PayTpye", "支付宝").putExtra("TotalFee", "100").putExtra("type", "3").putExtra("receiveBankId", "1").putExtra("name", "闽江小馆"), "ali");
        Shot(Mine_Business_Qcode_pay_Activity.class, null, "qcode");
        Shot(Mine_Business_Picture_Index_Activity.class, null, "pictures");
        Shot(Mine_Business_Recommand_Activity.class, null, "recommend");
        Shot(Mine_Business_InfoEditor_Activity.class, null, "info");
    }
}
