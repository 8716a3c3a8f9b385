/*
 * Robolectric tests of the home tab and the city picker. Each test places the phone with Phone,
 * starts Index_Activity with Start and drives views by clicks, taps and touch events, then checks
 * texts, list rows and the intents started next. ChooseCity fixes the order a picker round trip
 * needs: click the address, take the started intent, build CitySelect_Activity from it, tap a
 * city, then hand a result back to the home activity. The position comes from the yun.location
 * system property, which Home_Helper clears after each test.
 */
package com.evleno.yun.Module.Index_Home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.CloudStore.Activity.Index_CloudStore_Activity;
import com.evleno.yun.Module.Index.Activity.Index_Activity;
import com.evleno.yun.Module.Index.Activity.Login_Activity;
import com.evleno.yun.Module.Index_Home.Activity.CitySelect_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Stores_Info_Activity;
import com.evleno.yun.Module.Index_Home.Adapter.City_Adapter;
import com.evleno.yun.Module.Index_Home.Datas.City_Data;
import com.evleno.yun.Module.Index_Home.Datas.Stores_Data;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Share_Activity;
import com.evleno.yun.Module.Index_Stores.Activity.Index_AllStores_Activity;
import com.evleno.yun.Module.Join.Activity.Join_List_Activity;
import com.evleno.yun.Module.MyRights.Activity.Index_MyRights_Activity;
import com.evleno.yun.Module.MyWorld.Activity.Index_MyWorld_Activity;
import com.evleno.yun.Module.Purse.Activity.Purse_Index_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Widget.ListenerScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fixed screen size matters because the letter bar's touch point and the list's visible
 * positions depend on laid-out view sizes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Home_Test extends Home_Helper {
    @Test
    public void HomeShowsTheCitysBannersStoresAndModules() {
        Phone(FUZHOU);
        Index_Activity a = Start();
        // FUZHOU's third field is "福州市", but the title shows it without the trailing 市.
        assertEquals("福州", Text(a, R.id.tv_Address));
        // a page of 福州's 11 stores, nearest first, each with its distance
        ListView list = a.findViewById(R.id.ls_Business);
        // 10 of 福州's 11 stores appear on this first page.
        assertEquals(10, list.getAdapter().getCount());
        Stores_Data first = (Stores_Data) list.getAdapter().getItem(0);
        assertEquals("聚春园酒楼", first.getName());
        // Three digits then "m", for example "897m"; the distance is the failure message, so a
        // mismatch shows the actual text.
        assertTrue(first.getDistance(), first.getDistance().matches("\\d{3}m"));
        // 鹭岛 belongs to a 厦门 store name, so a 福州 list must not contain it.
        assertFalse(Names(list).contains("鹭岛"));
        Tap(list, 0);
        Intent store = Next(Stores_Info_Activity.class);
        assertEquals("109", store.getStringExtra("id"));
        // The latitude passed on is the phone's own, FUZHOU's first field "26.08".
        assertEquals("26.08", store.getStringExtra("lat"));

        // the banners; a tap opens the banner's page
        ViewPager banners = a.findViewById(R.id.vp1);
        assertEquals(4, banners.getAdapter().getCount());
        banners.getChildAt(0).performClick();
        assertTrue(Next(Index_AD_Activity.class).getStringExtra("href").endsWith("/page/banner/1"));

        // the module grid: some entries ask to log in first
        a.findViewById(R.id.ly_cloudstore).performClick();
        Next(Index_CloudStore_Activity.class);
        a.findViewById(R.id.ly_myrights).performClick();
        Next(Index_MyRights_Activity.class);
        a.findViewById(R.id.ly_allstores).performClick();
        Next(Index_AllStores_Activity.class);
        a.findViewById(R.id.ly_purse).performClick();
        // Purse is refused while logged out; Sure presses the dialog's positive button, which
        // leads to Login_Activity.
        assertEquals("您还未登录，是否现在登录", DialogText());
        Sure();
        Next(Login_Activity.class);
        // With a user id set, the remaining modules open their screens directly.
        YunApplication.setUserId("1");
        int[] ids = {R.id.ly_purse, R.id.ly_myworld, R.id.ly_myleisure, R.id.ly_mysharing};
        Class<?>[] screens = {Purse_Index_Activity.class, Index_MyWorld_Activity.class, Join_List_Activity.class, Mine_Share_Activity.class};
        // ids[i] pairs with screens[i], so both arrays must keep the same length and order.
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            Next(screens[i]);
        }

        // the title bar darkens its words once the page scrolls
        ListenerScrollView page = a.findViewById(R.id.lsv_view);
        TextView city = a.findViewById(R.id.tv_Address);
        page.scrollTo(0, 300);
        assertEquals(Color.BLACK, city.getCurrentTextColor());
        // 0x90FFFFFF is white at alpha 0x90, so the bar turns part-transparent white once scrolled
        // 300px.
        assertEquals(0x90FFFFFF, ((ColorDrawable) a.findViewById(R.id.ly_title).getBackground()).getColor());
        page.scrollTo(0, 0);
        // Scrolling back to the top restores white words.
        assertEquals(Color.WHITE, city.getCurrentTextColor());
    }

    /** Opens the city picker from the home tab, picks city there and comes back. */
    static void ChooseCity(Index_Activity a, String city) {
        a.findViewById(R.id.ly_Address).performClick();
        Intent request = Next(CitySelect_Activity.class);
        // The picker is built from the exact intent the home tab started, so it receives the
        // extras the home tab put there.
        CitySelect_Activity c = Robolectric.buildActivity(CitySelect_Activity.class, request).setup().get();
        ListView cities = c.findViewById(R.id.ls_city);
        for (int i = 0; i < cities.getAdapter().getCount(); i++)
            if (((City_Data) cities.getAdapter().getItem(i)).getName().equals(city)) Tap(cities, i);
        assertTrue(c.isFinishing());
        // No data comes back and the result is CANCELED; the tests then find the new city in
        // YunApplication and on the home tab.
        shadowOf(a).receiveResult(request, Activity.RESULT_CANCELED, null);
        Wait();
    }

    @Test
    public void ChoosingACityReloadsTheHomeTab() {
        Phone(FUZHOU);
        Index_Activity a = Start();
        a.findViewById(R.id.ly_Address).performClick();
        CitySelect_Activity c = Robolectric.buildActivity(CitySelect_Activity.class, Next(CitySelect_Activity.class)).setup().get();
        // The picker's top line shows the current city, 福州.
        assertEquals("福州", Text(c, R.id.tv_City_Name));
        // sorted by pinyin under letter sections
        ListView cities = c.findViewById(R.id.ls_city);
        String letters = "";
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            String letter = ((City_Data) cities.getAdapter().getItem(i)).getSortLetters();
            TextView head = cities.getAdapter().getView(i, null, cities).findViewById(R.id.tv_letter);
            // A row's letter header is visible only on the first row of its letter; letters holds
            // each letter seen, in order.
            assertEquals(letters.endsWith(letter), head.getVisibility() == View.GONE);
            // This works only if rows are sorted so a letter never reappears after another;
            // otherwise the final string would differ.
            if (!letters.endsWith(letter)) letters += letter;
        }
        assertEquals("BCDFGHJKLNPQSTWXYZ", letters);
        // the side letter bar jumps to a letter's cities
        View bar = c.findViewById(R.id.sbr_secect);
        // The touch lands at the centre of the 24th of 27 equal slots (23.5 / 27 of the bar's
        // height), which the next assertion expects to be X.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 23.5f / 27, 0));
        assertEquals("X", Text(c, R.id.tv_city_dialog));
        // The jump scroll is posted to the main looper, so it is idled before positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        // getPositionForSection gives the first row of section X, expected to be 厦门.
        int x = ((City_Adapter) cities.getAdapter()).getPositionForSection('X');
        assertEquals("厦门", ((City_Data) cities.getAdapter().getItem(x)).getName());
        assertTrue(cities.getFirstVisiblePosition() > 0 && cities.getLastVisiblePosition() >= x);
        // filtering as you type, by name or pinyin
        ((TextView) c.findViewById(R.id.edt_select)).setText("xia");
        // Pinyin input matches both cities, in list order.
        assertEquals("厦门,西安", Names(cities));
        ((TextView) c.findViewById(R.id.edt_select)).setText("州");
        assertEquals(9, cities.getAdapter().getCount());
        c.findViewById(R.id.tv_cancel).performClick();
        // Cancel clears the filter and brings back all 45 cities.
        assertEquals(45, cities.getAdapter().getCount());
        // This picker was built by hand; ChooseCity builds its own from a fresh click.
        c.finish();

        ChooseCity(a, "厦门");
        assertEquals("厦门", YunApplication.getCityName());
        assertEquals("厦门", Text(a, R.id.tv_Address));
        ListView list = a.findViewById(R.id.ls_Business);
        assertEquals("环岛影城,曾厝垵甜品,鹭岛海鲜楼", Names(list));
        // The phone is still at 福州's position, so a 厦门 store's distance is shown in km.
        assertTrue(((Stores_Data) list.getAdapter().getItem(0)).getDistance().endsWith("km"));

        // a city without stores
        ChooseCity(a, "北京");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_EmptyBusiness).getVisibility());
    }

    @Test
    public void TheLocatedCityCanBePicked() {
        Phone(FUZHOU);
        // An empty City extra with a position available shows the located-city line in its failed
        // state first.
        CitySelect_Activity c = Robolectric.buildActivity(CitySelect_Activity.class, new Intent().putExtra("City", "")).setup().get();
        View located = c.findViewById(R.id.tv_City_Name);
        assertEquals("定位失败，点击重试", Text(c, R.id.tv_City_Name));
        // The first click retries location and needs Wait() before 福州 appears; the second click
        // picks it and is checked without waiting.
        shadowOf(located).checkedPerformClick();
        Wait();
        assertEquals("福州", Text(c, R.id.tv_City_Name));
        shadowOf(located).checkedPerformClick();
        assertEquals("福州", YunApplication.getCityName());
        assertTrue(c.isFinishing());
    }

    @Test
    public void WithoutAPositionTheUserCanTurnLocationOnOrPickACity() {
        // No position; the three location-related permissions are then denied.
        Phone("");
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
        Index_Activity a = Start();
        // Request code 2 with -1 (PERMISSION_DENIED) for each permission; the tab falls back to 福州
        // and shows the failure panel.
        a.onRequestPermissionsResult(2, location, new int[]{-1, -1, -1});
        Wait();
        assertEquals("福州", Text(a, R.id.tv_Address));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_fail).getVisibility());

        // 开启定位 asks the fragment's own question; granted, the home tab locates and loads
        a.findViewById(R.id.btn_Open_Location).performClick();
        // The fragment's permission request reaches Robolectric as an activity started for result,
        // so its intent is taken here.
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        // The position is set before the grant so the reload that follows finds 福州.
        System.setProperty("yun.location", FUZHOU);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        // Results 0 are PERMISSION_GRANTED; the two extras carry the names and results back to the
        // fragment.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", location)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0, 0, 0}));
        Wait();
        assertEquals(View.GONE, a.findViewById(R.id.ly_fail).getVisibility());
        assertEquals(10, ((ListView) a.findViewById(R.id.ls_Business)).getAdapter().getCount());
    }

    @Test
    public void ACityPickedAfterAFailedFixIsLoaded() {
        Phone("");
        Index_Activity a = Start();
        // With no position the failure panel shows straight after start.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_fail).getVisibility());
        // The position is set before picking, and the panel is expected to hide once 厦门 is chosen.
        System.setProperty("yun.location", FUZHOU);
        ChooseCity(a, "厦门");
        assertEquals(View.GONE, a.findViewById(R.id.ly_fail).getVisibility());
        assertEquals("环岛影城,曾厝垵甜品,鹭岛海鲜楼", Names(a.findViewById(R.id.ls_Business)));
    }
}
