/*
 * Shows the current user's agent page and refreshes it from the server each time the screen
 * resumes. GetBrokerIndex requests "/broker/index/<userId>". On the main thread it resets the
 * optional rows with Hide_Rows, then shows rows and fills counts according to whether the data
 * holds a "broker" object and, if so, its "levels" value. It then rebuilds the menu list from
 * "menus". Clicks on the rows open other screens, and a menu item opens Index_AD_Activity with
 * that item's url. Two pieces of state link the response to later clicks: the text left in
 * tv_shop_name and the application's rights state, which also drives the tv_red marker.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Invitation_Activity;
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Agent_Menu_Adapter;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Agent_Menu_Data;
import com.evleno.yun.R;
import com.evleno.yun.Util.LvHeightUtil;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的代理
 */

public class Mine_Agent_Index_Activity extends Base_Activity implements View.OnClickListener {
    /**
     * tv_red is a marker that onResume and the contractor click hide once the application rights
     * state is no longer "-1". tv_shop_name's text is set by the response and read again when the
     * contractor row is clicked.
     */
    private TextView tv_Title, tv_action, tv_back, tv_Staff_Manager, tv_companyName, tv_employee, tv_shop, tv_childBroker, tv_AllAgent, tv_parentBroker, tv_shop_name, tv_sellNum, tv_remainNum, tv_red;
    private LinearLayout ly_SuperSystrm, ly_Staff_Manager, ly_Qcode, ly_staff, ly_parentBroker, ly_Agent_List, ly_AllAgent, ly_companyName, ly_contractor;
    private LinearLayout ly_Staff_Manager_line, ly_Qcode_line, ly_staff_line, ly_parentBroker_line, ly_Agent_List_line, ly_AllAgent_line, ly_contractor_line, ly_companyName_line;
    private ListView lv_agent_menu;
    /**
     * This same list instance is handed to the adapter. It is cleared and refilled in place rather
     * than replaced, so the adapter and the item click handler always see the current entries.
     */
    private ArrayList<Mine_Agent_Menu_Data> mine_agent_menu_datas = new ArrayList<>();
    private Mine_Agent_Menu_Adapter mine_agent_menu_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are bound before super.onCreate is called, so every
        // field is already assigned when the base class's onCreate runs.
        setContentView(R.layout.activity_mine_agent_index);
        InitView();
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("all")
    private void InitView() {
        // ly_Qcode_line is not among the views Hide_Rows resets. It keeps its layout visibility
        // until a no-broker response with a shop and an employeeType sets it.
        ly_Qcode_line = (LinearLayout) findViewById(R.id.ly_Qcode_line);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("我的代理");
        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setText("基本资料");
        tv_action.setOnClickListener(this);
        ly_SuperSystrm = (LinearLayout) findViewById(R.id.ly_SuperSystrm);
        ly_Staff_Manager = (LinearLayout) findViewById(R.id.ly_Staff_Manager);
        ly_Staff_Manager.setOnClickListener(this);
        ly_Qcode = (LinearLayout) findViewById(R.id.ly_Qcode);
        ly_Qcode.setOnClickListener(this);
        ly_staff = (LinearLayout) findViewById(R.id.ly_staff);
        ly_staff.setOnClickListener(this);
        ly_parentBroker = (LinearLayout) findViewById(R.id.ly_parentBroker);
        ly_parentBroker.setOnClickListener(this);
        ly_Agent_List = (LinearLayout) findViewById(R.id.ly_Agent_List);
        ly_Agent_List.setOnClickListener(this);
        ly_AllAgent = (LinearLayout) findViewById(R.id.ly_AllAgent);
        ly_AllAgent.setOnClickListener(this);
        ly_contractor = (LinearLayout) findViewById(R.id.ly_contractor);
        ly_contractor.setOnClickListener(this);
        ly_companyName = (LinearLayout) findViewById(R.id.ly_companyName);
        ly_Staff_Manager_line = (LinearLayout) findViewById(R.id.ly_Staff_Manager_line);
        ly_staff_line = (LinearLayout) findViewById(R.id.ly_staff_line);
        ly_parentBroker_line = (LinearLayout) findViewById(R.id.ly_parentBroker_line);
        ly_Agent_List_line = (LinearLayout) findViewById(R.id.ly_Agent_List_line);
        ly_AllAgent_line = (LinearLayout) findViewById(R.id.ly_AllAgent_line);
        ly_contractor_line = (LinearLayout) findViewById(R.id.ly_contractor_line);
        ly_companyName_line = (LinearLayout) findViewById(R.id.ly_companyName_line);
        // Hide_Rows runs only after tv_action and every row and divider it touches have been bound
        // above. Running it earlier would call setVisibility on unassigned fields.
        Hide_Rows();
        tv_Staff_Manager = (TextView) findViewById(R.id.tv_Staff_Manager);
        tv_companyName = (TextView) findViewById(R.id.tv_companyName);
        tv_sellNum = (TextView) findViewById(R.id.tv_sellNum);
        tv_remainNum = (TextView) findViewById(R.id.tv_remainNum);
        tv_employee = (TextView) findViewById(R.id.tv_employee);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_childBroker = (TextView) findViewById(R.id.tv_childBroker);
        tv_AllAgent = (TextView) findViewById(R.id.tv_AllAgent);
        tv_parentBroker = (TextView) findViewById(R.id.tv_parentBroker);
        lv_agent_menu = (ListView) findViewById(R.id.lv_agent_menu);
        // The adapter is built over mine_agent_menu_datas, which stays empty until the first
        // response with "menus" fills it.
        mine_agent_menu_adapter = new Mine_Agent_Menu_Adapter(Mine_Agent_Index_Activity.this, mine_agent_menu_datas);
        lv_agent_menu.setAdapter(mine_agent_menu_adapter);
        lv_agent_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // No header views are added to this ListView, so position i indexes
                // mine_agent_menu_datas directly. The item's url is passed to Index_AD_Activity
                // under the key "href".
                Intent intent_ImgUrls_Activity = new Intent();
                intent_ImgUrls_Activity.setClass(Mine_Agent_Index_Activity.this, Index_AD_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("href", mine_agent_menu_datas.get(i).getUrl());
                intent_ImgUrls_Activity.putExtras(bundle);
                startActivity(intent_ImgUrls_Activity);
            }
        });
        tv_red = (TextView) findViewById(R.id.tv_red);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request repeats on each resume. Each response first resets the optional rows to GONE,
        // and then its branch turns the matching rows VISIBLE.
        GetBrokerIndex();
        // Any rights state other than "-1" hides the marker. With "-1" the marker keeps whatever
        // visibility it already has.
        if (!YunApplication.getRights_State().equals("-1")) {
            tv_red.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ly_Staff_Manager://员工管理
                Intent intent_Mine_Agent_Staff_Activity1 = new Intent();
                intent_Mine_Agent_Staff_Activity1.setClass(this, Mine_Agent_Staff_Activity.class);
                startActivity(intent_Mine_Agent_Staff_Activity1);
                break;
            case R.id.ly_Qcode://代理邀请
                Intent intent1 = new Intent();
                intent1.setClass(this, Invitation_Activity.class);
                startActivity(intent1);
                break;
            case R.id.ly_staff://员工管理
                Intent intent_Mine_Agent_Staff_Activity = new Intent();
                intent_Mine_Agent_Staff_Activity.setClass(this, Mine_Agent_Staff_Activity.class);
                startActivity(intent_Mine_Agent_Staff_Activity);
                break;
            case R.id.ly_Agent_List://子代理
                Intent intent_Mine_Agent_List_Activity = new Intent();
                intent_Mine_Agent_List_Activity.setClass(this, Mine_Agent_List_Activity.class);
                intent_Mine_Agent_List_Activity.putExtra("UserId", YunApplication.getUserId_2());
                intent_Mine_Agent_List_Activity.putExtra("My", "true");
                startActivity(intent_Mine_Agent_List_Activity);
                break;
            case R.id.ly_AllAgent:
                Intent intent_Mine_Agent_AllWorldAgent_Activity = new Intent();
                intent_Mine_Agent_AllWorldAgent_Activity.setClass(this, Mine_Agent_AllWorldAgent_Activity.class);
                startActivity(intent_Mine_Agent_AllWorldAgent_Activity);
                break;
            case R.id.ly_contractor:
                // The first tap while the rights state is "-1" moves it to "0" and hides the
                // marker. After that, onResume also keeps the marker hidden, because the state no
                // longer equals "-1".
                if (YunApplication.getRights_State().equals("-1")) {
                    YunApplication.setRights_State("0");
                    tv_red.setVisibility(View.INVISIBLE);
                }
                Intent intent_Mine_Afent_Contractor_Activity = new Intent();
                intent_Mine_Afent_Contractor_Activity.setClass(this, Mine_Aent_Contractor_Activity.class);
                // The contractor screen receives the current user id under "id", and employeeType
                // "2" when the row reads 维护商户, else "1", which sets its title.
                intent_Mine_Afent_Contractor_Activity.putExtra("id", YunApplication.getUserId_2());
                // tv_shop_name holds whatever label the last response set. If no response has set
                // it, its text comes from the layout.
                intent_Mine_Afent_Contractor_Activity.putExtra("employeeType", tv_shop_name.getText().toString().equals("维护商户") ? "2" : "1");
                startActivity(intent_Mine_Afent_Contractor_Activity);
                break;
            case R.id.tv_action://基本资料
                Intent intent = new Intent();
                intent.setClass(this, Mine_Agent_Info_Activity.class);
                // The info screen receives the current user id under "UserId". This action is only
                // visible when the response held a broker.
                intent.putExtra("UserId", YunApplication.getUserId_2());
                startActivity(intent);
                break;
        }
    }

    /**
     * Hides every optional row and its divider, and the "基本资料" action.
     */
    private void Hide_Rows() {
        tv_action.setVisibility(View.GONE);
        ly_SuperSystrm.setVisibility(View.GONE);
        ly_Staff_Manager.setVisibility(View.GONE);
        ly_Qcode.setVisibility(View.GONE);
        ly_staff.setVisibility(View.GONE);
        ly_parentBroker.setVisibility(View.GONE);
        ly_Agent_List.setVisibility(View.GONE);
        ly_AllAgent.setVisibility(View.GONE);
        ly_contractor.setVisibility(View.GONE);
        ly_companyName.setVisibility(View.GONE);
        ly_Staff_Manager_line.setVisibility(View.GONE);
        ly_staff_line.setVisibility(View.GONE);
        ly_parentBroker_line.setVisibility(View.GONE);
        ly_Agent_List_line.setVisibility(View.GONE);
        ly_AllAgent_line.setVisibility(View.GONE);
        ly_contractor_line.setVisibility(View.GONE);
        ly_companyName_line.setVisibility(View.GONE);
    }

    @SuppressWarnings("all")
    private void GetBrokerIndex() {
        Http_Util.Http_Get(YunConfig.GetUrl("/broker/index/" + YunApplication.getUserId_2()), Mine_Agent_Index_Activity.this, true, true, new HttpResult_InterFace() {

            @SuppressWarnings("all")
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A response without a "data" object throws here, before Hide_Rows
                                // runs. The catch below then logs it, and the screen keeps the
                                // rows from the previous response.
                                JSONObject data = jsonObject.getJSONObject("data");
                                Log.d("我的代理", "" + data);
                                // Resetting first means rows shown by an earlier response do not
                                // linger when the new data no longer has them. If a JSONException
                                // is thrown partway through, rows made visible before it stay
                                // visible and the rest stay hidden.
                                Hide_Rows();
                                // isNull is true both for a missing key and for a JSON null.
                                // Either case takes the no-broker branch below.
                                if (!data.isNull("broker")) {
                                    tv_action.setVisibility(View.VISIBLE);
                                    ly_SuperSystrm.setVisibility(View.VISIBLE);
                                    JSONObject broker = data.getJSONObject("broker");
                                    // Each count is shown as the string value plus a unit. For
                                    // example, sellNum 12 and remainNum 3 become "12套" and "3套".
                                    tv_sellNum.setText(broker.getString("sellNum") + "套");
                                    tv_remainNum.setText(broker.getString("remainNum") + "套");
                                    // Java matches a switch by value, so levels 4 and 5 still
                                    // reach their own cases even though default is written before
                                    // them. Default's break keeps it from falling into case 4.
                                    // Every case shows the invitation row. Level 0 adds staff,
                                    // child agents, shops and all agents without a parent row.
                                    // Default, for example level 1, adds staff, parent, child
                                    // agents and shops. Level 4 adds staff, shops and parent, and
                                    // level 5 adds parent and shops only.
                                    switch (broker.getInt("levels")) {
                                        case 0:
                                            ly_Qcode.setVisibility(View.VISIBLE);
                                            if (!data.isNull("employee")) {
                                                ly_staff.setVisibility(View.VISIBLE);
                                                ly_staff_line.setVisibility(View.VISIBLE);
                                                // The staff, child-agent and shop rows appear only
                                                // when their key is present and not null, and each
                                                // row's divider is shown with it. For example,
                                                // employee 7 becomes "7位".
                                                tv_employee.setText(data.getString("employee") + "位");
                                            }
                                            if (!data.isNull("childBroker")) {
                                                ly_Agent_List.setVisibility(View.VISIBLE);
                                                ly_Agent_List_line.setVisibility(View.VISIBLE);
                                                tv_childBroker.setText(data.getString("childBroker") + "个");
                                            }
                                            if (!data.isNull("shop") ) {
                                                // The && short-circuits, so parentBroker is only
                                                // read when it is present. employeeType "2" labels
                                                // the shop row 维护商户 and any other value labels it
                                                // 签约商户. When parentBroker or employeeType is
                                                // missing, the label keeps its earlier text.
                                                if (!data.isNull("parentBroker")&&!data.getJSONObject("parentBroker").isNull("employeeType")) {
                                                    if (data.getJSONObject("parentBroker").getString("employeeType").equals("2")) {
                                                        tv_shop_name.setText("维护商户");
                                                    }else {
                                                        tv_shop_name.setText("签约商户");
                                                    }
                                                }
                                                ly_contractor.setVisibility(View.VISIBLE);
                                                ly_contractor_line.setVisibility(View.VISIBLE);
                                                tv_shop.setText(data.getString("shop") + "家");
                                            }
                                            // nomalBroker is only read at level 0. For example, a
                                            // value of 40 is shown as "40个".
                                            if (!data.isNull("nomalBroker")) {
                                                ly_AllAgent.setVisibility(View.VISIBLE);
                                                ly_AllAgent_line.setVisibility(View.VISIBLE);
                                                tv_AllAgent.setText(data.getString("nomalBroker") + "个");
                                            }
                                            break;
                                        default:
                                            ly_Qcode.setVisibility(View.VISIBLE);
                                            if (!data.isNull("employee")) {
                                                ly_staff.setVisibility(View.VISIBLE);
                                                ly_staff_line.setVisibility(View.VISIBLE);
                                                tv_employee.setText(data.getString("employee") + "位");
                                            }
                                            ly_parentBroker.setVisibility(View.VISIBLE);
                                            ly_parentBroker_line.setVisibility(View.VISIBLE);
                                            // parentBroker is read here without an isNull check. A
                                            // missing or null parentBroker throws a JSONException,
                                            // and the catch handles it, so the rows after this
                                            // point and the menu list are left unchanged.
                                            tv_parentBroker.setText(data.getJSONObject("parentBroker").getString("companyName"));
                                            if (!data.isNull("childBroker")) {
                                                ly_Agent_List.setVisibility(View.VISIBLE);
                                                ly_Agent_List_line.setVisibility(View.VISIBLE);
                                                tv_childBroker.setText(data.getString("childBroker") + "个");
                                            }
                                            if (!data.isNull("shop") ) {
                                                if (!data.isNull("parentBroker")&&!data.getJSONObject("parentBroker").isNull("employeeType")) {
                                                    if (data.getJSONObject("parentBroker").getString("employeeType").equals("2")) {
                                                        tv_shop_name.setText("维护商户");
                                                    }else {
                                                        tv_shop_name.setText("签约商户");
                                                    }
                                                }
                                                ly_contractor.setVisibility(View.VISIBLE);
                                                ly_contractor_line.setVisibility(View.VISIBLE);
                                                tv_shop.setText(data.getString("shop") + "家");
                                            }
                                            break;
                                        case 4:
                                            ly_Qcode.setVisibility(View.VISIBLE);
                                            if (!data.isNull("employee")) {
                                                ly_staff.setVisibility(View.VISIBLE);
                                                ly_staff_line.setVisibility(View.VISIBLE);
                                                tv_employee.setText(data.getString("employee") + "位");
                                            }
                                            if (!data.isNull("shop") ) {
                                                if (!data.isNull("parentBroker")&&!data.getJSONObject("parentBroker").isNull("employeeType")) {
                                                    if (data.getJSONObject("parentBroker").getString("employeeType").equals("2")) {
                                                        tv_shop_name.setText("维护商户");
                                                    }else {
                                                        tv_shop_name.setText("签约商户");
                                                    }
                                                }
                                                ly_contractor.setVisibility(View.VISIBLE);
                                                ly_contractor_line.setVisibility(View.VISIBLE);
                                                // At level 4 the shop row is filled before
                                                // parentBroker's companyName is read. A missing
                                                // parentBroker therefore still leaves the shop row
                                                // visible.
                                                tv_shop.setText(data.getString("shop") + "家");
                                            }
                                            ly_parentBroker.setVisibility(View.VISIBLE);
                                            ly_parentBroker_line.setVisibility(View.VISIBLE);
                                            tv_parentBroker.setText(data.getJSONObject("parentBroker").getString("companyName"));
                                            break;
                                        case 5:
                                            // Level 5 shows no staff or child-agent row, even when
                                            // those keys are present.
                                            ly_Qcode.setVisibility(View.VISIBLE);
                                            ly_parentBroker.setVisibility(View.VISIBLE);
                                            ly_parentBroker_line.setVisibility(View.VISIBLE);
                                            tv_parentBroker.setText(data.getJSONObject("parentBroker").getString("companyName"));
                                            if (!data.isNull("shop") ) {
                                                if (!data.isNull("parentBroker")&&!data.getJSONObject("parentBroker").isNull("employeeType")) {
                                                    if (data.getJSONObject("parentBroker").getString("employeeType").equals("2")) {
                                                        tv_shop_name.setText("维护商户");
                                                    }else {
                                                        tv_shop_name.setText("签约商户");
                                                    }
                                                }
                                                ly_contractor.setVisibility(View.VISIBLE);
                                                ly_contractor_line.setVisibility(View.VISIBLE);
                                                tv_shop.setText(data.getString("shop") + "家");
                                            }
                                            break;
                                    }
                                } else {
                                    // With no broker, tv_action and ly_SuperSystrm stay hidden
                                    // from the reset. The staff count goes to ly_Staff_Manager
                                    // instead of ly_staff, and its divider is kept GONE even when
                                    // the row shows.
                                    if (!data.isNull("employee")) {
                                        ly_Staff_Manager.setVisibility(View.VISIBLE);
                                        ly_Staff_Manager_line.setVisibility(View.GONE);
                                        tv_Staff_Manager.setText(data.getString("employee") + "位");
                                    }
                                    if (!data.isNull("shop") ) {
                                        // Without a broker the invitation row depends on
                                        // employeeType: "2" hides it and its line, and any other
                                        // value shows both. With no shop, or with no employeeType,
                                        // the row stays hidden.
                                        if (!data.isNull("parentBroker")&&!data.getJSONObject("parentBroker").isNull("employeeType")) {
                                            if (data.getJSONObject("parentBroker").getString("employeeType").equals("2")) {
                                                tv_shop_name.setText("维护商户");
                                                ly_Qcode.setVisibility(View.GONE);
                                                ly_Qcode_line.setVisibility(View.GONE);
                                            }else {
                                                tv_shop_name.setText("签约商户");
                                                ly_Qcode.setVisibility(View.VISIBLE);
                                                ly_Qcode_line.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        ly_contractor.setVisibility(View.VISIBLE);
                                        ly_contractor_line.setVisibility(View.VISIBLE);
                                        tv_shop.setText(data.getString("shop") + "家");
                                    }
                                    // In this branch the company row is always shown, and
                                    // parentBroker must be present. Without it, getJSONObject
                                    // throws and the menu list below is not rebuilt.
                                    ly_companyName.setVisibility(View.VISIBLE);
                                    ly_companyName_line.setVisibility(View.VISIBLE);
                                    JSONObject parentBroker = data.getJSONObject("parentBroker");
                                    tv_companyName.setText(parentBroker.getString("companyName"));
                                }
                                // The menu list is replaced only when "menus" is present and not
                                // null. Otherwise the previous entries stay. An empty array clears
                                // the list.
                                if (!data.isNull("menus")) {
                                    mine_agent_menu_datas.clear();
                                    JSONArray menus = data.getJSONArray("menus");
                                    for (int i = 0; i < menus.length(); i++) {
                                        JSONObject jsonObject1 = menus.getJSONObject(i);
                                        // Each array element is parsed by the Mine_Agent_Menu_Data
                                        // constructor. The item click later reads its url from
                                        // this data.
                                        Mine_Agent_Menu_Data mine_agent_menu_data = new Mine_Agent_Menu_Data(jsonObject1);
                                        mine_agent_menu_datas.add(mine_agent_menu_data);
                                    }
                                    // The adapter is notified before
                                    // setListViewHeightBasedOnChildren runs, so that call sees the
                                    // new item count.
                                    mine_agent_menu_adapter.notifyDataSetChanged();
                                    LvHeightUtil.setListViewHeightBasedOnChildren(lv_agent_menu);
                                }
                            } catch (JSONException e) {
                                // JSON errors are only logged. No message is shown to the user.
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    // This try only covers posting the Runnable. Exceptions thrown when it later
                    // runs on the main thread are not caught here, which is why run() has its own
                    // JSONException catch.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Agent_Index_Activity.this, "网络错误");
                    }
                });
            }
        });
    }
}
