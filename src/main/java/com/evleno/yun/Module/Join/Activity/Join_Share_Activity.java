/*
 * Shows a QR code for the current order. It fetches the order's details from the server by the
 * order number held in YunApplication and turns the returned url into the code image. onCreate
 * lays out the views through InitView, which wires the back button and starts the request at once.
 * Both HTTP callbacks hop to the UI thread with runOnUiThread before they touch any view, because
 * Android views may only be changed there. A failed request shows a network-error message, and a
 * response whose data cannot be read shows a failure message.
 */
package com.evleno.yun.Module.Join.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.R;
import com.evleno.yun.Util.Qcode.BitmapUtil;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class Join_Share_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back;
    private TextView tv_Title;

    private ImageView imgv_url;

    /**
     * Holds the generated QR bitmap; it is set inside the response handler on the UI thread.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_join_share);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("分享报名");

        imgv_url = (ImageView) findViewById(R.id.imgv_url);

        orderdetail();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void orderdetail() {
        // YunApplication.orderNo is read when the request is built, so it has to hold the current
        // order before this screen opens. The path is "/order/detail/" followed by that value.
        Http_Util.Http_Get(YunConfig.GetUrl("/order/detail/" + YunApplication.orderNo), this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(final Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A missing or non-object "data" throws here. A message is
                                // shown, and the image stays empty.
                                JSONObject data = jsonObject.getJSONObject("data");
                                // A missing or null "url" leaves the image empty and shows no
                                // message. createQRCode gets the url and a size argument of 200,
                                // and a null result is skipped.
                                if (!data.isNull("url")) {
                                    bitmap = BitmapUtil.createQRCode(data.getString("url"),200);
                                    if (bitmap != null) {
                                        imgv_url.setImageBitmap(bitmap);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Centre_Toast.ToastShow(Join_Share_Activity.this, "获取分享信息失败");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Posted to the UI thread like the success path, so the toast is shown from there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Join_Share_Activity.this, "网络错误");
                    }
                });
            }
        });
    }
}
