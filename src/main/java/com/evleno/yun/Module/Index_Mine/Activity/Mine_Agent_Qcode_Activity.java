/*
 * Shows the signed-in user's avatar, name and a QR code drawn from a URL the server returns. Views
 * are looked up once in onCreate. Each onResume requests "/broker/goods/" followed by the user id,
 * so the page reloads whenever it comes back to the foreground. The response callback moves every
 * view update onto the UI thread. A network failure shows a "network error" toast instead.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
 * 经纪人二维码
 */

public class Mine_Agent_Qcode_Activity extends Base_Activity implements View.OnClickListener{

    private TextView tv_back;
    private ImageView img_code;
    private Bitmap bitmap;
    private TextView tv_name,tv_desc;
    private SimpleDraweeView sdv_headImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are bound before super.onCreate runs, so the view fields
        // are already filled when Base_Activity's onCreate executes.
        setContentView(R.layout.activity_invitation);
        InitView();
        super.onCreate(savedInstanceState);
        // The transparent status bar is applied only on KitKat (API 19) and later; older devices
        // keep the default bar.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTransparent(this);
        }
    }
    private void InitView(){

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        img_code = (ImageView) findViewById(R.id.img_code);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        // INVISIBLE rather than GONE, so the description stays hidden but still takes up its space
        // in the layout.
        tv_desc.setVisibility(View.INVISIBLE);

        sdv_headImg = (SimpleDraweeView) findViewById(R.id.sdv_headImg);
    }

    @Override
    protected void onResume() {
        // Fetching here rather than in onCreate means the avatar, name and QR code are requested
        // again every time the screen resumes.
        GetBrokerGoods();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back: finish(); break;
            default: break;
        }
    }

    private void GetBrokerGoods(){
        // The path ends with the value of YunApplication.getUserId_2(). For example, an id of "42"
        // gives "/broker/goods/42", which YunConfig.GetUrl turns into the full request URL.
        Http_Util.Http_Get(YunConfig.GetUrl("/broker/goods/"+YunApplication.getUserId_2()), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    // Views may only be touched on the main thread, and the callback is not
                    // assumed to run there, so all parsing and view updates are posted through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // A missing "headImg" leaves the avatar unset; the name and QR code
                                // are still shown.
                                if(!data.isNull("headImg")){
                                    Uri uri = Uri.parse(data.getString("headImg"));
                                    sdv_headImg.setImageURI(uri);
                                }
                                if(!data.isNull("name")){
                                    tv_name.setText(data.getString("name"));
                                }
                                // "url" is read without an isNull check. If it is missing,
                                // getString throws and the catch below skips the QR code, but the
                                // avatar and name set above stay shown. The 200 is passed to
                                // createQRCode as the code's size, and the bitmap is only applied
                                // when non-null.
                                bitmap = BitmapUtil.createQRCode(data.getString("url"), 200);
                                if(bitmap != null) {
                                    img_code.setImageBitmap(bitmap);
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception ignore){}
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Agent_Qcode_Activity.this,"网络错误");
                    }
                });
            }
        });
    }
}
