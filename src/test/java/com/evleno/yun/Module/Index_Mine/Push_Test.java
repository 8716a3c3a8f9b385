/*
 * Push handling is driven by broadcasts to the app's own package. Each broadcast uses a
 * MessageReceiver action and fixed title and summary extras, plus a JSON extraMap whose pushType
 * selects the outcome. A RECEIVED action shows an in-app PopupWindow banner. For incomeBill the
 * banner also speaks musicContent. An OPENED action starts the screen for its pushType and passes
 * on the id or link from the map. The tests read the newest popup from the application shadow and
 * the started intents through Next.
 */
package com.evleno.yun.Module.Index_Mine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Payment_Success_By_Invitaion_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Share_Info_Show_Activity;
import com.evleno.yun.Module.Join.Activity.Join_Info_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Util.BaiduSpesking_Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push notices, delivered by the push stand-in as broadcasts to AliYun_Receiver. */
@RunWith(RobolectricTestRunner.class)
public class Push_Test extends Mine_Helper {
    /**
     * setPackage keeps the broadcast to this app's receivers. Only the action and extraMap vary
     * between calls, and the asserts come after Wait().
     */
    static void Push(String action, String extraMap) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("title", "收益到账").putExtra("summary", "您有一笔共享收益3.00元到账").putExtra("extraMap", extraMap));
        Wait();
    }

    @Test
    public void NoticeInTheAppSpeaksAndOpensItsBill() throws Exception {
        YunApplication.setUserId("1");
        Application app = RuntimeEnvironment.getApplication();
        // The static tts field of BaiduSpesking_Util is cleared by reflection before the push.
        // After the push the field must hold a TextToSpeech, which the test reads back from the
        // same field; left null, shadowOf would fail.
        Field tts = BaiduSpesking_Util.class.getDeclaredField("tts");
        tts.setAccessible(true);
        tts.set(null, null);
        Push(MessageReceiver.ACTION_NOTIFICATION_RECEIVED, "{\"pushType\":\"incomeBill\",\"billId\":\"1\",\"musicContent\":\"云生活到账3元\"}");
        PopupWindow notice = shadowOf(app).getLatestPopupWindow();
        assertTrue(notice.isShowing());
        View v = notice.getContentView();
        assertEquals("收益到账", Text(v, R.id.tv_Title));
        assertEquals("您有一笔共享收益3.00元到账", Text(v, R.id.tv_Summary));
        // the speech engine is ready: the text is read
        ShadowTextToSpeech speech = shadowOf((TextToSpeech) tts.get(null));
        // Calling the stored init listener with SUCCESS by hand plays the engine becoming ready.
        // Only after this is musicContent expected as the last spoken text.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("云生活到账3元", speech.getLastSpokenText());

        // Clicking the banner's action area dismisses it and opens the share bill screen for
        // billId 1, whose fee label then reads "3.00".
        v.findViewById(R.id.ly_Action).performClick();
        assertFalse(notice.isShowing());
        Activity bill = OpenController(Mine_Share_Info_Show_Activity.class).get();
        assertEquals("3.00", Text(bill, R.id.tv_fee));
        assertEquals("陈老板", Text(bill, R.id.tv_name));
    }

    @Test
    public void TrayNoticesOpenTheirScreensAndBannersGo() throws Exception {
        // Each OPENED push maps its pushType to a screen and an extra: receiptBill gives billId,
        // invitation gives phone, webview gives href, and goodsReceiptBill gives orderNo on
        // Join_Info_Activity.
        Push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "{\"pushType\":\"receiptBill\",\"billId\":\"3\"}");
        assertEquals("3", Next(Mine_Share_Info_Show_Activity.class).getStringExtra("billId"));
        Push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "{\"pushType\":\"invitation\",\"phone\":\"13900000101\"}");
        assertEquals("13900000101", Next(Payment_Success_By_Invitaion_Activity.class).getStringExtra("phone"));
        Push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "{\"pushType\":\"webview\",\"url\":\"http://127.0.0.1/n\"}");
        Intent web = Next(Index_AD_Activity.class);
        assertEquals("http://127.0.0.1/n", web.getStringExtra("href"));
        // Starting an activity from a non-Activity context, as a broadcast receiver does, needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag must be set on the started intent.
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "{\"pushType\":\"goodsReceiptBill\",\"billId\":\"J1\"}");
        assertEquals("J1", Next(Join_Info_Activity.class).getStringExtra("orderNo"));

        // a banner in the app goes by itself after 5 s
        Push(MessageReceiver.ACTION_NOTIFICATION_RECEIVED, "{\"pushType\":\"webview\",\"url\":\"http://127.0.0.1/n\"}");
        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(notice.isShowing());
        // Moving the main looper 5 seconds ahead runs the delayed dismissal, and the banner must
        // then be gone without any click.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(notice.isShowing());
    }
}
