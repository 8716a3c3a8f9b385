/*
 * Shows the shop's payment QR code, lets the user save a copy of it to storage and request a
 * printed table card. The shop id comes from the "userId" extra, or from
 * YunApplication.getUserId_2() when that extra is missing. Each resume calls /shop/receipt/<id>,
 * which fills in the shop name and the first shop picture, renders the QR bitmap into both the
 * on-screen image and a detached layout, and sets the card button from "num". Saving draws that
 * detached layout into a PNG in the external cache directory. A card request is first confirmed in
 * a dialog and then calls /shop/card/<id>, which reloads the receipt and shows a success dialog.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.evleno.yun.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.evleno.yun.Widget.Normal_Dialog.Normal_Dialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONObject;

public class Mine_Business_Qcode_pay_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back, tv_title;
    private String Userid = "";
    private Intent intent;
    private TextView tv_name;
    private Button btn_commit, btn_applycard;
    private ImageView img_Qcode;
    /**
     * Latest QR bitmap from the receipt response; the same bitmap is shown on screen and in the
     * save layout.
     */
    private Bitmap bitmap;
    private ImageView img_view_Qcode;
    private SimpleDraweeView img_imgUrls;
    /**
     * Layout inflated without a parent and never added to the window; it exists only so that Save
     * can render it to an image.
     */
    private View convertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_business_pay);
        InitView();
        super.onCreate(savedInstanceState);
        // The transparent status bar is applied only from API 19 upward.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtil.setTransparent(this);
        }
    }

    private void InitView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("收款");

        tv_name = (TextView) findViewById(R.id.tv_name);

        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        img_Qcode = (ImageView) findViewById(R.id.img_Qcode);

        // With no parent this view has no size until Save measures and lays it out.
        convertView = LayoutInflater.from(this).inflate(R.layout.view_picture_qcode_save,
                null, false);
        img_view_Qcode = (ImageView) convertView.findViewById(R.id.img_view_Qcode);
        img_imgUrls = (SimpleDraweeView) findViewById(R.id.img_imgUrls);
        btn_applycard = (Button) findViewById(R.id.btn_applycard);
        btn_applycard.setOnClickListener(this);

        intent = getIntent();
        if (intent.getStringExtra("userId") != null) {
            Userid = intent.getStringExtra("userId");
        } else {
            Userid = YunApplication.getUserId_2();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so that the name, the QR code and the card button state are
        // refreshed.
        Get_Shopreceipt();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_commit:
                Save();
                break;
            case R.id.btn_applycard:
                // Shows a confirmation dialog first; the request is sent only when the user
                // confirms.
                Normal_Dialog.showNormalDialog(this, "若您已有二维码，申请后原有二维码不能使用",
                        "确定", "取消", new NormalDialog_InterFace() {
                            @Override
                            public void onSure(DialogInterface dialog, int which) {
                                // Any response opens the success dialog. The card button
                                // reflects the request after the next Get_Shopreceipt call, which
                                // runs on resume and after each card response.
                                shopcard();
                            }

                            @Override
                            public void onCancel(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
        }
    }

    private void shopcard() {
        Http_Util.Http_Get(YunConfig.GetUrl("/shop/card/" + Userid), Mine_Business_Qcode_pay_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reloads the receipt so that the card button picks up the new "num"
                            // value.
                            Get_Shopreceipt();
                            Normal_Dialog.showNormalDialog_OnlySure(Mine_Business_Qcode_pay_Activity.this, "申请成功，我们将尽快配送台卡至您的店铺", "好的", true, new NormalDialog_InterFace() {
                                @Override
                                public void onSure(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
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
                        Centre_Toast.ToastShow(Mine_Business_Qcode_pay_Activity.this, "网络错误");
                    }
                });

            }
        });
    }

    /**
     * 获取店铺收款二维码
     */
    private void Get_Shopreceipt() {
        Http_Util.Http_Get(YunConfig.GetUrl("/shop/receipt/" + Userid), Mine_Business_Qcode_pay_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.d("收款二維碼", "" + jsonObject);
                                JSONObject data = jsonObject.getJSONObject("data");
                                // isNull is true both for a missing key and for a JSON null, so
                                // the name stays unchanged in either case.
                                if (!data.isNull("name")) {
                                    tv_name.setText(data.getString("name"));
                                }
                                // A missing "url" throws here, and the catch below then skips the
                                // picture and the card button updates. If no bitmap is returned,
                                // both image views keep their previous images.
                                bitmap = BitmapUtil.createQRCode(data.getString("url"), 600);
                                if (bitmap != null) {
                                    img_Qcode.setImageBitmap(bitmap);
                                    img_view_Qcode.setImageBitmap(bitmap);
                                }
                                // Only the first picture is shown. An empty array shows nothing.
                                if (!data.isNull("imgUrls") && data.getJSONArray("imgUrls").length() > 0) {
                                    Uri uri = Uri.parse(data.getJSONArray("imgUrls").getString(0));
                                    img_imgUrls.setImageURI(uri);
                                }
                                // With num 0 the button invites a card request and stays enabled,
                                // while num 2 shows a grey, disabled waiting label; a negative
                                // value leaves the button as it was.
                                int num = data.getInt("num");
                                if (num == 0) {
                                    btn_applycard.setText("申请收款码台卡");
                                    btn_applycard.setTextColor(Color.parseColor("#F0C400"));
                                    btn_applycard.setEnabled(true);
                                } else if (num > 0) {
                                    btn_applycard.setText("等待送达");
                                    btn_applycard.setTextColor(Color.parseColor("#666564"));
                                    btn_applycard.setEnabled(false);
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

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Business_Qcode_pay_Activity.this, "网络错误");
                    }
                });

            }
        });
    }

    //保存图片
    private void Save() {
        // 将未显示的二维码布局测量、排版后从绘图缓存取出位图
        convertView.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs let the detached view take its own preferred size, and layout then
        // gives it bounds; without both steps its size stays zero and there is nothing to draw.
        convertView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        convertView.layout(0, 0, convertView.getMeasuredWidth(), convertView.getMeasuredHeight());
        // The copy is taken before the next line disables the drawing cache, which discards the
        // cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(convertView.getDrawingCache());
        convertView.setDrawingCacheEnabled(false);
        // A random UUID name means every save writes a new file instead of overwriting an earlier
        // one.
        String path = getExternalCacheDir() + "/YunImage/" + UUID.randomUUID().toString() + ".png";
        // When external storage is not mounted nothing is written and no toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream fos = null;
            try {
                File file = new File(path);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                // The media scanner broadcast makes the new file visible to gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);
                Centre_Toast.ToastShow(this, "保存成功");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The stream is closed in finally so that it is also closed when writing
                    // fails.
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
