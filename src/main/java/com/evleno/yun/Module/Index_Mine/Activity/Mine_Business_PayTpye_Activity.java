/*
 * Lists the channels a merchant can use to collect a given amount. The list is built from the 银联,
 * 支付宝 and 微信 arrays of the /rateorder/list/{Userid} response, which is requested with a "totalFee"
 * parameter. The launching intent supplies "Userid", "TotalFee", "name" and "receiveBankId", and
 * these are copied into each list item along with the channel label and its array. The item list
 * is shared with the adapter: the response handler clears and refills it on the UI thread, then
 * notifies the adapter. The request is made once, from onCreate.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Business_PayTpye_Adapter;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_PayTpye_Data;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Business_PayTpye_Activity extends Base_Activity implements View.OnClickListener {
    //定义控件变量
    private ListView lv_PayTpye;
    //返回
    private TextView tv_Title, tv_back;
    //适配器
    private Mine_Business_PayTpye_Adapter mine_business_payTpye_adapter;
    //数据对象
    private ArrayList<Mine_Business_PayTpye_Data> mine_business_payTpye_datas = new ArrayList<Mine_Business_PayTpye_Data>();

    /**
     * The launching intent; its extras drive both the request and every list item.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_business_paytype);
        InitView();
        super.onCreate(savedInstanceState);
    }

    /**
     * intent must be assigned before Get_RateOrderList reads its extras, and the adapter is bound
     * to the still-empty list so the later notifyDataSetChanged redraws it.
     */
    private void InitView() {
        intent = getIntent();
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("选择收款方式");
        lv_PayTpye = (ListView) findViewById(R.id.lv_PayTpye);
        mine_business_payTpye_adapter = new Mine_Business_PayTpye_Adapter(Mine_Business_PayTpye_Activity.this, mine_business_payTpye_datas);
        lv_PayTpye.setAdapter(mine_business_payTpye_adapter);
        Get_RateOrderList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: {
                finish();
            }
            break;
        }
    }

    private void Get_RateOrderList() {
        Map<String, String> param = new HashMap<>();
        param.put("totalFee", intent.getStringExtra("TotalFee"));
        // TotalFee goes in the "totalFee" parameter and Userid in the path.
        Http_Util.Http_Get_Map(YunConfig.GetUrl("/rateorder/list/" + intent.getStringExtra("Userid")), param, Mine_Business_PayTpye_Activity.this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    Mine_Business_PayTpye_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing on the UI thread, just before refilling, means a later
                            // response replaces the items instead of appending duplicates.
                            mine_business_payTpye_datas.clear();
                            JSONObject data = null;
                            try {
                                data = jsonObject.getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A missing "data" is replaced by an empty object, so each channel
                                // lookup below throws and the list ends up empty, yet the adapter
                                // is still notified.
                                data = new JSONObject();
                            }
                            // Each channel has its own try, so a missing array drops only that
                            // entry: a response with just alipay and wxpay yields two items, 支付宝
                            // then 微信. Present channels always keep the order 银联, 支付宝, 微信.
                            try {
                                JSONArray chinapay = data.getJSONArray("chinapay");
                                Mine_Business_PayTpye_Data mine_business_payTpye_data_chinapay = new Mine_Business_PayTpye_Data(intent.getStringExtra("Userid"), intent.getStringExtra("name"), intent.getStringExtra("receiveBankId"), intent.getStringExtra("TotalFee"), "银联", chinapay);
                                mine_business_payTpye_datas.add(mine_business_payTpye_data_chinapay);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                JSONArray alipay = data.getJSONArray("alipay");
                                Mine_Business_PayTpye_Data mine_business_payTpye_data_alipay = new Mine_Business_PayTpye_Data(intent.getStringExtra("Userid"), intent.getStringExtra("name"), intent.getStringExtra("receiveBankId"), intent.getStringExtra("TotalFee"), "支付宝", alipay);
                                mine_business_payTpye_datas.add(mine_business_payTpye_data_alipay);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                JSONArray wxpay = data.getJSONArray("wxpay");
                                Mine_Business_PayTpye_Data mine_business_payTpye_data_wxpay = new Mine_Business_PayTpye_Data(intent.getStringExtra("Userid"), intent.getStringExtra("name"), intent.getStringExtra("receiveBankId"), intent.getStringExtra("TotalFee"), "微信", wxpay);
                                mine_business_payTpye_datas.add(mine_business_payTpye_data_wxpay);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mine_business_payTpye_adapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Mine_Business_PayTpye_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Business_PayTpye_Activity.this, "网络错误");
                    }
                });
            }
        });
    }
}
