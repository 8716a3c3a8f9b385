/*
 * Collects the details of a new agent on one screen and submits them to the /broker/add endpoint.
 * Most text fields are filled by separate input activities, each started for a result with its own
 * request code, and onActivityResult writes each returned "text" back into its TextView. Every
 * such TextView shares one TextWatcher that reruns Judge, so the save button is enabled only once
 * all required values are present. The address comes from a three-column picker fed by
 * province_data.json, the level from Agent_Level_Dialog calling SetLevel, and the broker user id
 * from the phone validation screen.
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
import com.evleno.yun.Util.PickView.Pickview_Demo_Activity;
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

public class Mine_Agent_AddAgent extends Base_Activity implements View.OnClickListener {
    private LinearLayout ly_Unit,ly_AddCount,ly_Phonenumber_Validate,ly_User_Namr,ly_identification_card;
    private LinearLayout ly_address;
    private TextView tv_Unit,tv_AddCount,tv_Phonenumber_Validate,tv_User_Namr,tv_identification_card;
    private TextView tv_Address;
    /**
     * Picked address parts, empty until the picker's first selection; Judge requires provinceName
     * and countyName to be non-empty.
     */
    private String provinceName = "";
    private String cityName = "";
    private String countyName = "";
    /**
     * Level code "1" to "4", set only by SetLevel; empty means no level chosen yet, which keeps
     * save disabled.
     */
    private String levels = "";
    OptionsPickerView pvOptions;
    private TextView tv_back,tv_Title;
    /**
     * Request codes for the input screens; onActivityResult tells results apart only by these
     * values, so they must stay distinct.
     */
    private int AddAgent_AddUnit = 100;
    private int AddAgent_AddCount = 101;
    private int Agent_Validate_PhoneNumber = 102;
    private int AddAgent_AddUserName = 103;
    private int AddAgent_AddIdentificationCar = 104;
    private Button btn_save;
    /**
     * Picker data built by parseJson: index i in all three lists refers to the same province, and
     * cityList.get(i).get(j) matches districtList.get(i).get(j).
     */
    ArrayList<ProvinceBean> provinceBeanList = new ArrayList<>();
    ArrayList<List<String>> cityList = new ArrayList<>();
    ArrayList<List<List<String>>> districtList = new ArrayList<>();
    /**
     * Scratch lists reassigned for each province and city while parsing; each one ends up stored
     * in the lists above.
     */
    ArrayList<String> cities;
    ArrayList<List<String>> districts;
    ArrayList<String> district;
    private LinearLayout ly_level;
    private TextView tv_level;
    /**
     * "-1" marks that no phone number has been validated yet; Judge keeps save disabled until
     * onActivityResult replaces it with the returned userId.
     */
    private String brokerUserId = "-1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_agent_addagent);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView(){
        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("添加代理");
        ly_Unit = (LinearLayout) findViewById(R.id.ly_Unit);
        ly_Unit.setOnClickListener(this);
        ly_AddCount = (LinearLayout) findViewById(R.id.ly_AddCount);
        ly_AddCount.setOnClickListener(this);
        ly_Phonenumber_Validate = (LinearLayout) findViewById(R.id.ly_Phonenumber_Validate);
        ly_Phonenumber_Validate.setOnClickListener(this);
        ly_User_Namr = (LinearLayout) findViewById(R.id.ly_User_Namr);
        ly_User_Namr.setOnClickListener(this);
        ly_identification_card = (LinearLayout)findViewById(R.id.ly_identification_card);
        ly_identification_card.setOnClickListener(this);

        tv_Unit = (TextView) findViewById(R.id.tv_Unit);
        tv_AddCount = (TextView)findViewById(R.id.tv_AddCount);
        tv_Phonenumber_Validate = (TextView)findViewById(R.id.tv_Phonenumber_Validate);
        tv_User_Namr = (TextView)findViewById(R.id.tv_User_Namr);
        tv_identification_card = (TextView)findViewById(R.id.tv_identification_card);

        ly_address = (LinearLayout)findViewById(R.id.ly_address);
        ly_address.setOnClickListener(this);
        tv_Address = (TextView)findViewById(R.id.tv_Address);

        ly_level = (LinearLayout)findViewById(R.id.ly_level);
        ly_level.setOnClickListener(this);
        tv_level = (TextView)findViewById(R.id.tv_level);

        btn_save = (Button)findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        // Save starts disabled and is only enabled through Judge, when a watched field changes.
        btn_save.setEnabled(false);

        // Any text change reruns Judge, so values kept outside the views (levels, address parts,
        // brokerUserId) must be assigned before their TextView text is set, or Judge would see the
        // old value.
        tv_Unit.addTextChangedListener(textWatcher);
        tv_AddCount.addTextChangedListener(textWatcher);
        tv_Phonenumber_Validate.addTextChangedListener(textWatcher);
        tv_User_Namr.addTextChangedListener(textWatcher);
        tv_identification_card.addTextChangedListener(textWatcher);

        tv_Address.addTextChangedListener(textWatcher);
        tv_level.addTextChangedListener(textWatcher);
        InitPickView();
    }

    private void InitPickView(){
        // Parses the bundled JSON into the three lists before handing them to the picker, which
        // reads its columns from them.
        pvOptions = new OptionsPickerView<>(this);
        String province_data_json = JsonFileReader.getJson(this,"province_data.json");
        parseJson(province_data_json);
        pvOptions.setPicker(provinceBeanList,cityList,districtList, true);
        pvOptions.setCyclic(false ,false, false);
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String pvtext = "";
                String city = provinceBeanList.get(options1).getPickerViewText();
                // Municipalities and the two special administrative regions have no separate city
                // level: their city name is the province name and the middle column is left out of
                // the label. For example, choosing a district under 上海市 shows "上海市 <district>" and
                // sets both provinceName and cityName to 上海市.
                if ("北京市".equals(city) || "上海市".equals(city) || "天津市".equals(city) || "重庆市".equals(city)  || "澳门".equals(city)|| "香港".equals(city)) {
                    pvtext = provinceBeanList.get(options1).getPickerViewText() + " " +
                            districtList.get(options1).get(option2).get(options3);
                    provinceName = provinceBeanList.get(options1).getPickerViewText();
                    cityName = provinceBeanList.get(options1).getPickerViewText();
                    countyName = districtList.get(options1).get(option2).get(options3);
                } else {
                    pvtext = provinceBeanList.get(options1).getPickerViewText() + " " +
                            cityList.get(options1).get(option2) + " " +
                            districtList.get(options1).get(option2).get(options3);
                    provinceName = provinceBeanList.get(options1).getPickerViewText();
                    cityName = cityList.get(options1).get(option2);
                    countyName = districtList.get(options1).get(option2).get(options3);
                }
                // Setting the label last lets its watcher run Judge with the new province and
                // county already stored.
                tv_Address.setText(pvtext);
            }
        });
        // Replaces the listener InitView set on ly_address, so a tap on the address row opens this
        // picker.
        ly_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptions.show();
            }
        });
    }
    private void Judge(){
        // All checks must pass to enable save: name, company, ID number, count, a picked address,
        // a chosen level and a validated broker. The phone label itself is not checked;
        // brokerUserId stands for it. cityName is not checked because the picker sets it together
        // with provinceName in both branches.
        if(tv_User_Namr.getText().toString().length() > 0 && tv_Unit.getText().toString().length() > 0 && tv_identification_card.getText().toString().length() > 0 && !provinceName.equals("") && !countyName.equals("") && !levels.equals("") && tv_AddCount.getText().toString().length() > 0 && !brokerUserId.equals("-1")){
            btn_save.setEnabled(true);
            // Full yellow with opaque text marks the enabled state; the else branch uses the
            // half-transparent variants.
            btn_save.setBackgroundResource(R.drawable.util_shape_yellow_full);
            btn_save.setTextColor(Color.parseColor("#262625"));
        }else {
            btn_save.setEnabled(false);
            btn_save.setBackgroundResource(R.drawable.util_shape_half_yellow_full);
            btn_save.setTextColor(Color.parseColor("#7F262625"));
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.ly_Unit:
                // Passes the current text so the input screen can prefill it; the result comes
                // back in onActivityResult under the same request code.
                To_Intent(Mine_Agent_AddAgent_AddUnit_Activity.class,tv_Unit.getText().toString(),AddAgent_AddUnit);
                break;
            case R.id.ly_level:
                // The dialog gets this activity so it can call SetLevel with the chosen level.
                Agent_Level_Dialog agent_level_dialog = new Agent_Level_Dialog(this);
                agent_level_dialog.SetMine_Agent_AddAgent(this);
                agent_level_dialog.show();
                break;
            case R.id.ly_AddCount:
                To_Intent(Mine_Agent_AddAgent_AddCount_Activity.class,tv_AddCount.getText().toString(),AddAgent_AddCount);

                break;
            case R.id.ly_Phonenumber_Validate:
                // Unlike the other rows, no current value is passed; the result must carry both
                // the display text and a userId.
                Intent intent_Mine_Agent_Validate_PhoneNumber = new Intent();
                intent_Mine_Agent_Validate_PhoneNumber.setClass(this,Mine_Agent_Validate_PhoneNumber.class);
                startActivityForResult(intent_Mine_Agent_Validate_PhoneNumber,Agent_Validate_PhoneNumber);
                break;
            case R.id.ly_User_Namr:
                To_Intent(Mine_Agent_AddAgent_AddUserName_Activity.class,tv_User_Namr.getText().toString(),AddAgent_AddUserName);

                break;
            case R.id.ly_identification_card:
                To_Intent(Mine_Agent_AddAgent_AddIdentificationCard_Activity.class,tv_identification_card.getText().toString(),AddAgent_AddIdentificationCar);

                break;
            case R.id.ly_address:
                Intent intent = new Intent();
                intent.setClass(this,Pickview_Demo_Activity.class);
                startActivity(intent);
                break;
            case R.id.btn_save:
                // Only reachable once Judge has enabled the button.
                GetBrokerAdd();
                break;
        }
    }
    /**
     * Puts data under the "text" key, which each input screen reads on start and returns on exit.
     */
    private void To_Intent(Class<?> cls,String data,int Requestcode){
        Intent intent = new Intent();
        intent.setClass(this, cls);
        Bundle bundle = new Bundle();
        bundle.putString("text",data);
        intent.putExtras(bundle);
        startActivityForResult(intent,Requestcode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any result for a known request code replaces the field with
        // the returned "text". The input screens return their original text when left with back,
        // so the field keeps its value.
        if(requestCode == AddAgent_AddUnit){
            tv_Unit.setText(data.getStringExtra("text"));
        }
        if (requestCode == AddAgent_AddCount){
            tv_AddCount.setText(data.getStringExtra("text"));
        }
        if (requestCode == AddAgent_AddUserName){
            tv_User_Namr.setText(data.getStringExtra("text"));
        }
        if(requestCode == AddAgent_AddIdentificationCar){
            tv_identification_card.setText(data.getStringExtra("text"));
        }
        if (requestCode == Agent_Validate_PhoneNumber){
            // Only this result changes brokerUserId, which unlocks save. It is set before the text,
            // whose watcher runs Judge.
            brokerUserId = data.getStringExtra("userId");
            tv_Phonenumber_Validate.setText(data.getStringExtra("text"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    TextWatcher textWatcher = new TextWatcher() {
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
     * 解析省市区的Json数据
     */
    public void parseJson(String str) {
        // Each province appends one entry to provinceBeanList, cityList and districtList, keeping
        // their indexes aligned for the picker.
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonP = jsonArray.optJSONObject(i);  //每个省的json对象
                // This local shadows the provinceName field, which parsing leaves untouched.
                String provinceName = jsonP.getString("name");// 省名字
                provinceBeanList.add(new ProvinceBean(provinceName));

                JSONArray jsonCs = jsonP.optJSONArray("city");  //  城市的json数组
                // Fresh lists per province and per city, so lists already stored in cityList and
                // districtList are not changed by later iterations.
                cities = new ArrayList<>();
                districts = new ArrayList<>();
                for (int j = 0; j < jsonCs.length(); j++) {

                    JSONObject jsonC = jsonCs.optJSONObject(j);
                    String CityName = jsonC.optString("name");
                    cities.add(CityName);//添加城市

                    JSONArray jsonAs = jsonC.optJSONArray("area");
                    district = new ArrayList<>();//该城市的所有地区列表

                    for (int k = 0; k < jsonAs.length(); k++) {
                        String AreaName = jsonAs.getString(k);// 区域的名称
                        district.add(AreaName);//添加该城市所有地区数据
                    }
                    /**
                     * 添加城市所有地区数据
                     */
                    districts.add(district);
                }
                /**
                 * 添加省份所有城市数据
                 */
                districtList.add(districts);
                cityList.add(cities);
            }

        } catch (JSONException e) {
            // On a JSON error parsing stops and the lists keep what was added before it.
            e.printStackTrace();
        }
    }

    /**
     * Stores the numeric code before setting the label so the label's watcher runs Judge with the
     * new level. Values outside 1 to 4 change nothing.
     */
    public void SetLevel(int level){
        switch (level){
            case 1://省级代理
                levels = "1";
                tv_level.setText("省级代理");
                break;
            case 2://市级代理
                levels = "2";
                tv_level.setText("市级代理");
                break;
            case 3://区域代理
                levels = "3";
                tv_level.setText("区域代理");
                break;
            case 4://VIP代理
                levels = "4";
                tv_level.setText("VIP代理");
                break;
        }
    }
    //添加合伙人
    private void GetBrokerAdd(){
       // Sends the stored picker and level values along with the field texts; num is sent as the
       // text typed on the count screen.
       Map<String,String> param = new HashMap<>();
        param.put("userId", YunApplication.getUserId_2());
        param.put("brokerUserId",brokerUserId);
        param.put("name",tv_User_Namr.getText().toString());
        param.put("companyName",tv_Unit.getText().toString());
        param.put("identityCode",tv_identification_card.getText().toString());
        param.put("provinceName",provinceName);
        param.put("cityName",cityName);
        param.put("countyName",countyName);
        param.put("levels",levels);
        param.put("num",tv_AddCount.getText().toString());
        Http_Util.Http_Post(YunConfig.GetUrl("/broker/add"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try{
                    // The toast and finish are posted to the UI thread whatever thread the
                    // callback runs on. The response body is not read here: any call reaching
                    // onResponse counts as success and closes the screen.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Centre_Toast.ToastShow(Mine_Agent_AddAgent.this,"添加成功");
                            finish();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the screen stays open with its values, so save can be
                // pressed again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Agent_AddAgent.this,"网络错误");
                    }
                });
            }
        });
    }
}
