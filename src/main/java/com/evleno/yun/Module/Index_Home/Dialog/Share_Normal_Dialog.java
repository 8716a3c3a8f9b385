/*
 * Bottom sheet that shares a web link to a WeChat chat or to Moments. A tap dismisses the sheet
 * and builds the page message. It then either sends the message at once, or first loads imgUrl as
 * a 120×120 thumbnail through Universal Image Loader and sends when loading ends. A failed load
 * still sends, just without a thumbnail.
 */
package com.evleno.yun.Module.Index_Home.Dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享链接到微信好友或朋友圈，imgUrl 不为空时作为缩略图。
 */
public class Share_Normal_Dialog extends BottomSheetDialog implements View.OnClickListener {
    private String title, text, url, imgUrl;

    public Share_Normal_Dialog(Context context, String title, String text, String url, String imgUrl) {
        super(context);
        this.title = title;
        this.text = text;
        this.url = url;
        this.imgUrl = imgUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_share);
        findViewById(R.id.tv_Share_Friend).setOnClickListener(this);
        findViewById(R.id.tv_Share_Circle).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the sheet closes even while a thumbnail is still loading.
        dismiss();
        if (v.getId() == R.id.tv_cancel) {
            return;
        }
        // Cancel has already returned, so any id other than the friend button can only be the
        // Moments button, which maps to the timeline scene.
        final int scene = v.getId() == R.id.tv_Share_Friend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        final WXMediaMessage message = Message();
        // A null or empty imgUrl skips image loading entirely.
        if (imgUrl == null || imgUrl.length() == 0) {
            Send(message, scene);
            return;
        }
        // Loading is asynchronous, so the message is sent from the listener after the dialog is
        // already gone.
        ImageLoader.getInstance().loadImage(imgUrl, new ImageSize(120, 120), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                message.setThumbImage(bitmap);
                Send(message, scene);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Send(message, scene);
            }
        });
    }

    /**
     * Protected so that subclasses can shape the message; title and description come straight from
     * the constructor.
     */
    protected WXMediaMessage Message() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = text;
        return message;
    }

    private void Send(WXMediaMessage message, int scene) {
        // The app id is registered on every send, right before the request is issued.
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), YunApplication.WXAppId, false);
        api.registerApp(YunApplication.WXAppId);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as a transaction id that tells this request
        // apart from earlier ones.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }
}
