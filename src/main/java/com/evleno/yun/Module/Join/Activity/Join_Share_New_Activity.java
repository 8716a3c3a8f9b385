/*
 * Shows the share page for the current order: it fetches the order detail, keeps its url as text
 * and as a QR code, and loads its imgUrl into image views. Each image is set twice. One copy goes
 * into this activity's layout, and the other into convertView, a separately inflated
 * view_join_share layout that is not added to this screen here and is handed to
 * Share_EarnMoney_Pic_Dialog when the picture button is tapped. The url field stays empty until a
 * response carries one, so the link button shows a no-link message before then. Network failure
 * shows a toast; read errors are only printed.
 */
package com.evleno.yun.Module.Join.Activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Join.Dialog.Share_EarnMoney_Pic_Dialog;
import com.evleno.yun.Module.Join.Dialog.Share_EarnMoney_Url_Dialog;
import com.evleno.yun.R;
import com.evleno.yun.Util.Qcode.BitmapUtil;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class Join_Share_New_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back;
    private TextView tv_Title;
    private TextView tv_Share_Pic;
    private TextView tv_Share_Url;

    private ImageView imgv_url;
    private ImageView imgv_view_url;

    private SimpleDraweeView Sdv_imgUrl;
    private ImageView Sdv_view_imgUrl;

    private View convertView;
    /**
     * The empty string marks "no link yet"; onClick checks its length before opening the link
     * dialog.
     */
    private String url = "";

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_join_share_new);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        // Inflated with a null parent and attachToRoot false, so the view stands on its own; the
        // same response fills its images as the on-screen ones.
        convertView = LayoutInflater.from(this).inflate(R.layout.view_join_share, null, false);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("分享报名");

        tv_Share_Pic = (TextView) findViewById(R.id.tv_Share_Pic);
        tv_Share_Pic.setOnClickListener(this);

        tv_Share_Url = (TextView) findViewById(R.id.tv_Share_Url);
        tv_Share_Url.setOnClickListener(this);

        imgv_url = (ImageView) findViewById(R.id.imgv_url);
        Sdv_imgUrl = (SimpleDraweeView) findViewById(R.id.Sdv_imgUrl);

        // These two are looked up in convertView rather than the activity, because the activity's
        // findViewById does not search a layout that was never attached to it.
        Sdv_view_imgUrl = (ImageView) convertView.findViewById(R.id.Sdv_view_imgUrl);
        imgv_view_url = (ImageView) convertView.findViewById(R.id.imgv_view_url);


        orderdetail();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_Share_Pic:
                // The dialog gets convertView as it is at tap time. If tapped before the response
                // arrives, its images are still empty.
                Share_EarnMoney_Pic_Dialog share_earnMoney_pic_dialog = new Share_EarnMoney_Pic_Dialog(this, convertView);
                share_earnMoney_pic_dialog.show();
                break;
            case R.id.tv_Share_Url:
                if (url.length() > 0) {
                    Share_EarnMoney_Url_Dialog share_earnMoney_url_dialog = new Share_EarnMoney_Url_Dialog(this, url, "云生活");
                    share_earnMoney_url_dialog.show();
                } else {
                    Centre_Toast.ToastShow(this, "暂无链接地址");
                }
                break;

        }
    }

    private void orderdetail() {
        Http_Util.Http_Get(YunConfig.GetUrl("/order/detail/" + YunApplication.orderNo), this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(final Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (!data.isNull("url")) {
                                    // url is stored before the QR is built, so the link button
                                    // works even when createQRCode returns null.
                                    url = data.getString("url");
                                    bitmap = BitmapUtil.createQRCode(data.getString("url"), 200);
                                    if (bitmap != null) {
                                        imgv_url.setImageBitmap(bitmap);
                                        // The same Bitmap object is given to both ImageViews.
                                        imgv_view_url.setImageBitmap(bitmap);
                                    }
                                }
                                // imgUrl is loaded through two libraries: Fresco's
                                // SimpleDraweeView takes a Uri, and Universal Image Loader loads
                                // the string into convertView's plain ImageView. An exception
                                // while reading "url" skips this block too, since both blocks
                                // share one try.
                                if (!data.isNull("imgUrl")) {
                                    Uri uri = Uri.parse(data.getString("imgUrl"));
                                    Sdv_imgUrl.setImageURI(uri);
                                    ImageLoader.getInstance().displayImage(data.getString("imgUrl"), Sdv_view_imgUrl);
                                }
                            } catch (Exception e) {
                                // Only logged; unlike Join_Share_Activity, no message is shown
                                // here.
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Join_Share_New_Activity.this, "网络错误");
                    }
                });
            }
        });
    }
}
