/*
 * Robolectric tests of store search, a store's page, its map, and the all-stores and category
 * screens. Screens are reached by clicking on an earlier screen and taking the next started one
 * with Open or Next, or built directly from an intent with the extras they read, such as id, lat
 * and lng. Lists are checked through Home_Helper's Names and this class's Count, pull-to-refresh
 * through Pull, and dialogs through ShadowDialog and the helpers DialogText and Sure. Log-in state
 * is switched mid-test with YunApplication.setUserId.
 */
package com.evleno.yun.Module.Index_Home;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Index.Activity.Index_Activity;
import com.evleno.yun.Module.Index.Activity.Login_Activity;
import com.evleno.yun.Module.Index_Home.Activity.GdMap_Activity;
import com.evleno.yun.Module.Index_Home.Activity.ImgUrls_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Pay_By_Stores_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Search_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Stores_Info_Activity;
import com.evleno.yun.Module.Index_Home.Dialog.Share_Normal_Dialog;
import com.evleno.yun.Module.Index_Stores.Activity.Index_AllStores_Activity;
import com.evleno.yun.Module.Index_Stores.Activity.Index_ClassStores_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Widget.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Same fixed screen as Home_Test, since taps and pulls act on laid-out views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Stores_Test extends Home_Helper {
    @Test
    public void SearchFindsStoresAndKeepsTheHistory() {
        Phone(FUZHOU);
        Index_Activity home = Start();
        home.findViewById(R.id.edt_search).performClick();
        Search_Activity s = Open(Search_Activity.class);
        EditText box = s.findViewById(R.id.edt_select);
        ListView results = s.findViewById(R.id.lv_SearchValue);
        // Before any search the history panel stays hidden.
        assertEquals(View.GONE, s.findViewById(R.id.ly_SearchHistory).getVisibility());
        box.setText("小");
        Wait();
        // "小" appears in both names, so both stores are returned in this order.
        assertEquals("闽江小馆,小太阳亲子乐园", Names(results));
        box.setText("鲜果");
        Wait();
        assertEquals("鲜果时光", Names(results));
        Tap(results, 0);
        // Tapping the only result opens store 114 with its id.
        assertEquals("114", Next(Stores_Info_Activity.class).getStringExtra("id"));
        // the empty box shows the history, a row searches again, and it can be cleared
        box.setText("");
        ListView history = s.findViewById(R.id.lv_SearchHistory);
        assertEquals(View.VISIBLE, s.findViewById(R.id.ly_SearchHistory).getVisibility());
        // Two words were typed, but the history holds one row, "鲜果".
        assertEquals(1, history.getAdapter().getCount());
        Tap(history, 0);
        // Tapping a history row refills the box and runs that search again.
        assertEquals("鲜果", box.getText().toString());
        assertEquals("鲜果时光", Names(results));
        box.setText("");
        // Clearing deletes the history, so the panel hides.
        s.findViewById(R.id.ly_Delete_SearchHistory).performClick();
        assertEquals(View.GONE, s.findViewById(R.id.ly_SearchHistory).getVisibility());
    }

    @Test
    public void ASearchWithoutResultsSaysSoUntilTheBoxIsCleared() {
        Phone(FUZHOU);
        Search_Activity s = Robolectric.buildActivity(Search_Activity.class).setup().get();
        EditText box = s.findViewById(R.id.edt_select);
        box.setText("超市");
        Wait();
        assertEquals("东街超市", Names(s.findViewById(R.id.lv_SearchValue)));
        box.setText("火锅");
        Wait();
        // "火锅" matches no store: the empty view replaces the result list.
        assertEquals(View.VISIBLE, s.findViewById(R.id.ly_EmptyBusiness).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.lv_SearchValue).getVisibility());
        box.setText("");
        // Emptying the box hides the empty view without a Wait().
        assertEquals(View.GONE, s.findViewById(R.id.ly_EmptyBusiness).getVisibility());
    }

    @Test
    public void AStoresPageShowsItAndLeadsOn() {
        Phone(FUZHOU);
        // CALL_PHONE is denied up front, so the call further down has to go through a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        Intent intent = new Intent().putExtra("id", "101").putExtra("lat", "26.08").putExtra("lng", "119.30");
        Stores_Info_Activity a = Robolectric.buildActivity(Stores_Info_Activity.class, intent).setup().get();
        Wait();
        assertEquals("闽江小馆", Text(a, R.id.tv_name));
        assertEquals("美食 | ￥60/人", Text(a, R.id.tv_type_and_manAverage));
        assertEquals("(立返5%)", Text(a, R.id.tv_rebate));
        assertEquals("10:00-22:00", Text(a, R.id.tv_serviceTime));
        assertEquals("鼓楼区五四路88号", Text(a, R.id.tv_Address));
        assertEquals("0591-87001001", Text(a, R.id.tv_contact));
        // Digits, a dot, digits, "m", two spaces and a bar; the exact number depends on the
        // distance computed from lat and lng.
        assertTrue(Text(a, R.id.tv_distance).matches("\\d+\\.\\d+m  \\|"));
        // the pictures; a tap shows them full screen
        ViewPager pictures = a.findViewById(R.id.vp1);
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.getChildAt(0).performClick();
        // The picture tap passes every picture URL, here both, under "imgeurls".
        assertEquals(2, Next(ImgUrls_Activity.class).getStringArrayListExtra("imgeurls").size());
        // the manager's recommendations, shown with their words
        HorizontalListView recommend = a.findViewById(R.id.hlv_Recommend);
        // The horizontal list's first child holds the recommendation cells.
        android.view.ViewGroup cells = (android.view.ViewGroup) recommend.getChildAt(0);
        assertEquals(2, cells.getChildCount());
        cells.getChildAt(1).performClick();
        ImgUrls_Activity full = Open(ImgUrls_Activity.class);
        assertEquals("招牌鱼丸", Text(full, R.id.tv_name));
        // The full-screen view shows the tapped recommendation's words and a "/2" picture count.
        assertEquals("/2", Text(full, R.id.tv_imgurls_size));
        // more stores nearby; a tap opens one in place of this one
        AdapterView<?> more = a.findViewById(R.id.GV_More_Business);
        // The nearby list starts with this very store, 101's 闽江小馆.
        assertEquals("闽江小馆", ((com.evleno.yun.Module.Index_Home.Datas.Stores_Data) more.getAdapter().getItem(0)).getName());
        assertEquals(10, more.getAdapter().getCount());
        Tap(more, 1);
        assertEquals("26.08", Next(Stores_Info_Activity.class).getStringExtra("lat"));
        // Opening another store finishes this page, so it replaces the current one instead of
        // stacking on it.
        assertTrue(a.isFinishing());

        // call asks first, then the permission
        a.findViewById(R.id.ly_call).performClick();
        // The call asks with the store's contact number before anything else.
        assertEquals("拨打商家电话：0591-87001001", DialogText());
        Sure();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Request code 2 with 0 (PERMISSION_GRANTED) lets the pending call go ahead.
        a.onRequestPermissionsResult(2, new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call uses the number exactly as shown, dash included.
        assertEquals("tel:0591-87001001", call.getDataString());
        // share
        a.findViewById(R.id.ly_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof Share_Normal_Dialog);
        // The share dialog is dismissed before the next clicks.
        ShadowDialog.getLatestDialog().dismiss();
        // the address opens the map
        a.findViewById(R.id.ly_Address).performClick();
        Intent map = Next(GdMap_Activity.class);
        // The map gets the store's own latitude, 26.0875, not the phone's 26.08.
        assertEquals("26.0875", map.getStringExtra("lat"));
        // pay: logged out to log in, then the pay screen
        a.findViewById(R.id.ly_Pay).performClick();
        // Pay while logged out leads to log-in; with a user id set, the same click opens the pay
        // screen with the store's data.
        Next(Login_Activity.class);
        YunApplication.setUserId("1");
        a.findViewById(R.id.ly_Pay).performClick();
        assertTrue(Next(Pay_By_Stores_Activity.class).getStringExtra("data").contains("闽江小馆"));
    }

    @Test
    public void TheMapShowsTheStoreAndSaysWhatItCannotDo() {
        Intent intent = new Intent().putExtra("lat", "26.0875").putExtra("lng", "119.3033").putExtra("name", "闽江小馆")
                .putExtra("distance", "897m").putExtra("imgUrl", "");
        GdMap_Activity m = Robolectric.buildActivity(GdMap_Activity.class, intent).setup().get();
        assertEquals("闽江小馆", Text(m, R.id.tv_name));
        assertEquals("897m", Text(m, R.id.tv_distance));
        com.amap.api.maps2d.AMap map = ((com.amap.api.maps2d.MapView) m.findViewById(R.id.mv_gd)).getMap();
        // The map camera centres on the lat extra, within 0.0001.
        assertEquals(26.0875, map.getCameraPosition().target.latitude, 0.0001);
        m.findViewById(R.id.tv_navigation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gaode).performClick();
        // Robolectric has no map app installed, so the navigation choice shows this toast.
        assertEquals("您没有安装地图APP，请安装后重试", ShadowToast.getTextOfLatestToast());
        // a store without a place
        Robolectric.buildActivity(GdMap_Activity.class, new Intent().putExtra("lat", "").putExtra("lng", "")).setup();
        assertEquals("该地址不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void AllStoresPageThroughAndByCategory() {
        Phone(FUZHOU);
        Index_Activity home = Start();
        home.findViewById(R.id.ly_allstores).performClick();
        Index_AllStores_Activity all = Open(Index_AllStores_Activity.class);
        PullToRefreshListView pull = all.findViewById(R.id.pullv_AllStores);
        AdapterView<?> rows = pull.getRefreshableView();
        assertEquals(10, Count(rows));
        // Pulling up loads the next page, bringing all 11 of 福州's stores.
        Pull(pull, false);
        assertEquals(11, Count(rows));
        // Pulling down reloads and goes back to the first page of 10.
        Pull(pull, true);
        assertEquals(10, Count(rows));
        // The tap uses an adapter position, which counts any header rows that Names skips, so
        // position 2 is expected to be store 109.
        Tap(rows, 2);
        assertEquals("109", Next(Stores_Info_Activity.class).getStringExtra("id"));
        // 20 categories in two pages; one opens its stores, which can be searched
        ViewPager pages = all.findViewById(R.id.vp1);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("美食", ((TextView) pages.getChildAt(0).findViewById(R.id.tv_one)).getText().toString());
        // Page 0 starts with 美食 in tv_one and page 1 ends with 其他 in tv_ten, 10 cells a page for
        // 20 categories.
        assertEquals("其他", ((TextView) pages.getChildAt(1).findViewById(R.id.tv_ten)).getText().toString());
        pages.getChildAt(0).findViewById(R.id.imgbtn_one).performClick();
        Index_ClassStores_Activity food = Open(Index_ClassStores_Activity.class);
        assertEquals("美食", Text(food, R.id.tv_title));
        // The category screen shows only that category's stores.
        assertEquals("聚春园酒楼,闽江小馆", Names(((PullToRefreshListView) food.findViewById(R.id.pullv_AllStores)).getRefreshableView()));
        food.findViewById(R.id.btn_search).performClick();
        Search_Activity s = Open(Search_Activity.class);
        ((EditText) s.findViewById(R.id.edt_select)).setText("聚春");
        Wait();
        assertEquals("聚春园酒楼", Names(s.findViewById(R.id.lv_SearchValue)));
        ((EditText) s.findViewById(R.id.edt_select)).setText("鲜果");
        Wait();
        // "鲜果" found 鲜果时光 in the general search but nothing here, since a search opened from a
        // category stays within it.
        assertEquals(View.VISIBLE, s.findViewById(R.id.ly_EmptyBusiness).getVisibility());
        // the stores tab holds the same list
        home.findViewById(R.id.ly_store).performClick();
        Wait();
        // The stores tab shows the same first page of 10 rows.
        assertEquals(10, Count(((PullToRefreshListView) home.findViewById(R.id.pullv_AllStores)).getRefreshableView()));
    }

    /**
     * Counts the comma-joined names from Names, so null items such as headers are not counted.
     */
    static int Count(AdapterView<?> list) {
        return Names(list).split(",").length;
    }
}
