/*
 * Checks under Robolectric how Http_Util delivers a server refusal and a connection failure. Both
 * callbacks append one line to results, so a test can see which callback ran and with which
 * status. CheckCode sends the same verification post with the check flag on or off, and the tests
 * compare the callbacks with the latest toast.
 */
package com.evleno.yun.FrameWork;

import android.app.Activity;

import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Yun_Test;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Http_Util_Test extends Yun_Test {
    private final List<String> results = new ArrayList<>();

    private final HttpResult_InterFace result = new HttpResult_InterFace() {
        @Override
        public void onResponse(Call call, JSONObject jsonObject) {
            results.add("status " + jsonObject.optInt("status"));
        }

        @Override
        public void onFailure(Call call, IOException e) {
            results.add("failure");
        }
    };

    private void CheckCode(boolean check) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", "13900000000");
        map.put("code", "000000");
        map.put("unset", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The fourth argument is the flag that the two refusal tests flip.
        Http_Util.Http_Post(YunConfig.GetUrl("/user/checkcode"), map, activity, check, true, result);
        Wait();
    }

    @Test
    public void CheckedCallToastsARefusalInsteadOfAnsweringIt() {
        CheckCode(true);
        // With the flag on, the refusal reaches no callback and only its message shows, as a
        // toast.
        assertEquals(0, results.size());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void UncheckedCallHandsOnTheRefusal() {
        CheckCode(false);
        // With the flag off, the same refusal reaches onResponse carrying status 401.
        assertEquals(1, results.size());
        assertEquals("status 401", results.get(0));
    }

    @Test
    public void NetworkFailureReachesOnFailure() throws Exception {
        // Port 0 asks the OS for a free port; closing the socket at once leaves a local port that
        // nothing listens on.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        System.setProperty("yun.server", "http://127.0.0.1:" + port);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Http_Util.Http_Get(YunConfig.GetUrl("/info"), activity, true, false, result);
        Wait();
        // Only one callback ran, onFailure, and the generic failure toast also appeared.
        assertEquals("[failure]", results.toString());
        assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
