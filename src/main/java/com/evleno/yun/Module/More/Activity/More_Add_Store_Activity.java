/*
 * Collects a store's details (name, category, phone, address with coordinates, average spend,
 * rebate rate, picture and hours) and submits them as a store request. Each row opens a sub-screen
 * through startActivityForResult, and onActivityResult writes the returned value into a TextView
 * or field. A shared TextWatcher on those TextViews, plus direct calls, re-runs Judge, which
 * enables the commit button only when every required value is present. Commit checks storage
 * permissions, then postUpload sends the picture file; a non-empty "urls" reply leads to
 * PostShopedit, which posts all fields to /shop/edit. A "Choosetype" extra switches to chain mode,
 * which shows the chain-type and manager rows and also requires a verified manager.
 */
package com.evleno.yun.Module.More.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Agent_Validate_PhoneNumber;
import com.evleno.yun.R;
import com.evleno.yun.Util.StringUtil;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class More_Add_Store_Activity extends Base_Activity implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions for the two storage permissions and matched again
     * in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_LOCATION = 1;
    private LinearLayout ly_name;
    private LinearLayout ly_Categray;
    private LinearLayout ly_Phone;
    private LinearLayout ly_Address;
    private LinearLayout ly_Consume_Persion;
    private LinearLayout ly_Percentage;
    private LinearLayout ly_Picture;
    private LinearLayout ly_Time;
    private LinearLayout ly_type;
    private LinearLayout ly_manager_number;
    private LinearLayout ly_To_manager_number;
    private LinearLayout ly_Direct_shop;
    private LinearLayout ly_join_store;

    private TextView tv_name;
    private TextView tv_Categray;
    private TextView tv_Phone;
    private TextView tv_Consume_Persion;
    private TextView tv_Percentage;
    private TextView tv_Time;
    private TextView tv_Address_State;
    private TextView tv_Picture_state;
    private TextView tv_Direct_shop;
    private TextView tv_join_store;
    private TextView tv_manager_number;


    private TextView tv_back;
    private TextView tv_Title;
    private Button btn_Commit;
    private Intent intent;
    /**
     * Request codes for the sub-screens. Each value must differ from the others, because
     * onActivityResult tells replies apart only by comparing requestCode with these fields.
     */
    private int More_Add_Store_Name = 0;
    private int More_Business_Category = 1;
    private int More_Add_Store_Phone = 2;
    private int Percentage = 3;
    private int More_Add_Store_Time = 4;
    private int More_Add_Store_Persion_Consume = 5;
    private int More_Add_Store_Address = 6;
    private int More_Add_Store_Picture = 7;
    private int Agent_Validate_PhoneNumber = 102;


    /**
     * "-1" means no category is chosen, and Judge treats it as missing. InitView replaces it with
     * a default id, so it only stays "-1" if that default is removed.
     */
    private String CategrayId = "-1";
    private String provinceName = "";
    private String cityName = "";
    private String countyName = "";
    private String address = "";
    /**
     * "0" for lat or lng counts as unset in Judge, so a store without coordinates cannot be
     * committed.
     */
    private String lat = "0";
    private String lng = "0";
    /**
     * An empty path blocks commit in Judge. Otherwise this is the file that postUpload sends.
     */
    private String picPath = "";//本地文件路径
    /**
     * Filled from the upload reply's "urls" array and sent as imgUrls by PostShopedit.
     */
    private String urls = "";//图片上传成功完整地址
    private int localpic = 1;
    /**
     * Forwarded to the picture screen together with picPath so that screen knows where the current
     * picture comes from.
     */
    private int picPathtype = localpic;//图片来源（1：本地）
    /**
     * Checked by Judge only in chain mode, where PostShopedit sends it as userId.
     */
    private String manager = "";//验证手机号对应的用户ID
    /**
     * InitView sets this to "1" in chain mode and "0" otherwise. The two radio rows in onClick
     * switch it between "1" and "2".
     */
    private String chainType = "0";//是否直营连锁商店：0：否，1：是，2：加盟商户


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before InitView, because InitView looks up every view by id.
        setContentView(R.layout.activity_more_add_store);
        InitView();
        super.onCreate(savedInstanceState);
    }

    /**
     * 添加店铺参数改变接口
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The same watcher is attached to all eight field TextViews, so any setText on them,
            // from defaults or from a sub-screen reply, re-evaluates whether commit is allowed.
            Judge();
        }
    };

    /**
     * 初始化控价
     */
    private void InitView() {
        // Kept in a field because onClick, Judge and PostShopedit later read its "Choosetype" and
        // "change" extras.
        intent = getIntent();
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        ly_name = (LinearLayout) findViewById(R.id.ly_name);
        ly_name.setOnClickListener(this);
        ly_Categray = (LinearLayout) findViewById(R.id.ly_Categray);
        ly_Categray.setOnClickListener(this);
        ly_Phone = (LinearLayout) findViewById(R.id.ly_Phone);
        ly_Phone.setOnClickListener(this);
        ly_Address = (LinearLayout) findViewById(R.id.ly_Address);
        ly_Address.setOnClickListener(this);
        ly_Consume_Persion = (LinearLayout) findViewById(R.id.ly_Consume_Persion);
        ly_Consume_Persion.setOnClickListener(this);
        ly_Percentage = (LinearLayout) findViewById(R.id.ly_Percentage);
        ly_Percentage.setOnClickListener(this);
        ly_Picture = (LinearLayout) findViewById(R.id.ly_Picture);
        ly_Picture.setOnClickListener(this);
        ly_Time = (LinearLayout) findViewById(R.id.ly_Time);
        ly_Time.setOnClickListener(this);
        btn_Commit = (Button) findViewById(R.id.btn_Commit);
        btn_Commit.setOnClickListener(this);
        // Commit starts disabled; only Judge turns it on.
        btn_Commit.setEnabled(false);

        tv_name = (TextView) findViewById(R.id.tv_name);

        tv_Categray = (TextView) findViewById(R.id.tv_Categray);
        tv_Phone = (TextView) findViewById(R.id.tv_Phone);
        tv_Consume_Persion = (TextView) findViewById(R.id.tv_Consume_Persion);
        tv_Percentage = (TextView) findViewById(R.id.tv_Percentage);
        tv_Time = (TextView) findViewById(R.id.tv_Time);
        tv_Address_State = (TextView) findViewById(R.id.tv_Address_State);
        tv_Picture_state = (TextView) findViewById(R.id.tv_Picture_state);

        // The watchers are attached before the defaults below are applied, so each default setText
        // already runs Judge. Judge also reads intent, which is assigned above, and picPath, which
        // is still empty until the asset copy finishes.
        tv_name.addTextChangedListener(textWatcher);
        tv_Categray.addTextChangedListener(textWatcher);
        tv_Phone.addTextChangedListener(textWatcher);
        tv_Consume_Persion.addTextChangedListener(textWatcher);
        tv_Percentage.addTextChangedListener(textWatcher);
        tv_Time.addTextChangedListener(textWatcher);
        tv_Address_State.addTextChangedListener(textWatcher);
        tv_Picture_state.addTextChangedListener(textWatcher);

//        编辑店铺加入连锁店

        ly_To_manager_number = (LinearLayout) findViewById(R.id.ly_To_manager_number);
        ly_To_manager_number.setOnClickListener(this);
        tv_Direct_shop = (TextView) findViewById(R.id.tv_Direct_shop);
        tv_join_store = (TextView) findViewById(R.id.tv_join_store);
        tv_manager_number = (TextView) findViewById(R.id.tv_manager_number);
        ly_Direct_shop = (LinearLayout) findViewById(R.id.ly_Direct_shop);
        ly_Direct_shop.setOnClickListener(this);
        ly_join_store = (LinearLayout) findViewById(R.id.ly_join_store);
        ly_join_store.setOnClickListener(this);


//        默认店铺信息
        tv_Categray.setText("其他");
        tv_Phone.setText(YunApplication.getUserPhone());
        CategrayId = "63";
        tv_Consume_Persion.setText("100");
        tv_Time.setText("9:00-20:00");
        lng = "119.390353";
        lat = "26.051554";
        provinceName = "福建省";
        cityName = "福州市";
        countyName = "晋安区";
        address = "鼓山风景区";
        // Copies the bundled yun.png asset into a uniquely named file under the external cache
        // "EP" folder, so picPath names a real file that can be uploaded even if the user never
        // picks a picture.
        String strPath = this.getExternalCacheDir() + "/EP/" + UUID.randomUUID().toString() + ".png";
        File file = new File(strPath);
        // Creates the EP folder on first use; without it, FileOutputStream could not create the
        // file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            InputStream is = getAssets().open("yun.png");
            try {
                writeBytesToFile(is, file);
            } finally {
                is.close();
            }
            Log.d("请求图片地址", file.getPath());
            // Set only after a successful copy. If the copy throws, picPath stays empty and Judge
            // keeps commit disabled until a picture is chosen.
            picPath = file.getPath();
        } catch (IOException e) {
            Log.d("请求图片地址", e + "");
        }

        // Shows the address and picture rows in their filled state with the darker text color,
        // matching the default address and picture set above.
        tv_Address_State.setText("已设置");
        tv_Address_State.setTextColor(Color.parseColor("#666564"));
        tv_Picture_state.setText("已上传");
        tv_Picture_state.setTextColor(Color.parseColor("#666564"));

        // A "name" extra prefills the store from the caller, replacing the default phone, address
        // and coordinates. Category, spend and hours keep their defaults, and tv_name being set
        // lets Judge pass once the percentage is entered.
        if (intent.getStringExtra("name") != null) {
            tv_name.setText(intent.getStringExtra("name"));
            tv_Phone.setText(intent.getStringExtra("contact"));
            provinceName = intent.getStringExtra("provinceName");
            cityName = intent.getStringExtra("cityName");
            countyName = intent.getStringExtra("countyName");
            address = intent.getStringExtra("address");
            lng = intent.getStringExtra("lng");
            lat = intent.getStringExtra("lat");
            tv_Address_State.setText("已设置");
        }


        ly_type = (LinearLayout) findViewById(R.id.ly_type);
        ly_manager_number = (LinearLayout) findViewById(R.id.ly_manager_number);
        // The presence of "Choosetype" alone selects chain mode; its value is never read. Chain
        // mode shows the type and manager rows and starts chainType at "1".
        if (intent.getStringExtra("Choosetype") != null) {
            chainType = "1";
            ly_type.setVisibility(View.VISIBLE);
            ly_manager_number.setVisibility(View.VISIBLE);
            tv_Title.setText("完善店铺信息");
        } else {
            ly_type.setVisibility(View.GONE);
            ly_manager_number.setVisibility(View.GONE);
            tv_Title.setText("商户入驻");
            chainType = "0";
        }
    }

    /**
     * 写文件
     *
     * @param is
     * @param file
     * @throws IOException
     */
    public static void writeBytesToFile(InputStream is, File file) throws IOException {
        // Reads in 2048-byte chunks and writes each chunk until read returns -1. For example, a
        // 5000-byte stream is written as 2048, 2048 and 904 bytes. Any exception is logged and
        // rethrown as an IOException, and the output stream is closed in finally. The input stream
        // stays open; the caller owns it.
        FileOutputStream fos = null;
        try {
            byte[] data = new byte[2048];
            int nbread = 0;
            fos = new FileOutputStream(file);
            // A read that returns 0 writes nothing, and the loop continues.
            while ((nbread = is.read(data)) > -1) {
                fos.write(data, 0, nbread);
            }
        } catch (Exception e) {
            Log.d("请求", e + "");
            // IOExceptions are rethrown unchanged; other exceptions are wrapped, so callers only
            // need to handle IOException.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * 点击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_Commit:
                // From API 23 both storage permissions must be granted before uploading.
                // Otherwise they are requested, and the upload continues in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        postUpload();
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_LOCATION);

                    }
                } else {
                    postUpload();
                }
                break;
            case R.id.ly_name:
                // To_Intent passes the row's current text so the sub-screen can show it for
                // editing, and it uses the row's request code so the reply comes back to this row.
                To_Intent(More_Add_Store_Name_Activity.class, tv_name.getText().toString(), More_Add_Store_Name);
                break;
            case R.id.ly_Address:
                // The address screen receives every current address part and both coordinates, so
                // it starts from the defaults or from the values already chosen.
                Intent intent_More_Add_Store_Address_Activity = new Intent();
                intent_More_Add_Store_Address_Activity.setClass(this, More_Add_Store_Address_Activity.class);
                intent_More_Add_Store_Address_Activity.putExtra("provinceName", provinceName);
                intent_More_Add_Store_Address_Activity.putExtra("cityName", cityName);
                intent_More_Add_Store_Address_Activity.putExtra("countyName", countyName);
                intent_More_Add_Store_Address_Activity.putExtra("address", address);
                intent_More_Add_Store_Address_Activity.putExtra("lat", lat);
                intent_More_Add_Store_Address_Activity.putExtra("lng", lng);
                // Only when this activity was opened with a "change" extra is "change"="false"
                // forwarded to the address screen.
                if (intent.getStringExtra("change") != null) {
                    intent_More_Add_Store_Address_Activity.putExtra("change", "false");
                }
                startActivityForResult(intent_More_Add_Store_Address_Activity, More_Add_Store_Address);
                break;
            case R.id.ly_Direct_shop:
                // The two rows act as one radio pair: the chosen row gets the selected icon, the
                // other the unselected one. chainType is not part of Judge, so this does not
                // change whether commit is enabled.
                tv_Direct_shop.setBackgroundResource(R.mipmap.ico_radiobtn_selected);
                tv_join_store.setBackgroundResource(R.mipmap.ico_radiobtn_noselected);
                chainType = "1";
                break;
            case R.id.ly_join_store:
                tv_Direct_shop.setBackgroundResource(R.mipmap.ico_radiobtn_noselected);
                tv_join_store.setBackgroundResource(R.mipmap.ico_radiobtn_selected);
                chainType = "2";
                break;
            case R.id.ly_To_manager_number:
                // This local intent hides the field of the same name inside this case only. The
                // phone check screen replies with "text" and "userId".
                Intent intent = new Intent();
                intent.setClass(this, Mine_Agent_Validate_PhoneNumber.class);
                startActivityForResult(intent, Agent_Validate_PhoneNumber);

                break;
            case R.id.ly_Categray:
                Intent intent_More_Business_Category_Activity = new Intent();
                intent_More_Business_Category_Activity.setClass(this, More_Business_Category_Activity.class);
                // The category screen gets the current id and label, and it replies with both.
                Bundle bundle = new Bundle();
                bundle.putString("CategrayId", CategrayId);
                bundle.putString("text", tv_Categray.getText().toString());
                intent_More_Business_Category_Activity.putExtras(bundle);
                startActivityForResult(intent_More_Business_Category_Activity, More_Business_Category);

                break;
            case R.id.ly_Phone:
                To_Intent(More_Add_Store_Phone_Activity.class, tv_Phone.getText().toString(), More_Add_Store_Phone);
                break;
            case R.id.ly_Consume_Persion:
                To_Intent(More_Add_Store_Persion_Consume_Activity.class, tv_Consume_Persion.getText().toString(), More_Add_Store_Persion_Consume);
                break;
            case R.id.ly_Percentage:
                To_Intent(More_Add_Store_Percentage_Activity.class, tv_Percentage.getText().toString(), Percentage);
                break;
            case R.id.ly_Picture:
                Intent intent_More_Add_Store_Picture_Activity = new Intent();
                intent_More_Add_Store_Picture_Activity.setClass(this, More_Add_Store_Picture_Activity.class);
                // The picture screen gets the current path and its source type, and it replies
                // with a possibly new "picPath".
                intent_More_Add_Store_Picture_Activity.putExtra("picPath", picPath);
                intent_More_Add_Store_Picture_Activity.putExtra("picPathtype", picPathtype);
                startActivityForResult(intent_More_Add_Store_Picture_Activity, More_Add_Store_Picture);
                break;
            case R.id.ly_Time:
                To_Intent(More_Add_Store_Time_Activity.class, tv_Time.getText().toString(), More_Add_Store_Time);
                break;
            default:
                break;


        }
    }


    /**
     * 请求状态码
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 返回值
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored here and only passed on to super below.
        if (requestCode == MY_PERMISSIONS_LOCATION) {
            // Only the first result decides, which is WRITE_EXTERNAL_STORAGE. The other
            // requested permission is not checked before the upload resumes.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                postUpload();

            } else {
                Centre_Toast.ToastShow(this, "对不起，您没有同意读写权限，保存图片");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 传递内容并跳转
     *
     * @param newAcitviy
     * @param text
     * @param type
     */
    private void To_Intent(Class<?> newAcitviy, String text, int type) {
        // Puts a single "text" extra into a bundle and uses type as the request code.
        // onActivityResult then reads the reply's "text" for the matching row.
        Intent intent = new Intent();
        intent.setClass(this, newAcitviy);
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        intent.putExtras(bundle);
        startActivityForResult(intent, type);
    }

    /**
     * Activity，startActivityForResult返回值
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A reply without data is ignored entirely. resultCode is never read, so any returned
        // intent is applied.
        if (data != null) {

            // An empty text resets the manager row to its placeholder and clears manager.
            // Judge then keeps commit disabled in chain mode.
            if (requestCode == Agent_Validate_PhoneNumber) {
                if (data.getStringExtra("text").length() > 0) {
                    tv_manager_number.setText(data.getStringExtra("text"));
                    tv_manager_number.setTextColor(Color.parseColor("#666564"));
                    // The verified user's id becomes manager, which PostShopedit sends as userId
                    // in chain mode.
                    manager = data.getStringExtra("userId");
                } else {
                    tv_manager_number.setText("验证手机号");
                    tv_manager_number.setTextColor(Color.parseColor("#B3B2AF"));
                    manager = "";
                }
                // Judge is called directly because neither manager nor tv_manager_number is
                // watched by textWatcher.
                Judge();
            }

//            店铺称呼
            if (requestCode == More_Add_Store_Name) {
                tv_name.setText(data.getStringExtra("text"));
            }
//             经营类型
            if (requestCode == More_Business_Category) {
                // An empty label leaves the earlier category id and label as they were.
                if (!data.getStringExtra("text").equals("")) {
                    CategrayId = data.getStringExtra("CategrayId");
                    tv_Categray.setText(data.getStringExtra("text"));
                }
            }
            //             店铺电话
            if (requestCode == More_Add_Store_Phone) {
                tv_Phone.setText(data.getStringExtra("text"));
            }

            //            店铺环境图
            if (requestCode == More_Add_Store_Picture) {
                // The label update below fires the shared watcher, so Judge re-runs with the new
                // picPath. A null or empty path shows the not-uploaded state and keeps commit
                // disabled.
                picPath = data.getStringExtra("picPath");
                Log.d("请求", "图片路径" + picPath);
                if (!StringUtil.IsNull(picPath)) {
                    tv_Picture_state.setText("已上传");
                    tv_Picture_state.setTextColor(Color.parseColor("#666564"));
                } else {
                    tv_Picture_state.setText("未上传");
                    tv_Picture_state.setTextColor(Color.parseColor("#B3B2AF"));
                }

            }

//            让利比例
            if (requestCode == Percentage) {
                tv_Percentage.setText(data.getStringExtra("text"));
            }

            //            营业时间
            if (requestCode == More_Add_Store_Time) {
                tv_Time.setText(data.getStringExtra("text"));
            }
//                人均消费
            if (requestCode == More_Add_Store_Persion_Consume) {
                tv_Consume_Persion.setText(data.getStringExtra("text"));
            }
            //            地址
            if (requestCode == More_Add_Store_Address) {
                // All six values are replaced from the reply, and the label update below triggers
                // Judge. Only the province, county and street address decide the label; cityName
                // is not checked.
                provinceName = data.getStringExtra("provinceName");
                cityName = data.getStringExtra("cityName");
                countyName = data.getStringExtra("countyName");
                address = data.getStringExtra("address");
                lat = data.getStringExtra("lat");
                lng = data.getStringExtra("lng");
                if (provinceName.equals("")
                        || countyName.equals("")
                        || address.equals("")) {
                    tv_Address_State.setText("未设置");
                    tv_Address_State.setTextColor(Color.parseColor("#B3B2AF"));
                } else {
                    tv_Address_State.setText("已设置");
                    tv_Address_State.setTextColor(Color.parseColor("#666564"));
                }

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 图片上传
     */
    private void postUpload() {
        // Uploads the local picture to /upload/ followed by the user id. Reply handling is posted
        // through runOnUiThread, so the toasts and the follow-up PostShopedit request start on the
        // main thread.
        Http_Util.Http_Upload(YunConfig.GetUrl("/upload/" + YunApplication.getUserId_2()), picPath, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray jsonArray = jsonObject.getJSONArray("urls");
                                // Only a non-empty array continues to PostShopedit. A response
                                // without "urls" throws JSONException, which shows a failure
                                // toast.
                                if (jsonArray.length() > 0) {
                                    // Stores the array's JSON text, so a one-element array holding
                                    // "x" becomes the string ["x"], which is what PostShopedit
                                    // sends as imgUrls.
                                    urls = "" + jsonArray;
                                    Log.d("请求成功  上传文件", "urls" + urls);
                                    PostShopedit();
                                } else {
                                    Centre_Toast.ToastShow(More_Add_Store_Activity.this, "上传图片为空，请您重新选择图片");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Centre_Toast.ToastShow(More_Add_Store_Activity.this, "上传图片失败，请重试");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Only exceptions from posting the Runnable are caught here; JSON errors are
                    // handled inside run.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(More_Add_Store_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    /**
     * 判断提交参数
     */
    private void Judge() {
        // Every field must be non-empty, the category must be chosen, coordinates must not be "0",
        // and the address parts and picture path must be set; in chain mode manager must also be
        // non-empty. For example, with all defaults and a name but an empty percentage, commit
        // stays disabled, and entering a percentage enables it outside chain mode.
        if (


                tv_name.getText().toString().length() > 0 &&
                        !CategrayId.equals("-1") &&
                        !lat.equals("0") && !lng.equals("0") && tv_Phone.getText().toString().length() > 0 &&
                        !provinceName.equals("") && !countyName.equals("") && !address.equals("") &&
                        tv_Consume_Persion.getText().toString().length() > 0 && tv_Percentage.getText().toString().length() > 0
                        && !picPath.equals("") && tv_Time.getText().toString().length() > 0
                        && (intent.getStringExtra("Choosetype") == null || !StringUtil.IsNull(manager))) {
            // The enabled and disabled states also switch the background drawable and text color,
            // so the button's look always matches whether it can be pressed.
            btn_Commit.setEnabled(true);
            btn_Commit.setBackgroundResource(R.drawable.util_shape_yellow_full);
            btn_Commit.setTextColor(Color.parseColor("#262625"));
        } else {
            btn_Commit.setEnabled(false);
            btn_Commit.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
            btn_Commit.setTextColor(Color.parseColor("#7F262625"));
        }
    }


    /**
     * 入驻申请
     */
    private void PostShopedit() {
        Map<String, String> param = new HashMap<>();

        // In chain mode the store is filed under the verified manager; otherwise it is filed under
        // the current user.
        if (null != intent.getStringExtra("Choosetype")) {
            param.put("userId", manager);
        } else {
            param.put("userId", YunApplication.getUserId_2());
        }
        param.put("name", tv_name.getText().toString());
        param.put("typeId", CategrayId);
        param.put("contact", tv_Phone.getText().toString());
        param.put("provinceName", provinceName);
        param.put("cityName", cityName);
        param.put("countyName", countyName);
        param.put("address", address);
        param.put("lng", lng);
        param.put("lat", lat);
        param.put("manAverage", tv_Consume_Persion.getText().toString());
        param.put("rebateRate", tv_Percentage.getText().toString());
        param.put("imgUrls", urls);
        param.put("serviceTime", tv_Time.getText().toString());
        param.put("chainType", chainType);
        // The stored joinUserId is sent in both modes.
        param.put("joinUserId", YunApplication.getjoinUserId());
        // In chain mode, userId is the verified manager and chainUserId is the current user. The
        // stored joinUserId is cleared only once the edit succeeds.
        if (null != intent.getStringExtra("Choosetype")) {
            param.put("chainUserId", YunApplication.getUserId_2());

        }


        // Posts the form to /shop/edit and handles the reply on the main thread by its "status"
        // value.
        Http_Util.Http_Post(YunConfig.GetUrl("/shop/edit"), param, this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A reply without "status" throws JSONException, which is only
                                // printed, so the user sees no message. Status codes other than
                                // the four handled below also do nothing.
                                int status = jsonObject.getInt("status");
                                Log.d("商家信息编辑成功", String.valueOf(jsonObject));
                                switch (status) {
                                    case 200:
                                        if (null != intent.getStringExtra("Choosetype")) {
                                            // Chain mode clears the stored joinUserId only here,
                                            // after status 200.
                                            YunApplication.setjoinUserId("");
                                        }
                                        Intent intent_More_Settle_Success_Activity = new Intent();
                                        intent_More_Settle_Success_Activity.setClass(More_Add_Store_Activity.this, More_Settle_Success_Activity.class);
                                        startActivity(intent_More_Settle_Success_Activity);
                                        // The form is closed after the success screen opens, so
                                        // going back does not return to a submitted form.
                                        finish();
                                        break;
                                    case 401:
                                        Centre_Toast.ToastShow(More_Add_Store_Activity.this, "未开通商户");
                                        break;
                                    case 402:
                                        Centre_Toast.ToastShow(More_Add_Store_Activity.this, "让利比例不能小于5%");
                                        break;
                                    case 404:
                                        Centre_Toast.ToastShow(More_Add_Store_Activity.this, "参数错误");
                                        break;
                                    default:
                                        break;
                                }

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
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Network failures show the same toast as upload failures and leave the
                        // form open, so commit can be pressed again.
                        Centre_Toast.ToastShow(More_Add_Store_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

}
