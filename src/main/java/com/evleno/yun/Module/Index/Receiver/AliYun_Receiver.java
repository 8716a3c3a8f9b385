/*
 * Handles Alibaba Cloud push callbacks. When a notification arrives while the app runs,
 * onNotification shows a Notice_PopulWindow banner for five seconds. When the user opens a system
 * notification, onNotificationOpened parses the extras text and starts the matching activity.
 * Judge_String keeps the same pushType-to-screen mapping as Notice_PopulWindow.Judge, but it
 * starts from JSON text instead of a Map. The remaining overrides only log and pass the call to
 * the superclass.
 */
package com.evleno.yun.Module.Index.Receiver;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.evleno.yun.Module.Index.PopulWindow.Notice_PopulWindow;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Payment_Success_By_Invitaion_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Share_Info_Show_Activity;
import com.evleno.yun.Module.Join.Activity.Join_Info_Activity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliYun_Receiver extends MessageReceiver {
    /**
     * Here the extras arrive as one JSON string, not a Map, which is why a separate string-based
     * router is needed.
     */
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.d("阿里云","onNotificationOpened接收"+" title"+title+"     summary"+summary+"  extraMap"+extraMap);
        Judge_String(context,extraMap);
    }
    //判断信息内容
    private void Judge_String(Context context,String String_Map){
        try{
            // Malformed extras text throws JSONException, which is caught below, so opening the
            // notification then starts nothing.
            JSONObject jsonObject = new JSONObject(String_Map);
            String pushType = jsonObject.getString("pushType");
            // Mapping: receiptBill or incomeBill open the bill detail with "billId"; invitation
            // opens the invitation result with "phone"; webview opens Index_AD_Activity with "url"
            // sent as "href"; goodsReceiptBill opens Join_Info_Activity.
            if (pushType.equals("receiptBill") || pushType.equals("incomeBill")) {
                Intent intent = new Intent();
                intent.setClass(context, Mine_Share_Info_Show_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("billId", jsonObject.getString("billId"));
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (pushType.equals("invitation")) {
                Intent intent = new Intent();
                intent.setClass(context, Payment_Success_By_Invitaion_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("phone", jsonObject.getString("phone"));
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (pushType.equals("webview")) {
                Intent intent_ImgUrls_Activity=new Intent();
                intent_ImgUrls_Activity.setClass(context, Index_AD_Activity.class);
                Bundle bundle=new Bundle();
                bundle.putString("href",jsonObject.getString("url"));
                intent_ImgUrls_Activity.putExtras(bundle);
                intent_ImgUrls_Activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_ImgUrls_Activity);
            } else if (pushType.equals("goodsReceiptBill")) {
                Intent intent = new Intent();
                intent.setClass(context, Join_Info_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                // As in the popup, the payload's "billId" is sent under the extra name "orderNo".
                bundle.putString("orderNo", jsonObject.getString("billId"));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * The banner is shown immediately and closed by a delayed task 5000 ms later. If the user has
     * already tapped it, the window is closed by then and the later dismiss call does nothing.
     */
    @TargetApi(23)
    private void simpleNotify(final Context context, String title, String summary, final Map extraMap) {
        Log.d("阿里云","simpleNotify"+title+"     summary"+summary+"  extraMap"+extraMap);
        final Notice_PopulWindow notice_populWindow =new Notice_PopulWindow(context,title,summary,extraMap);
        // The window type must be set before Show displays the popup; setting it later would not
        // apply to this showing.
        notice_populWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_TOAST);
        notice_populWindow.Show();
        // new Handler() binds to the looper of the thread that runs this callback, so the dismiss
        // task runs on that same thread.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                notice_populWindow.dismiss();
            }
        }, 5000);

    }
    /**
     * Only logs, then keeps the SDK's default handling.
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.d("阿里云","onNotificationReceivedInApp s"+title+"     s1"+summary+"  i"+openType+"  s2"+openActivity+"  s3"+openUrl);
        super.onNotificationReceivedInApp(context, title, summary, extraMap, openType, openActivity, openUrl);
    }

    /**
     * Every notification that arrives while the app runs gets the five-second banner; the typed
     * Map is passed on into the popup's untyped Map field.
     */
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.d("阿里云","onNotification title"+title+"     summary"+summary+"  extraMap"+extraMap);
        simpleNotify(context, title, summary, extraMap);
    }

    /**
     * No extra behaviour; defers to the SDK.
     */
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        super.onNotificationRemoved(context, messageId);
    }

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        super.onMessage(context, cPushMessage);
    }
}
