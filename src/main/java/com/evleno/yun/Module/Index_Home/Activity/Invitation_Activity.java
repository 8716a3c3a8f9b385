/*
 * Shows the logged-in broker's merchant invitation card: a name, a head image and a QR code drawn
 * on the device from a URL the server returns. InitView binds the views, hides the invalid marker
 * and its label, and starts GetBrokerGoods. The response handler does all view updates inside
 * runOnUiThread. Tapping the explanation row opens Index_AD_Activity on a fixed href, and back
 * closes the screen.
 */
package com.evleno.yun.Module.Index_Home.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;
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

/**
 * *商户邀请页面
 */

public class Invitation_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_back, tv_title;
    private TextView tv_name;
    private TextView tv_invalid;
    private ImageView img_code;
    private ImageView imgv_invalid;

    /**
     * Holds the generated QR bitmap shown in img_code.
     */
    private Bitmap bitmap;
    private LinearLayout ly_explain;
    private SimpleDraweeView sdv_headImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invitation);
        InitView();
        super.onCreate(savedInstanceState);
        // The transparent status bar is applied only from API 19 (KitKat).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTransparent(this);
        }
    }

    /**
     * 初始化控件
     */

    private void InitView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("邀请商户");

        img_code = (ImageView) findViewById(R.id.img_code);
        tv_name = (TextView) findViewById(R.id.tv_name);
        sdv_headImg = (SimpleDraweeView) findViewById(R.id.sdv_headImg);
        imgv_invalid = (ImageView) findViewById(R.id.imgv_invalid);
        // The invalid marker and label start hidden and are shown only when the response has no
        // remaining count.
        imgv_invalid.setVisibility(View.GONE);
        tv_invalid = (TextView) findViewById(R.id.tv_invalid);
        tv_invalid.setVisibility(View.GONE);

        ly_explain = (LinearLayout) findViewById(R.id.ly_explain);
        ly_explain.setOnClickListener(this);
        // Starts the request once every view it updates has been bound.
        GetBrokerGoods();
    }

    /**
     * 点击
     *
     * @param v
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // Passes only the href extra, so the share button on the opened page stays visible.
            case R.id.ly_explain:
                Intent intent_ImgUrls_Activity = new Intent();
                intent_ImgUrls_Activity.setClass(Invitation_Activity.this, Index_AD_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("href", "https://m.app-host.example/agent");
                intent_ImgUrls_Activity.putExtras(bundle);
                startActivity(intent_ImgUrls_Activity);
                break;
        }
    }

    /**
     * 经纪人的商品信息.
     */

    private void GetBrokerGoods() {
        Log.d("邀请商户", "开始");
        // The current user id goes into the request path. Only status 200 is handled; any other
        // status leaves the card as InitView set it.
        Http_Util.Http_Get(YunConfig.GetUrl("/broker/goods/" + YunApplication.getUserId_2()), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {

                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.d("邀请商户", "" + jsonObject);

                                int status = jsonObject.getInt("status");
                                switch (status) {
                                    case 200:
                                        JSONObject data = jsonObject.getJSONObject("data");

                                        if (!data.isNull("name")) {
                                            tv_name.setText(data.getString("name"));
                                        }
                                        if (!data.isNull("url")) {
                                            // Encodes the url into a QR bitmap of size 200; a null
                                            // result leaves the image view unchanged.
                                            bitmap = BitmapUtil.createQRCode(data.getString("url"), 200);
                                            if (bitmap != null) {
                                                img_code.setImageBitmap(bitmap);
                                            }
                                        }
                                        // A missing remainNum or a value of 0 shows the invalid
                                        // marker and label, while remainNum 3 leaves them hidden.
                                        // Nothing here hides them again.
                                        if (data.isNull("remainNum") || data.getInt("remainNum") == 0) {
                                            imgv_invalid.setVisibility(View.VISIBLE);
                                            tv_invalid.setVisibility(View.VISIBLE);
                                        }
                                        // headImg is read with getString, so a missing key throws.
                                        // The exception is caught and printed, but the name, QR
                                        // code and marker set above are already shown.
                                        Uri ImgUri = Uri.parse(data.getString("headImg"));
                                        sdv_headImg.setImageURI(ImgUri);
                                        break;

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // A network failure only shows a toast; the card keeps its initial state.
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Invitation_Activity.this, "网络错误");
                    }
                });

            }
        });
    }
}
