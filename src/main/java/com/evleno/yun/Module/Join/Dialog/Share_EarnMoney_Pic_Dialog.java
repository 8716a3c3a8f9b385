/*
 * Renders a view into a white-backed bitmap at screen width, shows it as a preview in the
 * inherited share sheet, and supplies it as an image message. The constructor does the measuring,
 * layout and drawing, so the bitmap exists before onCreate and Message() use it.
 */
package com.evleno.yun.Module.Join.Dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.widget.ImageView;

import com.evleno.yun.Module.Index_Home.Dialog.Share_Normal_Dialog;
import com.evleno.yun.R;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

/**
 * 把传入的 view（没有布局过）画成图片，预览后分享这张图片。
 */
public class Share_EarnMoney_Pic_Dialog extends Share_Normal_Dialog {
    private Bitmap bitmap;

    public Share_EarnMoney_Pic_Dialog(Context context, View view) {
        super(context, null, null, null, null);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Width is forced to the screen width and height is unbounded, so the view reports its
        // full content height.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Kept at least one pixel high because Bitmap.createBitmap rejects a zero height.
        bitmap = Bitmap.createBitmap(width, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is painted first so transparent parts of the view do not come out transparent in
        // the image.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView img_Share = (ImageView) findViewById(R.id.img_Share);
        img_Share.setImageBitmap(bitmap);
        img_Share.setVisibility(View.VISIBLE);
        // 预览较高，整个显示出来，分享按钮才在屏幕里
        BottomSheetBehavior.from(findViewById(android.support.design.R.id.design_bottom_sheet)).setPeekHeight(getContext().getResources().getDisplayMetrics().heightPixels);
    }

    @Override
    protected WXMediaMessage Message() {
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        // The thumbnail is 120 px wide with the height scaled to keep the aspect ratio, e.g. a
        // 1080 by 2400 bitmap gives 120 by 266; the max keeps a very wide image at least 1 px
        // tall.
        message.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, Math.max(1, 120 * bitmap.getHeight() / bitmap.getWidth()), true));
        return message;
    }
}
