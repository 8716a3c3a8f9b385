/*
 * Builds the home screen: it inflates a main layout, adds a second module layout holding shortcut
 * tiles and two horizontal shop strips, then requests the device location and, from the stored and
 * located city, loads nearby stores and an ad sub-fragment. Scroll events from the custom scroll
 * view drive both the title-bar tint and a sliding animation of the invite button, with
 * InVisible_btn_invite_bool and Compare_position carrying state from one event to the next. Taps
 * route through one onClick switch to other screens, several of them gated by a login check that
 * treats a user id of "-1" as logged out, and two network calls (user info and broker goods)
 * choose the next screen from JSON fields. Results of city selection and permission requests come
 * back through onActivityResult and onRequestPermissionsResult, which re-run the location lookup
 * or the nearby-store query.
 */
package com.evleno.yun.Module.Index.Fragment;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Fragment;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.CloudStore.Activity.Index_CloudStore_Activity;
import com.evleno.yun.Module.Index.Adapter.Home_Shop_Adapter;
import com.evleno.yun.Module.Index.Data.Shop_Data;
import com.evleno.yun.Module.Index.Dialog.Util_Dialog;
import com.evleno.yun.Module.Index_Home.Activity.CitySelect_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Invitation_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Search_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Stores_Info_Activity;
import com.evleno.yun.Module.Index_Home.Adapter.Stores_Adapter;
import com.evleno.yun.Module.Index_Home.Datas.Stores_Data;
import com.evleno.yun.Module.Index_Home.Fragment.AD_Fragment;
import com.evleno.yun.Module.Index_Home.Popupwindow.Index_More_Popupwindow;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Index_New_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Index_New_Series_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Share_Activity;
import com.evleno.yun.Module.Index_Stores.Activity.Index_AllStores_Activity;
import com.evleno.yun.Module.Join.Activity.Join_List_Activity;
import com.evleno.yun.Module.MyRights.Activity.Index_MyRights_Activity;
import com.evleno.yun.Module.MyWorld.Activity.Index_MyWorld_Activity;
import com.evleno.yun.Module.Purse.Activity.Purse_Index_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Util.GaodeMap.GaodeMapUtil;
import com.evleno.yun.Util.GaodeMap.InterFace.GaodeMap_Get_Point_Interface;
import com.evleno.yun.Util.LvHeightUtil;
import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.Widget.HorizontalListView;
import com.evleno.yun.Widget.ListenerScrollView;
import com.evleno.yun.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.evleno.yun.Widget.Normal_Dialog.Normal_Dialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every tile and button and as the scroll listener of lsv_view,
 * so one instance handles all UI events of the home screen.
 */
public class Index_Home_Fragment extends Base_Fragment implements View.OnClickListener, ListenerScrollView.OnScrollListener {


    /**
     * Root of the main layout; views outside the module layout are looked up here, while tiles and
     * shop strips are looked up in convertView.
     */
    private View view;
    private LinearLayout ly_parent;
    private LinearLayout ly_mybusiness;
    private LinearLayout ly_myleisure;
    private LinearLayout ly_cloudstore;
    private LinearLayout ly_purse;
    private LinearLayout ly_allstores;
    private LinearLayout ly_mysharing;
    private TextView btn_Open_Location;
    private TextView tv_Address;
    private Button btn_invite;
    private ListView ls_Business;
    /**
     * Backs stores_adapter and is refilled by Get_near; the item click listener indexes into it by
     * position, so it must change only together with a notifyDataSetChanged call.
     */
    private List<Stores_Data> stores_datas = new ArrayList<>();
    private Stores_Adapter stores_adapter;
    private LinearLayout ly_fail;
    private EditText edt_search;
    private LinearLayout ly_Search;
    private LinearLayout ly_title;
    private TextView tv_index_ico_scan;
    private TextView tv_index_ico_more;
    private LinearLayout ly_index_ico_scan;
    private LinearLayout ly_index_ico_more;
    /**
     * Becomes true only when the hide animation ends and false only when the show animation ends,
     * so it reflects the button's settled position rather than an animation in progress.
     */
    private boolean InVisible_btn_invite_bool = false;
    /**
     * Last scrollY seen by btn_invite_Show, used to tell the scroll direction from the next event.
     */
    private int Compare_position = 0;
    private LinearLayout ly_EmptyBusiness;
    private Button btn_Apply_Agent;
    /**
     * addressName, lat and lng start empty and are sent as they stand by Get_near;
     * onActivityResult treats empty coordinates as a sign that location must be requested again.
     */
    private String addressName = "";
    private String lat = "";
    private String lng = "";
    private LinearLayout ly_Address;
    private ListenerScrollView lsv_view;
    private LinearLayout ly_myworld;
    private LinearLayout ly_myrights;


    //当选择城市时 是否刷新页面
    private boolean CreatView = true;
    private Button btn_index_ico_city;
    /**
     * Both are reassigned on each Show_AD_Fragment call and hold only the most recent transaction.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private HorizontalListView hlv_NewShop;
    /**
     * shop_datas and shop_datas_Recommand back the two horizontal strips and are filled only by
     * SetShopData.
     */
    private ArrayList<Shop_Data> shop_datas = new ArrayList<>();
    private Home_Shop_Adapter home_shop_adapter;
    private Home_Shop_Adapter home_shop_Recommand_adapter;
    private ArrayList<Shop_Data> shop_datas_Recommand = new ArrayList<>();
    private HorizontalListView hlv_RecommendShop;
    /**
     * Module layout holding the shortcut tiles and both shop strips; it is inflated separately and
     * joined to ly_parent in InitView.
     */
    private View convertView;
    /**
     * Copy of the application's chosen city as last shown in tv_Address.
     */
    private String City_Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to its
        // container itself.
        view = inflater.inflate(R.layout.fragment_index_home, container, false);
        // InitView reads from view, so the inflate must come first.
        InitView();
        return view;
    }

    //初始化数据
    private void InitView() {
        edt_search = (EditText) view.findViewById(R.id.edt_search);
        edt_search.setOnClickListener(this);
        // TYPE_NULL stops the soft keyboard from opening on this field; a tap instead opens
        // Search_Activity through onClick.
        edt_search.setInputType(InputType.TYPE_NULL);
        // Inflated with no parent, so its children are found through convertView until it is added
        // to ly_parent further down.
        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_index_mdule, null, false);

        //新店开业列表
        hlv_NewShop = (HorizontalListView) convertView.findViewById(R.id.hlv_NewShop);
        home_shop_adapter = new Home_Shop_Adapter(getActivity(), shop_datas);
        hlv_NewShop.setAdapter(home_shop_adapter);

        //适用于推荐店铺的布局中
        hlv_RecommendShop = (HorizontalListView) convertView.findViewById(R.id.hlv_RecommendShop);
        home_shop_Recommand_adapter = new Home_Shop_Adapter(getActivity(), shop_datas_Recommand);
        hlv_RecommendShop.setAdapter(home_shop_Recommand_adapter);
        // Must run after both adapters are created, because it calls notifyDataSetChanged on each
        // of them.
        SetShopData();


        //ScrollView监听器，用于控制标题栏和邀请按钮的显示
        lsv_view = (ListenerScrollView) view.findViewById(R.id.lsv_view);
        lsv_view.setOnScrollListener(this);

        ly_parent = (LinearLayout) view.findViewById(R.id.ly_parent);
        ly_parent.addView(convertView);


        ly_fail = (LinearLayout) view.findViewById(R.id.ly_fail);
        // ly_fail, ls_Business and ly_EmptyBusiness all start hidden; Get_near and the location
        // failure path later show one of the three and hide the others.
        ly_fail.setVisibility(View.GONE);

        btn_Open_Location = (TextView) view.findViewById(R.id.btn_Open_Location);
        btn_Open_Location.setOnClickListener(this);

        //邀请按钮
        btn_invite = (Button) view.findViewById(R.id.btn_invite);
        btn_invite.setOnClickListener(this);

        //附近店铺列表
        ls_Business = (ListView) view.findViewById(R.id.ls_Business);
        stores_adapter = new Stores_Adapter(getActivity(), stores_datas);
        ls_Business.setAdapter(stores_adapter);
        // The listener is a field initialiser, so it already exists when InitView runs.
        ls_Business.setOnItemClickListener(ls_Business_onItemClickListener);
        ls_Business.setVisibility(View.GONE);

        //定位标题
        ly_title = (LinearLayout) view.findViewById(R.id.ly_title);
        ly_title.setOnClickListener(this);
        tv_Address = (TextView) view.findViewById(R.id.tv_Address);
        btn_index_ico_city = (Button) view.findViewById(R.id.btn_index_ico_city);
        tv_index_ico_scan = (TextView) view.findViewById(R.id.tv_index_ico_scan);
        tv_index_ico_more = (TextView) view.findViewById(R.id.tv_index_ico_more);
        ly_Search = (LinearLayout) view.findViewById(R.id.ly_Search);
        ly_myworld = (LinearLayout) convertView.findViewById(R.id.ly_myworld);
        ly_myworld.setOnClickListener(this);
        ly_mybusiness = (LinearLayout) convertView.findViewById(R.id.ly_mybusiness);
        ly_mybusiness.setOnClickListener(this);
        ly_myrights = (LinearLayout) convertView.findViewById(R.id.ly_myrights);
        ly_myrights.setOnClickListener(this);
        ly_myleisure = (LinearLayout) convertView.findViewById(R.id.ly_myleisure);
        ly_myleisure.setOnClickListener(this);

        ly_cloudstore = (LinearLayout) convertView.findViewById(R.id.ly_cloudstore);
        ly_cloudstore.setOnClickListener(this);

        ly_purse = (LinearLayout) convertView.findViewById(R.id.ly_purse);
        ly_purse.setOnClickListener(this);
        ly_allstores = (LinearLayout) convertView.findViewById(R.id.ly_allstores);
        ly_allstores.setOnClickListener(this);
        ly_mysharing = (LinearLayout) convertView.findViewById(R.id.ly_mysharing);
        ly_mysharing.setOnClickListener(this);
        //店铺为空是的布局
        ly_EmptyBusiness = (LinearLayout) view.findViewById(R.id.ly_EmptyBusiness);
        ly_EmptyBusiness.setVisibility(View.GONE);

        btn_Apply_Agent = (Button) view.findViewById(R.id.btn_Apply_Agent);
        btn_Apply_Agent.setOnClickListener(this);

        // Letting the parent take focus in touch mode keeps the initial focus off edt_search.
        ly_parent.setFocusable(true);
        ly_parent.setFocusableInTouchMode(true);
        ly_parent.requestFocus();

        ly_Address = (LinearLayout) view.findViewById(R.id.ly_Address);
        ly_Address.setOnClickListener(this);

        ly_index_ico_scan = (LinearLayout) view.findViewById(R.id.ly_index_ico_scan);
        ly_index_ico_scan.setOnClickListener(this);
        ly_index_ico_more = (LinearLayout) view.findViewById(R.id.ly_index_ico_more);
        ly_index_ico_more.setOnClickListener(this);


        // When the button is not marked hidden, it is moved right by half its current width, the
        // same offset that InVisible_btn_invite leaves it at, using its current left, top and
        // size.
        if (!InVisible_btn_invite_bool) {
            Log.d("偏移", "开始");
            int left = btn_invite.getLeft() + (btn_invite.getWidth() / 2);
            int top = btn_invite.getTop();
            int width = btn_invite.getWidth();
            int height = btn_invite.getHeight();
            btn_invite.layout(left, top, left + width, top + height);
            Log.d("偏移", "结束");
        }

        // Called last so every view the location callbacks touch has already been assigned.
        GetPoint();

    }

    //给适配器设置假数据
    private void SetShopData() {
        // Fills both horizontal lists with the same eight empty Shop_Data objects. Each entry is
        // shared between the two lists, and the lists are refilled from empty on every call.
        shop_datas.clear();
        shop_datas_Recommand.clear();
        for (int i = 0; i < 8; i++) {
            Shop_Data shop_data = new Shop_Data();
            shop_datas.add(shop_data);
            shop_datas_Recommand.add(shop_data);
        }
        // Both adapters are notified because both lists were rebuilt above.
        home_shop_adapter.notifyDataSetChanged();
        home_shop_Recommand_adapter.notifyDataSetChanged();

    }


    //获取定位信息
    private void GetPoint() {
        // Exactly one of the two callbacks reports the result; each path ends by showing the ad
        // fragment, and the success path also queries nearby stores.
        GaodeMapUtil.Get_Point(getActivity(), new GaodeMap_Get_Point_Interface() {
            @Override
            public void onResponse(AMapLocation amapLocation) {
                // Marks that a location attempt has finished; onActivityResult re-queries or
                // relocates only after this turns false.
                CreatView = false;
                // Coordinates are kept as decimal strings because Get_near and the store detail
                // intent pass them on as strings.
                lat = "" + amapLocation.getLatitude();
                lng = "" + amapLocation.getLongitude();
                // Drops the last character of the located city name, so a name of n characters
                // keeps n - 1. An empty city string stays empty.
                final String Address = amapLocation.getCity().substring(0, Math.max(0, amapLocation.getCity().length() - 1));
                // The located city is stored separately from the chosen city, so a later choice in
                // the city picker does not overwrite it.
                YunApplication.setLocal_CityName(Address);
                //没有记录或与定位城市相同
                if (YunApplication.getCityName().equals("") || YunApplication.getCityName().equals(Address)) {
                    // Branch taken when no city is stored or the stored one equals the located
                    // one, e.g. stored "" and located "X" both become "X" and the query uses "X"
                    // with no prompt.
                    YunApplication.setCityName(Address);
                    City_Name=YunApplication.getCityName();
                    tv_Address.setText(City_Name);
                    addressName = Address;
                    Get_near();
                    Show_AD_Fragment();
                    // Clearing first_bool here and in the other paths means the switch-city prompt
                    // below is shown at most once while the flag stays false.
                    YunApplication.first_bool = false;
                } else {
                    //以前有记录，弹出提示框
                    if (YunApplication.first_bool) {
                        // With a differing stored city, the first query runs before the dialog,
                        // using whatever addressName holds at this moment; either dialog button
                        // then queries again.
                        Get_near();
                        //弹出广告信息
                        Show_AD_Fragment();

                        // Offers to replace the stored city with the located one; the first button
                        // adopts it and the second keeps the stored city.
                        Normal_Dialog.showNormalDialog(getActivity(), "您当前的位置在" + Address + "，是否修改定位为" + Address, "定位为" + Address, "再想想", new NormalDialog_InterFace() {
                            @Override
                            public void onSure(DialogInterface dialog, int which) {

                                // Accepting overwrites the stored city, so later launches take the
                                // no-prompt branch for this location.
                                YunApplication.setCityName(Address);
                                City_Name=YunApplication.getCityName();
                                tv_Address.setText(City_Name);
                                addressName =YunApplication.getCityName();
                                Get_near();
                                Show_AD_Fragment();
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(DialogInterface dialog, int which) {
                                // Declining keeps the stored city, falling back to a fixed default
                                // name only when nothing is stored.
                                if (YunApplication.getCityName().equals("")) {
                                    YunApplication.setCityName("福州");
                                }
                                //此时应该用之前设置的定位（没有定位成功之前）
                                addressName=YunApplication.getCityName();
                                City_Name=YunApplication.getCityName();
                                tv_Address.setText(City_Name);
                                Get_near();
                                Show_AD_Fragment();
                                dialog.dismiss();
                            }
                        });

                        YunApplication.first_bool = false;
                    } else {
                        // After the prompt has been shown once, the stored city is kept without
                        // asking, although lat and lng still come from this location.
                        addressName = YunApplication.getCityName();
                        City_Name=YunApplication.getCityName();
                        tv_Address.setText(City_Name);
                        Get_near();
                        Show_AD_Fragment();
                    }

                }

            }

            @Override
            public void onFailure() {

                // The UI change is posted to the activity's main thread with runOnUiThread before
                // any view is touched.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YunApplication.first_bool = false;
                        CreatView = false;
                        // Only the failure panel is shown; lat and lng stay as they were, so a
                        // later city selection with empty coordinates retries the location
                        // request.
                        ls_Business.setVisibility(View.GONE);
                        ly_fail.setVisibility(View.VISIBLE);
                        ly_EmptyBusiness.setVisibility(View.GONE);
                        // Gives the title a city to show even when location fails, keeping any
                        // city already stored.
                        if (YunApplication.getCityName().equals("")) {
                            YunApplication.setCityName("福州");
                        }
                        City_Name=YunApplication.getCityName();
                        tv_Address.setText(City_Name);
                        Show_AD_Fragment();
                    }
                });

            }
        });

    }


    /**
     * Replaces whatever is in ly_AD with a new AD_Fragment, so repeated calls swap instances
     * instead of stacking them; it uses the platform FragmentManager to match the android.app
     * imports, and commit applies the change asynchronously.
     */
    private void Show_AD_Fragment() {
        AD_Fragment ad_fragment = new AD_Fragment();
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.ly_AD, ad_fragment);
        fragmentTransaction.commit();
    }

    //控制是否显示邀请按钮
    private void btn_invite_Show(int position) {
        // Direction comes from the change since the last event: from 120 to 150 the difference is
        // 30, so a hidden button is shown; from 150 to 100 it is -50, so a visible button is
        // hidden; a difference of 0 changes nothing.
        if ((position - Compare_position) > 0 && InVisible_btn_invite_bool) {
            Visible_btn_invite();
        } else if ((position - Compare_position) < 0 && !InVisible_btn_invite_bool) {
            InVisible_btn_invite();
        }
        // Updated on every event, whether or not an animation started.
        Compare_position = position;
    }

    /**
     * 在onResume()方法中设置不透明度
     */
    @Override
    public void onResume() {
        // Restores full window opacity after the "more" popup dims it to 0.7.
        backgroundAlpha(1f);
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        // Each case matches one view id registered in InitView.
        switch (v.getId()) {
            case R.id.btn_Apply_Agent:
                // Opens the web-page activity with a fixed agent page in the "href" extra; the 401
                // case of GetBrokerGoods builds the same intent.
                Intent intent_ImgUrls_Activity = new Intent();
                intent_ImgUrls_Activity.setClass(getActivity(), Index_AD_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("href", "https://m.agent-portal.example/agent");
                intent_ImgUrls_Activity.putExtras(bundle);
                getActivity().startActivity(intent_ImgUrls_Activity);
                break;

            case R.id.ly_myworld:
                To_Activity(Index_MyWorld_Activity.class);

                break;
            case R.id.ly_mybusiness:
                // A user id of "-1" means not logged in and shows the login dialog; otherwise
                // getUserInfo decides which business screen to open.
                if (YunApplication.getUserId_2().equals("-1")) {
                    Util_Dialog.ToLoginDialog(getActivity());
                } else {
                    getUserInfo();
                }

                break;
            case R.id.ly_myrights:
                //我的权利页面
                Intent intent_Index_MyRights_Activity = new Intent();
                intent_Index_MyRights_Activity.setClass(getActivity(), Index_MyRights_Activity.class);
                startActivity(intent_Index_MyRights_Activity);
                break;
            case R.id.ly_myleisure:
                To_Activity(Join_List_Activity.class);
                break;

            case R.id.ly_cloudstore:
                Intent Index_CloudStore_Activity_Intent = new Intent();
                Index_CloudStore_Activity_Intent.setClass(getActivity(), Index_CloudStore_Activity.class);
                getActivity().startActivity(Index_CloudStore_Activity_Intent);
                break;


            case R.id.ly_purse:
                To_Activity(Purse_Index_Activity.class);
                break;
            case R.id.ly_allstores:
                Intent Purse_AllStores_Activity = new Intent();
                Purse_AllStores_Activity.setClass(getActivity(), Index_AllStores_Activity.class);
                getActivity().startActivity(Purse_AllStores_Activity);
                break;
            case R.id.ly_mysharing:
                To_Activity(Mine_Share_Activity.class);
                break;
            case R.id.ly_Address:
                Intent intent = new Intent();
                intent.setClass(getActivity(), CitySelect_Activity.class);
                // The picker gets the city currently shown, and the chosen city is read back from
                // the application in onActivityResult under request code 102, not from the result
                // intent.
                intent.putExtra("City", tv_Address.getText().toString());
                startActivityForResult(intent, 102);
                break;
            case R.id.btn_Open_Location:
                // Requests all three permissions if any is missing, under code 2
                // (MY_PERMISSIONS_LOCATION); with all granted, it requests the location directly.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            2);

                } else {
                    GetPoint();
                }

                break;
            case R.id.edt_search: {
                Intent Search_Activity_Intent = new Intent();
                Search_Activity_Intent.setClass(getActivity(), Search_Activity.class);
                startActivity(Search_Activity_Intent);
                break;
            }
            case R.id.ly_index_ico_scan: {
                //如果运行android 4.1以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Missing camera or storage permission triggers a request under code 1
                    // (MY_PERMISSIONS_CAMERA); once all are granted, the scanner opens directly.
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            ) {
                        // 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义）
                        requestPermissions(
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                1);

                    } else {
                        To_CaptureActivity();
                    }
                } else {
                    // Runtime permissions do not apply below this API level, so the scanner opens
                    // directly.
                    To_CaptureActivity();
                }
                break;
            }
            case R.id.ly_index_ico_more:
                //点击更多 显示popupwindow
                backgroundAlpha(0.7f);
                // The window is dimmed just before this; backgroundAlpha is public and the popup
                // is given a reference to this fragment, and onResume resets the opacity to 1.
                Index_More_Popupwindow index_more_popupwindow = new Index_More_Popupwindow(getActivity(), tv_index_ico_more);
                index_more_popupwindow.SetIndex_Home_Fragment(Index_Home_Fragment.this);
                index_more_popupwindow.Show();
                break;
            case R.id.btn_invite:
                // A logged-out user gets the login dialog; otherwise GetBrokerGoods picks between
                // the invitation screen and an agent prompt.
                if (YunApplication.getUserId_2().equals("-1")) {
                    Util_Dialog.ToLoginDialog(getActivity());
                } else {
                    GetBrokerGoods();
                }
            default:
                break;
        }
    }


    //跳转到CaptureActivity 进行二维码识别
    private void To_CaptureActivity() {
        // Started through the activity with request code 100, so the scan result goes to the
        // hosting activity; this fragment's onActivityResult acts only on code 102.
        Intent intent = new Intent();
        intent.setClass(getActivity(), CaptureActivity.class);
        getActivity().startActivityForResult(intent, 100);
    }

    //当没有登陆的时候跳转到登陆界面
    private void To_Activity(Class<?> cls) {
        // Shared login gate: a "-1" user id shows the login dialog instead of opening cls.
        if (YunApplication.getUserId_2().equals("-1")) {
            Util_Dialog.ToLoginDialog(getActivity());
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), cls);
            startActivity(intent);
        }

    }

    //隐藏btn_invite
    private void InVisible_btn_invite() {
        // Slides the button right by half its own width over 300 ms; e.g. with width 200 and left
        // 800 it is drawn 100 pixels to the right while animating.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag flips only at the end, so scroll events during the 300 ms still see the
                // button as visible.
                InVisible_btn_invite_bool = true;
                // Moves the real layout by the same half width so the button stays where the
                // animation left it once the animation ends; in the example above, left goes from
                // 800 to 900.
                int left = btn_invite.getLeft() + (btn_invite.getWidth() / 2);
                int top = btn_invite.getTop();
                int width = btn_invite.getWidth();
                int height = btn_invite.getHeight();
                btn_invite.layout(left, top, left + width, top + height);
                // A zero-distance animation replaces the finished one on the view, so the button
                // is drawn at its new layout position with no offset.
                TranslateAnimation anim = new TranslateAnimation(0f, 0f, 0f, 0f);
                btn_invite.setAnimation(anim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateAnimation.setDuration(300);
        btn_invite.startAnimation(translateAnimation);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //选择城市完成之后的回调
        if (requestCode == 102) {
            // The city picker writes its choice to the application, so the title and query city
            // are refreshed from there.
            City_Name=YunApplication.getCityName();
            tv_Address.setText(City_Name);
            addressName = YunApplication.getCityName();

            // Hides the invite button after returning from the picker if it is currently shown.
            if (!InVisible_btn_invite_bool) {
                InVisible_btn_invite();
            }
            // While CreatView is still true, the first location callback has not arrived and will
            // run the query itself.
            if (!CreatView) {
                // Only location permissions are checked here; if either is missing, the failure
                // panel is shown instead of querying.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ls_Business.setVisibility(View.GONE);
                    ly_fail.setVisibility(View.VISIBLE);
                    ly_EmptyBusiness.setVisibility(View.GONE);

                } else {
                    // With coordinates already known, only the query is re-run for the new city;
                    // otherwise location is requested first.
                    if (!lat.equals("") && !lng.equals("")) {
                        //获取定位成功，并附近商家
                        Get_near();
                    } else {
                        GetPoint();
                    }
                }
            }
        }
        // Other request codes are passed up unchanged.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //显示btn_invite按钮
    private void Visible_btn_invite() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.5f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                InVisible_btn_invite_bool = false;
                int left = btn_invite.getLeft() - (btn_invite.getWidth() / 2);
                int top = btn_invite.getTop();
                int width = btn_invite.getWidth();
                int height = btn_invite.getHeight();
                btn_invite.layout(left, top, left + width, top + height);
                TranslateAnimation anim = new TranslateAnimation(0f, 0f, 0f, 0f);
                btn_invite.setAnimation(anim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        btn_invite.startAnimation(translateAnimation);
    }


    /**
     * Fetches the user profile and routes on isChain: 1 opens the chain-store screen, 0 or a
     * missing field goes to JudgeIsShop, and any other value does nothing.
     */
    private void getUserInfo() {

        //获取用户的信息
        Http_Util.Http_Get(YunConfig.GetUrl("/user/info/" + YunApplication.getUserId_2()), getActivity(), true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    // If the fragment is detached, getActivity() returns null and the exception is
                    // caught by the outer catch.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A response with no "data" object throws JSONException, which is
                                // only logged, so nothing opens.
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (!data.isNull("isChain")) {
                                    int isChain = data.getInt("isChain");
                                    switch (isChain) {
                                        case 0:
                                            JudgeIsShop(data);
                                            //不是连锁店
                                            break;
                                        case 1:
                                            To_Activity(Mine_Business_Index_New_Series_Activity.class);
                                            //是连锁店
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    JudgeIsShop(data);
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
                // Returns without a toast when the fragment is no longer attached to an activity.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(getActivity(), "网络错误");
                    }
                });

            }
        });
    }

    //判断是否是商家，如果是，则跳转
    private void JudgeIsShop(JSONObject data) {
        // isShop 0 shows an explanatory dialog, 1 opens the merchant screen through To_Activity,
        // which checks login again, a missing field shows a data-error toast, and other values do
        // nothing.
        int isShop;
        try {
            if (!data.isNull("isShop")) {
                isShop = data.getInt("isShop");
                switch (isShop) {
                    case 0:
                        //不是商家
                        Util_Dialog.ShowDialog_UnderStand(getActivity());
                        break;
                    case 1:
                        //是商家
                        To_Activity(Mine_Business_Index_New_Activity.class);
                        break;
                    default:
                        break;
                }
            } else {
                Centre_Toast.ToastShow(getActivity(), "数据错误");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes the tapped store's user id along with the current lat and lng strings, which may
     * still be empty if location has not succeeded.
     */
    AdapterView.OnItemClickListener ls_Business_onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent Stores_Info_Activity_Intent = new Intent();
            Stores_Info_Activity_Intent.setClass(getActivity(), Stores_Info_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", stores_datas.get(position).getUserId());
            bundle.putString("lat", lat);
            bundle.putString("lng", lng);
            Stores_Info_Activity_Intent.putExtras(bundle);
            startActivity(Stores_Info_Activity_Intent);
        }
    };

    /**
     * Posts the coordinates, the city name, an empty query and page "1", so only the first page of
     * nearby stores is ever loaded.
     */
    private void Get_near() {
        Log.d("Get_near","开始");
        Map<String, String> param = new HashMap<String, String>();
        param.put("lng", lng);
        param.put("lat", lat);
        param.put("page", "1");
        param.put("cityName", addressName);
        param.put("q", "");
        Http_Util.Http_Post(YunConfig.GetUrl("/index/near"), param, getActivity(), true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A response without a "data" array throws JSONException, which is
                                // only logged, leaving the panels as they were.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // A non-empty array replaces the whole list and shows it; an empty
                                // one shows the empty-store panel, which holds the agent button.
                                if (jsonArray.length() > 0) {
                                    ly_EmptyBusiness.setVisibility(View.GONE);
                                    ly_fail.setVisibility(View.GONE);
                                    ls_Business.setVisibility(View.VISIBLE);
                                    stores_datas.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        Stores_Data near__data = new Stores_Data(jsonObject);
                                        stores_datas.add(near__data);
                                    }
                                    stores_adapter.notifyDataSetChanged();
                                    // Runs after notifyDataSetChanged so the list height is
                                    // measured from the new rows; the list sits inside lsv_view
                                    // and is sized to its content.
                                    LvHeightUtil.setListViewHeightBasedOnChildren(ls_Business);
                                } else {
                                    ly_EmptyBusiness.setVisibility(View.VISIBLE);
                                    ly_fail.setVisibility(View.GONE);
                                    ls_Business.setVisibility(View.GONE);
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
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(getActivity(), "网络错误");
                    }
                });
            }
        });

    }

    /**
     * These match the literal request codes used in onClick: 1 for the scanner and 2 for location.
     */
    private static final int MY_PERMISSIONS_CAMERA = 1;
    private static final int MY_PERMISSIONS_LOCATION = 2;


    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, final int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_CAMERA) {
            // Only the first result is checked, which for code 1 is the camera permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许调起摄像头
                To_CaptureActivity();
            } else {
                Centre_Toast.ToastShow(getActivity(), "打开相机失败");
            }
        } else if (requestCode == MY_PERMISSIONS_LOCATION) {
            // Only the fine-location result is checked, and a denial gives no message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GetPoint();
            }
        } else {
            // Codes not issued by this fragment go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    private void GetBrokerGoods() {
        // Fetches the user's broker status and routes on the JSON "status" field: 200 opens
        // Invitation_Activity, 401 offers the agent page, 404 shows a parameter-error toast, and
        // other values do nothing.
        Http_Util.Http_Get(YunConfig.GetUrl("/broker/goods/" + YunApplication.getUserId_2()), getActivity(), false, true,
                new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A missing or non-integer status throws an exception that
                                        // is caught and logged, so nothing happens on screen.
                                        int status = jsonObject.getInt("status");
                                        switch (status) {
                                            case 404:
                                                //参数错误
                                                Centre_Toast.ToastShow(getActivity(), "参数错误");
                                                break;
                                            case 200:
                                                //跳转到邀请页面
                                                Intent intent = new Intent();
                                                intent.setClass(getActivity(), Invitation_Activity.class);
                                                getActivity().startActivity(intent);
                                                break;
                                            case 401:
                                                //当前用户不是代理
                                                Normal_Dialog.showNormalDialog(getActivity(),
                                                        "您还不是我们的代理，是否马上申请代理"
                                                        , "了解详情", "再想想", new NormalDialog_InterFace() {
                                                    // Confirming opens the agent page with the same
                                                    // fixed "href" as btn_Apply_Agent and closes the
                                                    // dialog.
                                                    @Override
                                                    public void onSure(DialogInterface dialog, int which) {
                                                        Intent intent_ImgUrls_Activity = new Intent();
                                                        intent_ImgUrls_Activity.setClass(getActivity(), Index_AD_Activity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("href", "https://m.agent-portal.example/agent");
                                                        intent_ImgUrls_Activity.putExtras(bundle);
                                                        getActivity().startActivity(intent_ImgUrls_Activity);
                                                        dialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onCancel(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });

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

                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Centre_Toast.ToastShow(getActivity(), "网络错误");
                            }
                        });
                    }
                });
    }

    //滚动监听器
    @Override
    public void onScroll(int scrollY) {
        // Each scroll event updates both the title bar and the invite button.
        TitleShow(scrollY);
        btn_invite_Show(scrollY);
    }

    private void TitleShow(int scrollY) {
        //头部导航栏
        if (scrollY <= 49) {
            // For 0 to 49 pixels, half of scrollY is written as two decimal digits and read as the
            // hex alpha, e.g. scrollY 30 gives 15, so "#15FFFFFF" with alpha 0x15 = 21 of 255;
            // scrollY 7 gives "#03FFFFFF"; scrollY 49 gives "#24FFFFFF".
            String Value = "00";
            if (scrollY <= 0) {
                Value = "00";
            } else if (scrollY / 2 < 10) {
                // Prefixing "0" keeps the alpha at two digits, as Color.parseColor requires for
                // the #AARRGGBB form.
                Value = "0" + (scrollY / 2);
            } else if (scrollY / 2 >= 10 && scrollY / 2 < 100) {
                Value = "" + (scrollY / 2);
            } else if (scrollY / 2 >= 100) {
                Value = "90";
            }
            // Builds #AARRGGBB with white RGB, so only the alpha changes while white icons and
            // text stay over the clear title.
            String ColorValue = "#" + Value + "FFFFFF";
            ly_title.setBackgroundColor(Color.parseColor(ColorValue));
            btn_index_ico_city.setBackgroundResource(R.drawable.activity_index_ico_city_white);
            tv_index_ico_scan.setBackgroundResource(R.drawable.activity_index_ico_scan_white);
            tv_index_ico_more.setBackgroundResource(R.drawable.activity_index_ico_more_white);
            tv_Address.setTextColor(Color.parseColor("#FFFFFF"));
            ly_Search.setBackgroundResource(R.drawable.util_shape_white_full);
        } else {
            // Past 49 pixels the title jumps to a fixed alpha of 0x90 and the icons, text and
            // search box switch to dark versions so they stay readable on the lighter bar.
            ly_title.setBackgroundColor(Color.parseColor("#90FFFFFF"));
            btn_index_ico_city.setBackgroundResource(R.drawable.activity_index_ico_city_black);
            tv_index_ico_scan.setBackgroundResource(R.drawable.activity_index_ico_scan_black);
            tv_index_ico_more.setBackgroundResource(R.drawable.activity_index_ico_more_black);
            tv_Address.setTextColor(Color.parseColor("#000000"));
            ly_Search.setBackgroundResource(R.drawable.util_shape_black_full);

        }
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, which accepts values from 0.0 to 1.0;
        // this fragment uses 0.7 to dim and 1 to restore.
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }


}
