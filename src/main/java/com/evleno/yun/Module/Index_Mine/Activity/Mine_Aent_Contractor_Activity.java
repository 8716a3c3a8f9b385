/*
 * Lists the merchants linked to the broker whose id arrives in the launching intent's "id" extra.
 * It loads them page by page from the server and appends each page to one shared list bound to the
 * adapter. Pull-down, a search edit, a color-tile tap and a successful shop edit each reset page
 * to 1, clear the list and call getBrokerShop; pull-up only advances page. A sequence counter,
 * bumped on each search edit, lets getBrokerShop drop replies to older queries. GetBrokerShopCount
 * fills the per-color totals separately, and a camera scan result is posted as a shop edit for the
 * user id set through SetUserid.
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

/**
 * “在管商户"
 */

public class Mine_Aent_Contractor_Activity extends Base_Activity implements View.OnClickListener {
    /**
     * 返回
     */
    private TextView tv_back;
    private TextView tv_Title;
    /**
     * 商户列表
     */
    private PullToRefreshListView lv_staff;
    private Mine_Agent_Contractor_Adapter mine_agent_contractor_adapter;
    /**
     * Backing list shared with the adapter. It is cleared and appended to in place, never
     * replaced, so notifyDataSetChanged on the adapter sees every change.
     */
    private ArrayList<Mine_Agent_Contractor_Data> mine_agent_contractorDatas = new ArrayList<>();

    /**
     * 空数据布局
     */
    private LinearLayout ly_empty;
    private View convertView;
    private TextView tv_add;

    /**
     * 搜索框
     */
    private TextView tv_action;
    private TextView tv_cancel;
    private EditText edt_select;
    /**
     * Page number sent in the request path. It starts at 1, is raised by pull-up and is lowered
     * again if that request fails.
     */
    private int page = 1;
    /**
     * Search text sent as the q parameter on every list request; it is empty when no search is
     * active.
     */
    private String q = "";
    /**
     * Bumped on each search edit. A list reply is applied only if this still equals the value
     * captured when its request was made.
     */
    private int searchSeq = 0;
    /**
     * Color filter code: "1" red, "2" yellow, "3" green. When it is empty, no color parameter is
     * sent.
     */
    private String color = "";

    /**
     * 为搜索框数据标题栏布局
     */
    private FrameLayout fy_titlt;
    private LinearLayout ly_search;
    private TextView tv_back_other;
    private TextView tv_EmployeeReport;
    private Intent intent;

    private LinearLayout ly_red;
    private LinearLayout ly_yellow;
    private LinearLayout ly_green;

    private TextView tv_red;
    private TextView tv_yellow;
    private TextView tv_green;

    /**
     * Which color tile is highlighted. At most one is true, since SetLinearLayoutBG sets all three
     * and SetLinearLayoutBG_Null clears all three.
     */
    private boolean Choose_red=false;
    private boolean Choose_yellow=false;
    private boolean Choose_green=false;
    private LinearLayout ly_choose;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_agent_shop);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent=getIntent();
        ly_choose=(LinearLayout)findViewById(R.id.ly_choose);
        tv_EmployeeReport=(TextView)findViewById(R.id.tv_EmployeeReport);
        tv_EmployeeReport.setOnClickListener(this);
        ly_red=(LinearLayout)findViewById(R.id.ly_red);
        ly_red.setOnClickListener(this);
        ly_yellow=(LinearLayout)findViewById(R.id.ly_yellow);
        ly_yellow.setOnClickListener(this);
        ly_green=(LinearLayout)findViewById(R.id.ly_green);
        ly_green.setOnClickListener(this);

        tv_red=(TextView)findViewById(R.id.tv_red);
        tv_yellow=(TextView)findViewById(R.id.tv_yellow);
        tv_green=(TextView)findViewById(R.id.tv_green);

        fy_titlt = (FrameLayout) findViewById(R.id.fy_titlt);
        ly_search = (LinearLayout) findViewById(R.id.ly_search);
        ly_search.setVisibility(View.GONE);
        // The empty-state layout is inflated once and placed inside ly_empty, so its add button is
        // looked up on convertView rather than on the activity.
        convertView =
                LayoutInflater.from(this).inflate(R.layout.activity_empty_shop, null, false);
        ly_empty = (LinearLayout) findViewById(R.id.ly_empty);
        ly_empty.addView(convertView);
        tv_add = (TextView) convertView.findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);

        tv_back_other = (TextView) findViewById(R.id.tv_back_other);
        tv_back_other.setOnClickListener(this);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("签约商户");

        // Title choice: an employeeType of "1", or no extra at all, keeps 签约商户; any other value
        // shows 维护商户.
        if (intent.getStringExtra("employeeType")!=null){
            if (intent.getStringExtra("employeeType").equals("1")){
                tv_Title.setText("签约商户");
            }else {
                tv_Title.setText("维护商户");
            }
        }
        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setOnClickListener(this);

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        lv_staff = (PullToRefreshListView) findViewById(R.id.lv_staff);
        lv_staff.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);//解决抢占焦点
        lv_staff.clearFocus();//清除焦点
        mine_agent_contractor_adapter = new Mine_Agent_Contractor_Adapter(this, mine_agent_contractorDatas);
        lv_staff.setAdapter(mine_agent_contractor_adapter);
        // BOTH lets a pull-down reload from page 1 and a pull-up fetch the next page.
        lv_staff.setMode(PullToRefreshBase.Mode.BOTH);
        lv_staff.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                page = 1;
                // Rows are cleared and the adapter is told before the fetch, so old rows disappear
                // at once instead of mixing with the reloaded first page.
                mine_agent_contractorDatas.clear();
                mine_agent_contractor_adapter.notifyDataSetChanged();
                getBrokerShop();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // The next page is appended to the existing rows. If this request fails, onFailure
                // steps page back down.
                page++;
                getBrokerShop();
            }
        });
        lv_staff.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(Mine_Aent_Contractor_Activity.this, Mine_Agent_Server_Activity.class);
                // One is subtracted from position, treating the list's first row as non-data, so
                // position 1 maps to list index 0.
                intent.putExtra("userId",mine_agent_contractorDatas.get(position-1).getUserId());
                startActivity(intent);
            }
        });
        edt_select = (EditText) findViewById(R.id.edt_select);
        edt_select.addTextChangedListener(edt_select_textWatcher);
        // First load: page 1 of the unfiltered list with q empty, followed by the color counts.
        ShowBar = true;
        page = 1;
        mine_agent_contractorDatas.clear();
        getBrokerShop();
        GetBrokerShopCount();
    }

    /**
     * User id whose shop receives a scanned QR code. It is only set through SetUserid and is null
     * until then.
     */
    private String UeseId;
    /**打开相机 */
    private static final int MY_PERMISSIONS_CAMERA = 1;

    /**设置userid*/
    public void SetUserid(String Userid){
        this.UeseId=Userid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_cancel:
                fy_titlt.setVisibility(View.VISIBLE);
                ly_search.setVisibility(View.GONE);
                ShowBar = true;
                // Clearing the text fires afterTextChanged, so this also reloads the full list and
                // drops any color filter.
                edt_select.setText("");
                break;
            case R.id.tv_add:
                Intent intent=new Intent();
                intent.setClass(this,Invitation_Activity.class);
                startActivity(intent);
                break;
            case R.id.tv_action:
                fy_titlt.setVisibility(View.GONE);
                ly_search.setVisibility(View.VISIBLE);
                edt_select.setFocusable(true);
                edt_select.setFocusableInTouchMode(true);
                edt_select.requestFocus();
                ShowBar = false;
                // The keyboard is requested after 500 ms on a Timer thread, once the search bar
                // has been made visible and given focus.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) edt_select.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(edt_select, 0);
                    }
                }, 500);
                break;
            case R.id.tv_back_other:
                finish();
                break;

            case R.id.ly_red:
                // Tapping the highlighted tile removes the filter; tapping any other tile sets its
                // code. For example, with red highlighted, a tap on yellow finds Choose_yellow
                // false, so color becomes "2" and SetLinearLayoutBG moves the highlight and the
                // flags to yellow.
                if (Choose_red){
                    Choose_red=false;
                    color="";
                    SetLinearLayoutBG_Null();
                }else {
                    Choose_red=true;
                    color="1";
                    SetLinearLayoutBG(ly_red);
                }
                GetData();
                break;
            case R.id.ly_yellow:
                if (Choose_yellow){
                    Choose_yellow=false;
                    color="";
                    SetLinearLayoutBG_Null();
                }else {
                    Choose_yellow=true;
                    color="2";
                    SetLinearLayoutBG(ly_yellow);
                }
                GetData();
                break;
            case R.id.ly_green:
                if (Choose_green){
                    Choose_green=false;
                    color="";
                    SetLinearLayoutBG_Null();
                }else {
                    Choose_green=true;
                    color="3";
                    SetLinearLayoutBG(ly_green);
                }
                GetData();
                break;
            case R.id.tv_EmployeeReport:
                Intent intent_Mine_Business_Fee_Report_Activity=new Intent();
                intent_Mine_Business_Fee_Report_Activity.setClass(this, Mine_Business_Fee_Report_Activity.class);
                // The broker id from this activity's launching intent is passed on as userId, not
                // anything from the local intent built here.
                intent_Mine_Business_Fee_Report_Activity.putExtra("userId",this.intent.getStringExtra("id"));
                //是否含汇总
                intent_Mine_Business_Fee_Report_Activity.putExtra("isSummary","1");
                //是否是查看员工人数
                intent_Mine_Business_Fee_Report_Activity.putExtra("isEmployee","1");
                startActivity(intent_Mine_Business_Fee_Report_Activity);
                break;
            default:
                break;

        }
    }

    /**
     * Reloads the first page with the current q and color. Unlike a search edit, it does not bump
     * searchSeq.
     */
    private void GetData() {
        ShowBar = true;
        page = 1;
        mine_agent_contractorDatas.clear();
        getBrokerShop();
    }

    private void SetLinearLayoutBG(LinearLayout linearLayout) {
        // All three tiles are reset to fully transparent first, so only the chosen tile ends up
        // gray.
        ly_red.setBackgroundColor(Color.parseColor("#00000000"));
        ly_yellow.setBackgroundColor(Color.parseColor("#00000000"));
        ly_green.setBackgroundColor(Color.parseColor("#00000000"));
        linearLayout.setBackgroundResource(R.color.Gray);
        // The flags follow the highlight, so the next tap on another tile selects it.
        Choose_red = linearLayout == ly_red;
        Choose_yellow = linearLayout == ly_yellow;
        Choose_green = linearLayout == ly_green;
    }
    private void SetLinearLayoutBG_Null() {
        // Clears the highlight and every flag, so the next tap on any tile selects that tile.
        ly_red.setBackgroundColor(Color.parseColor("#00000000"));
        ly_yellow.setBackgroundColor(Color.parseColor("#00000000"));
        ly_green.setBackgroundColor(Color.parseColor("#00000000"));
        Choose_red = Choose_yellow = Choose_green = false;
    }

    TextWatcher edt_select_textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Every edit starts a new search from page 1 and drops the color filter and its highlight.
        public void afterTextChanged(Editable s) {
            q = s.toString();
            // Makes replies still in flight for earlier text stale, so a slow reply for "ab"
            // cannot append rows after the request for "abc" has been sent.
            searchSeq++;
            color="";
            SetLinearLayoutBG_Null();
            page = 1;
            mine_agent_contractorDatas.clear();
            getBrokerShop();
        }
    };

    /**
     * Builds GET /broker/shop/{broker id}/{page}, always with q and with color only when set. For
     * example, id "7", page 2 and color "1" request "/broker/shop/7/2" with q and color=1. The
     * reply's data array is appended to the list on the UI thread.
     */
    private void getBrokerShop() {
        Map<String, String> param = new HashMap<String, String>();
        // Captured now so the reply can be checked against searchSeq when it arrives.
        final int seq = searchSeq;
        param.put("q", q);
        if (!color.equals("")){
            param.put("color", color);
        }
        Http_Util.Http_Get_Map(YunConfig.GetUrl("/broker/shop/" + intent.getStringExtra("id") + "/" + page), param, this, true, ShowBar,
                new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {
                        try {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    try {
                                        // A newer search was started after this request, so its
                                        // rows are discarded and nothing else in the view is
                                        // touched.
                                        if (seq != searchSeq) {
                                            return;
                                        }
                                        JSONArray data = jsonObject.getJSONArray("data");
                                        // The list stays shown if this page has rows or earlier
                                        // pages did. An empty page 3 keeps the loaded rows
                                        // visible. An empty page 1, arriving after the list was
                                        // just cleared, shows the empty layout, hides the color
                                        // tiles and disables the report button.
                                        if (data.length() > 0 || mine_agent_contractorDatas.size() > 0) {
                                            ly_choose.setVisibility(View.VISIBLE);
                                            tv_EmployeeReport.setEnabled(true);
                                            ly_empty.setVisibility(View.GONE);
                                            lv_staff.setVisibility(View.VISIBLE);
                                            for (int i = 0; i < data.length(); i++) {
                                                JSONObject jsonObject = data.getJSONObject(i);
                                                Mine_Agent_Contractor_Data mine_agent_contractorData = new Mine_Agent_Contractor_Data(jsonObject);
                                                mine_agent_contractorDatas.add(mine_agent_contractorData);
                                            }
                                            // The adapter is handed a reference to this activity
                                            // on every reply that fills the list.
                                            mine_agent_contractor_adapter.SetMine_Aent_Contractor_Activity(Mine_Aent_Contractor_Activity.this);
                                            mine_agent_contractor_adapter.notifyDataSetChanged();
                                            lv_staff.onRefreshComplete();
                                        } else {
                                            ly_choose.setVisibility(View.GONE);
                                            tv_EmployeeReport.setEnabled(false);
                                            ly_empty.setVisibility(View.VISIBLE);
                                            lv_staff.setVisibility(View.GONE);
                                            lv_staff.onRefreshComplete();
                                        }
                                        // The list gives up focus; while the search bar is open,
                                        // the text box takes focus back so typing can continue
                                        // after a reload.
                                        lv_staff.clearFocus();
                                        lv_staff.setFocusable(false);
                                        if (ly_search.getVisibility() == View.VISIBLE) {
                                            edt_select.setFocusable(true);
                                            edt_select.setFocusableInTouchMode(true);
                                            edt_select.requestFocus();

                                        }
                                    } catch (Exception e) {
                                        // A malformed reply is logged, and the pull indicator is
                                        // still stopped.
                                        e.printStackTrace();
                                        lv_staff.onRefreshComplete();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Centre_Toast.ToastShow(Mine_Aent_Contractor_Activity.this, "网络错误");
                                // Undoes the pull-up increment so the same page is requested next
                                // time; for example, a failed load of page 3 leaves page at 2.
                                // Page 1 is never lowered.
                                if (page > 1) {
                                    page--;
                                }
                                lv_staff.onRefreshComplete();
                            }
                        });
                    }
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    To_CaptureActivity();
                } else {
                    Centre_Toast.ToastShow(this,"打开相机失败");
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**启动相机 */
    private void To_CaptureActivity() {
        Intent intent = new Intent();
        intent.setClass(Mine_Aent_Contractor_Activity.this, CaptureActivity.class);
        // Uses request code 100, but onActivityResult does not check the code and acts on any
        // RESULT_OK.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The scanner returns the decoded text in the "result" extra; a cancelled scan skips
            // this block and leaves the shop unchanged.
            String scanResult = data.getExtras().getString("result");
            Log.d("二维码", "Mine_Aent_Contractor_Activity   " + scanResult + "  UeseId=" + UeseId);
            //设置店铺信息
            PostShopedit(UeseId, scanResult);
        }
    }

    /**
     * 修改商铺信息
     *
     * @param qrcode 二维码内容
     */
    private void PostShopedit(String userId, String qrcode) {
        // Posts the user id and QR text to /shop/edit. The reply body is not inspected: any
        // response shows the success toast and reloads the list from page 1, along with the color
        // counts.
        Map<String, String> param = new HashMap<>();
        param.put("userId", userId);
        param.put("qrcode", qrcode);
        Http_Util.Http_Post(YunConfig.GetUrl("/shop/edit")
                , param, this, true, true, new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, JSONObject jsonObject) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Centre_Toast.ToastShow(Mine_Aent_Contractor_Activity.this,"设置成功");
                                ShowBar = true;
                                page = 1;
                                mine_agent_contractorDatas.clear();
                                getBrokerShop();
                                GetBrokerShopCount();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Centre_Toast.ToastShow(Mine_Aent_Contractor_Activity.this, "网络错误");
                            }
                        });
                    }
                });
    }




    private void GetBrokerShopCount() {

        // Fetches the red, yellow and green totals for this broker. Each label is updated only
        // when its key is present and not JSON null; otherwise it keeps its previous text.
        Http_Util.Http_Get(YunConfig.GetUrl("/broker/shop/count/" + intent.getStringExtra("id")), this, true, ShowBar,
                new HttpResult_InterFace() {
                    @Override
                    public void onResponse(Call call, final JSONObject jsonObject) {
                        try {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    try {

                                        if (!jsonObject.isNull("red")){
                                            tv_red.setText(jsonObject.getString("red").toString());
                                        }
                                        if (!jsonObject.isNull("yellow")){
                                            tv_yellow.setText(jsonObject.getString("yellow").toString());
                                        }
                                        if (!jsonObject.isNull("green")){
                                            tv_green.setText(jsonObject.getString("green").toString());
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
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Centre_Toast.ToastShow(Mine_Aent_Contractor_Activity.this, "网络错误");
                            }
                        });
                    }
                });
    }


}
