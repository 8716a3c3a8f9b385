/*
 * Edits one entry in a shop's image list. The user picks an image, which is copied into the cache
 * directory, uploaded, and its returned url written into the shop record. Saving first reads the
 * current shop detail, then edits the JSON array under key at position (replace, append or remove)
 * and posts the whole array back to the edit endpoint; Finish_InterFace then shows a toast and
 * closes the page. Subclasses change key, override Item to store richer entries, or override Save
 * to write the url elsewhere, while reusing picking and uploading unchanged. Every request passes
 * check and showBar, so the callbacks here only see successful replies.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 门店环境图：选一张图片上传，加到门店的 imgUrls。带 position 时替换或删除那一张。
 * 店长推荐和头像的页面继承这里的选图和上传。
 */
public class Mine_Business_Picture_Add_Activity extends Base_Activity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    private static final int SELECT_PIC_CODE = 2;
    protected Intent intent;
    protected TextView tv_title;
    protected SimpleDraweeView sdv_picture;
    protected String Userid;
    //门店数组的键
    protected String key = "imgUrls";
    //已有图片的地址（编辑时）
    protected String imgUrl = "";
    //选好的本地图片
    private File picFile;
    /**
     * Index of the entry to replace or delete in the array under key; -1, used when the extra is
     * absent, means a new entry is appended.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before InitView looks up views, and subclass InitView overrides
        // rely on this same order.
        setContentView(R.layout.activity_mine_business_picture_add);
        InitView();
        super.onCreate(savedInstanceState);
    }

    protected void InitView() {
        intent = getIntent();
        // Falls back to the logged-in user when no userId extra is given.
        Userid = intent.getStringExtra("userId") != null ? intent.getStringExtra("userId") : YunApplication.getUserId_2();
        position = intent.getIntExtra("position", -1);
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(position < 0 ? "添加图片" : "编辑图片");
        sdv_picture = (SimpleDraweeView) findViewById(R.id.sdv_picture);
        sdv_picture.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        // Delete applies only to an existing entry, so the button is hidden when adding.
        findViewById(R.id.btn_delete).setVisibility(position < 0 ? View.GONE : View.VISIBLE);
        if (intent.getStringExtra("imgeurl") != null) {
            // Preloading the current image also lets Save go ahead without a new pick.
            ShowUrl(intent.getStringExtra("imgeurl"));
        }
    }

    protected void ShowUrl(String url) {
        // Records url as the current image so that btn_save can store it again without
        // re-uploading.
        imgUrl = url;
        sdv_picture.setImageURI(Uri.parse(url));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.sdv_picture:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), SELECT_PIC_CODE);
                break;
            case R.id.btn_save:
                // A freshly picked file takes priority over an existing url. When editing with no
                // new pick, the old url is saved, which is how the recommend editor changes only
                // the text.
                if (picFile != null) {
                    Upload();
                } else if (imgUrl.length() > 0) {
                    Save(imgUrl);
                } else {
                    Centre_Toast.ToastShow(this, "请选择图片");
                }
                break;
            case R.id.btn_delete:
                // A null url tells Get_ShopDetail to delete the entry at position.
                Get_ShopDetail(null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick, and results that carry no content uri.
        if (requestCode != SELECT_PIC_CODE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // 复制到缓存目录再上传，不用读外部存储的路径
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            // The file name is fixed, so each new pick overwrites the previous copy.
            picFile = new File(getCacheDir(), "upload_picture");
            try {
                OutputStream out = new FileOutputStream(picFile);
                try {
                    byte[] buff = new byte[8192];
                    // Copies in 8 KB chunks until read reports no more bytes. The finally blocks
                    // close both streams even if a write throws.
                    for (int n; (n = in.read(buff)) > 0; ) {
                        out.write(buff, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            sdv_picture.setImageURI(Uri.fromFile(picFile));
        } catch (Exception e) {
            // Clearing picFile keeps a failed or partial copy from being uploaded on save.
            picFile = null;
            Centre_Toast.ToastShow(this, "图片选择失败");
        }
    }

    private void Upload() {
        // Uploads under the logged-in user's path; the urls array in the reply supplies the url to
        // store.
        Http_Util.Http_Upload(YunConfig.GetUrl("/upload/" + YunApplication.getUserId_2()), picFile.getPath(), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    // Only the first returned url is used, and a reply without urls shows a toast
                    // instead of saving.
                    Save(jsonObject.getJSONArray("urls").getString(0));
                } catch (JSONException e) {
                    Centre_Toast.ToastShow(Mine_Business_Picture_Add_Activity.this, "上传失败");
                }
            }

            // Left empty because, with check on, Http_Util has already dismissed the bar and shown
            // the network toast.
            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    //上传好的图片保存到门店
    protected void Save(String url) {
        // Subclasses override Save to validate first or to store the url elsewhere; this default
        // edits the shop array.
        Get_ShopDetail(url);
    }

    //数组里的一项
    protected Object Item(String url) throws JSONException {
        // The default array entry is the bare url string, while subclasses return a JSON object
        // instead.
        return url;
    }

    //url 为 null 时删除 position 那一项，否则替换它或加到最后
    private void Get_ShopDetail(final String url) {
        // Fetches the latest shop record so that the edit applies to the current array rather than
        // a copy held by this page.
        Http_Util.Http_Get(YunConfig.GetUrl("/shop/detail/" + Userid), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // A missing or null key starts from an empty array.
                    JSONArray array = data.isNull(key) ? new JSONArray() : data.getJSONArray(key);
                    if (url == null) {
                        // Removing at position shifts the later items down by one.
                        array.remove(position);
                    } else if (position >= 0 && position < array.length()) {
                        array.put(position, Item(url));
                    } else {
                        array.put(Item(url));
                    }
                    // The whole edited array is sent back as a single JSON string.
                    PostShopedit(array.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    private void PostShopedit(String array) {
        Map<String, String> param = new HashMap<>();
        param.put("userId", Userid);
        param.put(key, array);
        // chainUserId is passed through as given, and when the extra is absent Http_Post drops it
        // because null values are skipped.
        param.put("chainUserId", intent.getStringExtra("chainUserId"));
        Http_Util.Http_Post(YunConfig.GetUrl("/shop/edit"), param, this, true, true, Finish_InterFace);
    }

    //保存成功后关闭
    protected HttpResult_InterFace Finish_InterFace = new HttpResult_InterFace() {
        @Override
        public void onResponse(Call call, JSONObject jsonObject) {
            // Reached only on status 200, because every request on this page passes check.
            Centre_Toast.ToastShow(Mine_Business_Picture_Add_Activity.this, "保存成功");
            finish();
        }

        @Override
        public void onFailure(Call call, IOException e) {
        }
    };
}
