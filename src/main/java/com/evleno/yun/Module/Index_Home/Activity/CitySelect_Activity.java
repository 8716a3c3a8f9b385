/*
 * Lets the user pick a city and writes the choice through YunApplication.setCityName before
 * closing. Cities come from the R.array.date resource; each is tagged with the uppercase first
 * letter of its pinyin, or "#", sorted with PinyinComparator and shown through City_Adapter.
 * Typing in the search box refilters on every change through filterData and
 * adapter.updateListView, and the side bar jumps to the first city under a letter. Tapping the
 * current-city row takes the stored located city, or, when that is empty, checks permissions and
 * asks GaodeMapUtil for a location. If permission is denied, "福州" is stored as the selected city.
 */
package com.evleno.yun.Module.Index_Home.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.Module.Index_Home.Adapter.City_Adapter;
import com.evleno.yun.Module.Index_Home.Datas.City_Data;
import com.evleno.yun.R;
import com.evleno.yun.Util.CitySelect.CharacterParser;
import com.evleno.yun.Util.CitySelect.PinyinComparator;
import com.evleno.yun.Util.GaodeMap.GaodeMapUtil;
import com.evleno.yun.Util.GaodeMap.InterFace.GaodeMap_Get_Point_Interface;
import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.Widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitySelect_Activity extends Base_Activity implements View.OnClickListener {
    //返回按钮
    private TextView tv_back;
    //标题
    private TextView tv_title;
    //当前城市显示传值
    private String Local_City_Name;
    //当前城市,点击搜索
    private TextView tv_City_Name;
    //编辑部分
    private EditText edt_select;
    //取消按钮
    private TextView tv_cancel;
    //ListView显示
    private ListView ls_city;
    //侧栏滚动
    private TextView tv_city_dialog;
    /**
     * Reports the touched letter to onTouchingLetterChangedListener and shows it in
     * tv_city_dialog.
     */
    private SideBar sbr_secect;
    //汉字转换成拼音的类
    private CharacterParser characterParser;
    // 根据拼音来排列ListView里面的数据类
    private PinyinComparator pinyinComparator;
    //源数据
    private List<City_Data> SourceDateList;
    //适配器
    private City_Adapter adapter;
    //定位权限请求码
    private static final int MY_PERMISSIONS_LOCATION =2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cityselect);
        InitView();
        super.onCreate(savedInstanceState);
    }
    //初始化页面以及逻辑处理
    private void InitView() {
        Local_City_Name = YunApplication.getLocal_CityName();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择城市");
        tv_City_Name = (TextView) findViewById(R.id.tv_City_Name);
        tv_City_Name.setOnClickListener(this);
        // An empty stored location turns the row into a retry prompt; onClick then starts a new
        // location attempt.
        if (Local_City_Name.length() > 0) {
            tv_City_Name.setText(Local_City_Name);
        } else {
            tv_City_Name.setText("定位失败，点击重试");
        }
        edt_select = (EditText) findViewById(R.id.edt_select);
        edt_select.addTextChangedListener(edt_select_textWatcher);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        ls_city = (ListView) findViewById(R.id.ls_city);
        tv_city_dialog = (TextView) findViewById(R.id.tv_city_dialog);
        sbr_secect = (SideBar) findViewById(R.id.sbr_secect);
        sbr_secect.setTextView(tv_city_dialog);
        sbr_secect.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener);
        ls_city.setOnItemClickListener(ls_city_onItemClickListener);
        // The list is built and sorted before the adapter is created, so letter lookups through
        // the adapter see the sorted order.
        SourceDateList = filledData(getResources().getStringArray(R.array.date));
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new City_Adapter(this, SourceDateList);
        ls_city.setAdapter(adapter);
    }

    //右侧拼音点击显示
    SideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {

        @Override
        public void onTouchingLetterChanged(String s) {
            // Only the first character of the touched label is used; -1 means no city sits under
            // that letter, and the list is left where it is.
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                ls_city.setSelection(position);
            }

        }
    };
    //城市列表点击事件
    AdapterView.OnItemClickListener ls_city_onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads through the adapter, because after filtering the adapter holds a subset while
            // SourceDateList stays the full list.
            YunApplication.setCityName(((City_Data) adapter.getItem(position)).getName());
            CitySelect_Activity.this.finish();
        }
    };


    //输入框内容监听
    TextWatcher edt_select_textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Refilters on every keystroke, including the change to an empty box, which restores the
        // full list.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            filterData(s.toString());
        }

        public void afterTextChanged(Editable s) {
            // The cancel button is visible only while the box holds text; tapping it clears the
            // box, which restores the full list.
            if (s.length() > 0) {
                tv_cancel.setVisibility(View.VISIBLE);
            } else {
                tv_cancel.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        List<City_Data> filterDateList = new ArrayList<>();
        // For empty input the source list itself is used, not a copy, so the sort below reorders
        // SourceDateList in place with the same comparator it was already sorted by.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (City_Data sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A city matches when its Chinese name contains the input anywhere, or when its
                // pinyin starts with the input. The pinyin test is case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1 ||
                        characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    /**
     * 为ListView填充数据
     */
    private List<City_Data> filledData(String[] date) {
        List<City_Data> mSortList = new ArrayList<City_Data>();

        for (int i = 0; i < date.length; i++) {
            City_Data sortModel = new City_Data();
            sortModel.setName(date[i]);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回按钮
                this.finish();
                break;
            case R.id.tv_cancel://搜索取消按钮
                edt_select.setText("");//设置输入框中的内容为空即可
                break;
            case R.id.tv_City_Name://点击当前城市
                // Once a location has been stored, one tap selects it and closes the screen.
                if (!YunApplication.getLocal_CityName().equals("")) {
                    YunApplication.setCityName(YunApplication.getLocal_CityName());
                    this.finish();
                }else{
                    // Location is started only when all three permissions are already granted;
                    // otherwise all three are requested together under MY_PERMISSIONS_LOCATION.
                    if (ContextCompat.checkSelfPermission(CitySelect_Activity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED
                            &&    ContextCompat.checkSelfPermission(CitySelect_Activity.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED
                            &&    ContextCompat.checkSelfPermission(CitySelect_Activity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED
                            ) {
                        GetPoint();
                    }else {
                        ActivityCompat.requestPermissions(CitySelect_Activity.this,
                                new String[] {  Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                MY_PERMISSIONS_LOCATION);
                    }

                }
                break;
            default:
                break;
        }
    }

    private void GetPoint(){
        GaodeMapUtil.Get_Point(this, new GaodeMap_Get_Point_Interface() {
            @Override
            public void onResponse(AMapLocation aMapLocation) {
                // Drops the last character of the city name, so "福州市" becomes "福州", the same form
                // as the fallback city below. An empty city name is treated as a failed fix.
                if (TextUtils.isEmpty(aMapLocation.getCity())) {
                    tv_City_Name.setText("定位失败，点击重试");
                    return;
                }
                String addressName = aMapLocation.getCity().substring(0, aMapLocation.getCity().length() - 1);
                // A fix only fills the selected city if none was chosen yet, but it always updates
                // the located city. The screen stays open, so a second tap on the row selects it
                // through the branch in onClick.
                if (YunApplication.getCityName().equals("")) {
                    YunApplication.setCityName(addressName);
                }
                YunApplication.setLocal_CityName(addressName);
                tv_City_Name.setText(addressName);
            }
            @Override
            public void onFailure() {
                // Failure resets the row to the retry prompt and keeps it clickable.
                CitySelect_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(CitySelect_Activity.this,"定位失败，请您检查定位是否打开");
                        tv_City_Name.setText("定位失败，点击重试");
                        tv_City_Name.setEnabled(true);
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_LOCATION: {
                // Only the first result, fine location, is checked, so the coarse location and
                // storage results do not affect which branch runs.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    GetPoint();
                } else {
                    // Denial stores "福州" as the selected city but keeps this screen open.
                    YunApplication.setCityName("福州");
                    Centre_Toast.ToastShow(this,"获取定位权限失败");
                    tv_City_Name.setText("定位失败，点击重试");
                    tv_City_Name.setEnabled(true);
                }
                break;
            }
        }
    }

}
