/*
 * Lists the shops tied to the broker whose id arrives as the "id" intent extra. Results are paged
 * from /broker/shop/{id}/{page} into a pull-to-refresh list, and per-color totals for three filter
 * chips come from /broker/shop/count/{id}. The search text q, the chosen color code and page are
 * fields shared by the text watcher, the chip clicks and the refresh listener; each of these
 * resets or advances page and then calls getBrokerShop, which appends the results to the list
 * backing the adapter. A generation counter lets page-1 reloads discard responses from earlier
 * loads. A scanned code returned to onActivityResult is posted to /shop/edit with the user id set
 * through SetUserid, after which both the list and the counts are reloaded.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Home.Activity.Invitation_Activity;
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Agent_Contractor_Adapter;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Agent_Contractor_Data;
import com.evleno.yun.Module.Index_Mine.PopupWindow.Mine_Shop_Search_Info_PopupWindow;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mine_Aent_Contractor_Search_Info_Activity extends Base_Activity implements View.OnClickListener {

    private PullToRefreshListView lv_staff;
    /**
     * Backing list shared with the adapter. It is cleared only when a load starts from page 1 and
     * is appended to by getBrokerShop, so the adapter has to be notified after each change.
     */
    private ArrayList<Mine_Agent_Contractor_Data> mine_agent_contractorDatas = new ArrayList<>();
    private Mine_Agent_Contractor_Adapter mine_agent_contractor_adapter;
    private TextView tv_add;
    private TextView tv_back;
    private TextView tv_back_other;
    private TextView tv_cancel;
    private TextView tv_action;
    private Intent intent;
    /**
     * Page number placed in the request path. Page 1 starts a fresh load, pull-up increments it,
     * and a failed later page steps it back.
     */
    private int page = 1;
    private FrameLayout fy_titlt;
    private LinearLayout ly_search;
    private EditText edt_select;
    /**
     * Current search text, sent as the q parameter on every list request; it is an empty string
     * while nothing is searched.
     */
    private String q = "";
    private TextView tv_Title;

    private static final int MY_PERMISSIONS_CAMERA = 1;

    private View convertView;
    private LinearLayout ly_empty;

    /**
     * User id that PostShopedit sends when a scan result arrives. It is assigned only through
     * SetUserid, so it stays null until that is called.
     */
    private String UeseId;
    private LinearLayout ly_choose;
    private LinearLayout ly_red;
    private LinearLayout ly_yellow;
    private LinearLayout ly_green;
    private TextView tv_red;
    private TextView tv_yellow;
    private TextView tv_green;
    /**
     * Color filter code: "1", "2" or "3" for the red, yellow or green chip, empty for none. It is
     * only added to the request when non-empty.
     */
    private String color = "";
    /**
     * At most one of the three flags is true, because every chip click clears all three through
     * SetNoChoose before setting its own.
     */
    private boolean Choose_red = false;
    private boolean Choose_yellow = false;
    private boolean Choose_green = false;
    private TextView tv_EmployeeReport;//员工销售报表
    /**
     * Bumped on every page-1 load; responses carrying an older value are ignored.
     */
    private int requestGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are bound before super.onCreate runs.
        setContentView(R.layout.activity_mine_agent_shop_search_info);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent =getIntent();
        ly_choose =(LinearLayout)findViewById(R.id.ly_choose);

        tv_EmployeeReport=(TextView)findViewById(R.id.tv_EmployeeReport);
        tv_EmployeeReport.setOnClickListener(this);

        ly_red =(LinearLayout)findViewById(R.id.ly_red);
        ly_red.setOnClickListener(this);

        ly_yellow =(LinearLayout)findViewById(R.id.ly_yellow);
        ly_yellow.setOnClickListener(this);

        ly_green =(LinearLayout)findViewById(R.id.ly_green);
        ly_green.setOnClickListener(this);

        tv_red =(TextView)findViewById(R.id.tv_red);
        tv_yellow =(TextView)findViewById(R.id.tv_yellow);
        tv_green =(TextView)findViewById(R.id.tv_green);


        fy_titlt = (FrameLayout) findViewById(R.id.fy_titlt);
        ly_search = (LinearLayout) findViewById(R.id.ly_search);
        ly_search.setVisibility(View.GONE);
        LayoutInflater inflaterMore = LayoutInflater.from(this);
         // The empty-state layout is inflated on its own and added into ly_empty. tv_add is looked
         // up in that inflated view, not in the activity layout, and starts hidden.
         convertView = inflaterMore.inflate(R.layout.activity_empty_shop, null,false);//添加新的lineLayout
        ly_empty=(LinearLayout) findViewById(R.id.ly_empty);
        ly_empty.addView(convertView);
        tv_add = (TextView) convertView.findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        tv_add.setVisibility(View.GONE);
        tv_back_other=(TextView)findViewById(R.id.tv_back_other);
        tv_back_other.setOnClickListener(this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("签约商户");
        // The title keeps the first text unless employeeType is present and differs from "1".
        if(intent.getStringExtra("employeeType")!=null)
        {
            if(intent.getStringExtra("employeeType").equals("1"))
            {
                tv_Title.setText("签约商户");
            }else
            {
                tv_Title.setText("维护商户");
            }
        }

        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setOnClickListener(this);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        lv_staff = (PullToRefreshListView) findViewById(R.id.lv_staff);
        lv_staff.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        lv_staff.clearFocus();
        mine_agent_contractor_adapter = new Mine_Agent_Contractor_Adapter(this, mine_agent_contractorDatas);
        lv_staff.setAdapter(mine_agent_contractor_adapter);
        // Mode BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
        lv_staff.setMode(PullToRefreshBase.Mode.BOTH);
        lv_staff.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down clears the list and requests page 1, which bumps requestGeneration so
                // any response still in flight is ignored.
                ShowBar = false;
                page = 1;
                mine_agent_contractorDatas.clear();
                getBrokerShop();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // Pull-up appends the next page. If that request fails, onFailure steps page back
                // so the same page is requested again.
                page++;
                getBrokerShop();
            }
        });

        lv_staff.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//判断点击的是哪个item
                Intent intent = new Intent();
                intent.setClass(Mine_Aent_Contractor_Search_Info_Activity.this, Mine_Agent_Server_Activity.class);
                // Position is shifted by one because the pull-to-refresh list places its loading
                // header at position 0, so the first shop sits at position 1.
                intent.putExtra("userId", mine_agent_contractorDatas.get(position-1).getUserId());
                startActivity(intent);
            }
        });

        edt_select = (EditText) findViewById(R.id.edt_select);
        edt_select.addTextChangedListener(edt_select_textWatcher);
        // Initial load: page 1 of the list plus the color counts, both requested with ShowBar
        // true.
        ShowBar = true;
        page = 1;
        mine_agent_contractorDatas.clear();
        getBrokerShop();
        GetBrokerShopCount();

    }

    /**
     * Stores the user id that the next scan result will be posted for.
     */
    public void SetUserid(String Userid)
    {
        UeseId = Userid;
    }

    TextWatcher edt_select_textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Every edit drops the color filter and its highlight and reloads from page 1 with the new text.
        @Override
        public void afterTextChanged(Editable s) {
            q = s.toString();
            color = "";
            SetNoChoose();
            SetLinearLayoutBG_Null();
            page = 1;
            mine_agent_contractorDatas.clear();
            getBrokerShop();

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();

                break;
            case R.id.tv_cancel:
                fy_titlt.setVisibility(View.VISIBLE);
                ly_search.setVisibility(View.GONE);
                ShowBar =true;
                // Setting empty text fires afterTextChanged, which clears the color filter and
                // reloads page 1 with no search text.
                edt_select.setText("");
                break;
            case R.id.tv_add:
                Intent intent_Invitation_Activity = new Intent();
                intent_Invitation_Activity.setClass(this, Invitation_Activity.class);
                startActivity(intent_Invitation_Activity);
                break;
            case R.id.tv_action:
                // The popup is anchored at tv_action and receives the broker id; the window is
                // dimmed to 0.7 alpha right after it shows.
                Mine_Shop_Search_Info_PopupWindow mine_shop_search_info_popupWindow = new Mine_Shop_Search_Info_PopupWindow(this, tv_action,intent.getStringExtra("id"));
                mine_shop_search_info_popupWindow.Show();
                backgroundAlpha(0.7f);
                break;
            case R.id.tv_back_other:
                finish();
                break;
            case R.id.ly_red:
                // Tapping the chip that is already selected clears the filter, and tapping any
                // other chip switches to it. Example: with red selected, tapping yellow resets all
                // flags, sets Choose_yellow, sets color to "2" and highlights only yellow.
                if(Choose_red)
                {
                    SetNoChoose();
                    Choose_red = false;
                    color ="";
                    SetLinearLayoutBG_Null();
                }else {
                    SetNoChoose();
                    Choose_red = true;
                    color ="1";
                    SetLinearLayoutBG(ly_red);
                }
                // Either way the list reloads from page 1 with the new color and the current q.
                GetData();
                break;
            case R.id.ly_yellow:
                if(Choose_yellow)
                {
                    SetNoChoose();
                    Choose_yellow = false;
                    color ="";
                    SetLinearLayoutBG_Null();

                }else {
                    SetNoChoose();
                    Choose_yellow = true;
                    color ="2";
                    SetLinearLayoutBG(ly_yellow);
                }
                GetData();
                break;
            case R.id.ly_green:
                if(Choose_green)
                {
                    SetNoChoose();
                    Choose_green = false;
                    color ="";
                    SetLinearLayoutBG_Null();
                }else {
                    SetNoChoose();
                    Choose_green = true;
                    color ="3";
                    SetLinearLayoutBG(ly_green);
                }
                GetData();


                break;


            case R.id.tv_EmployeeReport:
                Intent intent_Mine_Business_Fee_Report_Activity = new Intent();
                intent_Mine_Business_Fee_Report_Activity.setClass(this, Mine_Business_Fee_Report_Activity.class);
                // The report is opened for the broker id this screen was started with, flagged as
                // both summary and employee.
                intent_Mine_Business_Fee_Report_Activity.putExtra("userId", intent.getStringExtra("id"));
                intent_Mine_Business_Fee_Report_Activity.putExtra("isSummary", "1");
                intent_Mine_Business_Fee_Report_Activity.putExtra("isEmployee", "1");
                startActivity(intent_Mine_Business_Fee_Report_Activity);
                break;
        }
    }

    private void SetNoChoose() {
        Choose_red = false;
        Choose_yellow = false;
        Choose_green = false;
    }

    /**
     * Swaps the title bar for the search bar and gives the box focus. A Timer task then requests
     * the soft keyboard 500 ms later.
     */
    public void Search() {
        fy_titlt.setVisibility(View.GONE);
        ly_search.setVisibility(View.VISIBLE);
        edt_select.setFocusable(true);
        edt_select.setFocusableInTouchMode(true);
        edt_select.requestFocus();
        ShowBar = false;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) edt_select.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edt_select, 0);
            }
        }, 500);
    }


    /**
     * Shared reload for chip clicks: ShowBar true, page 1, list cleared, then a new request.
     */
    private void GetData() {
        ShowBar = true;
        page = 1;
        mine_agent_contractorDatas.clear();
        getBrokerShop();
    }



    /**
     * Resets all three chips to transparent, then grays only the given one, so a single highlight
     * shows at a time.
     */
    private void SetLinearLayoutBG(LinearLayout linearLayout){
        ly_red.setBackgroundColor(Color.parseColor("#00000000"));
        ly_yellow.setBackgroundColor(Color.parseColor("#00000000"));
        ly_green.setBackgroundColor(Color.parseColor("#00000000"));
        linearLayout.setBackgroundResource(R.color.Gray);
    }
    private void SetLinearLayoutBG_Null(){
        ly_red.setBackgroundColor(Color.parseColor("#00000000"));
        ly_yellow.setBackgroundColor(Color.parseColor("#00000000"));
        ly_green.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * Requests the current page with q and, when set, color, then appends the rows on the UI
     * thread. Callers set page and clear the list first when starting over.
     */
    private void getBrokerShop() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("q", q);
        if(!color.equals(""))
        {
            param.put("color", color);
        }
        // Only page-1 loads start a new generation; later pages keep the current one, so a pull-up
        // response still counts unless a reload began meanwhile. Example: generation 4 requests
        // page 2, then a search edit moves the generation to 5, and the page-2 response compares 4
        // with 5 and is dropped.
        if (page == 1) {
            requestGeneration++;
        }
        final int generation = requestGeneration;
        // Captured per request so that onFailure can tell whether page still refers to this
        // request.
        final int requestedPage = page;
        Http_Util.Http_Get_Map( YunConfig.GetUrl( "/broker/shop/"+intent.getStringExtra("id")+"/"+page), param, this, true, ShowBar,new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    // Parsing and view updates are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (generation != requestGeneration) {
                                    return;
                                }
                                JSONArray data = jsonObject.getJSONArray("data");
                                // The empty view shows only when the response has no rows and
                                // nothing was loaded before. An empty later page keeps the
                                // existing rows visible.
                                if (data.length() <= 0 && mine_agent_contractorDatas.size()<=0) {
                                    ly_empty.setVisibility(View.VISIBLE);
                                    lv_staff.setVisibility(View.GONE);
                                    tv_EmployeeReport.setVisibility(View.GONE);
                                } else {

                                    tv_EmployeeReport.setVisibility(View.VISIBLE);
                                    ly_empty.setVisibility(View.GONE);
                                    lv_staff.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject jsonObject1 = data.getJSONObject(i);
                                        Mine_Agent_Contractor_Data mine_agent_contractorData = new Mine_Agent_Contractor_Data(jsonObject1);
                                        mine_agent_contractorDatas.add(mine_agent_contractorData);
                                    }
                                    // The adapter is handed this activity on every response that
                                    // fills the list.
                                    mine_agent_contractor_adapter.Set_Mine_Aent_Contractor_Search_Info_Activity(Mine_Aent_Contractor_Search_Info_Activity.this);
                                    mine_agent_contractor_adapter.notifyDataSetChanged();
                                    lv_staff.onRefreshComplete();
                                }

                                // Focus is taken off the list and returned to the search box while
                                // the search bar is open, so typing can continue after the list
                                // refreshes.
                                lv_staff.clearFocus();
                                lv_staff.setFocusable(false);
                                if(ly_search.getVisibility()==View.VISIBLE) {
                                    edt_select.setFocusable(true);
                                    edt_select.setFocusableInTouchMode(true);
                                    edt_select.requestFocus();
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
                Mine_Aent_Contractor_Search_Info_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Aent_Contractor_Search_Info_Activity.this,"网络错误");
                        // Rolls back only when no newer page-1 load has started, this was a later
                        // page, and page has not moved since. Example: page 3 fails while page is
                        // still 3, so page becomes 2 and the next pull-up asks for 3 again. A
                        // failed page 1 is never decremented.
                        if (generation == requestGeneration && requestedPage > 1 && page == requestedPage) {
                            page--;
                        }
                        lv_staff.onRefreshComplete();
                    }
                });
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Granted camera permission opens the scanner. A denial or an empty result array shows a
        // toast instead.
        if (requestCode == MY_PERMISSIONS_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                To_CaptureActivity();
            } else {
                // Permission Denied
                Centre_Toast.ToastShow(this, "打开相机失败");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void To_CaptureActivity() {
        Intent intent = new Intent();
        intent.setClass(this, CaptureActivity.class);
        // Request code 100 is not checked in onActivityResult, where any RESULT_OK result is
        // treated as a scan.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The scanned text is read from the "result" extra and posted together with UeseId.
            Bundle extras = data.getExtras();
            String scanResult = extras.getString("result");
            Log.d("二维码", "Mine_Aent_Contractor_Activity   " + scanResult + "  UeseId="+UeseId);
            PostShopedit(UeseId,scanResult);

        }
    }


    private void PostShopedit(String userId,String qrcode) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        param.put("qrcode", qrcode);
        // On success a toast shows, and both page 1 of the list and the color counts are reloaded.
        Http_Util.Http_Post( YunConfig.GetUrl("/shop/edit"), param, this,true,true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                Centre_Toast.ToastShow(Mine_Aent_Contractor_Search_Info_Activity.this,"设置成功");
                ShowBar =true;
                page = 1;
                mine_agent_contractorDatas.clear();
                getBrokerShop();
                GetBrokerShopCount();
            }
            @Override
            public void onFailure(Call call, IOException e) {
                Mine_Aent_Contractor_Search_Info_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Aent_Contractor_Search_Info_Activity.this, "网络错误");
                    }
                });
            }
        });
    }


    /**
     * Fetches the red, yellow and green totals into the chip labels and hides the filter row when
     * they sum to zero.
     */
    private void GetBrokerShopCount() {
        Http_Util.Http_Get(YunConfig.GetUrl("/broker/shop/count/"+intent.getStringExtra("id")), this, true, ShowBar,new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Sums the counts that are present. A null or missing key leaves
                                // its label unchanged and adds nothing. Example: red 2, yellow 0,
                                // green absent gives i = 2, so the row stays. Once hidden, nothing
                                // in this activity shows the row again.
                                int i = 0;
                                if (!jsonObject.isNull("red")) {
                                    tv_red.setText(jsonObject.getString("red").toString());
                                    i += jsonObject.getInt("red");
                                }
                                if (!jsonObject.isNull("yellow")) {
                                    tv_yellow.setText(jsonObject.getString("yellow").toString());
                                    i += jsonObject.getInt("yellow");
                                }
                                if (!jsonObject.isNull("green")) {
                                    tv_green.setText(jsonObject.getString("green").toString());
                                    i += jsonObject.getInt("green");
                                }
                                if(i ==0)
                                {
                                    ly_choose.setVisibility(View.GONE);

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
                Mine_Aent_Contractor_Search_Info_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Aent_Contractor_Search_Info_Activity.this,"网络错误");
                    }
                });
            }
        });
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The new alpha is applied to the whole window through setAttributes; onClick passes 0.7
        // when the popup opens.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
}
