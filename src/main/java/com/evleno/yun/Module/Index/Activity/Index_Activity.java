/*
 * The main screen of the app hosts three tab fragments (home, all stores, mine) in one container,
 * along with a loading overlay. The overlay fragment is shown while the "First" preference flag is
 * unset or true. Before the home tab appears, the screen requests location and storage
 * permissions; the home fragment is shown either at once or from the permission callback. A server
 * version check then offers a forced or optional APK upgrade. The fragment_From field tracks the
 * visible tab. The url and newVersion fields carry the download target across the write-permission
 * round trip.
 */
package com.evleno.yun.Module.Index.Activity;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.maiml.updatelibrary.utils.UpdateAppManager;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.Base.Base_Fragment;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index.Fragment.Index_AllStores_Fragment;
import com.evleno.yun.Module.Index.Fragment.Index_Home_Fragment;
import com.evleno.yun.Module.Index.Fragment.Index_Mine_Fragment;
import com.evleno.yun.Module.Index.Fragment.Loading_Fragment;
import com.evleno.yun.R;
import com.evleno.yun.Util.Qcode.AnalysisQcodeUtil;
import com.evleno.yun.Util.StatusBarUtils;
import com.evleno.yun.Util.VersionUtil;
import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.evleno.yun.Widget.Normal_Dialog.Normal_Dialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab clicks arrive through onClick because this activity registers itself as the listener on all
 * three tab layouts in InitView.
 */
public class Index_Activity extends Base_Activity implements View.OnClickListener {
    private LinearLayout ly_home, ly_store, ly_mine, ly_Loading;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Stays null until the first Show_Fragment call, which therefore uses replace; every later
     * switch hides this fragment and adds or shows the new one.
     */
    private Base_Fragment fragment_From;//记录上一个fragment用于切换
    private Index_Home_Fragment index_Home_fragment;
    private Index_AllStores_Fragment index_allStores_fragment;
    private Index_Mine_Fragment index_mine_fragment;
    private TextView tv_home, tv_store, tv_mine;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 makes
     * the first press always fall into the hint branch, because the current time minus 0 is far
     * above 2000.
     */
    private long clickTime = 0;
    /**
     * Private preferences file "First_Share"; key "First" defaults to true, so a missing key
     * counts as a first launch.
     */
    private SharedPreferences First_Share;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are inflated and wired by InitView before super.onCreate runs.
        setContentView(R.layout.activity_index);
        InitView();
        super.onCreate(savedInstanceState);
    }

    /**
     * Public so the code can hide the overlay from outside; the Loading_Fragment created in
     * InitView receives a reference to this activity.
     */
    public void Setly_Loading_Gone() {
        ly_Loading.setVisibility(View.GONE);
    }

    private void InitView() {
        First_Share = getSharedPreferences("First_Share", MODE_PRIVATE);
        ly_Loading = (LinearLayout) findViewById(R.id.ly_Loading);
        //加载启动信息，第一次启动时再显示
        if (First_Share.getBoolean("First", true)) {
            // These locals shadow the fields of the same names; this transaction only fills the
            // ly_Loading overlay, not the tab container.
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Loading_Fragment loading_fragment = new Loading_Fragment();
            loading_fragment.SetIndex_Activity(this);
            fragmentTransaction.replace(ly_Loading.getId(), loading_fragment);
            fragmentTransaction.commit();
        } else {
            //非第一次启动取消掉显示
            ly_Loading.setVisibility(View.GONE);
        }

        // Each tab fragment is created once and reused; after the first switch Show_Fragment hides
        // rather than replaces them, so their views and state survive tab changes.
        index_Home_fragment = new Index_Home_Fragment();
        index_allStores_fragment = new Index_AllStores_Fragment();
        index_mine_fragment = new Index_Mine_Fragment();

        ly_home = (LinearLayout) findViewById(R.id.ly_home);
        ly_home.setOnClickListener(this);
        ly_store = (LinearLayout) findViewById(R.id.ly_store);
        ly_store.setOnClickListener(this);
        ly_mine = (LinearLayout) findViewById(R.id.ly_mine);
        ly_mine.setOnClickListener(this);

        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_store = (TextView) findViewById(R.id.tv_store);
        tv_mine = (TextView) findViewById(R.id.tv_mine);
        // Highlights the home icon up front, because home is the tab shown once permissions are
        // settled.
        tv_home.setBackgroundResource(R.mipmap.tab_ico_home_select);

        //判断权限问题
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
               || (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // Asks for all three permissions even if only one is missing. Showing the home
            // fragment is deferred to onRequestPermissionsResult with MY_PERMISSIONS_LOCATION.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_LOCATION);
        } else {
            Show_Fragment(index_Home_fragment);//默认显示首页
        }
        // Runs on every start regardless of the permission outcome, so the upgrade dialog can
        // appear alongside the permission prompt.
        postRequest();
    }

    @Override
    public void onClick(View v) {
        // Each branch shows its fragment, clears all three icons, highlights the chosen one and
        // recolours the status bar; the mine tab uses a different status bar colour from the other
        // two.
        switch (v.getId()) {
            case R.id.ly_home:
                Show_Fragment(index_Home_fragment);
                Set_Bg_Normal();
                tv_home.setBackgroundResource(R.mipmap.tab_ico_home_select);
                StatusBarUtils.setWindowStatusBarColor(this, R.color.titleBar);
                break;
            case R.id.ly_store:
                Show_Fragment(index_allStores_fragment);
                Set_Bg_Normal();
                tv_store.setBackgroundResource(R.mipmap.tab_ico_store_select);
                StatusBarUtils.setWindowStatusBarColor(this, R.color.titleBar);
                break;
            case R.id.ly_mine:
                Log.d("点击", "点击  我的");
                Show_Fragment(index_mine_fragment);
                Set_Bg_Normal();
                tv_mine.setBackgroundResource(R.mipmap.tab_ico_mine_select);
                StatusBarUtils.setWindowStatusBarColor(this, R.color.f7d55b);
                break;
        }
    }

    /**
     * Resets all three tab icons to their unselected images; callers then set the selected one, so
     * exactly one stays highlighted.
     */
    private void Set_Bg_Normal() {
        tv_home.setBackgroundResource(R.mipmap.tab_ico_home);
        tv_store.setBackgroundResource(R.mipmap.tab_ico_store);
        tv_mine.setBackgroundResource(R.mipmap.tab_ico_mine);
    }

    /**
     * Example: the first call with home replaces the container; tapping stores hides home and adds
     * stores; tapping home again hides stores and shows home, since home is already added. A new
     * transaction is begun on each call because a committed transaction cannot be reused.
     */
    private void Show_Fragment(Base_Fragment to) {
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (fragment_From != null) {
            if (!to.isAdded()) {
                fragmentTransaction.hide(fragment_From).add(R.id.ly_Fragment, to).commit();
            } else {
                fragmentTransaction.hide(fragment_From).show(to).commit();
            }
        } else {
            fragmentTransaction.replace(R.id.ly_Fragment, to).commit();
        }
        fragment_From = to;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String result = data.getExtras().getString("result");
            Log.d("扫码", result);
            AnalysisQcodeUtil.AnalysisQcode(this, result);
        }
    }

    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - clickTime > 2000) {
            Centre_Toast.ToastShow(this, "再次点击返回退出应用");
            clickTime = System.currentTimeMillis();
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_LOCATION) {
            if (grantResults.length > 0) {
                // Only the first entry is checked, which is fine location in the order requested;
                // coarse location and storage results are ignored here.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    YunApplication.setCityName("福州");
                    Centre_Toast.ToastShow(this, "获取权限失败");
                }
            } else {
                YunApplication.setCityName("福州");
                Centre_Toast.ToastShow(this, "获取权限失败");
            }
            // Reached whether permission was granted or denied, so the home tab always appears
            // after the location prompt.
            Show_Fragment(index_Home_fragment);//无论如何都显示首页
        } else {
            if (requestCode == MY_PERMISSIONS_WRITE) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The url and newVersion fields are only filled when the user accepts an
                    // upgrade dialog. Empty fields mean there is no stored target, so the version
                    // check is rerun instead of downloading.
                    if(url.equals("")||newVersion.equals(""))
                    {
                        postRequest();
                    }else {
                        // Resumes the download with the values stored before download asked for
                        // write permission.
                        download(url, newVersion);
                    }
                } else {
                    Centre_Toast.ToastShow(this, "对不起，您没有同意读写权限，不能下载新版云生活");
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Posts the local version name to "/info". If reading the version name throws, the request is
     * still sent without the "version" parameter.
     */
    private void postRequest() {
        Map<String, String> param = new HashMap<>();
        try {
            param.put("version", VersionUtil.getVersionName(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Http_Util.Http_Post(YunConfig.GetUrl("/info"), param, this, false, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject_version) {
                try {
                    // The HTTP callback is not assumed to be on the main thread, so dialogs and
                    // toasts are built inside runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //判断云生活版本状态
                                int status = jsonObject_version.getInt("status");
                                switch (status) {
                                    case 200:
                                        //判断服务器是否提示升级APK
                                        int up = jsonObject_version.getInt("up");
                                        // "up" selects the upgrade mode: 1 is forced, with a
                                        // single confirm button and a cancel handler that does
                                        // nothing; 2 is optional, with a cancel button that
                                        // dismisses; 0 or any other value shows nothing.
                                        switch (up) {
                                            case 1:
                                                //强制升级
                                                String titletext = "发现新版本，请您升级\n";
                                                // isNull is true for both a missing key and a JSON
                                                // null, so either case leaves the base title
                                                // unchanged. Example: description ["a","b"] gives
                                                // the base title followed by "\n\na\nb".
                                                if(!jsonObject_version.isNull("description")){
                                                    JSONArray description =jsonObject_version.getJSONArray("description");
                                                    Log.d("升级",""+description);
                                                    for(int i=0;i<description.length();i++){
                                                        titletext=titletext+"\n"+description.getString(i);
                                                    }
                                                }
                                                Normal_Dialog.showNormalDialog_OnlySure(Index_Activity.this,
                                                        titletext,
                                                        "确定升级", true, new NormalDialog_InterFace() {
                                                            @Override
                                                            public void onSure(DialogInterface dialog, int which) {
                                                                Centre_Toast.ToastShow(Index_Activity.this, "启动升级");
                                                                try {
                                                                    // Written to the fields rather than locals so
                                                                    // onRequestPermissionsResult can restart the
                                                                    // download if write permission has to be requested
                                                                    // first.
                                                                    url = jsonObject_version.getString("url");
                                                                    // The version name passed to the downloader is this
                                                                    // fixed label, not a value from the response.
                                                                    newVersion = "云生活";
                                                                    download(url, newVersion);
                                                                } catch (JSONException e) {
                                                                    // If "url" is missing, the error is only logged, no
                                                                    // download starts and the dialog is still dismissed
                                                                    // below.
                                                                    e.printStackTrace();;
                                                                }
                                                                dialog.dismiss();
                                                            }

                                                            @Override
                                                            public void onCancel(DialogInterface dialog, int which) {

                                                            }
                                                        });
                                                break;
                                            case 2:
                                                //可升级
                                                String titletext1 = "发现新版本，请您升级\n";
                                                if(!jsonObject_version.isNull("description")){
                                                    JSONArray description =jsonObject_version.getJSONArray("description");
                                                    Log.d("升级",""+description);
                                                    for(int i=0;i<description.length();i++){
                                                        titletext1=titletext1+"\n"+description.getString(i);
                                                    }
                                                }
                                                Normal_Dialog.showNormalDialog(Index_Activity.this,
                                                        titletext1,
                                                        "升级", "取消", new NormalDialog_InterFace() {
                                                            @Override
                                                            public void onSure(DialogInterface dialog, int which) {
                                                                Centre_Toast.ToastShow(Index_Activity.this, "启动升级");
                                                                try {
                                                                    // Same as the forced branch: the stored fields let
                                                                    // the permission callback resume the download.
                                                                    url = jsonObject_version.getString("url");
                                                                    newVersion = "云生活";

                                                                    download(url, newVersion);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                dialog.dismiss();
                                                            }

                                                            @Override
                                                            public void onCancel(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                break;
                                            case 0:
                                                //无更新
                                                break;
                                            default:
                                                //无更新
                                                break;
                                        }
                                        break;
                                    case 400:
                                        break;
                                    case 404:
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
                // A network failure is reported once as a toast on the UI thread; there is no
                // retry here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Index_Activity.this, "网络错误");
                    }
                });
            }
        });
    }
    /**
     * Empty until the user accepts an upgrade; read by onRequestPermissionsResult to decide
     * between downloading and repeating the version check.
     */
    private String url="";
    private String newVersion="";
    /**
     * Without write permission, this requests it and returns; the MY_PERMISSIONS_WRITE callback
     * later calls download again with the stored fields. With permission, it starts the APK
     * download and resets the UI to the home tab.
     */
    private void download(String url, String versionName) {
        //是否动态获取写入权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_WRITE);
        } else {
            Log.d("请求升级地址", url + " 版本" + versionName);
            UpdateAppManager.downloadApk(this, url, "升级云生活", versionName);

            // The tab icons and status bar colour are reset to match, just as onClick does for the
            // home tab.
            Show_Fragment(index_Home_fragment);//无论如何都显示首页
            Set_Bg_Normal();
            tv_home.setBackgroundResource(R.mipmap.tab_ico_home_select);
            StatusBarUtils.setWindowStatusBarColor(this, R.color.titleBar);
        }
    }
    /**
     * Request codes only need to differ from each other; onRequestPermissionsResult branches on
     * them to tell the location request from the storage request.
     */
    private static final int MY_PERMISSIONS_LOCATION = 2;
    private static final int MY_PERMISSIONS_WRITE = 3;
}
