/*
 * Searches nearby stores as the user types and keeps a search history in SQLite. While the box is
 * empty, the saved history is listed. A non-empty box checks location permissions, gets a position
 * through GaodeMapUtil and posts the text with that position to "/index/near". The reply fills the
 * store list only if the box still holds the same text. The search icon and a tap on a result both
 * save the box text to history, and the delete row empties the history. lat and lng are written by
 * the location callback and read both by the request and by the launch of the store detail screen.
 */
package com.evleno.yun.Module.Index_Home.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Home.Adapter.SearchHistory_Adapter;
import com.evleno.yun.Module.Index_Home.Adapter.Stores_Adapter;
import com.evleno.yun.Module.Index_Home.Datas.SearchHistory_Data;
import com.evleno.yun.Module.Index_Home.Datas.Stores_Data;
import com.evleno.yun.Module.Index_Home.Sqlite.SearchHistory_Sqlite;
import com.evleno.yun.R;
import com.evleno.yun.Util.GaodeMap.GaodeMapUtil;
import com.evleno.yun.Util.GaodeMap.InterFace.GaodeMap_Get_Point_Interface;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_Activity extends Base_Activity implements View.OnClickListener {
    private ListView lv_SearchHistory;
    private ListView lv_SearchValue;
    private ImageView img_search;
    private LinearLayout ly_EmptyBusiness;

    /**
     * The cursor is opened and closed within each select() call; it is a field but is not kept
     * open between calls.
     */
    private Cursor mCursor;
    private LinearLayout ly_Delete_SearchHistory;
    private LinearLayout ly_SearchHistory;
    private TextView tv_cancel;
    private EditText edt_select;

    private Intent intent;

    /**
     * stores_datas is the backing list of stores_adapter, so it is changed in place and the
     * adapter notified, never replaced.
     */
    private List<Stores_Data> stores_datas = new ArrayList<>();
    private Stores_Adapter stores_adapter;

    /**
     * searchHistory_datas is likewise the live list behind searchHistory_adapter, rebuilt in place
     * by select().
     */
    private List<SearchHistory_Data> searchHistory_datas = new ArrayList<>();
    private SearchHistory_Adapter searchHistory_adapter;

    private SearchHistory_Sqlite searchHistory_sqlite;
    /**
     * lat and lng stay empty until the first location fix arrives; a later failed fix keeps the
     * previous values.
     */
    private String lat = "";
    private String lng = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before InitView so findViewById can find the views; the base onCreate
        // runs afterwards.
        setContentView(R.layout.activity_esarch);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        ly_Delete_SearchHistory = (LinearLayout) findViewById(R.id.ly_Delete_SearchHistory);
        ly_Delete_SearchHistory.setOnClickListener(this);
        ly_SearchHistory = (LinearLayout) findViewById(R.id.ly_SearchHistory);

        ly_EmptyBusiness = (LinearLayout) findViewById(R.id.ly_EmptyBusiness);

        lv_SearchHistory = (ListView) findViewById(R.id.lv_SearchHistory);
        searchHistory_adapter = new SearchHistory_Adapter(this, searchHistory_datas);
        lv_SearchHistory.setAdapter(searchHistory_adapter);
        // Putting the history entry into the box fires edt_select_textWatcher, so tapping an entry
        // starts a search for it.
        lv_SearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                edt_select.setText(searchHistory_datas.get(position).getSearchHistory_name());
            }
        });

        lv_SearchValue = (ListView) findViewById(R.id.lv_SearchValue);
        stores_adapter = new Stores_Adapter(this, stores_datas);
        lv_SearchValue.clearFocus();
        lv_SearchValue.setAdapter(stores_adapter);
        lv_SearchValue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The current box text is saved to history before the detail screen opens, so any
                // opened result records its query.
                insert();
                Intent Stores_Info_Activity_Intent = new Intent();
                Stores_Info_Activity_Intent.setClass(Search_Activity.this, Stores_Info_Activity.class);
                Bundle bundle = new Bundle();
                // The store's getUserId() is passed under the "id" key, along with the current lat
                // and lng.
                bundle.putString("id", stores_datas.get(position).getUserId());
                bundle.putString("lat", lat);
                bundle.putString("lng", lng);
                Stores_Info_Activity_Intent.putExtras(bundle);
                startActivity(Stores_Info_Activity_Intent);
            }
        });

        edt_select = (EditText) findViewById(R.id.edt_select);
        edt_select.setFocusable(true);
        edt_select.setFocusableInTouchMode(true);
        // Focus goes to the search box here so the keyboard shown by the timer below targets it.
        edt_select.requestFocus();
        edt_select.addTextChangedListener(edt_select_textWatcher);

        img_search = (ImageView) findViewById(R.id.img_search);
        img_search.setOnClickListener(this);

        // open the soft keyboard once the layout is shown
        Timer timer = new Timer();
        // The keyboard is requested 500 ms later on the Timer's own thread, giving the layout time
        // to be shown first.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) edt_select.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edt_select, 0);
            }
        }, 500);

        // Loads the saved history once at start, so the history section is visible only if entries
        // exist.
        select();
    }

    TextWatcher edt_select_textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text swaps history for the result list and starts a
            // location-then-search cycle, so every keystroke sends a request; clearing the box
            // reloads history and hides the no-result message.
            if (s.length() > 0) {
                ly_SearchHistory.setVisibility(View.GONE);
                lv_SearchValue.setVisibility(View.VISIBLE);
                GetPoewr();
            } else {
                ly_SearchHistory.setVisibility(View.VISIBLE);
                lv_SearchValue.setVisibility(View.GONE);
                ly_EmptyBusiness.setVisibility(View.GONE);
                select();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Searches right away only if all three permissions are held; otherwise it asks for them with
     * MY_PERMISSIONS_LOCATION, and the search continues in onRequestPermissionsResult.
     */
    private void GetPoewr() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                ) {
            GetPoint();
        } else {
            String[] strings = {android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, strings, MY_PERMISSIONS_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // GetPoint runs whatever requestCode and grantResults hold, so the search goes ahead even
        // when the user refuses.
        GetPoint();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void GetPoint() {
        GaodeMapUtil.Get_Point(this, new GaodeMap_Get_Point_Interface() {
            @Override
            public void onResponse(AMapLocation amapLocation) {
                // The coordinates are kept as strings because Get_near passes them straight into
                // the String-valued request map.
                lat = amapLocation.getLatitude() + "";
                lng = amapLocation.getLongitude() + "";
                Get_near();
            }

            @Override
            public void onFailure() {
                // On a failed fix, Get_near is posted to the UI thread and searches with whatever
                // lat and lng already hold, which is empty before any fix.
                Search_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Get_near();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.img_search:
                insert();
                break;
            case R.id.ly_Delete_SearchHistory:
                deleteall();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the history list from column index 1 of each row, then hides the history section
     * when no rows came back. The cursor and the database helper are both closed before returning.
     */
    private void select() {
        searchHistory_sqlite = new SearchHistory_Sqlite(this);
        mCursor = searchHistory_sqlite.select();
        searchHistory_datas.clear();
        while (!mCursor.isClosed() && mCursor.moveToNext()) {
            SearchHistory_Data searchHistory_data = new SearchHistory_Data(mCursor.getString(1));
            searchHistory_datas.add(searchHistory_data);
        }
        searchHistory_adapter.notifyDataSetChanged();

        if (searchHistory_datas.size() == 0) {
            ly_SearchHistory.setVisibility(View.GONE);
        } else {
            ly_SearchHistory.setVisibility(View.VISIBLE);
        }

        if (!mCursor.isClosed()) {
            mCursor.close();
        }
        searchHistory_sqlite.close();

    }

    /**
     * Empty text is never saved, so pressing the search icon on an empty box does nothing.
     */
    private void insert() {
        if (edt_select.getText().toString().length() > 0) {
            searchHistory_sqlite = new SearchHistory_Sqlite(this);
            searchHistory_sqlite.insert(edt_select.getText().toString());
            searchHistory_sqlite.close();
        }
    }

    /**
     * After free() the list is reloaded through select(), which finds no rows and hides the
     * history section.
     */
    private void deleteall() {
        searchHistory_sqlite = new SearchHistory_Sqlite(this);
        searchHistory_sqlite.free();
        searchHistory_sqlite.close();
        select();
    }

    /**
     * Always requests page "1" with the current coordinates and city, and adds "type" only when
     * the launching intent carries that extra.
     */
    private void Get_near() {
        Map<String, String> param = new HashMap<>();
        param.put("lng", lng);
        param.put("lat", lat);
        param.put("page", "1");
        param.put("cityName", YunApplication.getCityName());
        if (intent.getStringExtra("type") != null) {
            param.put("type", intent.getStringExtra("type"));
        }

        // q captures the text at request time so the reply can be matched against the box later.
        final String q = edt_select.getText().toString();
        param.put("q", q);
        Http_Util.Http_Post(YunConfig.GetUrl("/index/near"), param, this, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    Search_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Drops stale replies: if the user types "ab" then "abc", a late
                                // reply for "ab" no longer matches the box and is ignored.
                                if (!q.equals(edt_select.getText().toString())) {
                                    return;
                                }
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // An empty array hides the list and shows the no-result view
                                // without clearing stores_datas; the old entries stay in the
                                // adapter but are not visible.
                                if (jsonArray.length() <= 0) {
                                    lv_SearchValue.setVisibility(View.GONE);
                                    ly_EmptyBusiness.setVisibility(View.VISIBLE);
                                } else {
                                    lv_SearchValue.setVisibility(View.VISIBLE);
                                    ly_EmptyBusiness.setVisibility(View.GONE);
                                    stores_datas.clear();
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                                        Stores_Data near__data = new Stores_Data(jsonObject);
                                        stores_datas.add(near__data);
                                    }
                                    stores_adapter.notifyDataSetChanged();
                                }

                                // Focus is moved back to the search box after the list updates, so
                                // the user can keep typing without tapping it again.
                                lv_SearchValue.clearFocus();
                                lv_SearchValue.setFocusable(false);
                                edt_select.setFocusable(true);
                                edt_select.setFocusableInTouchMode(true);
                                edt_select.requestFocus();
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
                Search_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Search_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    /**
     * The request code passed to requestPermissions; onRequestPermissionsResult does not check it.
     */
    private final static int MY_PERMISSIONS_LOCATION = 2;
}
