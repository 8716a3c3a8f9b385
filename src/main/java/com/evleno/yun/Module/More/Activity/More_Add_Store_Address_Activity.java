/*
 * Edits a store address: a region picker for province, city and district, a detail address, and
 * latitude and longitude fields, all prefilled from the intent extras. InitView fills the views,
 * then InitPickView loads the region tree from province_data.json into three parallel lists for
 * the picker. Save requires all six values to be non-empty. Unless editor is "true", it returns
 * them to the caller as extras with result code 100; otherwise it posts them with the user id to
 * /shop/edit and finishes on response. Back also returns result 100, carrying the original extras
 * unchanged.
 */
package com.evleno.yun.Module.More.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.R;
import com.evleno.yun.Util.PickView.JsonFileReader;
import com.evleno.yun.Util.PickView.ProvinceBean;
import com.evleno.yun.Widget.Centre_Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 门店地址：省市区、详细地址和经纬度。新增门店时带回 More_Add_Store_Activity（结果码 100），
 * editor 为 "true" 时自己用 /shop/edit 保存；change 为 "false" 时经纬度来自所选地点，不可改。
 */
public class More_Add_Store_Address_Activity extends Base_Activity implements View.OnClickListener {
    /**
     * The launching intent, kept so Extra, the change and editor flags, and onBackPressed all read
     * the same extras.
     */
    private Intent intent;
    private TextView tv_Region;
    private EditText edt_address, edt_lat, edt_lng;
    /**
     * Current region, taken from the extras at start and replaced by each picker selection; Save
     * sends these values, not tv_Region's text.
     */
    private String provinceName, cityName, countyName;
    /**
     * Parallel lists for the picker: index i here matches cityList.get(i), and
     * cityList.get(i).get(j) matches districtList.get(i).get(j).
     */
    private ArrayList<ProvinceBean> provinceBeanList = new ArrayList<>();
    private ArrayList<List<String>> cityList = new ArrayList<>();
    private ArrayList<List<List<String>>> districtList = new ArrayList<>();
    private OptionsPickerView<ProvinceBean> pvOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_add_store_address);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("门店地址");
        tv_Region = (TextView) findViewById(R.id.tv_Region);
        tv_Region.setOnClickListener(this);
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_lat = (EditText) findViewById(R.id.edt_lat);
        edt_lng = (EditText) findViewById(R.id.edt_lng);
        findViewById(R.id.btn_save).setOnClickListener(this);
        provinceName = Extra("provinceName");
        cityName = Extra("cityName");
        countyName = Extra("countyName");
        // Missing extras show as empty, e.g. only a provinceName of A gives the text "A" followed
        // by two spaces.
        tv_Region.setText(provinceName + " " + cityName + " " + countyName);
        edt_address.setText(Extra("address"));
        edt_lat.setText(Extra("lat"));
        edt_lng.setText(Extra("lng"));
        // Coordinates stay editable unless the change extra is exactly "false"; a missing extra
        // counts as editable.
        boolean change = !"false".equals(intent.getStringExtra("change"));
        edt_lat.setEnabled(change);
        edt_lng.setEnabled(change);
        InitPickView();
    }

    private String Extra(String name) {
        // Missing extras become empty strings, so views never show "null" and Save's empty check
        // catches an unset region.
        return intent.getStringExtra(name) == null ? "" : intent.getStringExtra(name);
    }

    private void InitPickView() {
        try {
            // Expects an array of provinces, each with a name and a city array whose entries have
            // a name and an area array of district strings.
            JSONArray provinces = new JSONArray(JsonFileReader.getJson(this, "province_data.json"));
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject province = provinces.getJSONObject(i);
                provinceBeanList.add(new ProvinceBean(province.getString("name")));
                List<String> cities = new ArrayList<>();
                List<List<String>> districts = new ArrayList<>();
                JSONArray citys = province.getJSONArray("city");
                for (int j = 0; j < citys.length(); j++) {
                    cities.add(citys.getJSONObject(j).getString("name"));
                    JSONArray areas = citys.getJSONObject(j).getJSONArray("area");
                    List<String> district = new ArrayList<>();
                    for (int k = 0; k < areas.length(); k++) {
                        district.add(areas.getString(k));
                    }
                    districts.add(district);
                }
                // Added once per province, after all its cities, so the three lists stay
                // index-aligned.
                cityList.add(cities);
                districtList.add(districts);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pvOptions = new OptionsPickerView<>(this);
        pvOptions.setPicker(provinceBeanList, cityList, districtList, true);
        // None of the three wheels wraps around.
        pvOptions.setCyclic(false, false, false);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The three indices look up names in the same aligned lists the picker was given.
                provinceName = provinceBeanList.get(options1).getPickerViewText();
                cityName = cityList.get(options1).get(option2);
                countyName = districtList.get(options1).get(option2).get(options3);
                tv_Region.setText(provinceName + " " + cityName + " " + countyName);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Goes through onBackPressed so result code 100 is also set when the on-screen
                // back is tapped.
                onBackPressed();
                break;
            case R.id.tv_Region:
                pvOptions.show();
                break;
            case R.id.btn_save:
                Save();
                break;
        }
    }

    //返回时带回原来的地址
    @Override
    public void onBackPressed() {
        // Copies every original extra back, so the caller receives the starting address with
        // result 100 even though nothing was saved.
        Intent data = new Intent();
        data.putExtras(intent);
        setResult(100, data);
        finish();
    }

    private void Save() {
        final Map<String, String> param = new HashMap<>();
        param.put("provinceName", provinceName);
        param.put("cityName", cityName);
        param.put("countyName", countyName);
        param.put("address", edt_address.getText().toString().trim());
        param.put("lat", edt_lat.getText().toString().trim());
        param.put("lng", edt_lng.getText().toString().trim());
        // Any empty value, after trimming for the text fields, stops the save with a toast;
        // nothing is sent or returned.
        for (String value : param.values()) {
            if (value.length() == 0) {
                Centre_Toast.ToastShow(this, "请填写完整的地址和经纬度");
                return;
            }
        }
        // Unless editor is exactly "true", the address goes back as six string extras under the
        // same keys, e.g. key lat holding the trimmed latitude text.
        if (!"true".equals(intent.getStringExtra("editor"))) {
            Intent data = new Intent();
            for (Map.Entry<String, String> entry : param.entrySet()) {
                data.putExtra(entry.getKey(), entry.getValue());
            }
            setResult(100, data);
            finish();
            return;
        }
        // userId joins the map only on the server path, so the returned extras never include it.
        param.put("userId", YunApplication.getUserId_2());
        Http_Util.Http_Post(YunConfig.GetUrl("/shop/edit"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                // Finishes without calling setResult, so the caller gets no result data on this
                // path.
                Centre_Toast.ToastShow(More_Add_Store_Address_Activity.this, "保存成功");
                finish();
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }
}
