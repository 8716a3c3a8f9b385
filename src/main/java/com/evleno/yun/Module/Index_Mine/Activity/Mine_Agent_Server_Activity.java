/*
 * Shows an after-sales report for one shop, chosen by the "userId" extra of the Intent that
 * started it. Every onResume requests "/broker/shop/detail/<userId>". The JSON "data" object fills
 * the header fields, three lists (memos, details, actives) and two summary lines, and it also
 * saves the shop's phone, status and id for later clicks. Clicks open the fee report or greeting
 * screens with the same userId, dial the shop manager after a confirm dialog and a CALL_PHONE
 * permission check, or show a popup menu while the window is dimmed. A scan result that comes back
 * in onActivityResult is posted to "/shop/edit" together with the userId.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Agent_Memos_Adapter;
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Agent_Util_Adapter;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Agent_Memos_Data;
import com.evleno.yun.Module.Index_Mine.PopupWindow.Mine_Server_Popupwindow;
import com.evleno.yun.R;
import com.evleno.yun.Util.LvHeightUtil;
import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.evleno.yun.Widget.Normal_Dialog.Normal_Dialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mine_Agent_Server_Activity extends Base_Activity implements View.OnClickListener{
    private TextView tv_back, tv_action, tv_Connect_Boss;
    private TextView tv_Title,tv_Togreet;
    private TextView tv_memberNum,rebateFee,tv_rebate,tv_memoNum;
    private LinearLayout ly_info;
    private SimpleDraweeView img_imgUrls;
    private TextView tv_name,tv_color,tv_rebateRate_manAverage,tv_spread_and_protect,tv_transTime,tv_address,tv_memos_empty;

    private ListView lv_details, lv_actives, lv_memos;
    private Mine_Agent_Util_Adapter Details_adapter,Actives_adapter;
    private Mine_Agent_Memos_Adapter mine_agent_memos_adapter;
    private TextView tv_details_empty,tv_actives_empty;
    private LinearLayout ly_Report;
    /**
     * The starting Intent, kept so its "userId" extra can be read for each request and forwarded
     * to the screens this one opens.
     */
    private Intent intent;

    /**
     * Empty until a response supplies "phone". While empty, the contact button shows a toast
     * instead of the call dialog.
     */
    private String phonenumber = "";
    /**
     * These three lists are handed to their adapters in InitView. They are cleared and refilled in
     * place rather than replaced, so the adapters keep pointing at the same list objects.
     */
    private ArrayList<Mine_Agent_Memos_Data> mine_agent_memos_datas = new ArrayList<>();
    private ArrayList<String> Details = new ArrayList<>();
    private ArrayList<String> Actives = new ArrayList<>();

    /**
     * status and shopId are filled from the detail response and passed to the popup menu. A click
     * before the first response arrives passes 0 and "".
     */
    private int status = 0;
    private String shopId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are bound before super.onCreate, matching the order used
        // by the other screens built on Base_Activity.
        setContentView(R.layout.activity_mine_agent_service);
        InitView();
        super.onCreate(savedInstanceState);
    }
    private void InitView(){
        intent = getIntent();

        tv_rebate = (TextView) findViewById(R.id.tv_rebate);

        ly_info = (LinearLayout) findViewById(R.id.ly_info);
        // Making ly_info focusable in touch mode and requesting focus puts the initial focus on
        // the info block when the screen opens.
        ly_info.setFocusable(true);
        ly_info.setFocusableInTouchMode(true);
        ly_info.requestFocus();

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        // The title is fixed in code to "售后报表" (after-sales report) rather than taken from the
        // layout.
        tv_Title.setText("售后报表");

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setOnClickListener(this);

        tv_Connect_Boss = (TextView) findViewById(R.id.tv_Connect_Boss);
        tv_Connect_Boss.setOnClickListener(this);

        tv_Togreet = (TextView) findViewById(R.id.tv_Togreet);
        tv_Togreet.setOnClickListener(this);

        img_imgUrls = (SimpleDraweeView) findViewById(R.id.img_imgUrls);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_color = (TextView) findViewById(R.id.tv_color);
        tv_rebateRate_manAverage = (TextView) findViewById(R.id.tv_rebateRate_manAverage);
        tv_spread_and_protect = (TextView) findViewById(R.id.tv_spread_and_protect);
        tv_transTime = (TextView) findViewById(R.id.tv_transTime);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_memberNum = (TextView) findViewById(R.id.tv_memberNum);
        rebateFee = (TextView) findViewById(R.id.rebateFee);
        tv_memoNum = (TextView) findViewById(R.id.tv_memoNum);

        lv_details = (ListView) findViewById(R.id.lv_details);
        // Each ListView gets its adapter once here. Later responses only change the backing lists
        // and then call notifyDataSetChanged.
        Details_adapter = new Mine_Agent_Util_Adapter(this,Details);
        lv_details.setAdapter(Details_adapter);

        lv_actives = (ListView) findViewById(R.id.lv_actives);
        Actives_adapter = new Mine_Agent_Util_Adapter(this,Actives);
        lv_actives.setAdapter(Actives_adapter);

        lv_memos = (ListView) findViewById(R.id.lv_memos);
        mine_agent_memos_adapter = new Mine_Agent_Memos_Adapter(this,mine_agent_memos_datas);
        lv_memos.setAdapter(mine_agent_memos_adapter);

        ly_Report = (LinearLayout) findViewById(R.id.ly_Report);
        ly_Report.setOnClickListener(this);

        tv_details_empty = (TextView) findViewById(R.id.tv_details_empty);
        tv_actives_empty = (TextView) findViewById(R.id.tv_actives_empty);
        tv_memos_empty = (TextView) findViewById(R.id.tv_memos_empty);
    }

    @Override
    protected void onResume() {
        // Fetching on resume refreshes the report after returning from the fee report, greeting or
        // scanner screens.
        GetBrokerShopDetail();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back: finish(); break;
            case R.id.ly_Report:
             Intent intent_Mine_Business_Fee_Report_Activity = new Intent();
                intent_Mine_Business_Fee_Report_Activity.setClass(this,Mine_Business_Fee_Report_Activity.class);
                // The shop's userId from the starting Intent is passed through unchanged, so the
                // report screen works on the same shop.
                intent_Mine_Business_Fee_Report_Activity.putExtra("userId",intent.getStringExtra("userId"));
                startActivity(intent_Mine_Business_Fee_Report_Activity);
                break;
            case R.id.tv_Connect_Boss:
                // phonenumber is still "" when the response had no "phone" or has not arrived yet.
                if(phonenumber.equals("")){
                    Centre_Toast.ToastShow(this,"该店长没有留下联系方式");
                }else {
                    Normal_Dialog.showNormalDialog(this, "拨打店长电话：" + phonenumber, "确定", "取消", new NormalDialog_InterFace() {
                        @Override
                        public void onSure(DialogInterface dialog, int which) {
                            // Without CALL_PHONE, the permission is requested with
                            // MY_PERMISSIONS_Call_Phone, and the call is placed later in
                            // onRequestPermissionsResult. With the permission already granted, the
                            // call starts right away and the dialog is closed.
                            if (ContextCompat.checkSelfPermission(Mine_Agent_Server_Activity.this, Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(Mine_Agent_Server_Activity.this,
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        MY_PERMISSIONS_Call_Phone);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + phonenumber));
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }
                        @Override
                        public void onCancel(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.tv_Togreet:
                Intent intent_Mine_Agent_Server_ToGreet_Activity = new Intent();
                intent_Mine_Agent_Server_ToGreet_Activity.setClass(this,Mine_Agent_Server_ToGreet_Activity.class);
                intent_Mine_Agent_Server_ToGreet_Activity.putExtra("userId",intent.getStringExtra("userId"));
                startActivity(intent_Mine_Agent_Server_ToGreet_Activity);
                break;
            case R.id.tv_action:
                // The popup gets tv_action as its anchor, the shop's userId, and the shopId and
                // status from the last response. SetMine_Agent_Server_Activity gives it a
                // reference back to this activity.
                Mine_Server_Popupwindow mine_server_popupwindow = new Mine_Server_Popupwindow(this,
                        tv_action,intent.getStringExtra("userId"),shopId,status);
                mine_server_popupwindow.SetMine_Agent_Server_Activity(this);
                mine_server_popupwindow.Show();
                // The window is dimmed to 0.7 opacity while the popup is open.
                backgroundAlpha(0.7f);
                break;
            default: break;
        }
    }

    /**
     * Changes the alpha of the whole window, from 0.0 (transparent) to 1.0 (opaque). For example,
     * 0.7f leaves the screen 70% opaque.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    private void GetBrokerShopDetail(){
        // The request path ends with the shop's userId from the starting Intent. ShowBar is passed
        // in from the base class.
        Http_Util.Http_Get(YunConfig.GetUrl("/broker/shop/detail/"+intent.getStringExtra("userId")),this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject data = jsonObject.getJSONObject("data");

                                if(!data.isNull("imgUrls")){
                                    JSONArray imgUrls = data.getJSONArray("imgUrls");
                                    // Only the first entry of "imgUrls" is shown. An empty array
                                    // leaves the image as it was.
                                    if(imgUrls.length() > 0){
                                        Uri uri = Uri.parse(imgUrls.getString(0));
                                        img_imgUrls.setImageURI(uri);
                                    }
                                }

                                if(!data.isNull("name")){
                                    tv_name.setText(data.getString("name"));
                                }
                                if(!data.isNull("color")){
                                    // A color code of 1, 2 or 3 selects the red, yellow or green
                                    // dot background. Any other value leaves the current
                                    // background unchanged.
                                    switch (data.getInt("color")){
                                        case 1: tv_color.setBackgroundResource(R.mipmap.ico_reddot_big); break;
                                        case 2: tv_color.setBackgroundResource(R.mipmap.ico_yellowdot_big); break;
                                        case 3: tv_color.setBackgroundResource(R.mipmap.ico_greendot_big); break;
                                        default: break;
                                    }
                                }

                                // Both values must be present. For example, rebateRate "10" and
                                // manAverage "50" give "让利比例：10% |￥50人".
                                if(!data.isNull("rebateRate") && !data.isNull("manAverage")){
                                    tv_rebateRate_manAverage.setText("让利比例："+data.getString("rebateRate")+"% |￥"+data.getString("manAverage")+"人");
                                }

                                if(!data.isNull("createTime")){
                                    tv_transTime.setText("入驻时间："+data.getString("createTime"));
                                }
                                if(!data.isNull("address")){
                                    tv_address.setText(data.getString("address"));
                                }
                                // memberNum and memoNum fall back to "0" when missing, while
                                // rebateFee keeps its previous text.
                                if(!data.isNull("memberNum")){
                                    tv_memberNum.setText(data.getString("memberNum"));
                                }else {
                                    tv_memberNum.setText("0");
                                }
                                if(!data.isNull("rebateFee")){
                                    rebateFee.setText(data.getString("rebateFee"));
                                }
                                if(!data.isNull("memoNum")){
                                    tv_memoNum.setText(data.getString("memoNum"));
                                }else {
                                    tv_memoNum.setText("0");
                                }
                                if(!data.isNull("phone")){
                                    phonenumber = data.getString("phone");
                                }

                                // The memo list is cleared only when "memos" is present. A null or
                                // missing key keeps the entries from the previous load. Each
                                // element is wrapped in a Mine_Agent_Memos_Data.
                                if(!data.isNull("memos")){
                                    mine_agent_memos_datas.clear();
                                    JSONArray memos = data.getJSONArray("memos");
                                    // The empty hint is hidden when there are memos and shown otherwise.
                                    if(memos.length() > 0){//判断长度，对tv_memos_empty做处理
                                        tv_memos_empty.setVisibility(View.GONE);
                                    }else {
                                        tv_memos_empty.setVisibility(View.VISIBLE);
                                    }
                                    for(int i = 0; i < memos.length(); i++){
                                        JSONObject jsonObject1 = memos.getJSONObject(i);
                                        Mine_Agent_Memos_Data mine_agent_memos_data = new Mine_Agent_Memos_Data(jsonObject1);
                                        mine_agent_memos_datas.add(mine_agent_memos_data);
                                    }
                                    mine_agent_memos_adapter.notifyDataSetChanged();
                                    // The height utility is called after notifyDataSetChanged, so
                                    // it works on the refreshed rows.
                                    LvHeightUtil.setListViewHeightBasedOnChildren(lv_memos);
                                }

                                // No empty hint is toggled for details here. tv_details_empty is
                                // instead filled with the latest-trade summary further down.
                                if(!data.isNull("details")){
                                    Details.clear();
                                    JSONArray details = data.getJSONArray("details");
                                    for(int i = 0; i < details.length(); i++){
                                        String s = details.getString(i);
                                        Details.add(s);
                                    }
                                    Details_adapter.notifyDataSetChanged();
                                    LvHeightUtil.setListViewHeightBasedOnChildren(lv_details);
                                }
                                if(!data.isNull("actives")){
                                    Actives.clear();
                                    JSONArray actives = data.getJSONArray("actives");
                                    // The hint is hidden only when the array has entries. An empty
                                    // array leaves its visibility as it already was.
                                    if(actives.length() > 0){//判断长度，对tv_actives_empty做处理
                                        tv_actives_empty.setVisibility(View.GONE);
                                    }
                                    for(int i = 0; i < actives.length(); i++){
                                        String s = actives.getString(i);
                                        Actives.add(s);
                                    }
                                    Actives_adapter.notifyDataSetChanged();
                                    LvHeightUtil.setListViewHeightBasedOnChildren(lv_actives);

                                }
                                if(!data.isNull("status")){
                                    status = data.getInt("status");
                                }
                                // The response's "userId" is stored as shopId and passed to the
                                // popup menu.
                                if(!data.isNull("userId")){
                                    shopId = data.getString("userId");
                                }

                                // Builds "<signer>|<maintainer>". For example, joinName "A" with
                                // customerName null gives "由A签约|暂无维护人".
                                String spread_and_protect = "";
                                if(!data.isNull("joinName")){
                                    spread_and_protect += "由"+data.getString("joinName")+"签约|";
                                }else {
                                    spread_and_protect += "暂无签约人|";
                                }
                                if(!data.isNull("customerName")){
                                    spread_and_protect += "由"+data.getString("customerName")+"维护";
                                }else {
                                    spread_and_protect += "暂无维护人";
                                }
                                tv_spread_and_protect.setText(spread_and_protect);

                                // transDay and transTime are appended in order. For example,
                                // transDay "3" and transTime "14:00" give "最近一笔交易： 3天前  14:00",
                                // and transDay "0" gives "今天  " instead. A transTime of "0"
                                // replaces the whole line with "最近一笔交易： 无", whatever transDay
                                // held.
                                String details_empty = "最近一笔交易： ";
                                if(!data.isNull("transDay")){
                                    if(data.getString("transDay").equals("0")){
                                        details_empty += "今天  ";
                                    }else {
                                        details_empty += data.getString("transDay")+"天前  ";
                                    }
                                }
                                if(!data.isNull("transTime")){
                                    if(data.getString("transTime").equals("0")){
                                        details_empty = "最近一笔交易： 无";
                                    }else {
                                        details_empty += data.getString("transTime");
                                    }
                                }
                                tv_details_empty.setText(details_empty);

                                // The same rules apply to rebateDay and rebateTime. A rebateTime
                                // of "0" sets the line to "最近一笔锁客收益：无".
                                String rebate = "最近一笔锁客收益：";
                                if(!data.isNull("rebateDay")){
                                    if(data.getString("rebateDay").equals("0")){
                                        rebate += "今天  ";
                                    }else {
                                        rebate += data.getString("rebateDay")+"天前  ";
                                    }
                                }
                                if(!data.isNull("rebateTime")){
                                    if(data.getString("rebateTime").equals("0")){
                                        rebate = "最近一笔锁客收益：无";
                                    }else {
                                        rebate += data.getString("rebateTime");
                                    }
                                }
                                tv_rebate.setText(rebate);

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Agent_Server_Activity.this,"网络错误");
                    }
                });
            }
        });
    }

    /**
     * These request codes tell onRequestPermissionsResult which permission request a result
     * belongs to.
     */
    private static final int MY_PERMISSIONS_CAMERA = 0x01;
    private static final int MY_PERMISSIONS_Call_Phone = 0x02;
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once granted, the call uses the phonenumber saved from the last response. A denial or an
        // empty result array shows a toast.
        if(requestCode==MY_PERMISSIONS_Call_Phone){
            if (grantResults.length > 0 && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phonenumber));
                startActivity(intent);
            } else {
                Centre_Toast.ToastShow(this,"获取通话权限失败");
            }
        }
        // When the camera permission is granted, the scanner opens. Otherwise a toast says the
        // camera could not be opened.
        if (requestCode == MY_PERMISSIONS_CAMERA){
            //如果用户同意授权，则跳转扫一扫，否则提示打开相机失败
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                //用户允许该权限
                To_CaptureActivity();
            }
            else
            {
                Centre_Toast.ToastShow(this,"打开相机失败");
            }
        }
    }

    private void To_CaptureActivity(){
        //跳转到扫一扫界面
        Intent intent = new Intent();
        intent.setClass(this, CaptureActivity.class);
        // The scanner is started for a result with request code 100. onActivityResult checks only
        // resultCode, not this code.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. The scanned text is read from the "result" extra and posted
        // to the server.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            Log.d("二维码", "Mine_Aent_Contractor_Activity   " + scanResult);
            PostShopedit(scanResult);
        }
    }

    /**
     * Sends the shop's userId from the starting Intent and the scanned text as "qrcode" in a POST
     * to "/shop/edit".
     */
    private void PostShopedit(String qrcode){
        Map<String,String> param = new HashMap<>();
        param.put("userId",intent.getStringExtra("userId"));
        param.put("qrcode",qrcode);
        Http_Util.Http_Post(YunConfig.GetUrl("/shop/edit"),param,this,true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                // Any response that reaches onResponse shows the "设置成功" (set successfully) toast.
                // The response body is not read.
                Centre_Toast.ToastShow(Mine_Agent_Server_Activity.this,"设置成功");
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request shows the "network error" toast, posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Agent_Server_Activity.this,"网络错误");
                    }
                });
            }
        });
    }
}
