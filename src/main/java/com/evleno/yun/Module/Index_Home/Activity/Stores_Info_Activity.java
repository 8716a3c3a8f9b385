/*
 * Shows one merchant's detail page. It reads the shop id and the user's coordinates from the
 * launching intent and fetches the shop detail on every resume. The response fills the text views,
 * the image fragment and the recommendation strip, then the shop's coordinates are posted to fetch
 * nearby shops for the grid below. Shop values kept from that response (name, coordinates, rebate,
 * link, first image, whole JSON) feed the later map, pay, share and call handlers. Scrolling fades
 * the title bar toward white and swaps its icons once the scroll passes an offset measured on
 * window focus, and calling needs CALL_PHONE, requested at run time and completed in the
 * permission callback.
 */
package com.evleno.yun.Module.Index_Home.Activity;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index.Activity.Login_Activity;
import com.evleno.yun.Module.Index_Home.Adapter.Recommend_Adapter;
import com.evleno.yun.Module.Index_Home.Adapter.Stores_More_Adapter;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_Recommand_Data;
import com.evleno.yun.Module.Index_Home.Datas.Stores_Data;
import com.evleno.yun.Module.Index_Home.Dialog.Share_Normal_Dialog;
import com.evleno.yun.Module.Index_Home.Fragment.Stores_imgUrls_Fragment;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.Widget.HorizontalListView;
import com.evleno.yun.Widget.ListenerScrollView;
import com.evleno.yun.Widget.My_Gridview;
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
 * 商家详情
 */
public class Stores_Info_Activity extends Base_Activity implements View.OnClickListener, ListenerScrollView.OnScrollListener {
    private TextView tv_ico_back, tv_ico_share, tv_title;
    private Intent intent;
    private LinearLayout ly_back, ly_share, ly_title;
    private ListenerScrollView MSV_stores;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private FrameLayout fly_image;
    /**
     * Scroll offset where the title bar switches to its solid state; it stays 0 until
     * onWindowFocusChanged measures it, so before then any positive scroll takes the solid branch.
     */
    private int height = 0;
    private LinearLayout ly_call, ly_Pay, ly_Recommend, ly_Address;
    private HorizontalListView hlv_Recommend;
    private My_Gridview GV_More_Business;
    private Stores_More_Adapter stores_more_adapter;
    private TextView tv_name, tv_type_and_manAverage, tv_rebate, tv_serviceTime, tv_Address, tv_contact, tv_distance;
    private Recommend_Adapter recommend_adapter;
    /**
     * Backing list shared with recommend_adapter; it is cleared and refilled in place, so the
     * adapter keeps holding the same list object.
     */
    private List<Mine_Business_Recommand_Data> recommend_datas = new ArrayList<>();
    /**
     * Image URLs of the current shop, refilled on each detail response; its first entry becomes
     * imgUrl.
     */
    private ArrayList<String> imgeurls = new ArrayList<>();
    /**
     * Shop coordinates and name from the detail response, used by the map screen and the nearby
     * query; distance_string stays "0" until a distance has been computed.
     */
    private String lng, lat, name, distance_string = "0";
    /**
     * Whole data object of the last detail response, handed as text to the pay screen.
     */
    private JSONObject jsonObject_all;
    /**
     * Backing list shared with stores_more_adapter for the nearby-shops grid, replaced in place by
     * Get_near.
     */
    private List<Stores_Data> stores_datas = new ArrayList<>();
    /**
     * Share link, first image and rebate percentage, all empty until the detail response fills
     * them.
     */
    private String url = "", imgUrl = "", rebate = "";
    /**
     * The user's own coordinates as received in the intent, forwarded unchanged when another shop
     * is opened from the grid.
     */
    private String local_lat, local_lng;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and every view is looked up before super.onCreate is called, so all
        // view fields are assigned by the time the base class's onCreate runs.
        setContentView(R.layout.activity_stores_info);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        // These extras are parsed again as doubles in the detail handler; if either is missing or
        // not numeric, the distance step there throws and is caught.
        local_lat = intent.getStringExtra("lat");
        local_lng = intent.getStringExtra("lng");

        GV_More_Business = (My_Gridview) findViewById(R.id.GV_More_Business);
        stores_more_adapter = new Stores_More_Adapter(this, stores_datas);
        GV_More_Business.setAdapter(stores_more_adapter);
        // Opening a nearby shop starts a new instance of this same screen, using that shop's user
        // id as the "id" extra and the original user coordinates, then finishes this one, so
        // moving between shops replaces the page instead of stacking copies.
        GV_More_Business.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent Stores_Info_Activity_Intent = new Intent();
                Stores_Info_Activity_Intent.setClass(Stores_Info_Activity.this, Stores_Info_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", stores_datas.get(position).getUserId());
                bundle.putString("lat", local_lat);
                bundle.putString("lng", local_lng);
                Stores_Info_Activity_Intent.putExtras(bundle);
                startActivity(Stores_Info_Activity_Intent);
                finish();
            }
        });


        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_serviceTime = (TextView) findViewById(R.id.tv_serviceTime);
        ly_title = (LinearLayout) findViewById(R.id.ly_title);
        MSV_stores = (ListenerScrollView) findViewById(R.id.MSV_stores);
        MSV_stores.setOnScrollListener(this);
        tv_ico_back = (TextView) findViewById(R.id.tv_ico_back);
        tv_ico_share = (TextView) findViewById(R.id.tv_ico_share);
        tv_title = (TextView) findViewById(R.id.tv_title);

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setOnClickListener(this);

        ly_share = (LinearLayout) findViewById(R.id.ly_share);
        ly_share.setOnClickListener(this);

        fly_image = (FrameLayout) findViewById(R.id.fly_image);
        fly_image.setFocusable(true);
        fly_image.setFocusableInTouchMode(true);
        fly_image.requestFocus();

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_type_and_manAverage = (TextView) findViewById(R.id.tv_type_and_manAverage);
        tv_rebate = (TextView) findViewById(R.id.tv_rebate);
        tv_Address = (TextView) findViewById(R.id.tv_Address);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        ly_call = (LinearLayout) findViewById(R.id.ly_call);
        ly_call.setOnClickListener(this);

        ly_Pay = (LinearLayout) findViewById(R.id.ly_Pay);
        ly_Pay.setOnClickListener(this);

        ly_Recommend = (LinearLayout) findViewById(R.id.ly_Recommend);

        ly_Address = (LinearLayout) findViewById(R.id.ly_Address);
        ly_Address.setOnClickListener(this);

        hlv_Recommend = (HorizontalListView) findViewById(R.id.hlv_Recommend);


        recommend_adapter = new Recommend_Adapter(this, recommend_datas);
        hlv_Recommend.setAdapter(recommend_adapter);
        // Builds parallel lists of every recommendation's image URL and text, in adapter order,
        // and hands both to ImgUrls_Activity; the tapped position itself is not included in the
        // extras.
        hlv_Recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> imgeurls = new ArrayList<>();
                ArrayList<String> text = new ArrayList<>();
                for (int i = 0; i < recommend_datas.size(); i++) {
                    imgeurls.add(recommend_datas.get(i).getImgUrl());
                    text.add(recommend_datas.get(i).getText());
                }
                Intent intent_ImgUrls_Activity = new Intent();
                intent_ImgUrls_Activity.setClass(Stores_Info_Activity.this, ImgUrls_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("imgeurls", imgeurls);
                bundle.putStringArrayList("text", text);
                intent_ImgUrls_Activity.putExtras(bundle);
                startActivity(intent_ImgUrls_Activity);
            }
        });

    }

    @Override
    protected void onResume() {
        // Detail is fetched on every resume, not only on creation, so returning from the map, pay
        // or call screens reloads all fields, replaces the image fragment and, through Get_near,
        // refreshes the nearby grid.
        Get_ShopDetail();
        super.onResume();
    }

    /**
     * Creates a fresh image fragment for the given list and replaces whatever fragment sits in
     * ly_ImgUrls, so each reload swaps the gallery rather than adding another; the same imgeurls
     * list object is passed on each call.
     */
    private void Show_Stores_imgUrls_Fragment(ArrayList<String> imgeurls) {
        Stores_imgUrls_Fragment stores_imgUrls_fragment = new Stores_imgUrls_Fragment();
        stores_imgUrls_fragment.Set_Data(imgeurls);
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.ly_ImgUrls, stores_imgUrls_fragment);
        fragmentTransaction.commit();

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Threshold is the name view's top minus the title bar height, i.e. how far the page
            // scrolls before the name reaches the bottom of the bar; e.g. a top of 600 and a bar
            // of 120 give 480. It is taken here because view positions are known only after
            // layout.
            height = tv_name.getTop() - ly_title.getHeight();
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; only the four layouts registered in InitView (back,
        // address, pay, call) plus share reach here.
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.ly_Address:
                Intent intent_GdMap_Activity = new Intent();
                intent_GdMap_Activity.setClass(Stores_Info_Activity.this, GdMap_Activity.class);
                Bundle bundle = new Bundle();
                // Sends the shop coordinates, name, formatted distance and first image to the map
                // screen; before the detail response arrives these hold null or their initial
                // values.
                bundle.putString("lng", lng);
                bundle.putString("lat", lat);
                bundle.putString("name", name);
                bundle.putString("distance", distance_string);
                bundle.putString("imgUrl", imgUrl);
                intent_GdMap_Activity.putExtras(bundle);
                startActivity(intent_GdMap_Activity);
                break;
            case R.id.ly_Pay:
                // A user id of "-1" from YunApplication routes to the login screen instead of the
                // pay screen.
                if (YunApplication.getUserId_2().equals("-1")) {
                    Intent intent = new Intent();
                    intent.setClass(Stores_Info_Activity.this, Login_Activity.class);
                    startActivity(intent);
                } else {
                    Intent Intent_Pay_Activity = new Intent();
                    Intent_Pay_Activity.setClass(Stores_Info_Activity.this, Pay_By_Stores_Activity.class);
                    Bundle bundle1 = new Bundle();
                    // Concatenating with an empty string turns the JSON object into its text; if
                    // no detail has loaded yet, the extra is the text "null".
                    bundle1.putCharSequence("data", jsonObject_all + "");
                    Intent_Pay_Activity.putExtras(bundle1);
                    startActivity(Intent_Pay_Activity);
                }


                break;
            case R.id.ly_call:
                // Shows the number currently in tv_contact in a confirm dialog; dialing happens
                // only after the user confirms.
                Normal_Dialog.showNormalDialog(this, "拨打商家电话：" + tv_contact.getText().toString(), "确定", "取消", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        if (ContextCompat.checkSelfPermission(Stores_Info_Activity.this,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // Without the permission, the request is made with
                            // MY_PERMISSIONS_Call_Phone and dialing continues in
                            // onRequestPermissionsResult; the dialog is dismissed only on the
                            // already-granted path.
                            ActivityCompat.requestPermissions(Stores_Info_Activity.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    MY_PERMISSIONS_Call_Phone);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + tv_contact.getText().toString()));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.ly_share:
                // Title and description embed the shop name and rebate percentage, and url and
                // imgUrl are the share link and thumbnail, all taken from the detail response.
                Share_Normal_Dialog share_Normal_dialog = new Share_Normal_Dialog(this, name + ",买单立返" + rebate + "%", "使用云生活支付，立返" + rebate + "%。云生活，你的优质生活。", url, imgUrl);
                share_Normal_dialog.show();
                break;
        }
    }


    @Override
    public void onScroll(int scrollY) {
        // Below the threshold the bar's alpha follows half the scroll offset, written as two
        // characters; above it the bar is fixed at its solid look.
        if (scrollY <= height) {
            String Value = "00";
            if (scrollY <= 0) {
                Value = "00";
            } else if (scrollY / 2 < 10) {
                // A halved value under 10 is padded to two digits, e.g. scrollY 15 gives 7 and
                // "07".
                Value = "0" + scrollY / 2;
            } else if (scrollY / 2 >= 10 && scrollY / 2 < 100) {
                Value = "" + scrollY / 2;
            } else if (scrollY / 2 >= 100) {
                // Halved values of 100 or more are capped at "90".
                Value = "90";
            }
            // The two decimal digits are read as the hex alpha byte of an ARGB colour: scrollY 50
            // gives "25", colour #25FFFFFF, alpha 0x25 = 37 of 255; scrollY 180 to 199 gives "90"
            // to "99".
            String ColorValue = "#" + Value + "FFFFFF";
            ly_title.setBackgroundColor(Color.parseColor(ColorValue));

            // While below the threshold the bar shows the light icons on dark rounded backgrounds
            // and an empty title.
            tv_ico_back.setBackgroundResource(R.drawable.detail_ico_back);
            tv_ico_share.setBackgroundResource(R.drawable.detail_ico_share);
            ly_back.setBackgroundResource(R.drawable.util_shape_black_thirty_full);
            ly_share.setBackgroundResource(R.drawable.util_shape_black_thirty_full);
            tv_title.setText("");
        } else {
            // Past the threshold the bar is fixed at #90FFFFFF, the icons switch to their dark
            // variants, the button backgrounds become fully transparent and the title text
            // appears.
            ly_title.setBackgroundColor(Color.parseColor("#90FFFFFF"));
            tv_ico_back.setBackgroundResource(R.drawable.detail_ico_back_black);
            tv_ico_share.setBackgroundResource(R.drawable.detail_ico_share_black);
            ly_back.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            ly_share.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            tv_title.setText("商家详情");
        }
    }

    private void Get_ShopDetail() {
        // The shop id comes from the launching intent's "id" extra and is appended to the detail
        // path.
        Http_Util.Http_Get(
                YunConfig.GetUrl("/shop/detail/" + intent.getStringExtra("id")),
                this, true, true, new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {
                        try {
                            Log.d("fjj", "商品详情" + jsonObject);
                            // All view updates are posted to the UI thread rather than made on the
                            // callback's thread.
                            Stores_Info_Activity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                    // The response is parsed in three independent try blocks, so a
                                    // failure in the text fields does not stop the images or
                                    // recommendations from loading, and the reverse.
                                    try {
                                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                        jsonObject_all = jsonObject.getJSONObject("data");

                                        // Each getString throws JSONException when its key is
                                        // absent, which skips the rest of this block, including
                                        // the distance and the share url.
                                        tv_name.setText(jsonObject1.getString("name"));
                                        name = jsonObject1.getString("name");
                                        tv_type_and_manAverage.setText((jsonObject1.getString("type") + " | ￥" + jsonObject1.getString("manAverage") + "/人"));
                                        rebate = jsonObject1.getString("rebate");
                                        tv_rebate.setText("(立返" + jsonObject1.getString("rebate") + "%)");
                                        tv_serviceTime.setText(jsonObject1.getString("serviceTime"));
                                        tv_Address.setText(jsonObject1.getString("address"));
                                        tv_contact.setText(jsonObject1.getString("contact"));


                                        //判断距离
                                        lng = jsonObject1.getString("lng");
                                        lat = jsonObject1.getString("lat");
                                        // Get_near starts right after the shop coordinates are
                                        // stored and before the user's coordinates are parsed, so
                                        // the nearby grid loads even when the distance step fails.
                                        Get_near();
                                        // Straight-line distance in metres between the user's
                                        // position from the intent and the shop.
                                        LatLng start = new LatLng(Double.valueOf(intent.getStringExtra("lat")), Double.valueOf(intent.getStringExtra("lng")));
                                        LatLng end = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
                                        float distance = AMapUtils.calculateLineDistance(start, end);
                                        if (distance > 1000) {
                                            // Over 1000 m it shows kilometres with one truncated
                                            // decimal: 2345.6 gives (int)2345.6 / 1000 = 2 and
                                            // 2345 % 1000 / 100 = 3, so "2.3km"; at or under 1000
                                            // m the float is printed as is, e.g. "523.4m".
                                            distance_string = (int) distance / 1000 + "." + (int) distance % 1000 / 100 + "km";
                                        } else {
                                            distance_string = distance + "m";
                                        }
                                        tv_distance.setText(distance_string + "  |");
                                        url = jsonObject1.getString("url");


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONArray jsonArray_imgUrls = jsonObject.getJSONObject("data").getJSONArray("imgUrls");

                                        // Cleared before refilling so a reload does not append
                                        // duplicate images.
                                        imgeurls.clear();
                                        for (int i = 0; i < jsonArray_imgUrls.length(); i++) {
                                            imgeurls.add(jsonArray_imgUrls.getString(i));
                                        }

                                        // With an empty array imgUrl keeps its previous value, and
                                        // the fragment is still shown with the empty list.
                                        if (imgeurls.size() > 0) {
                                            imgUrl = imgeurls.get(0);
                                        }
                                        Show_Stores_imgUrls_Fragment(imgeurls);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    try {
                                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("recommend");

                                        // Cleared first so each response replaces the
                                        // recommendations; an empty array or any parse error hides
                                        // both the section header and the strip.
                                        recommend_datas.clear();
                                        if (jsonArray.length() > 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                                Mine_Business_Recommand_Data recommend_data = new Mine_Business_Recommand_Data(jsonObject2);
                                                recommend_datas.add(recommend_data);
                                            }
                                            recommend_adapter.notifyDataSetChanged();
                                            ly_Recommend.setVisibility(View.VISIBLE);
                                            hlv_Recommend.setVisibility(View.VISIBLE);

                                        } else {
                                            ly_Recommend.setVisibility(View.GONE);
                                            hlv_Recommend.setVisibility(View.GONE);
                                        }


                                    } catch (Exception e) {
                                        ly_Recommend.setVisibility(View.GONE);
                                        hlv_Recommend.setVisibility(View.GONE);
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure only shows a toast; all fields and lists keep their
                        // earlier values.
                        Stores_Info_Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Centre_Toast.ToastShow(Stores_Info_Activity.this, "网络错误");
                            }
                        });


                    }
                });


    }

    /**
     * Queries nearby shops around this shop's coordinates, not the user's, first page only, for
     * the city stored in YunApplication with an empty search term; lng and lat must already be set
     * by the detail response.
     */
    private void Get_near() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("lng", lng);
        param.put("lat", lat);
        param.put("page", "1");
        param.put("cityName", YunApplication.getCityName());
        param.put("q", "");

        Http_Util.Http_Post(YunConfig.GetUrl("/index/near"), param, this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    Stores_Info_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // The list is cleared only after the "data" array is found, so a
                                // response without it leaves the previous grid in place.
                                stores_datas.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    Log.d("jsonObject1", "jsonObject1" + i + "   ===   " + jsonObject1);
                                    Stores_Data near__data = new Stores_Data(jsonObject1);
                                    stores_datas.add(near__data);

                                }

                                // The adapter is notified once after the whole list is rebuilt.
                                stores_more_adapter.notifyDataSetChanged();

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
                Stores_Info_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Stores_Info_Activity.this, "网络错误");
                    }
                });
            }
        });
    }


    /**
     * Request code that ties the CALL_PHONE request made in the call dialog to its result here.
     */
    private final static int MY_PERMISSIONS_Call_Phone = 2;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since a single permission was requested; on grant the
        // number currently shown in tv_contact is dialed, otherwise a toast reports that the
        // permission was not obtained.
        if (requestCode == MY_PERMISSIONS_Call_Phone) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + tv_contact.getText().toString()));
                startActivity(intent);
            } else {
                Centre_Toast.ToastShow(Stores_Info_Activity.this, "获取通话权限失败");
            }
        }
    }
}
