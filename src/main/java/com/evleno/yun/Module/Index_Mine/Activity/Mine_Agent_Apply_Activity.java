/*
 * Collects an agent application (name, ID card, company unit, region and level) and posts it to
 * the /broker/apply endpoint. Name, unit and ID card are edited in separate screens started for a
 * result, and the replies are written back in onActivityResult. Region comes from a three-level
 * picker built from the bundled province_data.json, and the level dialog is handed this activity
 * while SetLevel stores the chosen level. Every displayed field shares one TextWatcher, so each
 * change reruns Judge, which enables the save button only when all required values are present. A
 * successful post opens the success screen and closes this one.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Mine.Dialog.Agent_Level_Dialog;
import com.evleno.yun.R;
import com.evleno.yun.Util.PickView.JsonFileReader;
import com.evleno.yun.Util.PickView.ProvinceBean;
import com.evleno.yun.Widget.Centre_Toast;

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
 * 代理申请
 */
public class Mine_Agent_Apply_Activity  extends Base_Activity implements View.OnClickListener{

    private TextView tv_back,tv_Title,tv_identification_card,tv_User_Namr;
    private LinearLayout ly_User_Namr,ly_identification_card,ly_address,ly_Unit,ly_will;
    private TextView tv_Address,tv_Unit,tv_will;
    private Button btn_save;

    /**
     * Region parts are filled only by the picker listener. An empty string means nothing has been
     * chosen, which Judge checks for province and county.
     */
    private String provinceName = "";
    private String cityName = "";
    private String countyName = "";
    /**
     * Level code "1" to "4", sent as the levels parameter. It stays empty until SetLevel receives
     * a value from 1 to 4.
     */
    private String levels = "";

    /**
     * Request codes for the three edit screens. They must stay distinct because onActivityResult
     * picks the target field by code alone.
     */
    private int AddAgent_AddUnit = 100;
    private int AddAgent_AddUserName = 103;
    private int AddAgent_AddIdentificationCar = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_agent_apply);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        tv_back =   (TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title =  (TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("代理申请");

        ly_User_Namr                    =   (LinearLayout)findViewById(R.id.ly_User_Namr);
        ly_User_Namr.setOnClickListener(this);
        ly_identification_card          =   (LinearLayout)findViewById(R.id.ly_identification_card);
        ly_identification_card.setOnClickListener(this);
        ly_address                      =   (LinearLayout)findViewById(R.id.ly_address);
        ly_address.setOnClickListener(this);
        ly_Unit                         =   (LinearLayout)findViewById(R.id.ly_Unit);
        ly_Unit.setOnClickListener(this);
        ly_will                         =   (LinearLayout)findViewById(R.id.ly_will);
        ly_will.setOnClickListener(this);
        tv_User_Namr                    =   (TextView)findViewById(R.id.tv_User_Namr);
        tv_identification_card          =   (TextView)findViewById(R.id.tv_identification_card);
        tv_Address                      =   (TextView)findViewById(R.id.tv_Address);
        tv_Unit                         =   (TextView)findViewById(R.id.tv_Unit);
        tv_will                         =   (TextView)findViewById(R.id.tv_will);
        btn_save                        =   (Button)findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        // Disabled at start. Judge turns it on once every required value is set.
        btn_save.setEnabled(false);

        // The address and level labels are watched too, so picker and level changes rerun Judge
        // even though the values it checks live in fields rather than in the label text.
        tv_User_Namr.addTextChangedListener(textWatcher);
        tv_identification_card.addTextChangedListener(textWatcher);
        tv_Address.addTextChangedListener(textWatcher);
        tv_Unit.addTextChangedListener(textWatcher);
        tv_will.addTextChangedListener(textWatcher);
        // Builds the picker here, so pvOptions exists before the address row can be clicked.
        InitPickView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.ly_Unit:
                // Each edit screen gets the current text under the "text" extra, and its reply is
                // read back under the same key.
                To_Intent(Mine_Agent_AddAgent_AddUnit_Activity.class,tv_Unit.getText().toString(),AddAgent_AddUnit);
                break;
            case R.id.ly_User_Namr:
                To_Intent(Mine_Agent_AddAgent_AddUserName_Activity.class,tv_User_Namr.getText().toString(),AddAgent_AddUserName);
                break;
            case R.id.ly_identification_card:
                To_Intent(Mine_Agent_AddAgent_AddIdentificationCard_Activity.class,tv_identification_card.getText().toString(),AddAgent_AddIdentificationCar);
                break;
            case R.id.ly_address:
                // A selection in the picker sets the region fields and then the address label.
                pvOptions.show();
                break;
            case R.id.btn_save:
                GetBrokerApply();
                break;
            case R.id.ly_will:
                // The dialog is given this activity. levels and the level label change only
                // through SetLevel.
                Agent_Level_Dialog agent_level_dialog = new Agent_Level_Dialog(this);
                agent_level_dialog.SetMine_Agent_Apply_Activity(this);
                agent_level_dialog.show();
                break;
        }
    }

    TextWatcher textWatcher  = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Judge();
        }
    };

    /**
     * cityName is not checked because every picker selection sets it together with provinceName
     * and countyName. Example: with name, unit and ID card filled and a region picked but no
     * level, levels is "", so the button stays disabled with the faded style.
     */
    private void Judge() {
        if (tv_User_Namr.getText().toString().length()>0 && tv_Unit.getText().toString().length()>0 &&
                tv_identification_card.getText().toString().length()>0 && !provinceName.equals("") &&
                !countyName.equals("") && !levels.equals("")){
            btn_save.setEnabled(true);
            btn_save.setBackgroundResource(R.drawable.util_shape_yellow_full);
            btn_save.setTextColor(Color.parseColor("#262625"));
        }else {
            btn_save.setEnabled(false);
            btn_save.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
            btn_save.setTextColor(Color.parseColor("#7F262625"));
        }
    }

    /**
     * Starts cls for a result with the current text. Code comes back in onActivityResult and picks
     * which field receives the reply.
     */
    private void To_Intent(Class<?> cls, String Text, int Code) {
        Intent intent = new Intent();
        intent.setClass(this,cls);
        Bundle bundle = new Bundle();
        bundle.putString("text",Text);
        intent.putExtras(bundle);
        startActivityForResult(intent,Code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null intent decide the update. setText fires the
        // watcher, so Judge reruns with the new value.
        if (requestCode == AddAgent_AddUnit && data != null) {
            tv_Unit.setText(data.getStringExtra("text"));
        }
        if (requestCode == AddAgent_AddUserName && data != null) {
            tv_User_Namr.setText(data.getStringExtra("text"));
        }
        if (requestCode == AddAgent_AddIdentificationCar && data != null) {
            tv_identification_card.setText(data.getStringExtra("text"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called once from InitView. parseJson appends to the lists, so a second call would duplicate
     * every entry.
     */
    private void InitPickView(){
        pvOptions = new OptionsPickerView(this);
        String city = JsonFileReader.getJson(this,"province_data.json");
        parseJson(city);
        pvOptions.setPicker(provinceBeanList, cityList,
                districtList, true);
        pvOptions.setCyclic(false, false, false);
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String tx ;
                String PicKeyCity = provinceBeanList.get(options1).getPickerViewText();
                // For the six names listed, the city wheel is left out of the label and cityName
                // takes the province name. For example, a listed name N with area A shows "N A"
                // and sends N as both province and city, while other provinces show "province city
                // area".
                if ("北京市".equals(PicKeyCity) || "上海市".equals(PicKeyCity)
                        || "天津市".equals(PicKeyCity) || "重庆市".equals(PicKeyCity)
                        || "澳门".equals(PicKeyCity)||"香港".equals(PicKeyCity)) {
                    tx = provinceBeanList.get(options1).getPickerViewText()
                            + " " + districtList.get(options1).get(option2).get(options3);
                    provinceName = provinceBeanList.get(options1).getPickerViewText();
                    cityName = provinceBeanList.get(options1).getPickerViewText();
                    countyName = districtList.get(options1).get(option2).get(options3);
                } else {
                    tx = provinceBeanList.get(options1).getPickerViewText()
                            + " " + cityList.get(options1).get(option2)
                            + " " + districtList.get(options1).get(option2).get(options3);
                    provinceName = provinceBeanList.get(options1).getPickerViewText();
                    cityName = cityList.get(options1).get(option2);
                    countyName = districtList.get(options1).get(option2).get(options3);
                }
                // The fields are set before setText, so the Judge run triggered by the watcher
                // sees the new region.
                tv_Address.setText(tx);
            }
        });
    }

    //**********************************解析数据
    ArrayList<ProvinceBean> provinceBeanList = new ArrayList<ProvinceBean>();
    ArrayList<List<String>> cityList = new ArrayList<List<String>>();
    ArrayList<List<List<String>>> districtList = new ArrayList<List<List<String>>>();
    ArrayList<String> cities;
    ArrayList<List<String>> districts;
    ArrayList<String> district;
    OptionsPickerView pvOptions;

    /**
     * Expects an array of provinces, each with a "name" and a "city" array whose items carry a
     * "name" and an "area" array of strings. Each province adds one entry to each of the three
     * lists, keeping index i aligned: city j sits at cityList[i][j] and its areas at
     * districtList[i][j].
     */
    public void parseJson(String city) {
        try {
            JSONArray jsonArray = new JSONArray(city);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonP = jsonArray.optJSONObject(i);
                String privceName = jsonP.getString("name");
                provinceBeanList.add(new ProvinceBean(privceName));
                //省下的子集数据
                JSONArray jsonC = jsonP.optJSONArray("city");
                // New lists are made per province and per city, so the reused fields never share
                // one list between entries.
                cities = new ArrayList<String>();
                districts = new ArrayList<List<String>>();
                for (int j = 0; j < jsonC.length(); j++) {
                    JSONObject jsonD = jsonC.optJSONObject(j);
                    // This local cityName shadows the field. The selected city is stored only by
                    // the picker listener.
                    String cityName = jsonD.optString("name");
                    cities.add(cityName);
                    district = new ArrayList<String>();
                    //市下的子集数据
                    JSONArray jsonA = jsonD.optJSONArray("area");
                    for (int k = 0; k < jsonA.length(); k++) {
                        String areaName = jsonA.getString(k);
                        district.add(areaName);

                    }
                    districts.add(district);
                }
                districtList.add(districts);
                cityList.add(cities);
            }
        } catch (JSONException e) {
            // A parse error is only logged, and whatever was read before it stays in the lists.
            e.printStackTrace();
        }
    }

    /**
     * Values outside 1 to 4 leave levels and the label unchanged. levels is assigned before
     * setText so that Judge, run by the watcher, sees it.
     */
    public void SetLevel(int level){
        switch (level){
            case 1:
                levels = "1";
                tv_will.setText("省级代理");
                break;
            case 2:
                levels = "2";
                tv_will.setText("市级代理");
                break;
            case 3:
                levels = "3";
                tv_will.setText("区域代理");
                break;
            case 4:
                levels = "4";
                tv_will.setText("VIP代理");
                break;
        }
    }

    /**
     * Sends the current text of the three edited fields together with the picker and level values.
     */
    private void GetBrokerApply() {
        Map<String, String> param = new HashMap<>();
        param.put("userId",YunApplication.getUserId_2());
        param.put("name",tv_User_Namr.getText().toString());
        param.put("companyName",tv_Unit.getText().toString());
        param.put("identityCode",tv_identification_card.getText().toString());
        param.put("provinceName",provinceName);
        param.put("cityName",cityName);
        param.put("countyName",countyName);
        param.put("levels",levels);
        // The response body is not read. Any response that reaches onResponse opens the success
        // screen.
        Http_Util.Http_Post(YunConfig.GetUrl("/broker/apply"), param, this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    // UI work is posted to the main thread, so it does not depend on which thread
                    // delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.setClass(Mine_Agent_Apply_Activity.this,Mine_Agent_Apply_Success_Activity.class);
                            startActivity(intent);
                            // finish drops the form from the back stack behind the success screen.
                            finish();
                        }
                    });
                }catch (Exception e){

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure only shows a toast, and the form stays filled so the user can
                        // send it again.
                        Centre_Toast.ToastShow(Mine_Agent_Apply_Activity.this,"网络错误");
                    }
                });
            }
        });
    }
}
