package com.evleno.yun;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import yun.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts a fresh backend stand-in for each test, with no position, and waits for the app's HTTP calls. */
public abstract class Yun_Test {
    @Before
    public void StartBackend() throws Exception {
        System.clearProperty("yun.location");
        // Fresco's native memory can't load here; on that error Bugly's handler would end the test VM
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            if (!t.getName().startsWith("Fresco")) e.printStackTrace();
        });
        System.setProperty("yun.server", Backend.start(0));
    }

    /** Ends the SMS countdowns and HTTP calls of this test, so that none reaches the next one, and sets the payment stand-ins back to unpaid. */
    @After
    public void EndThreads() throws Exception {
        PayTask.paid = false;
        WXAPIFactory.paid = false;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getSimpleName().equals("TimeThread")) {
                Field outer = thread.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                Object activity = outer.get(thread);
                Field time = activity.getClass().getDeclaredField("time");
                time.setAccessible(true);
                time.setInt(activity, 0);
                thread.join(3000);
            }
        }
        Wait();
    }

    /** Waits until no HTTP call runs and the main looper has nothing left to do now. */
    public static void Wait() {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (YunApplication.client.dispatcher().runningCallsCount() == 0
                    && YunApplication.client.dispatcher().queuedCallsCount() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (YunApplication.client.dispatcher().runningCallsCount() == 0) {
                    return;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        throw new AssertionError("HTTP calls still running");
    }

    /** The intent of the screen started last, which must be cls. */
    public static Intent Next(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen started last, which must be cls. */
    public static <T extends Activity> T Open(Class<T> cls) {
        T a = Robolectric.buildActivity(cls, Next(cls)).setup().get();
        Wait();
        return a;
    }

    public static String Text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
