/*
 * Lets the user pick or shoot a store's first picture, crop it to 3:2, and then either return it
 * to the caller or save it to the server. Choosing checks camera and storage permissions and
 * offers camera or gallery in a dialog; both sources end in startPhotoZoom, and only a crop result
 * that decodes becomes imageUri and is shown. Save branches on act. In edit mode (act equals 1),
 * LoadPicThread re-encodes the file off the main thread, then postUpload, Get_ShopDetail and
 * PostShopedit run as a chain, each started from the previous reply. Otherwise the file path
 * returns to the caller with result code 100. Fields carry state between the steps: photoUri and
 * picPath from source to crop, cropUri and imageUri from crop to save, and urls_upload and urls
 * between the network calls.
 */
package com.evleno.yun.Module.More.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.evleno.yun.Widget.Normal_Dialog.Normal_Dialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function：门店首图上传
 */

public class More_Add_Store_Picture_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_back, tv_Title, tv_Choose_Picture;
    private SimpleDraweeView img_imgUrls;
    private Button btn_Delete;
    /**
     * photoUri is the source handed to the crop, cropUri is the file the crop writes to, and
     * imageUri is the last crop that decoded; save acts only on imageUri.
     */
    private Uri photoUri, imageUri, cropUri;
    private SharedPreferences sharedPreferences;

    /**
     * TAKE_PHOTO_CODE and MY_PERMISSIONS_CAMERA share the value 1 without clashing, since one
     * comes back through onActivityResult and the other through onRequestPermissionsResult.
     */
    public static final int SELECT_PIC_CODE = 2;
    public static final int TAKE_PHOTO_CODE = 1;
    private static final int PHOTO_CROP_CODE = 3;
    private static final int MY_PERMISSIONS_CAMERA = 1;
    private Intent intent;
    private String picPath;
    /**
     * Holds the first URL returned by the upload until Get_ShopDetail merges it into the store's
     * picture list.
     */
    private JSONArray jsonArray_upload;
    private String urls_upload;

    /**
     * Values of the "picPathtype" extra: 1 means picPath is a local file decoded with
     * BitmapFactory, and 2 means it is a URI string loaded by the drawee view; any other value
     * shows nothing.
     */
    private int localpic = 1;
    private int network = 2;
    private int picPathtype;

    //1为从编辑进行的录入，其他为新增门店进行的录入
    private int act = -1;
    private int Editor = 1;
    /**
     * JSON text of the store's full picture list, built by Get_ShopDetail and sent by PostShopedit
     * as imgUrls.
     */
    private String urls = "";

    private String Userid = "";
    /**
     * 1024 * 1024 = 1,048,576 bytes; the compressed image must be no larger than this for the
     * upload to start.
     */
    public static final int IMAGE_SIZE = 1024 * 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_store_picture);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        act = intent.getIntExtra("act", -1);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("门店首图");
        tv_Choose_Picture = (TextView) findViewById(R.id.tv_Choose_Picture);
        tv_Choose_Picture.setOnClickListener(this);
        img_imgUrls = (SimpleDraweeView) findViewById(R.id.img_imgUrls);
        btn_Delete = (Button) findViewById(R.id.btn_Delete);
        btn_Delete.setOnClickListener(this);
        picPath = intent.getStringExtra("picPath");
        Log.d("picPath", picPath + " --- " + intent.getIntExtra("picPathtype", 0));
        // The caller must pass a "picPath" extra, since equals is called on it; an empty string
        // shows no picture.
        if (!picPath.equals("")) {
            if (intent.getIntExtra("picPathtype", 0) == localpic) {
                Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                // A path that cannot be decoded leaves the view blank instead of failing.
                if (bitmap != null) {
                    img_imgUrls.setImageBitmap(bitmap);
                }
            } else if (intent.getIntExtra("picPathtype", 0) == network) {
                Uri uri = Uri.parse(picPath);
                img_imgUrls.setImageURI(uri);
            }
        }
        // Userid feeds the detail and edit requests; the upload URL uses
        // YunApplication.getUserId_2 directly.
        if (intent.getStringExtra("userId") != null) {
            Userid = intent.getStringExtra("userId");
        } else {
            Userid = YunApplication.getUserId_2();
        }
    }

    private void Back() {
        //TODO 带数据返回
        Intent intent1 = new Intent();
        intent1.setClass(this, More_Add_Store_Activity.class);
        // Hands back the path and type received at start, so leaving without saving keeps the
        // caller's previous picture even if a new one was cropped.
        intent1.putExtra("picPath", intent.getStringExtra("picPath"));
        intent1.putExtra("picPathtype", intent.getIntExtra("picPathtype", 0));
        setResult(100, intent1);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                //TODO 返回
                Back();
                break;
            case R.id.btn_Delete:
                //TODO   保存
                if (imageUri == null) {
                    Centre_Toast.ToastShow(this, "请先选择图片");
                } else if (act == Editor) {
                    // The Handler is created here on the main thread, so handleMessage and
                    // postUpload run there. An image still larger than IMAGE_SIZE after compression is not
                    // uploaded, and no message is shown.
                    new LoadPicThread(imageUri.getPath(), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            byte[] buff = (byte[]) msg.obj;
                            if (buff == null) {
                                Centre_Toast.ToastShow(More_Add_Store_Picture_Activity.this, "图片读取失败");
                                return;
                            }
                            Log.d("图片大小", buff.length + "");
                            if (buff.length <= IMAGE_SIZE) {
                                postUpload();
                            }
                        }
                    }).start();

                } else {
                    // Add mode returns the cropped file's path, marked as a local file, and
                    // uploads nothing here.
                    Intent intent = new Intent();
                    intent.setClass(this, More_Add_Store_Activity.class);
                    intent.putExtra("picPath", imageUri.getPath());
                    intent.putExtra("picPathtype", localpic);
                    setResult(100, intent);
                    finish();
                }
                break;
            case R.id.tv_Choose_Picture:
                // All three permissions must already be granted; if any is missing, all three are
                // requested together, and onRequestPermissionsResult opens the chooser on success.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    //TODO 已授权
                    ChoosePicture();
                } else {
                    //TODO 未授权  请求权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_CAMERA);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results from the gallery, camera or crop are ignored, leaving the current
        // picture as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PIC_CODE) {
                //TODO 选择相册
                //TODO getData()是content类型  getPath是file类型
                if (data != null && data.getData() != null) {
                    // A content URI carries an authority and is resolved to a file path through
                    // the MediaStore DATA column; a file URI has none, so its path is used as is
                    // and wrapped back into a file URI for the crop.
                    if (!TextUtils.isEmpty(data.getData().getAuthority())) {
                        photoUri = data.getData();
                        picPath = uriToFilePath(photoUri);
                        startPhotoZoom(photoUri, PHOTO_CROP_CODE);
                    } else {
                        picPath = data.getData().getPath();
                        photoUri = Uri.fromFile(new File(data.getData().getPath()));
                        startPhotoZoom(photoUri, PHOTO_CROP_CODE);
                    }
                } else {
                    Centre_Toast.ToastShow(this, "图片选择失败");
                }
            } else if (requestCode == TAKE_PHOTO_CODE) {
                //TODO 调用相机
                String[] projection = {MediaStore.Images.ImageColumns.DATA};
                // photoUri here is the MediaStore row inserted by picTyTakePhoto, which the camera
                // filled; its DATA column gives the photo's file path. From API 14 on, the cursor
                // is not closed here and is left to the activity, which manages cursors opened
                // through managedQuery.
                Cursor cursor = managedQuery(photoUri, projection, null, null, null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    cursor.moveToFirst();
                    picPath = cursor.getString(column_index);
                    if (Build.VERSION.SDK_INT < 14) {
                        cursor.close();
                    }
                }
                // The crop is given a file URI built from the resolved path rather than the
                // content URI.
                if (picPath != null) {
                    photoUri = Uri.fromFile(new File(picPath));
                    startPhotoZoom(photoUri, PHOTO_CROP_CODE);
                } else {
                    Centre_Toast.ToastShow(this, "图片选择失败");
                }
            } else if (requestCode == PHOTO_CROP_CODE) {
                //TODO 裁剪
                if (cropUri != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(cropUri.getPath());
                    if (bitmap != null) {
                        imageUri = cropUri;
                        img_imgUrls.setImageBitmap(bitmap);
                    }
                }

            }
        }
    }

    /**
     * The crop writes a 600x400 PNG, matching the 3:2 frame, to a new file under the external
     * storage root named by the current time in milliseconds. The name is also saved under
     * "tempName" in the "Picture" preferences. With return-data false no bitmap comes back in the
     * result, so PHOTO_CROP_CODE reads the file at cropUri.
     */
    private void startPhotoZoom(Uri uri, int REQUE_CODE_CROP) {
        Intent i = new Intent("com.android.camera.action.CROP");
        String tempName = String.valueOf(System.currentTimeMillis()) + ".png";
        sharedPreferences = getSharedPreferences("Picture", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("tempName", tempName);
        editor.commit();
        // cropUri is replaced each time a crop starts; imageUri takes it only once the crop result decodes.
        cropUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), tempName));
        i.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        i.setDataAndType(uri, "image/*");
        i.putExtra("crop", "true");
        // 裁剪框比例
        i.putExtra("aspectX", 3);
        i.putExtra("aspectY", 2);
        // 输出图片大小
        i.putExtra("outputX", 600);
        i.putExtra("outputY", 400);
        i.putExtra("outputFormat", "PNG");
        i.putExtra("noFaceDetection", true); // no face detection
        i.putExtra("return-data", false);
        startActivityForResult(i, REQUE_CODE_CROP);
    }


    /**
     * TODO 拍照
     */

    private void picTyTakePhoto() {
        // The camera writes into external storage, so it starts only when that storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues value = new ContentValues();
            // Inserting an empty row gives a content URI for the camera to write the photo into;
            // the TAKE_PHOTO_CODE branch later reads the file path back from it.
            photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, TAKE_PHOTO_CODE);
        } else {
            Centre_Toast.ToastShow(this, "内存卡不存在");
        }
    }

    //选取照片
    private void pickPhoto() {
        // The result comes back under SELECT_PIC_CODE, with the chosen image's URI in getData.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, SELECT_PIC_CODE);
    }

    /**
     * TODO 获取图片路径
     */

    private String uriToFilePath(Uri uri) {
        // Reads the DATA column of the first row the URI matches; used for gallery picks that
        // arrive as content URIs.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualImageCursor = managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualImageCursor.moveToFirst();
        String img_path = actualImageCursor.getString(actual_image_column_index);
        return img_path;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_CAMERA) {
            // Every requested permission must be granted before opening the picker.
            if (allGranted(grantResults)) {
                //TODO 相机的权限设置完成之后去打开相机
                ChoosePicture();
            } else {
                Centre_Toast.ToastShow(this, "获取权限失败");
            }
        } else {
            // Other request codes go to the base class unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean allGranted(int[] grantResults) {
        // An empty array, which Android delivers when the request is interrupted, counts as a
        // refusal.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    //TODO 弹出选择框
    private void ChoosePicture() {
        // The positive button opens the camera and the other the gallery; each starts the next
        // screen and then dismisses the dialog.
        Normal_Dialog.showNormalDialog(this, "请选择图片", "拍照", "相册获取", new NormalDialog_InterFace() {
            @Override
            public void onSure(DialogInterface dialog, int which) {
                picTyTakePhoto();
                dialog.dismiss();
            }

            @Override
            public void onCancel(DialogInterface dialog, int which) {
                pickPhoto();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Back();
    }

    // TODO 图片上传
    private void postUpload() {
        // Sends the file at imageUri; the bytes from LoadPicThread are used only for the size
        // check. The URL uses the user id from YunApplication.getUserId_2.
        Http_Util.Http_Upload(YunConfig.GetUrl("/upload/" + YunApplication.getUserId_2()), imageUri.getPath(), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject result) {

                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //TODO 直接把图片地址保存；然后获取门店所有图片，最后修改
                            try {
                                // Only the first entry of the reply's "urls" array is kept. A
                                // missing field makes getJSONArray throw; the error is only
                                // logged, and the chain stops without a message.
                                jsonArray_upload = result.getJSONArray("urls");
                                urls_upload = jsonArray_upload.getString(0);
                                Get_ShopDetail();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException exputi) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(More_Add_Store_Picture_Activity.this, "网络错误");
                    }
                });


            }
        });
    }

    //TODO 门店用户信息获取
    private void Get_ShopDetail() {
        // Fetches the store so the new picture can be merged into its existing picture list rather
        // than replacing the whole list.
        Http_Util.Http_Get(YunConfig.GetUrl("/shop/detail/" + Userid), this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject result) {
                try {
                    runOnUiThread(new Runnable() {
                        @TargetApi(Build.VERSION_CODES.KITKAT)
                        @Override
                        public void run() {
                            try {
                                JSONArray jsonArray_picture = result.getJSONObject("data").getJSONArray("imgUrls");
                                //替换第一个位置的图片
                                jsonArray_picture.put(0, urls_upload);
                                // Concatenation calls toString, which gives compact JSON text such
                                // as ["x","y"]; this text is what PostShopedit sends as imgUrls.
                                urls = jsonArray_picture + "";
                                PostShopedit();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException exputi) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(More_Add_Store_Picture_Activity.this, "网络错误");
                    }
                });


            }
        });
    }

    //TODO 增加参数修改
    private void PostShopedit() {
        Map<String, String> param = new HashMap<>();
        param.put("userId", Userid);
        param.put("imgUrls", urls);
        param.put("chainUserId", intent.getStringExtra("chainUserId"));
        // Sends the merged list; on any reply it confirms and closes without setting a result, so
        // the caller receives RESULT_CANCELED.
        Http_Util.Http_Post(YunConfig.GetUrl("/shop/edit"), param, this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject result) {

                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Centre_Toast.ToastShow(More_Add_Store_Picture_Activity.this, "保存成功");
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException exputi) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(More_Add_Store_Picture_Activity.this, "网络错误");
                    }
                });


            }
        });
    }

    /**
     * Re-encodes the cropped image at imageUri on a background thread and posts the bytes to the
     * handler. Quality steps 100, 98 and so on down to 4 while the output exceeds IMAGE_SIZE, so
     * there are at most 49 re-encodes. On any exception a message with no bytes is sent, and the
     * handler shows a toast.
     */
    private class LoadPicThread extends Thread {
        private String url;
        private Handler handler;

        public LoadPicThread(String url, Handler handler) {
            this.url = url;
            this.handler = handler;
        }

        @Override
        public void run() {

            try {
                Log.d("图片大小", "压缩开始");
                // Reads the same imageUri field that postUpload later sends; a file that cannot be
                // decoded yields null, the compress call then throws, and the catch below reports
                // failure.
                Bitmap bmp = BitmapFactory.decodeFile(imageUri.getPath());

                ByteArrayOutputStream output = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
                int options = 100;
                while (output.toByteArray().length > IMAGE_SIZE && options != 2) {
                    Log.d("图片大小", "压缩中。。。。。。");
                    // reset empties the buffer so each pass measures only the newest encoding, not
                    // all encodings appended together.
                    output.reset(); // 清空output
                    bmp.compress(Bitmap.CompressFormat.PNG, options, output);// 把压缩后的数据存放到output中

                    options -= 2;
                }
                // The encoded bytes no longer need the bitmap, so its memory is released before
                // the message is sent.
                bmp.recycle();

                byte[] result = output.toByteArray();
                /***** 得到了二进制的数组啦↑↑↑ *****/

                output.close();

                /** **** 发送一个Message ***** */
                Message msg = handler.obtainMessage();
                msg.obj = result;
                msg.sendToTarget();

            } catch (Exception e) {
                // A message whose obj is null tells handleMessage that reading failed.
                handler.obtainMessage().sendToTarget();
            }

        }
    }
}
