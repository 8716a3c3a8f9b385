/*
 * Shows the user's profile screen and keeps it in step with the server. Views and listeners are
 * bound once at creation, and the user record is fetched again on every resume. The response fills
 * in the avatar, name, password label, certification badge and a menu list on the UI thread. Three
 * pieces of state set there drive later clicks and the fingerprint switch: `hasPwd`, `realName`
 * and `idcard`. Fingerprint listening is tied to one cancellation signal at a time, and that
 * signal is cancelled when the switch is turned off or the screen is destroyed.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Agent_Menu_Adapter;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Agent_Menu_Data;
import com.evleno.yun.R;
import com.evleno.yun.Util.LvHeightUtil;
import com.evleno.yun.Util.VersionUtil;
import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.evleno.yun.Widget.Normal_Dialog.Normal_Dialog;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 */
@TargetApi(Build.VERSION_CODES.M)
public class Mine_Info_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back, tv_Title;
    private SimpleDraweeView sdv_headImg;
    private LinearLayout ly_Mine_Head, ly_User_Namr, ly_PassWord, Ly_BindUser, ly_Certification;
    private TextView tv_name, tv_PassWord, tv_Certification_Result;
    private ImageView img_Certification_Result;
    private Switch Switch_Finger;
    /**
     * Password state from the last response: -1 until a response with an integer `hasPwd` arrives,
     * 0 for no password, 1 for a password. The fingerprint switch accepts only 1. The password row
     * sends only 0 to the set screen, so -1 and 1 both open the reset screen.
     */
    private int hasPwd = -1;
    private ListView lv_menu;
    private Mine_Agent_Menu_Adapter mine_agent_menu_adapter;
    /**
     * Shared by reference with the adapter, and the response refills it in place, so
     * `notifyDataSetChanged` is enough to show new items.
     */
    private ArrayList<Mine_Agent_Menu_Data> mine_agent_menu_datas = new ArrayList<>();
    /**
     * Request code for the joint phone-permission request, matched in
     * `onRequestPermissionsResult`.
     */
    private static final int MY_PERMISSIONS_Call_Phone = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and all view bindings are set up before the base class's `onCreate` runs.
        setContentView(R.layout.activity_mineinfo);
        Initview();
        super.onCreate(savedInstanceState);
    }

    private void Initview() {
        ly_Certification = (LinearLayout) findViewById(R.id.ly_Certification);
        ly_Certification.setOnClickListener(this);
        img_Certification_Result = (ImageView) findViewById(R.id.img_Certification_Result);
        tv_Certification_Result = (TextView) findViewById(R.id.tv_Certification_Result);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("个人中心");
        ly_Mine_Head = (LinearLayout) findViewById(R.id.ly_Mine_Head);
        ly_Mine_Head.setOnClickListener(this);
        ly_User_Namr = (LinearLayout) findViewById(R.id.ly_User_Namr);
        ly_User_Namr.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        sdv_headImg = (SimpleDraweeView) findViewById(R.id.sdv_headImg);
        ly_PassWord = (LinearLayout) findViewById(R.id.ly_PassWord);
        ly_PassWord.setOnClickListener(this);
        tv_PassWord = (TextView) findViewById(R.id.tv_PassWord);
        Ly_BindUser = (LinearLayout) findViewById(R.id.Ly_BindUser);
        Ly_BindUser.setOnClickListener(this);
        Switch_Finger = (Switch) findViewById(R.id.Switch_Finger);
        // The switch listener also runs when code calls `setChecked` with a changed value. Here
        // and in `Finger_Dialog`, unchecking the switch therefore lands in the cancel branch
        // below.
        Switch_Finger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (hasPwd == 1) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Both system services are fetched here, before `isFinger` and
                            // `startListening` dereference them. `onActivityResult` only runs
                            // after `showAuthenticationScreen`, which is reached from a listening
                            // attempt, so the keyguard manager is set by then too.
                            manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                            mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                            // `isFinger` unchecks the switch only when the permission or the
                            // hardware is missing. When the lock screen or enrolled fingerprints
                            // are missing, it shows a toast and leaves the switch on.
                            if (isFinger()) {
                                startListening(null);
                            }
                        } else {
                            Finger_Dialog();
                        }
                    } else {
                        // Unchecking from inside the listener fires it again with isChecked false,
                        // which only cancels any pending listening, so there is no loop.
                        // Finger_Dialog relies on the same behaviour.
                        Switch_Finger.setChecked(false);
                        Centre_Toast.ToastShow(Mine_Info_Activity.this, "您还未设置密码，请您先设置支付密码");
                    }

                } else {
                    // The field starts as a fresh signal, so turning the switch off before any
                    // listening began still has a signal to cancel.
                    mCancellationSignal.cancel();
                }
            }
        });
        //获取设备id
        if (ContextCompat.checkSelfPermission(Mine_Info_Activity.this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(Mine_Info_Activity.this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            // Both permissions are requested together. The result handler matches this request
            // code and reads both grants before retrying the device id.
            ActivityCompat.requestPermissions(Mine_Info_Activity.this,
                    new String[]{Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSIONS_Call_Phone);
        } else {
            // Both permissions are already granted, so the device id is read at once.
            VersionUtil.GetDeviceId(Mine_Info_Activity.this);
        }
        lv_menu = (ListView) findViewById(R.id.lv_menu);
        mine_agent_menu_adapter = new Mine_Agent_Menu_Adapter(Mine_Info_Activity.this, mine_agent_menu_datas);
        lv_menu.setAdapter(mine_agent_menu_adapter);
        // `position` indexes the data list directly, which matches because the list view has no
        // header rows added here. The chosen item's URL is passed to the opened screen under the
        // key `"href"`.
        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_ImgUrls_Activity = new Intent();
                intent_ImgUrls_Activity.setClass(Mine_Info_Activity.this, Index_AD_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("href", mine_agent_menu_datas.get(position).getUrl());
                bundle.putString("INVISIBLE", "trur");
                intent_ImgUrls_Activity.putExtras(bundle);
                startActivity(intent_ImgUrls_Activity);
            }
        });
    }

    //是否验证指纹验证
    public boolean isFinger() {
        // The checks run in order, and the first failing one decides the message. True is returned
        // only when the permission, hardware, secure lock screen and at least one enrolled
        // fingerprint are all present.
        boolean IsFing = false;
        if (ActivityCompat.checkSelfPermission(Mine_Info_Activity.this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            Finger_Dialog();
        } else if (!manager.isHardwareDetected()) {
            // 硬件是否能用
            Finger_Dialog();
        } else if (!mKeyManager.isKeyguardSecure()) {
            // 检查手机是否开启锁屏密码
            Centre_Toast.ToastShow(this, "没有开启锁屏密码");
        } else if (!manager.hasEnrolledFingerprints()) {
            // 检查手机是否录入指纹
            Centre_Toast.ToastShow(this, "没有录入指纹");
        } else {
            IsFing = true;
        }
        return IsFing;
    }

    // 验证指纹
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showAuthenticationScreen() {
        // `createConfirmDeviceCredentialIntent` returns null when the device has no secure lock
        // screen, and in that case nothing is launched.
        Intent intent = mKeyManager.createConfirmDeviceCredentialIntent("finger", "测试指纹识别");
        if (intent != null) {
            // Request code 0 is the value that `onActivityResult` checks for.
            startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
        }
    }

    // 指纹认证结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS) {
            // -1 is the value of `Activity.RESULT_OK`, so any other result, including a back
            // press, shows the failure toast.
            if (resultCode == -1) {
                Toast.makeText(this, "识别成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "识别失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            Centre_Toast.ToastShow(Mine_Info_Activity.this, "没有指纹识别权限");
            return;
        } else {
            // A new signal is made for each attempt and stored in the field. This lets the switch
            // and `onDestroy` cancel the attempt that is currently running.
            final CancellationSignal signal = new CancellationSignal();
            mCancellationSignal = signal;
            // With flags 0 and a null handler, the callbacks are delivered on the main looper, so
            // the toasts can be shown directly.
            manager.authenticate(cryptoObject, signal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // Cancelling the attempt makes the framework report an error. The captured
                    // signal tells that case apart, so turning the switch off or leaving the
                    // screen shows no toast and no credential screen.
                    if (signal.isCanceled()) {
                        return;
                    }
                    Centre_Toast.ToastShow(Mine_Info_Activity.this, errString + "");
                    // Any other authentication error falls back to the system lock-screen
                    // credential prompt.
                    showAuthenticationScreen();
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    //当前认证未产生效果
                    Centre_Toast.ToastShow(Mine_Info_Activity.this, helpString + "");
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    Centre_Toast.ToastShow(Mine_Info_Activity.this, "指纹识别成功");
                }

                @Override
                public void onAuthenticationFailed() {
                    Centre_Toast.ToastShow(Mine_Info_Activity.this, "指纹识别失败");
                }
            }, null);
        }
    }

    private void Certification() {
        // Both fields start as `""`, so the badge reads uncertified until a response carries both
        // values. Later responses that lack either value keep the previous pair.
        if (realName.equals("") || idcard.equals("")) {
            img_Certification_Result.setBackgroundResource(R.mipmap.ico_noauthenticate);
            tv_Certification_Result.setText("未认证");
        } else {
            img_Certification_Result.setBackgroundResource(R.mipmap.ico_authenticatesuccess);
            tv_Certification_Result.setText("已认证");
        }
    }

    CancellationSignal mCancellationSignal = new CancellationSignal();

    private KeyguardManager mKeyManager;
    private FingerprintManager manager;
    private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 0;
    private String realName = "", idcard = "";

    @Override
    protected void onResume() {
        // The user record is fetched again on each resume, so edits made in the child screens
        // opened from this one show up on return.
        getUserInfo();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // This stops any authentication still pending, so its callbacks do not fire toasts on a
        // finished activity.
        mCancellationSignal.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ly_User_Namr:
                To_Activity(Mine_UseName_Activity.class);
                break;
            case R.id.ly_Mine_Head:
                To_Activity(Mine_Head_Activity.class);
                break;
            case R.id.ly_Certification:
                // Uses the same both-non-empty rule as `Certification`. A certified user goes to
                // the success screen with the name and card number passed as extras.
                if (realName.equals("") || idcard.equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(Mine_Info_Activity.this, Mine_Certification_Activity.class);
                    startActivity(intent);
                } else {
                    Intent intent_Mine_Certification_Success_Activity = new Intent();
                    intent_Mine_Certification_Success_Activity.setClass(Mine_Info_Activity.this, Mine_Certification_Success_Activity.class);
                    intent_Mine_Certification_Success_Activity.putExtra("Username", realName);
                    intent_Mine_Certification_Success_Activity.putExtra("cardNo", idcard);
                    startActivity(intent_Mine_Certification_Success_Activity);
                }
                break;

            case R.id.Ly_BindUser:
                To_Activity(Mine_Bind_User_Activity.class);
                break;
            case R.id.ly_PassWord:
                // Only a confirmed 0 leads to setting a new password. Before the response arrives,
                // `hasPwd` is still -1 and the reset screen opens.
                if (hasPwd == 0) {
                    To_Activity(Mine_Set_Password_Activity.class);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(Mine_Info_Activity.this, Mine_Reset_Password_Activity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void To_Activity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(Mine_Info_Activity.this, cls);
        startActivity(intent);
    }

    private void getUserInfo() {
        Log.d("用户信息开始", "");
        // Sends a GET request to `/user/info/` followed by the user id from the application
        // object. Both callbacks post their view work with `runOnUiThread`.
        Http_Util.Http_Get(YunConfig.GetUrl("/user/info/" + YunApplication.getUserId_2()), Mine_Info_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // `data` stays null only when `getJSONObject("data")` throws. In that
                            // case the guard below stops all further parsing.
                            JSONObject data = null;
                            try {
                                data = jsonObject.getJSONObject("data");
                                if (!data.isNull("headImg")) {
                                    Uri uri = Uri.parse(data.getString("headImg"));
                                    sdv_headImg.setImageURI(uri);
                                }
                                if (!data.isNull("hasPwd")) {
                                    // The password flag is stored in the application object as a
                                    // string. The switch further down stores it again when it is 0
                                    // or 1.
                                    YunApplication.setHasPwd_State(data.getString("hasPwd"));
                                }
                                // The name and card number are replaced only as a pair. With one
                                // of them null, the old values stay and the badge is redrawn from
                                // them.
                                if (!data.isNull("realName") && !data.isNull("idcard")) {
                                    realName = data.getString("realName");
                                    idcard = data.getString("idcard");
                                }
                                Certification();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // 响应中没有 data 时不再继续解析
                            if (data == null) {
                                return;
                            }

                            try {
                                // Has its own `try`, so a missing name does not stop the password
                                // and menu parsing that follows.
                                tv_name.setText(data.getString("name"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // `optInt` turns a numeric string such as `"1"` into 1. A missing
                                // or non-numeric value yields -1, which matches no case and leaves
                                // the label and `hasPwd` as they were.
                                switch (data.optInt("hasPwd", -1)) {
                                    case 0:
                                        tv_PassWord.setText("设置密码");
                                        hasPwd = 0;
                                        YunApplication.setHasPwd_State(data.getString("hasPwd"));
                                        break;
                                    case 1:
                                        tv_PassWord.setText("重置密码");
                                        hasPwd = 1;
                                        YunApplication.setHasPwd_State(data.getString("hasPwd"));
                                        break;
                                }
                                if (!data.isNull("menus")) {

                                    // The list is cleared before refilling, so repeated resumes do
                                    // not pile up duplicate menu items. When `menus` is absent,
                                    // the previous items stay.
                                    mine_agent_menu_datas.clear();
                                    JSONArray menus = data.getJSONArray("menus");
                                    for (int i = 0; i < menus.length(); i++) {
                                        JSONObject menuJson = menus.getJSONObject(i);
                                        Mine_Agent_Menu_Data mine_agent_menu_data = new Mine_Agent_Menu_Data(menuJson);
                                        mine_agent_menu_datas.add(mine_agent_menu_data);
                                    }
                                    mine_agent_menu_adapter.notifyDataSetChanged();
                                    //根据子项重新计算列表高度
                                    LvHeightUtil.setListViewHeightBasedOnChildren(lv_menu);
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
                // A transport failure only shows a toast, and the fields keep whatever the last
                // successful response set.
                Mine_Info_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Info_Activity.this, "网络错误");
                    }
                });
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to the base class call above.
        if (requestCode == MY_PERMISSIONS_Call_Phone) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //重新获取设备id
                VersionUtil.GetDeviceId(Mine_Info_Activity.this);
            } else {
                // Shown when the request is cancelled or either permission is denied.
                Centre_Toast.ToastShow(Mine_Info_Activity.this, "获取权限失败");
            }
        }
    }

    /**
     * 指纹Dialog
     */
    public void Finger_Dialog() {
        // Unchecks the switch first. If it was on, the switch listener runs its cancel branch and
        // stops any pending listening before the dialog appears.
        Switch_Finger.setChecked(false);
        Normal_Dialog.showNormalDialog_OnlySure(Mine_Info_Activity.this, "很抱歉，您的手机不支持指纹功能", "好的", false, new NormalDialog_InterFace() {
            @Override
            public void onSure(DialogInterface dialog, int which) {
                // Both dialog callbacks only dismiss the dialog, so closing it has no other
                // effect.
                dialog.dismiss();
            }

            @Override
            public void onCancel(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
    }
}
