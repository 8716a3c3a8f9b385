/*
 * Robolectric tests of merchant onboarding and shop editing. They cover choosing an ordinary or
 * chain store, searching nearby places, filling the settle form through one-field editor screens,
 * committing after a storage permission grant, and editing each field of an existing shop. These
 * screens start their children for a result. Next builds the started child and keeps the
 * for-result record in last, and Result hands the child's result back to the parent, so each
 * Result must follow the Next that opened that child. LogIn runs before every test, and the checks
 * read Backend tables and HTTP answers fetched with the app's OkHttp client.
 */
package com.evleno.yun.Module.More;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Index_New_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Index_New_Series_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_InfoEditor_Activity;
import com.evleno.yun.Module.More.Activity.More_Add_Store_Picture_Activity;
import com.evleno.yun.Module.More.Activity.More_Business_Category_Activity;
import com.evleno.yun.Module.More.Activity.More_Add_Store_Choose_Type_Activity;
import com.evleno.yun.Module.More.Activity.More_Select_Store_Activity;
import com.evleno.yun.Module.More.Activity.More_Settle_Success_Activity;
import com.evleno.yun.Module.More.Datas.More_Business_Categore_Data;
import com.evleno.yun.R;
import com.evleno.yun.Yun_Test;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import yun.server.Area_User;
import yun.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Settle_Test extends Yun_Test {
    @Before
    public void LogIn() {
        // Sets the location property the app reads. The third field matches the cityName later
        // stored for the new shop.
        System.setProperty("yun.location", "26.08,119.30,福州市,0591");
        YunApplication.setUserId("1");
    }

    /** The last activity started for a result. */
    static ShadowActivity.IntentForResult last;

    /** Starts the activity the last click started. */
    static Activity Next(Activity from) {
        // The class comes from the intent's component name, so any started activity can be built
        // with its extras. last holds the for-result record, or null after a plain start.
        Intent i = shadowOf(from).getNextStartedActivity();
        last = shadowOf(from).getNextStartedActivityForResult();
        try {
            return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        } catch (ClassNotFoundException e) {
            // A ClassNotFoundException becomes an AssertionError, so callers need no throws
            // clause.
            throw new AssertionError(e);
        }
    }

    static void Result(Activity to, Activity from) {
        // Passes the child's result code and result intent to the parent against last.intent.
        // Another Next between opening the child and this call would replace last.
        shadowOf(to).receiveResult(last.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Opens a row's one-field editor, enters text, saves and hands the result back. */
    static void Edit(Activity form, int row, String text) {
        form.findViewById(row).performClick();
        Activity editor = Next(form);
        ((EditText) editor.findViewById(R.id.edt_info)).setText(text);
        editor.findViewById(R.id.btn_Commit).performClick();
        Result(form, editor);
    }

    /** Picks a category by name in the category grid. */
    static void Category(Activity form, String name) {
        form.findViewById(R.id.ly_Categray).performClick();
        Activity grid = Next(form);
        Wait();
        // Every cell whose name matches is clicked, with its position passed as the id too, and
        // the grid's result goes back to the form.
        GridView gv = grid.findViewById(R.id.gv_picture);
        for (int i = 0; i < gv.getCount(); i++)
            if (((More_Business_Categore_Data) gv.getItemAtPosition(i)).getName().equals(name)) gv.performItemClick(null, i, i);
        Result(form, grid);
    }

    /** Commit, granting the storage permission it asks for, and waits for the answers. */
    static void Commit(Activity form) {
        form.findViewById(R.id.btn_Commit).performClick();
        // The commit asks for permissions. The test grants what was asked and calls the result
        // with request code 1 and an all-zero array, since PERMISSION_GRANTED is 0.
        String[] asked = shadowOf(form).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        form.onRequestPermissionsResult(1, asked, granted);
        Wait();
    }

    static byte[] Get(String url, FormBody form) throws Exception {
        Request.Builder b = new Request.Builder().url(url);
        if (form != null) b.post(form);
        // A GET when form is null, otherwise a POST. It goes through YunApplication.client, the
        // app's own OkHttp client, and returns the raw body bytes.
        return YunApplication.client.newCall(b.build()).execute().body().bytes();
    }

    static void GrantLocation() {
        // Granted before the store type is picked, since the place search that follows needs
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void NewMerchantSettlesAPlaceFoundNearby() throws Exception {
        Activity type = Robolectric.buildActivity(More_Add_Store_Choose_Type_Activity.class).setup().get();
        // The help link opens Index_AD_Activity on a page ending in manual.html.
        type.findViewById(R.id.tv_action).performClick();
        Intent help = shadowOf(type).getNextStartedActivity();
        assertEquals(Index_AD_Activity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("href").endsWith("manual.html"));
        GrantLocation();
        type.findViewById(R.id.imbtn_ordinarystore).performClick();
        Activity select = Next(type);
        assertTrue(select instanceof More_Select_Store_Activity);
        Wait();
        ((EditText) select.findViewById(R.id.edt_select)).setText("咖啡");
        Wait();
        PullToRefreshListView pull = select.findViewById(R.id.lv_store);
        ListView list = pull.getRefreshableView();
        // Searching the typed text leaves one matching place under the header row.
        assertEquals(2, list.getCount()); // the header row and 西湖咖啡馆
        // A drag from y=300 up to y=100 asks for the next page. That page is empty, so the count
        // stays 2.
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100, 0));
        Wait(); // the next page holds no more places
        assertEquals(2, list.getCount());
        // getView builds the place's row directly. Its btn_OpenShop opens the settle form filled
        // with the place's name, and commit stays disabled until the required rows are set.
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("西湖咖啡馆", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.btn_OpenShop).performClick();
        Activity form = Next(select);
        assertEquals("商户入驻", ((TextView) form.findViewById(R.id.tv_Title)).getText().toString());
        assertEquals("西湖咖啡馆", ((TextView) form.findViewById(R.id.tv_name)).getText().toString());
        assertFalse(form.findViewById(R.id.btn_Commit).isEnabled());

        Edit(form, R.id.ly_name, "西湖咖啡小馆");
        Category(form, "美食");
        Edit(form, R.id.ly_Consume_Persion, "45");
        Edit(form, R.id.ly_Time, "8:00-22:00");
        Edit(form, R.id.ly_Percentage, "4");
        assertEquals("美食", ((TextView) form.findViewById(R.id.tv_Categray)).getText().toString());
        assertTrue(form.findViewById(R.id.btn_Commit).isEnabled());
        // A rebate of 4 is under the 5% floor: the toast shows and no shop exists yet for user 1.
        // Setting 8 lets the commit finish the form.
        Commit(form);
        assertEquals("让利比例不能小于5%", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Backend.find("shops", "userId", "1"));

        Edit(form, R.id.ly_Percentage, "8");
        Commit(form);
        assertTrue(form.isFinishing());
        JSONObject shop = Backend.find("shops", "userId", "1");
        assertEquals("西湖咖啡小馆", shop.getString("name"));
        // The category picked by name was stored as typeId "1", and the manual edits show up as
        // name, rebateRate, manAverage and serviceTime.
        assertEquals("1", shop.getString("typeId"));
        assertEquals("8", shop.getString("rebateRate"));
        assertEquals("45", shop.getString("manAverage"));
        assertEquals("8:00-22:00", shop.getString("serviceTime"));
        assertEquals("福州市", shop.getString("cityName"));
        // the default picture (the app's yun.png) went up and is served
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("yun.png")) {
            // No picture was chosen, so the app's yun.png asset was uploaded. The first image url
            // must serve the same bytes.
            assertTrue(Arrays.equals(in.readAllBytes(), Get(shop.getJSONArray("imgUrls").getString(0), null)));
        }
        // Queries nearby shops by the stored coordinates, page 1, and the new shop must be in the
        // answer.
        String near = new String(Get(Backend.base + "/index/near", new FormBody.Builder().add("cityName", "福州")
                .add("lat", shop.getString("lat")).add("lng", shop.getString("lng")).add("page", "1").build()), "UTF-8");
        assertTrue(near.contains("西湖咖啡小馆"));

        // The finished form started the success screen, whose tv_index leads to the single-shop
        // home here and to the series home for a chain.
        Activity done = Next(form);
        assertTrue(done instanceof More_Settle_Success_Activity);
        done.findViewById(R.id.tv_index).performClick();
        Wait();
        assertEquals(Mine_Business_Index_New_Activity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ChainOwnerAddsAFranchiseWithItsManager() throws Exception {
        Activity type = Robolectric.buildActivity(More_Add_Store_Choose_Type_Activity.class).setup().get();
        GrantLocation();
        type.findViewById(R.id.imbtn_chainstore).performClick();
        Activity select = Next(type);
        Wait();
        // In the chain flow tv_action skips the place search and opens a blank form. ly_join_store
        // marks it as a franchise, and the manager row opens a phone check.
        select.findViewById(R.id.tv_action).performClick();
        Activity form = Next(select);
        assertEquals("完善店铺信息", ((TextView) form.findViewById(R.id.tv_Title)).getText().toString());
        form.findViewById(R.id.ly_join_store).performClick();
        form.findViewById(R.id.ly_To_manager_number).performClick();
        Activity check = Next(form);
        ((EditText) check.findViewById(R.id.edt_phonenumber)).setText("13700000777");
        check.findViewById(R.id.btn_Get_Securitycode).performClick();
        Wait();
        ((EditText) check.findViewById(R.id.edt_securitycode)).setText(Area_User.code("13700000777"));
        check.findViewById(R.id.btn_commit).performClick();
        Wait();
        Result(form, check);
        assertEquals("13700000777", ((TextView) form.findViewById(R.id.tv_manager_number)).getText().toString());
        Edit(form, R.id.ly_name, "鼓山分店");
        Edit(form, R.id.ly_Percentage, "10");
        Commit(form);
        assertTrue(form.isFinishing());
        JSONObject shop = Backend.find("shops", "name", "鼓山分店");
        // The franchise belongs to the manager's user record, found by phone, while chainUserId
        // keeps user 1 as chain owner and chainType is "2".
        assertEquals(Backend.find("users", "phone", "13700000777").optString("id"), shop.optString("userId"));
        assertEquals("1", shop.optString("chainUserId"));
        assertEquals("2", shop.optString("chainType"));
        Activity done = Next(form);
        done.findViewById(R.id.tv_index).performClick();
        Wait();
        assertEquals(Mine_Business_Index_New_Series_Activity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens a row's editor from the shop's basic-info screen, enters text and saves it. */
    static Activity Save(Activity info, int row, String text) {
        // Unlike Edit, no result is passed back. The editor is returned so callers can check
        // isFinishing: true means saved, false means refused.
        info.findViewById(row).performClick();
        Activity editor = Next(info);
        ((EditText) editor.findViewById(R.id.edt_info)).setText(text);
        editor.findViewById(R.id.btn_Commit).performClick();
        Wait();
        return editor;
    }

    static void Views(View v, List<View> out) {
        out.add(v);
        // Depth-first collection of v and all its descendants, in child order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) Views(((ViewGroup) v).getChildAt(i), out);
    }

    /** Turns the wheels of the latest picker dialog and confirms. */
    static void Pick(int... wheels) {
        // Sets each NumberPicker in tree order to the next value from wheels, so wheels needs at
        // least as many values as there are pickers. Then it clicks any button with the confirm
        // label.
        List<View> all = new ArrayList<>();
        Views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all);
        int k = 0;
        for (View v : all) if (v instanceof NumberPicker) ((NumberPicker) v).setValue(wheels[k++]);
        for (View v : all) if (v instanceof Button && ((Button) v).getText().toString().equals("确定")) v.performClick();
    }

    static Activity Info(String userId) {
        Intent i = new Intent().putExtra("userId", userId);
        // Opens the shop info editor for the given userId's shop and waits for its load.
        Activity info = Robolectric.buildActivity(Mine_Business_InfoEditor_Activity.class, i).setup().get();
        Wait();
        return info;
    }

    @Test
    public void MerchantEditsEachFieldOfTheShop() throws Exception {
        YunApplication.setUserId("101");
        Activity info = Info("101");
        assertEquals("闽江小馆", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(Save(info, R.id.ly_Phone, "0591-88888888").isFinishing());
        assertTrue(Save(info, R.id.ly_Time, "9:00-21:00").isFinishing());
        assertTrue(Save(info, R.id.ly_Consume_Persion, "70").isFinishing());
        assertTrue(Save(info, R.id.ly_Percentage, "12").isFinishing());
        info.findViewById(R.id.ly_Categray).performClick();
        Activity grid = Next(info);
        Wait();
        GridView gv = grid.findViewById(R.id.gv_picture);
        // The third category cell is picked. The grid finishes at once, and the shop later holds
        // typeId "3", shown under the label checked after reopening.
        gv.performItemClick(null, 2, 2);
        Wait();
        assertTrue(grid.isFinishing());
        info.findViewById(R.id.ly_Address).performClick();
        Activity where = Next(info);
        where.findViewById(R.id.tv_Region).performClick();
        // Three wheel values select the region before the street address is typed and saved, and
        // provinceName is checked below.
        Pick(4, 0, 0);
        ((EditText) where.findViewById(R.id.edt_address)).setText("鼓楼区五四路99号");
        where.findViewById(R.id.btn_save).performClick();
        Wait();
        // the first picture: from the gallery, cropped, then saved
        info.findViewById(R.id.ly_Picture).performClick();
        Activity pic = Next(info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        pic.findViewById(R.id.tv_Choose_Picture).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Wait();
        ShadowActivity.IntentForResult gallery = shadowOf(pic).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        shadowOf(pic).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(pic).getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(photo.toPath(), new File(out.getPath()).toPath());
        shadowOf(pic).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // This click saves the picture. The loop polls up to 100 × 20 ms, since the upload
        // finishes the screen from another thread.
        pic.findViewById(R.id.btn_Delete).performClick();
        for (int i = 0; i < 100 && !pic.isFinishing(); i++) {
            Thread.sleep(20);
            Wait();
        }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        JSONObject shop = Backend.find("shops", "userId", "101");
        assertEquals("0591-88888888", shop.getString("contact"));
        assertEquals("9:00-21:00", shop.getString("serviceTime"));
        assertEquals("70", shop.getString("manAverage"));
        assertEquals("12", shop.getString("rebateRate"));
        assertEquals("3", shop.getString("typeId"));
        assertEquals("鼓楼区五四路99号", shop.getString("address"));
        assertEquals("福建省", shop.getString("provinceName"));
        // The first url is now an upload path, and the shop keeps two image urls.
        assertTrue(shop.getJSONArray("imgUrls").getString(0).contains("/img/up"));
        assertEquals(2, shop.getJSONArray("imgUrls").length());
        // Reopening reads the shop again, so the labels show what was stored, not what was typed.
        info = Info("101");
        assertEquals("娱乐", ((TextView) info.findViewById(R.id.tv_Categray)).getText().toString());
        assertEquals("12", ((TextView) info.findViewById(R.id.tv_Percentage)).getText().toString());
    }

    @Test
    public void EditorsRefuseWhatTheCodeChecks() throws Exception {
        // a rebate under 5% and a user without a shop
        YunApplication.setUserId("101");
        Activity info = Info("101");
        // A rebate of 4 keeps the editor open and the stored rate stays "10". User 1 has no shop,
        // so saving there is refused and no shop is created.
        assertFalse(Save(info, R.id.ly_Percentage, "4").isFinishing());
        assertEquals("让利比例不能小于5%", ShadowToast.getTextOfLatestToast());
        assertEquals("10", Backend.find("shops", "userId", "101").getString("rebateRate"));
        YunApplication.setUserId("1");
        assertFalse(Save(Info("1"), R.id.ly_Percentage, "10").isFinishing());
        assertEquals("未开通商户", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Backend.find("shops", "userId", "1"));
        // Save before a picture is chosen
        Activity pic = Robolectric.buildActivity(More_Add_Store_Picture_Activity.class,
                new Intent().putExtra("picPath", "").putExtra("picPathtype", 1)).setup().get();
        // An empty picPath makes Save refuse with a toast and keeps the screen open.
        pic.findViewById(R.id.btn_Delete).performClick();
        assertFalse(pic.isFinishing());
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
        // a recycled category cell loses the highlight of the category it showed before
        Activity grid = Robolectric.buildActivity(More_Business_Category_Activity.class, new Intent().putExtra("CategrayId", "1")).setup().get();
        Wait();
        GridView gv = grid.findViewById(R.id.gv_picture);
        // With CategrayId "1", cell 0 gets a color different from a plain cell. Passing that cell
        // back as convertView for position 1 must bring back the plain color.
        TextView cell = (TextView) gv.getAdapter().getView(0, null, gv);
        int plain = ((TextView) gv.getAdapter().getView(1, null, gv)).getCurrentTextColor();
        assertFalse(plain == cell.getCurrentTextColor());
        assertEquals(plain, ((TextView) gv.getAdapter().getView(1, cell, gv)).getCurrentTextColor());
    }
}
