/*
 * Lists a broker's staff in two tabs, ground-promotion staff (employeeType "1") and customer
 * service (employeeType "2"), in a paged pull-to-refresh list. InitView builds the views and
 * styles the first tab as selected. onResume, tab clicks, pull gestures and a finished delete
 * either reset or advance page and then call GetBrokerIndex. GetBrokerIndex appends each returned
 * page to mine_staff_datas, the list the adapter shows, and a request counter lets only the latest
 * list response touch the UI. Tapping a row opens its details, and long-pressing opens
 * Delete_Staff_Dialog, which deletes the employee or, on the customer service tab, opens an edit
 * screen.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Agent_Staff_Adapter;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Staff_Data;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.evleno.yun.Widget.Normal_Dialog.Normal_Dialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *类描  述：经纪人地推员工信息
 */
public class Mine_Agent_Staff_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_add;
    private TextView tv_back;
    private TextView tv_total;
    private TextView tv_num;
    private TextView tv_title1;
    private TextView tv_title2;
    private TextView tv_action;
    private TextView tv_empty_title;
    private PullToRefreshListView lv_staff;
    private LinearLayout ly_title1;
    private LinearLayout ly_title2;
    private LinearLayout ly_title1_line;
    private LinearLayout ly_title2_line;
    private LinearLayout ly_empty;
    private LinearLayout ly_server;
    private Mine_Agent_Staff_Adapter mine_agent_staff_adapter;
    /**
     * Backs the adapter directly. Every reload clears it before the request and GetBrokerIndex
     * appends to it, so it holds pages 1 through page of the current tab.
     */
    private ArrayList<Mine_Staff_Data> mine_staff_datas = new ArrayList<>();
    /**
     * One-based page number placed in the list URL. Pull-up increments it, and every other reload
     * resets it to 1.
     */
    private int page = 1;
    /**
     * Incremented by each GetBrokerIndex call. A response whose captured number no longer matches
     * is dropped, so a slow reply for an old tab or page cannot append into the list after a newer
     * request.
     */
    private int requestSeq = 0;
    /**
     * Mirrors employeeType and is true on the ground-promotion tab. AddStaff and the delete dialog
     * branch on it.
     */
    private boolean IsStaff = true;
    /**
     * Empty-state view inflated from its own layout and placed inside ly_empty. Its tv_add button
     * shares the add handler with tv_action.
     */
    private View convertView;
    private String employeeType="1";  //1地推,2客服

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_agent_staff);
        InitView();
        super.onCreate(savedInstanceState);
    }
    private void InitView() {
        convertView = (LayoutInflater.from(this)).inflate(R.layout.activity_empty_agent, null, false);
        tv_empty_title = (TextView) convertView.findViewById(R.id.tv_empty_title);
        tv_empty_title.setText("暂无地推员工");
        tv_add = (TextView) convertView.findViewById(R.id.tv_add);
        tv_add.setText("添加");
        tv_add.setOnClickListener(this);
        ly_empty = (LinearLayout)findViewById(R.id.ly_empty);
        ly_empty.addView(convertView);
        tv_total = (TextView)findViewById(R.id.tv_total);
        tv_num = (TextView)findViewById(R.id.tv_num);
        ly_title1 = (LinearLayout)findViewById(R.id.ly_title1);
        ly_title1.setOnClickListener(this);
        ly_title2 = (LinearLayout)findViewById(R.id.ly_title2);
        ly_title2.setOnClickListener(this);
        ly_title1_line= (LinearLayout)findViewById(R.id.ly_title1_line);
        ly_title2_line= (LinearLayout)findViewById(R.id.ly_title2_line);
        tv_title1 = (TextView)findViewById(R.id.tv_title1);
        tv_title1.setText("地推");
        tv_title2= (TextView)findViewById(R.id.tv_title2);
        tv_title2.setText("客服");
        ly_server= (LinearLayout)findViewById(R.id.ly_server);
        ly_server.setVisibility(View.GONE);
        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_action = (TextView)findViewById(R.id.tv_action);
        tv_action.setOnClickListener(this);
        lv_staff = (PullToRefreshListView)findViewById(R.id.lv_staff);
        mine_agent_staff_adapter = new Mine_Agent_Staff_Adapter(this,mine_staff_datas);
        lv_staff.setAdapter(mine_agent_staff_adapter);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page.
        lv_staff.setMode(PullToRefreshBase.Mode.BOTH);
        lv_staff.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Gesture reloads pass ShowBar as false to the request, while onResume sets it to
                // true.
                ShowBar=false;
                page = 1;
                mine_staff_datas.clear();
                GetBrokerIndex();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar=false;
                page++;
                GetBrokerIndex();
            }
        });
        lv_staff.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到员工详情
                Intent intent_Mine_Afent_Contractor_Activity = new Intent();
                intent_Mine_Afent_Contractor_Activity.setClass(Mine_Agent_Staff_Activity.this,Mine_Aent_Contractor_Activity.class);
                // The position counts a header row that the refreshable ListView places before the
                // adapter's items, so the first staff row arrives as position 1 and reads index 0.
                intent_Mine_Afent_Contractor_Activity.putExtra("id",mine_staff_datas.get(position-1).getId());
                // The detail screen receives the current tab's type along with the id.
                intent_Mine_Afent_Contractor_Activity.putExtra("employeeType",employeeType);
                startActivity(intent_Mine_Afent_Contractor_Activity);
            }
        });
        //长按删除
        lv_staff.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same one-row offset as item clicks. The dialog reads IsStaff when it is
                // created, so it reflects the tab that was active at the long-press.
                Delete_Staff_Dialog delete_staff_dialog = new Delete_Staff_Dialog(Mine_Agent_Staff_Activity.this, mine_staff_datas.get(position-1), R.style.DialogTheme);
                delete_staff_dialog.show();
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
        // Applies the same first-tab styling as a ly_title1 click but loads nothing; the first
        // load comes from onResume.
        IsStaff=true;
        tv_title1.setTextColor(Color.parseColor("#F0C400"));
        tv_title2.setTextColor(Color.parseColor("#262625"));
        ly_title1_line.setBackgroundResource(R.color.deep_yellow);
        ly_title2_line.setBackgroundResource(R.color.white);
        ly_server.setVisibility(View.GONE);

    }
    @Override
    protected void onResume() {
        // onResume runs after onCreate and each time the screen comes back from the add, detail or
        // edit screens. Each time, the current tab reloads from page 1.
        ShowBar=true;
        page = 1;
        mine_staff_datas.clear();
        GetBrokerIndex();
        super.onResume();
    }
    /**
     * Opens the add screen for the current tab: Mine_Agent_AddStaff_Activity for ground-promotion,
     * Mine_Agent_AddServer_Activity for customer service.
     */
    private void AddStaff(){
        Intent intent = new Intent();
        if (IsStaff)
        {
            intent.setClass(Mine_Agent_Staff_Activity.this,Mine_Agent_AddStaff_Activity.class);
        }
        else {
            intent.setClass(Mine_Agent_Staff_Activity.this,Mine_Agent_AddServer_Activity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_add:
                AddStaff();
                break;
            case R.id.tv_action:
             AddStaff();
                break;
            // Switching tab resets paging and clears the list before requesting, so rows of the
            // two types never mix. The empty-state text follows the tab, and ly_server is visible
            // only on the customer service tab.
            case R.id.ly_title1:
                tv_empty_title.setText("暂无地推员工");
                page = 1;
                employeeType="1";
                IsStaff=true;
                tv_title1.setTextColor(Color.parseColor("#F0C400"));
                tv_title2.setTextColor(Color.parseColor("#262625"));
                ly_title1_line.setBackgroundResource(R.color.deep_yellow);
                ly_title2_line.setBackgroundResource(R.color.white);
                ly_server.setVisibility(View.GONE);
                mine_staff_datas.clear();
                GetBrokerIndex();
                break;
            case R.id.ly_title2:
                tv_empty_title.setText("暂无售后员工");
                page = 1;
                employeeType="2";
                IsStaff=false;
                tv_title1.setTextColor(Color.parseColor("#262625"));
                tv_title2.setTextColor(Color.parseColor("#F0C400"));
                ly_title1_line.setBackgroundResource(R.color.white);
                ly_title2_line.setBackgroundResource(R.color.deep_yellow);
                ly_server.setVisibility(View.VISIBLE);
                mine_staff_datas.clear();
                GetBrokerIndex();
                break;
        }
    }
    /**
     * Requests one page from /broker/employee/list/{id}/{page} with employeeType as a parameter
     * and appends the rows. Callers that want a fresh list must set page to 1 and clear
     * mine_staff_datas first, because this method never clears it.
     */
    private void GetBrokerIndex(){
        final int seq = ++requestSeq;
        Map<String, String> param = new HashMap<>();
        param.put("employeeType", employeeType);
        Http_Util.Http_Get_Map(YunConfig.GetUrl("/broker/employee/list/" + YunApplication.getUserId_2() + "/" + page), param, this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the UI thread, where every caller also increments
                            // requestSeq, so the comparison sees the latest request number.
                            if (seq != requestSeq) {
                                return;
                            }
                            try {
                                JSONArray data = jsonObject.getJSONArray("data");
                                // The empty view shows only when this page is empty and nothing
                                // was loaded before. For example, page 1 returning [] on an empty
                                // list shows ly_empty, while a pull-up to page 3 returning []
                                // keeps the earlier rows visible.
                                if (data.length()>0||mine_staff_datas.size()>0){
                                    lv_staff.setVisibility(View.VISIBLE);
                                    ly_empty.setVisibility(View.GONE);
                                for (int i = 0;i<data.length();i++)
                                {
                                    JSONObject jsonObject1 =data.getJSONObject(i);
                                    Mine_Staff_Data mine_staff_data = new Mine_Staff_Data(jsonObject1);
                                    mine_staff_datas.add(mine_staff_data);
                                }
                                mine_agent_staff_adapter.notifyDataSetChanged();
                                lv_staff.onRefreshComplete();
                                // total and shopNum are updated only when present and non-null;
                                // otherwise the previous text stays. The empty branch leaves both
                                // untouched.
                                if (jsonObject.isNull("total")){}else{
                                    tv_total.setText(jsonObject.getString("total"));
                                }
                                if (jsonObject.isNull("shopNum")){}else{
                                    tv_num.setText(jsonObject.getString("shopNum"));
                                }
                                }
                                else {
                                    lv_staff.setVisibility(View.GONE);
                                    ly_empty.setVisibility(View.VISIBLE);
                                    lv_staff.onRefreshComplete();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mine_agent_staff_adapter.notifyDataSetChanged();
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
                        lv_staff.onRefreshComplete();
                        Centre_Toast.ToastShow(Mine_Agent_Staff_Activity.this, "网络错误");
                    }
                });
            }
        });
    }
    /**
     * Deletes by id through a GET to /broker/employee/delete/{id}. The reply body is not read, and
     * afterwards the current tab reloads from page 1.
     */
    private void brokeremployeedelete(String  id){
        Http_Util.Http_Get(YunConfig.GetUrl("/broker/employee/delete/" +id ), this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Centre_Toast.ToastShow(Mine_Agent_Staff_Activity.this, "删除成功");
                            ShowBar=false;
                            page = 1;
                            mine_staff_datas.clear();
                            GetBrokerIndex();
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
                        Centre_Toast.ToastShow(Mine_Agent_Staff_Activity.this, "网络错误");
                    }
                });

            }
        });
    }
    /**
     * Full-width, centered dialog of actions for one long-pressed employee. Being an inner class,
     * it reads the activity's IsStaff and calls its brokeremployeedelete.
     */
    public class Delete_Staff_Dialog extends Dialog implements View.OnClickListener{

        private Context context;
        private Mine_Staff_Data mine_staff_data;
        /**
         * Label inserted into the confirmation text; InitView sets it from the current tab.
         */
        private  String StaffTpye="";

        public Delete_Staff_Dialog(Context context, Mine_Staff_Data mine_staff_data, int theme) {
            super(context,theme);
            this.context=context;
            this.mine_staff_data=mine_staff_data;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setContentView(R.layout.dialog_delete_staff);
            InitView();
            super.onCreate(savedInstanceState);
        }
        private void InitView(){


            TextView tv_delete = (TextView)findViewById(R.id.tv_delete);
            tv_delete.setOnClickListener(this);
            TextView tv_Updata = (TextView)findViewById(R.id.tv_Updata);
            tv_Updata.setOnClickListener(this);
            Window dialogWindow = this.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
            // Width is the full screen width, and height is a share of the screen height. For
            // example, on a 1920px-tall screen the dialog is 192px with only the delete action,
            // and 384px when the edit action is also shown.
            lp.width = d.widthPixels ; // 宽度
            if (IsStaff)
            {
                tv_Updata.setVisibility(View.GONE);
                lp.height = (int)(d.heightPixels*0.1); // 高度
                StaffTpye="地推";
                tv_delete.setText("删除地推");

            }
            else {
                lp.height = (int)(d.heightPixels*0.2); // 高度
                StaffTpye="客服";
                tv_delete.setText("删除客服");
                tv_Updata.setText("修改客服信息");
            }
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.CENTER);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_delete:
                    // The confirmation is shown through Normal_Dialog, and this dialog is
                    // dismissed right after without waiting for an answer. The delete runs only
                    // from onSure.
                    Normal_Dialog.showNormalDialog(Mine_Agent_Staff_Activity.this, "确定删除"+StaffTpye, "确定删除", "再想想", new NormalDialog_InterFace() {
                        @Override
                        public void onSure(DialogInterface dialog, int which) {
                            brokeremployeedelete(mine_staff_data.getId());
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dismiss();
                  break;
                case R.id.tv_Updata:
                  ///修改客服信息

                    Intent intent = new Intent();
                    intent.setClass(context,Mine_Agent_UpdataServer_Activity.class);
                    intent.putExtra("id",mine_staff_data.getId());
                    intent.putExtra("name",mine_staff_data.getName());
                    intent.putExtra("position",mine_staff_data.getPosition());
                    intent.putExtra("num",mine_staff_data.getNum());
                    context.startActivity(intent);
                    dismiss();

                    break;
            }
        }

    }
}
