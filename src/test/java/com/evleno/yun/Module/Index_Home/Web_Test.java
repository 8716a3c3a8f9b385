/*
 * Robolectric tests that drive the home module's screens on a fixed-size phone: the cloud store
 * and rights lists, the web detail page with its JavaScript bridge and link routing, the agent
 * invitation code and the merchant collection code. The tests share state through YunApplication's
 * static user id, city and rights flag, and through the Backend records, so each test sets the
 * user id before the step that reads it. Navigation, waiting and dialog helpers come from
 * Home_Helper. The local helpers turn views into numbers or text: Rows counts the data rows of a
 * pull list, Code decodes the QR bitmap an ImageView shows, and Page builds the web page for an
 * href.
 */
package com.evleno.yun.Module.Index_Home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.CloudStore.Activity.Index_CloudStore_Activity;
import com.evleno.yun.Module.Index.Activity.Index_Activity;
import com.evleno.yun.Module.Index.Activity.Login_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Invitation_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Agent_Apply_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Agent_Index_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Qcode_pay_Activity;
import com.evleno.yun.Module.Join.Activity.Join_Add_Activity;
import com.evleno.yun.Module.More.Activity.More_Add_Store_Choose_Type_Activity;
import com.evleno.yun.Module.MyLeisure.Activity.Index_MyLeisure_Activity;
import com.evleno.yun.Module.MyRights.Activity.Index_MyRights_Activity;
import com.evleno.yun.Module.MyWorld.Activity.Index_MyWorld_Activity;
import com.evleno.yun.R;
import com.evleno.yun.wxapi.WXEntryActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import yun.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers pin the layout to a 360x640 dp xhdpi screen, so views and generated bitmaps have
 * the same size on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Web_Test extends Home_Helper {
    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once header or footer views exist, so
     * the cast relies on the pull list having added them; counting the wrapped adapter leaves
     * those extra rows out and gives only the data rows.
     */
    static int Rows(PullToRefreshListView list) {
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    /** The text of the QR code an ImageView shows. */
    static String Code(Activity a, int id) throws Exception {
        // The drawable must be a BitmapDrawable, or the cast throws; the screens under test set
        // their generated code as a bitmap.
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
        // One ARGB int per pixel, so a 400x400 bitmap needs 160000 entries.
        int[] px = new int[b.getWidth() * b.getHeight()];
        // A stride equal to the width packs the rows one after another with no gap.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // Luminance source, then hybrid binarizer, then QR reader; decode throws a ZXing
        // NotFoundException when no code is found, which fails the test through the throws clause.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /**
     * The cloud store list pages and links to goods, the rights list follows the city and clears
     * the badge, and the world and leisure screens open with their titles.
     */
    @Test
    public void CloudStoreRightsAndTheEmptyModules() {
        Phone(FUZHOU);
        Index_Activity home = Start();
        home.findViewById(R.id.ly_cloudstore).performClick();
        Index_CloudStore_Activity cloud = Open(Index_CloudStore_Activity.class);
        PullToRefreshListView goods = cloud.findViewById(R.id.list_view);
        // The first load shows 10 goods and the pull adds one more, giving 11.
        assertEquals(10, Rows(goods));
        Pull(goods, false);
        assertEquals(11, Rows(goods));
        assertFalse(Names(goods.getRefreshableView()).contains("商户入驻套餐"));
        // Position 1 is the first goods row; the opened web page receives that goods' href.
        Tap(goods.getRefreshableView(), 1);
        assertTrue(Next(Index_AD_Activity.class).getStringExtra("href").endsWith("/page/goods/1"));

        // my rights for the city; opening them clears the new-rights badge
        assertEquals("-1", YunApplication.getRights_State());
        // Opening rights must reset the rights state from "-1" to "0", which the next assertion
        // checks.
        home.findViewById(R.id.ly_myrights).performClick();
        Index_MyRights_Activity rights = Open(Index_MyRights_Activity.class);
        assertEquals("0", YunApplication.getRights_State());
        PullToRefreshListView rows = rights.findViewById(R.id.plv_right);
        assertEquals(2, Rows(rows));
        Pull(rows, false);
        // A second pull on the rights list adds nothing, so the count stays at 2.
        assertEquals(2, Rows(rows));
        Tap(rows.getRefreshableView(), 1);
        assertTrue(Next(Index_AD_Activity.class).getStringExtra("href").endsWith("/page/right/1"));
        // The list is read for YunApplication's current city, so a fresh screen built after the
        // change shows that city's single right instead of reloading the old one.
        YunApplication.setCityName("厦门");
        rights = Robolectric.buildActivity(Index_MyRights_Activity.class).setup().get();
        Wait();
        assertEquals(1, Rows(rights.findViewById(R.id.plv_right)));

        // my world and my leisure are empty screens of their own
        YunApplication.setUserId("1");
        // With a user id set, the module opens its own screen instead of stopping at a login
        // prompt.
        home.findViewById(R.id.ly_myworld).performClick();
        Index_MyWorld_Activity world = Open(Index_MyWorld_Activity.class);
        assertEquals("我的圈子", Text(world, R.id.tv_Title));
        // The back text finishes the screen itself.
        world.findViewById(R.id.tv_back).performClick();
        assertTrue(world.isFinishing());
        Index_MyLeisure_Activity leisure = Robolectric.buildActivity(Index_MyLeisure_Activity.class).setup().get();
        assertEquals("我的休闲", Text(leisure, R.id.tv_Title));
    }

    /**
     * Builds the web page through setup, so onCreate through onResume run and the page load
     * starts, then waits for queued work before the caller inspects it.
     */
    static Index_AD_Activity Page(String href) {
        Index_AD_Activity w = Robolectric.buildActivity(Index_AD_Activity.class, new Intent().putExtra("href", href)).setup().get();
        Wait();
        return w;
    }

    /**
     * Checks the page loads its href, the progress bar follows load progress, and the bridge
     * handlers getUserId and bindCard reply through callbacks.
     */
    @Test
    public void TheWebPageLoadsAndAnswersThePage() throws Exception {
        Phone(FUZHOU);
        String href = Backend.base + "/page/goods/1";
        Index_AD_Activity w = Page(href);
        BridgeWebView web = w.findViewById(R.id.wv_ad);
        // The activity loads the href extra unchanged.
        assertEquals(href, shadowOf(web).getLastLoadedUrl());
        // Fetches the same URL for real from the backend; the \A delimiter makes Scanner return
        // the whole stream as one token, and try-with-resources closes the stream.
        try (Scanner in = new Scanner(new URL(href).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("<title>武夷岩茶大红袍</title>"));
        }
        ProgressBar bar = w.findViewById(R.id.pbar_ad);
        // The chrome client the activity installed is called directly: below 100 the bar shows the
        // value, and at 100 it is hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 70);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(70, bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // getUserId asks to log in first
        web.handle("getUserId", "", "cb1");
        Wait();
        // With no user id set, getUserId first opens the login screen.
        Intent login = Next(Login_Activity.class);
        YunApplication.setUserId("101");
        // Even a cancelled login result makes the page answer with the id now stored, so "101"
        // reaches callback cb1.
        shadowOf(w).receiveResult(login, Activity.RESULT_CANCELED, null);
        Wait();
        assertEquals("WebViewJavascriptBridge._answer(\"cb1\",\"101\")", shadowOf(web).getLastEvaluatedJavascript());
        // bindCard scans a card's code and binds it to the shop
        web.handle("bindCard", "{\"userId\":\"101\"}", "cb2");
        Wait();
        // bindCard opens the scanner; the scanned text comes back in the "result" extra with
        // RESULT_OK.
        Intent scan = Next(CaptureActivity.class);
        shadowOf(w).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "yun://card/88"));
        Wait();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The bridge answers "1" on success, and the scanned text is stored as the qrcode of the
        // shop owned by user 101.
        assertEquals("WebViewJavascriptBridge._answer(\"cb2\",\"1\")", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("yun://card/88", Backend.find("shops", "userId", "101").optString("qrcode"));
        // share
        w.findViewById(R.id.btn_btn).performClick();
        // The share button opens a dialog whose friend entry hands off to the WeChat entry screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_Share_Friend).performClick();
        Next(WXEntryActivity.class);
    }

    /**
     * The page's WebViewClient decides which links open native screens; shouldOverrideUrlLoading
     * is called directly to stand for a tapped link.
     */
    @Test
    public void TheWebPageRoutesItsLinks() {
        Index_AD_Activity w = Page(Backend.base + "/page/right/1");
        BridgeWebView web = w.findViewById(R.id.wv_ad);
        WebViewClient client = shadowOf(web).getWebViewClient();
        YunApplication.setUserId("1");
        // For a path ending in /p/g/100/201, the first id goes to the settle-in screen as goodsId
        // and the second is stored as the join user id; true means the page does not load the link
        // itself.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://m.app-host.example/p/g/100/201"));
        Intent settle = Next(More_Add_Store_Choose_Type_Activity.class);
        assertEquals("100", settle.getStringExtra("goodsId"));
        assertEquals("201", YunApplication.getjoinUserId());
        // A single id with a parentPhone query opens the join form instead, carrying both values.
        client.shouldOverrideUrlLoading(web, "https://m.app-host.example/p/g/201?parentPhone=13800000001");
        Intent join = Next(Join_Add_Activity.class);
        assertEquals("201", join.getStringExtra("goodsId"));
        assertEquals("13800000001", join.getStringExtra("parentPhone"));
        client.shouldOverrideUrlLoading(web, "https://m.app-host.example/b/a");
        Next(Mine_Agent_Apply_Activity.class);
        client.shouldOverrideUrlLoading(web, "https://m.app-host.example/u/b");
        Next(Mine_Agent_Index_Activity.class);
        // A backend page link returns false, so the WebView loads it in place.
        assertFalse(client.shouldOverrideUrlLoading(web, Backend.base + "/page/right/2"));
        // tel: asks, then the permission, then calls
        client.shouldOverrideUrlLoading(web, "tel:0591-88880000");
        // A tel: link first asks for confirmation before any permission request.
        assertEquals("拨打机构电话", DialogText());
        Sure();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Request code 2 with grant result 0, which is PackageManager.PERMISSION_GRANTED, makes
        // the page start ACTION_CALL on the same number.
        w.onRequestPermissionsResult(2, new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0591-88880000", call.getDataString());
        // logged out, a sign-up link closes the page with a word
        YunApplication.setUserId("-1");
        // A user id of "-1" counts as logged out, so a sign-up link shows the login toast and
        // finishes the page.
        client.shouldOverrideUrlLoading(web, "https://m.app-host.example/p/g/100/201");
        assertEquals("您还未登入，请您先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(w.isFinishing());
    }

    /**
     * The invite button moves through three states: not logged in, logged in but not an agent, and
     * an agent who gets an invitation QR code.
     */
    @Test
    public void AgentsInviteMerchantsWithTheirCode() throws Exception {
        Phone(FUZHOU);
        Index_Activity home = Start();
        View invite = home.findViewById(R.id.btn_invite);
        invite.performClick();
        // No user id has been set in this test yet, so the first click only prompts for login.
        assertEquals("您还未登录，是否现在登录", DialogText());
        YunApplication.setUserId("1");
        invite.performClick();
        Wait();
        assertEquals("您还不是我们的代理，是否马上申请代理", DialogText());
        // Confirming the apply prompt opens the agent application as a web page.
        Sure();
        Next(Index_AD_Activity.class);
        YunApplication.setUserId("201");
        invite.performClick();
        Wait();
        Invitation_Activity code = Open(Invitation_Activity.class);
        assertEquals("张代理", Text(code, R.id.tv_name));
        // The QR code carries the agent's user id, the goods id and the total fee.
        assertEquals("yun://goods?userId=201&goodsId=100&totalFee=980.00", Code(code, R.id.img_code));
        assertEquals(View.GONE, code.findViewById(R.id.imgv_invalid).getVisibility());
        // nothing left to invite with: the code is marked invalid
        Backend.find("brokers", "userId", "201").put("remainNum", 0);
        // A fresh screen is built because the first one has already loaded the broker's count;
        // with remainNum at 0 both invalid views show.
        Invitation_Activity used = Robolectric.buildActivity(Invitation_Activity.class).setup().get();
        Wait();
        assertEquals(View.VISIBLE, used.findViewById(R.id.imgv_invalid).getVisibility());
        assertEquals(View.VISIBLE, used.findViewById(R.id.tv_invalid).getVisibility());
    }

    /**
     * Opens the more popup, checks its settle-in entry is hidden, taps the my-code entry and
     * waits; each call opens the popup again and reads the latest one.
     */
    static void MyCode(Index_Activity home) {
        home.findViewById(R.id.ly_index_ico_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.ly_storesettled).getVisibility());
        menu.getContentView().findViewById(R.id.ly_code).performClick();
        Wait();
    }

    /**
     * The collection code needs a login, a merchant order and a shop, in that order; each missing
     * step has its own prompt.
     */
    @Test
    public void TheMoreMenuShowsAMerchantsCollectionCode() throws Exception {
        Phone(FUZHOU);
        Index_Activity home = Start();
        MyCode(home);
        assertEquals("您还未登录，是否现在登录", DialogText());
        YunApplication.setUserId("1");
        MyCode(home);
        assertEquals("您还不是星河汇的商户，成为商户才可激活此功能。", DialogText());
        // A paid order for goods 100 makes user 1 count as a merchant; without a shop record it
        // then hits the not-settled prompt.
        Backend.list("orders").put(new JSONObject().put("orderNo", "9001").put("userId", "1").put("goodsId", "100").put("paid", true));
        MyCode(home);
        assertEquals("您还未入驻，请您先入驻", DialogText());
        YunApplication.setUserId("101");
        MyCode(home);
        Mine_Business_Qcode_pay_Activity pay = Open(Mine_Business_Qcode_pay_Activity.class);
        // User 101 owns shop 1, so the pay screen's QR code encodes both ids.
        assertEquals("yun://shop?userId=101&shopId=1", Code(pay, R.id.img_Qcode));
    }
}
