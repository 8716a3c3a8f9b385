/*
 * Lists nearby points of interest from the AMap POI search so the user can pick a shop, or go on
 * to create one. Once the location permissions are granted, GaodeMapUtil supplies a location whose
 * coordinates and city code scope every keyword search to 50 km, 20 results per page. Typing,
 * pull-down and pull-up all go through Search, which builds a fresh query each time. Results are
 * appended to the list shared with the adapter only when they answer the latest query. The focus
 * listener, the text watcher, cancel and back together show or hide the cover layer, and the
 * showcover flag decides whether an empty field brings the cover back.
 */
package com.evleno.yun.Module.More.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.Module.More.Adapter.More_Select_Store_Adapter;
import com.evleno.yun.R;
import com.evleno.yun.Util.GaodeMap.GaodeMapUtil;
import com.evleno.yun.Util.GaodeMap.InterFace.GaodeMap_Get_Point_Interface;
import com.evleno.yun.Widget.Centre_Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * === 选择商铺 ===
 * === 更多模块 ===
 * 1、输入框有内容时显示删除图标，点击【取消】隐藏删除图标与【取消】
 * 2、编辑框获取焦点时显示【取消】，且无内容时显示蒙层CoverLayout
 * 3、编辑框失去焦点时隐藏蒙层CoverLayout
 */

public class More_Select_Store_Activity extends Base_Activity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {

    /**
     * 界面布局变量
     */
    private PullToRefreshListView lv_store;
    private EditText edt_select;
    private TextView tv_Clean, tv_back, tv_cancel, tv_Title, tv_action;
    private LinearLayout ly_Cover;

    /**
     * 启动Activity变量
     */
    private Intent intent;

    /**
     * 系统变量
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private PoiResult poiResult;
    private List<PoiItem> poiItems = new ArrayList<>();

    /**
     * 自定义变量
     */
    private int page = 0;
    /**
     * Stays null until a location arrives; Search uses it together with CityCode.
     */
    private LatLonPoint lp;
    private String CityCode;
    /**
     * When false, clearing the text does not show the cover. Cancel sets it false; typing text or
     * dismissing the cover with back sets it true again.
     */
    private boolean showcover = true;
    private More_Select_Store_Adapter more_select_store_adapter;
    /**
     * Request code that ties onRequestPermissionsResult back to the request made in ApplyPower.
     */
    private static final int MY_PERMISSIONS_LOCATION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before InitView, whose view lookups depend on it.
        setContentView(R.layout.activity_more_select_store);
        /** 初始化界面 */
        InitView();
        super.onCreate(savedInstanceState);
    }

    /**
     * 功能：初始化界面
     */
    private void InitView() {
        //启动Intent
        intent = getIntent();
        //删除
        tv_Clean = (TextView) findViewById(R.id.tv_Clean);
        tv_Clean.setOnClickListener(this);
        //取消
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        //蒙层
        ly_Cover = (LinearLayout) findViewById(R.id.ly_Cover);
        ly_Cover.setVisibility(View.GONE);
        //搜索
        edt_select = (EditText) findViewById(R.id.edt_select);
        edt_select.addTextChangedListener(edt_select_textWatcher);
        //输入框焦点改变
        edt_select.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the cancel label; losing focus does not hide it, because
                // only the cancel click does that.
                if (hasFocus) {
                    tv_cancel.setVisibility(View.VISIBLE);
                }
                // The cover shows only when the field is focused and empty. Focusing with "abc"
                // already typed, or losing focus, hides it.
                if (hasFocus && edt_select.getText().length() == 0) {
                    ly_Cover.setVisibility(View.VISIBLE);
                } else {
                    ly_Cover.setVisibility(View.GONE);
                }
            }
        });
        //返回
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        //操作【创建商户】
        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setText("创建商户");
        tv_action.setOnClickListener(this);
        //标题
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("选择商户");
        //商铺列表
        lv_store = (PullToRefreshListView) findViewById(R.id.lv_store);
        // The "Choosetype" extra is passed through to the adapter, with "" used when the extra is
        // absent.
        if (intent.getStringExtra("Choosetype") != null) {
            more_select_store_adapter = new More_Select_Store_Adapter(this, intent.getStringExtra("Choosetype"), poiItems);
        } else {
            more_select_store_adapter = new More_Select_Store_Adapter(this, "", poiItems);
        }
        lv_store.setAdapter(more_select_store_adapter);
        lv_store.setMode(PullToRefreshBase.Mode.BOTH);
        //刷新
        lv_store.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉
                // Pull-to-refresh searches set ShowBar false, while searches driven by text
                // changes set it true.
                ShowBar = false;
                // Pull-down starts over from page 1 and empties the list first, so the appended
                // results are not mixed with old pages.
                page = 1;
                poiItems.clear();
                more_select_store_adapter.notifyDataSetChanged();
                Search();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉
                ShowBar = false;
                // Pull-up asks for the next page, and onPoiSearched appends its results after the
                // existing items.
                page = page + 1;
                Search();
            }
        });
        /** 执行定位业务 */
        ApplyPower();
    }

    /**
     * 功能：高德权限申请
     */
    private void ApplyPower() {
        /* 动态申请权限*/
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            /** 获取定位 */
            GetPoint();
        } else {
            //没权限，申请
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,}, MY_PERMISSIONS_LOCATION);
        }
    }

    /**
     * 功能：权限获取回调函数
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_LOCATION:
                // Only grantResults[0], the fine-location entry, is checked before locating.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意了
                    GetPoint();
                } else {
                    Centre_Toast.ToastShow(this, "获取权限失败");
                }
                break;
            default:
                //其他请求码交由父类处理
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    //获取经纬度
    private void GetPoint() {
        //获取经纬度
        GaodeMapUtil.Get_Point(this, new GaodeMap_Get_Point_Interface() {
            @Override
            public void onResponse(AMapLocation amapLocation) {
                // The fix sets the search centre and the city code that all later searches reuse,
                // then loads page 1.
                lp = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                CityCode = amapLocation.getCityCode();
                page = 1;
                poiItems.clear();
                more_select_store_adapter.notifyDataSetChanged();
                Search();
            }

            @Override
            public void onFailure() {
                More_Select_Store_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure toast is posted on the UI thread through runOnUiThread.
                        Centre_Toast.ToastShow(More_Select_Store_Activity.this, "获取地位权限失败");
                    }
                });

            }
        });
    }

    private void Search() {
        // The trimmed field text is the keyword, the category is left empty, and CityCode limits
        // the city. An empty field still sends a query, with an empty keyword.
        query = new PoiSearch.Query(edt_select.getText().toString().trim(), "", CityCode);
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(page);// 设置查询页码
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(lp, 50000, true));// 设置搜索区域为以lp点为圆心，其周围50000米范围
        // The search runs asynchronously, and results arrive in onPoiSearched because this
        // activity is the listener.
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * 功能：控件点击响应
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.tv_cancel:
                // showcover is cleared before setText("") so the watcher keeps the cover hidden
                // when the text empties. clearFocus also hides it through the focus listener.
                showcover = false;
                edt_select.clearFocus();
                edt_select.setText("");
                tv_Clean.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
                break;
            case R.id.tv_Clean://清空内容
                edt_select.setText("");
                break;
            case R.id.tv_action://操作项，创建商铺
                Intent intent_More_Add_Store_Activity = new Intent();
                intent_More_Add_Store_Activity.setClass(this, More_Add_Store_Activity.class);
                if (intent.getStringExtra("Choosetype") != null) {
                    // "Choosetype" is forwarded as the fixed value "chainstore", whatever value
                    // this screen received.
                    intent_More_Add_Store_Activity.putExtra("Choosetype", "chainstore");
                    intent_More_Add_Store_Activity.putExtra("back", "ok");
                } else {
                    intent_More_Add_Store_Activity.putExtra("back", "ok");
                }
                // Started with startActivity rather than for a result, so this screen stays
                // underneath and gets nothing back.
                startActivity(intent_More_Add_Store_Activity);
                break;
            default:
                break;
        }
    }

    /**
     * 功能：编辑框内容改变监听
     */
    TextWatcher edt_select_textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //有内容显示删除图标并隐藏蒙层
            if (s.length() > 0) {
                tv_Clean.setVisibility(View.VISIBLE);
                ly_Cover.setVisibility(View.GONE);
                showcover = true;
            } else {
                if (showcover) {
                    ly_Cover.setVisibility(View.VISIBLE);
                } else {
                    ly_Cover.setVisibility(View.GONE);
                }
            }
            // Every text change, including clearing, starts a fresh page-1 search. Typing "abc"
            // issues three searches, and only the last query's results are accepted in
            // onPoiSearched.
            ShowBar = true;
            page = 1;
            poiItems.clear();
            more_select_store_adapter.notifyDataSetChanged();
            Search();
        }
    };

    //手机物理返回
    @Override
    public void onBackPressed() {
        // The first back press only dismisses a visible cover and re-arms showcover; a back press
        // with no cover closes the screen.
        if (ly_Cover.getVisibility() == View.VISIBLE) {
            ly_Cover.setVisibility(View.GONE);
            showcover = true;
        } else {
            finish();
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only rCode 1000 is handled as success; any other code is appended to the toast text.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Each Search builds a new Query, so this equality check drops late responses to
                // earlier keywords. If "a" answers after "ab" was sent, it is ignored, and
                // onRefreshComplete is not called for it.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    // Results are appended, not replaced; the clearing for a new search happens
                    // before Search is called.
                    poiItems.addAll(poiResult.getPois());// 追加当前页的poiitem数据
                    more_select_store_adapter.notifyDataSetChanged();
                    lv_store.onRefreshComplete();
                }
            } else {
                Centre_Toast.ToastShow(this, "对不起，没有搜索到相关数据" + rCode);
                lv_store.onRefreshComplete();
            }
        } else {
            Centre_Toast.ToastShow(this, "对不起，没有搜索到相关数据" + rCode);
            lv_store.onRefreshComplete();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
