package com.evleno.yun.Module.Index_Home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evleno.yun.Module.Index.Activity.Index_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Yun_Test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Shot_Test extends Yun_Test {
    public static void Save(View view, String name) throws Exception {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/home-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void Save(Activity a, String name) throws Exception {
        Save(a.getWindow().getDecorView(), name);
    }

    @Test
    public void Shots() throws Exception {
        Home_Helper.Phone(Home_Helper.FUZHOU);
        Index_Activity a = Robolectric.buildActivity(Index_Activity.class).setup().get();
        Wait();
        Save(a, "home");
        ((android.widget.ScrollView) a.findViewById(R.id.lsv_view)).scrollTo(0, 900);
        Save(a, "home2");
        a.findViewById(R.id.ly_index_ico_more).performClick();
        Save(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView(), "more");
        com.evleno.yun.Module.Index_Home.Activity.CitySelect_Activity c = Robolectric.buildActivity(com.evleno.yun.Module.Index_Home.Activity.CitySelect_Activity.class).setup().get();
        Save(c, "city");
        com.evleno.yun.Module.Index_Home.Activity.Search_Activity s = Robolectric.buildActivity(com.evleno.yun.Module.Index_Home.Activity.Search_Activity.class).setup().get();
        ((android.widget.EditText) s.findViewById(R.id.edt_select)).setText("小");
        Wait();
        Save(s, "search");
        ((android.widget.EditText) s.findViewById(R.id.edt_select)).setText("火锅");
        Wait();
        Save(s, "search-empty");
        s.findViewById(R.id.img_search).performClick();
        ((android.widget.EditText) s.findViewById(R.id.edt_select)).setText("");
        Save(s, "search-history");
        Intent i = new Intent().putExtra("id", "101").putExtra("lat", "26.08").putExtra("lng", "119.30");
        Activity st = Robolectric.buildActivity(com.evleno.yun.Module.Index_Home.Activity.Stores_Info_Activity.class, i).setup().get();
        Wait();
        Save(st, "store");
        ((android.widget.ScrollView) st.findViewById(R.id.MSV_stores)).scrollTo(0, 2000);
        Save(st, "store2");
        st.findViewById(R.id.ly_call).performClick();
        Save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "call");
        ShadowDialog.getLatestDialog().dismiss();
        st.findViewById(R.id.ly_share).performClick();
        Save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "share");
        Intent m = new Intent().putExtra("lat", "26.0875").putExtra("lng", "119.3033").putExtra("name", "闽江小馆").putExtra("distance", "897m").putExtra("imgUrl", "");
        Activity map = Robolectric.buildActivity(com.evleno.yun.Module.Index_Home.Activity.GdMap_Activity.class, m).setup().get();
        Save(map, "map");
        map.findViewById(R.id.tv_navigation).performClick();
        Save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "map-sheet");
        java.util.ArrayList<String> u = new java.util.ArrayList<>(java.util.Arrays.asList("x1", "x2"));
        Activity img = Robolectric.buildActivity(com.evleno.yun.Module.Index_Home.Activity.ImgUrls_Activity.class, new Intent().putStringArrayListExtra("imgeurls", u).putStringArrayListExtra("text", u)).setup().get();
        Save(img, "imgs");
        Activity all = Robolectric.buildActivity(com.evleno.yun.Module.Index_Stores.Activity.Index_AllStores_Activity.class).setup().get();
        Wait();
        Save(all, "all");
        Activity cls = Robolectric.buildActivity(com.evleno.yun.Module.Index_Stores.Activity.Index_ClassStores_Activity.class, new Intent().putExtra("q", "美食")).setup().get();
        Wait();
        Save(cls, "class");
        Activity cls2 = Robolectric.buildActivity(com.evleno.yun.Module.Index_Stores.Activity.Index_ClassStores_Activity.class, new Intent().putExtra("q", "宠物")).setup().get();
        Wait();
        Save(cls2, "class-empty");
        Activity cloud = Robolectric.buildActivity(com.evleno.yun.Module.CloudStore.Activity.Index_CloudStore_Activity.class).setup().get();
        Wait();
        Save(cloud, "cloud");
        Activity rights = Robolectric.buildActivity(com.evleno.yun.Module.MyRights.Activity.Index_MyRights_Activity.class).setup().get();
        Wait();
        Save(rights, "rights");
        Save(Robolectric.buildActivity(com.evleno.yun.Module.MyWorld.Activity.Index_MyWorld_Activity.class).setup().get(), "world");
        Activity web = Robolectric.buildActivity(com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity.class, new Intent().putExtra("href", yun.server.Backend.base + "/page/goods/1")).setup().get();
        Save(web, "web");
        com.evleno.yun.FrameWork.APPlication.YunApplication.setUserId("201");
        Activity inv = Robolectric.buildActivity(com.evleno.yun.Module.Index_Home.Activity.Invitation_Activity.class).setup().get();
        Wait();
        Save(inv, "invite");
        yun.server.Backend.find("brokers", "userId", "201").put("remainNum", 0);
        inv = Robolectric.buildActivity(com.evleno.yun.Module.Index_Home.Activity.Invitation_Activity.class).setup().get();
        Wait();
        Save(inv, "invite-used");
        Home_Helper.Phone("");
        com.evleno.yun.Module.Index_Home.Home_Helper.class.getName();
        Index_Activity f = Robolectric.buildActivity(Index_Activity.class).setup().get();
        Wait();
        Save(f, "home-fail");
    }
}
