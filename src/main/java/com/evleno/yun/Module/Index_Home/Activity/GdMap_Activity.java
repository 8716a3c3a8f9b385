/*
 * Shows one place, passed as "lat" and "lng" string extras, as a marker on an AMap 2D map, with
 * its name, distance and image taken from other extras. It also offers a bottom sheet that hands
 * the same point to an installed navigation app. onCreate reads the intent and sets up the map
 * from the coordinates, then binds the info views. The coordinate strings are kept in fields, so
 * the click handler and the inner Map_Dialog reuse them. The lifecycle overrides forward each
 * Activity event to the MapView.
 */
package com.evleno.yun.Module.Index_Home.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Util.Point_Util;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.File;
import java.net.URISyntaxException;

/**
 * @describe： 高德地图
 *
 */
public class GdMap_Activity extends Base_Activity implements View.OnClickListener{

    private LinearLayout ly_back,ly_showinfo;
    private MapView mv_gd;
    private AMap aMap;
    private UiSettings mUiSettings;
    private TextView tv_navigation;
    /**
     * Built once from lat and lng in InitView_map, and left null when either string is empty.
     */
    private LatLng latlng;
    private MarkerOptions markerOption;
    /**
     * Holds the launching intent until a dialog button assigns the navigation intent it starts.
     */
    private Intent intent;
    //店铺显示
    private SimpleDraweeView img_imgUrls;
    private TextView tv_name,tv_distance;
    //经纬度
    private String lng = "";
    private String lat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gdmap);

        mv_gd = (MapView) findViewById(R.id.mv_gd);
        // The MapView must receive onCreate before getMap is used, so this call comes before
        // InitView_map.
        mv_gd.onCreate(savedInstanceState);
        // Cached before both init methods, because each of them reads extras from it.
        intent = getIntent();

        InitView_map();
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView_map(){
        Log.d("高德坐标", lat+" ==  "+lng);

        // Replaces the empty defaults; the strings are parsed to doubles only further down, after
        // the length check.
        lng = intent.getStringExtra("lng");
        lat = intent.getStringExtra("lat");

        Log.d("经纬度", lng +"=="+lat);

        //初始化
        if (lng.length()>0 && lat.length()>0){

            // Runs only when both extras are non-empty; otherwise no marker is placed, the camera
            // does not move and a toast reports that the address does not exist.
            aMap = mv_gd.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setScrollGesturesEnabled(true);//滑动手势
            mUiSettings.setZoomGesturesEnabled(true);//缩放手势
            mUiSettings.setZoomControlsEnabled(false);//缩放控制按钮
            mUiSettings.setMyLocationButtonEnabled(false);//定位按钮

            mUiSettings.setLogoPosition(1);//Logo的位置设置
            aMap.setTrafficEnabled(true);//交通状况
            aMap.setMapType(1);//选择地图模式

            aMap.setMyLocationEnabled(true);

            // LatLng takes latitude first, so lat goes before lng; for example, lat "39.9" and lng
            // "116.4" give LatLng(39.9, 116.4).
            latlng = new LatLng(Double.valueOf(lat) , Double.valueOf(lng));
            markerOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.defaultMarker(210.0F))
                    .position(
                            latlng
                    )
                    .draggable(true);//可拖拽
            // The marker can be dragged, but that only moves it on screen; the lat and lng fields
            // keep the intent values that navigation uses.
            aMap.addMarker(markerOption);//添加目标点标记
            //移动到目标点位
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
            // These are two separate camera updates: the first centres the map on the point
            // without changing zoom, then this one sets zoom 15 and keeps that centre.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        }else {
            Centre_Toast.ToastShow(this,"该地址不存在");
        }
    }

    private void InitView(){
        //返回
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setOnClickListener(this);
        //显示点
        img_imgUrls = (SimpleDraweeView) findViewById(R.id.img_imgUrls);
        // The image is set only when an "imgUrl" extra exists, so otherwise the view keeps its
        // layout default.
        if (intent.getStringExtra("imgUrl")!=null){
            Uri uri =  Uri.parse(intent.getStringExtra("imgUrl"));
            img_imgUrls.setImageURI(uri);
        }
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(intent.getStringExtra("name"));
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_distance.setText(intent.getStringExtra("distance"));
        //大头针导航
        tv_navigation = (TextView) findViewById(R.id.tv_navigation);
        tv_navigation.setOnClickListener(this);
        //点击显示拦
        ly_showinfo = (LinearLayout) findViewById(R.id.ly_showinfo);
        ly_showinfo.setOnClickListener(this);
    }

    /*
    * MapView 生命周期同步
    * */
    @Override
    protected void onResume() {
        // AMap's MapView needs each host lifecycle event forwarded to it; each override calls the
        // superclass first and then the map.
        super.onResume();
        mv_gd.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mv_gd.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mv_gd.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mv_gd.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_back:
                finish();
                break;
            case R.id.tv_navigation:
                //大头针导航
                if (lng.length()>0 && lat.length()>0){
                    Map_Dialog map_dialog = new Map_Dialog(this);
                    map_dialog.show();
                }else {
                    Centre_Toast.ToastShow(this,"没有定位到目标地址");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Bottom sheet of text buttons: tv_back dismisses it, while tv_gaode and tv_baidu each try to
     * launch an app and then always dismiss.
     */
    public class Map_Dialog extends BottomSheetDialog implements View.OnClickListener{
        private TextView tv_back,tv_gaode,tv_baidu,tv_normal;

        public Map_Dialog(@NonNull Context context) {
            super(context);
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The content view is set before InitView so that findViewById can find the buttons.
            setContentView(R.layout.dialog_map);
            InitView();
            super.onCreate(savedInstanceState);
        }

        private void InitView(){
            tv_back = (TextView) findViewById(R.id.tv_back);
            tv_back.setOnClickListener(this);
            tv_gaode = (TextView) findViewById(R.id.tv_gaode);
            tv_gaode.setOnClickListener(this);
            tv_baidu = (TextView) findViewById(R.id.tv_baidu);
            tv_baidu.setOnClickListener(this);
            tv_normal = (TextView) findViewById(R.id.tv_normal);
            tv_normal.setOnClickListener(this);

            // design_bottom_sheet is the support library's sheet container; making its background
            // transparent lets the dialog_map layout's own background show.
            getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_back:
                    dismiss();
                    break;
                case R.id.tv_gaode:
                    // The install check runs before the URI is built; if the app is absent, the
                    // helper shows a toast and the dialog still closes.
                    if (isInstallByread("com.autonavi.minimap")){
                        //调起高德app
                        try {
                            // Assigns the outer Activity's intent field, and passes lat and lon
                            // unchanged, as the same coordinates the map shows.
                            intent = Intent.getIntent("androidamap://navi?sourceApplication=ExampleApp&poiname=我的目的地&lat="+lat+"&lon="+
                                  lng+"&dev=0");
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    dismiss();
                    break;
                case R.id.tv_baidu:
                    if (isInstallByread("com.baidu.BaiduMap")){
                        //调起百度app
                        try {
                            // Intent.getIntent parses an intent: URI with scheme bdapp and package
                            // com.baidu.BaiduMap; the destination latlng is element 0, then
                            // element 1, of the array Point_Util.Gaode_To_Baidu returns for (lat,
                            // lng), which is computed twice.
                            intent = Intent.getIntent("intent://map/direction?" +
                                    "destination=latlng:"+ Point_Util.Gaode_To_Baidu(Double.valueOf(lat),Double.valueOf(lng))[0] +","+Point_Util.Gaode_To_Baidu(Double.valueOf(lat),Double.valueOf(lng))[1]+"|name:我的目的地&" +
                                    "mode=driving&" +
                                    "region=北京" +
                                    "&src=ExampleApp#Intent;" +
                                    "scheme=bdapp;" +
                                    "package=com.baidu.BaiduMap;end");
                            if (isInstallByread("com.baidu.BaiduMap")) {
                                startActivity(intent);
                                Log.e("GasStation", "百度地图客户端已经安装");
                            } else {
                                Log.e("GasStation", "没有安装百度地图客户端");
                            }
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    dismiss();
                    break;
                default:
                    break;
            }
        }

        private boolean isInstallByread(String packageName) {
            // Detects an app by whether its data directory /data/data/<packageName> exists; when
            // it doesn't, this method shows the install toast itself, so callers don't.
            boolean team = false;
            if (new File("/data/data/" + packageName).exists()) {
                team = true;
            } else {
                Centre_Toast.ToastShow(GdMap_Activity.this,"您没有安装地图APP，请安装后重试");
            }
            return team;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the result code before delegating; no request code is handled here.
        Log.d("resultCode",resultCode+"");
        super.onActivityResult(requestCode, resultCode, data);
    }
}
