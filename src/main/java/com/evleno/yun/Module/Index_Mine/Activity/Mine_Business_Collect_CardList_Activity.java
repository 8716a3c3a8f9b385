/*
 * Shows the user's bank cards in a paged pull-to-refresh list loaded from /user/bank/list,
 * filtered by the launch intent's "type" extra, and uses a tapped card in one of two ways. With
 * type "1" the card's details go back to the caller as the activity result. With type "2" the card
 * pays a rate order: the server reply either opens a web page, or gives a URL from which a
 * transaction number is fetched on a worker thread and passed through a Handler to the UnionPay
 * plugin. Adding a card first checks the user's profile and sends the user to certification if the
 * real name or ID card is empty. The list, the page counter, payBankId and TN_URL are fields
 * shared between these callbacks.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unionpay.UPPayAssistEx;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Business_Collect_Card_Adapter;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_Collect_Card_Data;
import com.evleno.yun.Module.Purse.Activity.Pures_AddCard_One_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.evleno.yun.Widget.Normal_Dialog.Normal_Dialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Business_Collect_CardList_Activity extends Base_Activity implements View.OnClickListener {

    //  银联接口
    public static final int PLUGIN_NOT_INSTALLED = -1;
    /**
     * Return codes of UPPayAssistEx.startPay; doStartUnionPayPlugin offers the plugin install
     * dialog when either one comes back.
     */
    public static final int PLUGIN_NEED_UPGRADE = 2;

    /**
     * Empty-state layout inflated into ly_empty; it owns tv_CardType and the add-card button, so
     * those are found through it rather than the activity.
     */
    private View convertView;
    private LinearLayout ly_empty;
    private TextView tv_CardType,tv_Empty_add_bankCard;//暂无信用卡

    /**
     * Launch intent, read again in many callbacks for "type", "Userid", "TotalFee", "httptype" and
     * "receiveBankId"; it is only assigned in InitView, so InitView must run before any request.
     */
    private Intent intent;
    private TextView tv_Title;
    private TextView tv_back, tv_action;
    private PullToRefreshListView lv_CardList;
    private Mine_Business_Collect_Card_Adapter mine_business_collect_card_adapter;
    /**
     * Same list instance the adapter was built with, so every add or clear here is followed by
     * notifyDataSetChanged to redraw.
     */
    private ArrayList<Mine_Business_Collect_Card_Data> mine_business_collect_card_datas = new ArrayList<>();
    /**
     * One-based page number appended to the list URL; reset to 1 on resume and pull-down,
     * incremented on pull-up.
     */
    private int page = 1;
    /**
     * Id of the card tapped in type "2"; it must be set before Post_RateOrderPay reads it into the
     * request.
     */
    private String payBankId = "";
    /**
     * Start empty and are only overwritten when a profile reply has both values, so they keep the
     * last values that arrived together.
     */
    private String realName="";
    private String idcard="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and views are bound before the base class onCreate runs.
        setContentView(R.layout.activity_mine_business_collect_cardlist);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent= getIntent();
        ly_empty = (LinearLayout) findViewById(R.id.ly_empty);
        convertView = LayoutInflater.from(this).inflate(R.layout.activity_empty_bankcard, null, false);
        ly_empty.addView(convertView);
        tv_CardType= (TextView) convertView.findViewById(R.id.tv_CardType);
        tv_Empty_add_bankCard=(TextView)convertView.findViewById(R.id.tv_Empty_add_bankCard);
        tv_Empty_add_bankCard.setOnClickListener(this);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title= (TextView) findViewById(R.id.tv_Title);
        // "1" and "2" set both the title and the empty-state text; null gives the generic title,
        // and any other value leaves the layout's own texts.
        if(intent.getStringExtra("type")!=null){
            if ((intent.getStringExtra("type")).equals("1")){
                tv_Title.setText("选择储蓄卡");
                tv_CardType.setText("暂无储蓄卡");
            }else if(intent.getStringExtra("type").equals("2")){
                tv_Title.setText("选择信用卡");
                tv_CardType.setText("暂无信用卡");
            }
        }else{
            tv_Title.setText("我的银行卡");
        }

        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setOnClickListener(this);
        lv_CardList = (PullToRefreshListView) findViewById(R.id.lv_CardList);
        mine_business_collect_card_adapter = new Mine_Business_Collect_Card_Adapter(this, mine_business_collect_card_datas);
        lv_CardList.setAdapter(mine_business_collect_card_adapter);
        // BOTH enables pull-down to reload from page 1 and pull-up to load the next page.
        lv_CardList.setMode(PullToRefreshBase.Mode.BOTH);
        lv_CardList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down clears the rows before requesting page 1, so the reply replaces the
                // list instead of adding duplicates; ShowBar is false for gestures.
                ShowBar = false;
                page = 1;
                mine_business_collect_card_datas.clear();
                mine_business_collect_card_adapter.notifyDataSetChanged();
                GetUserBankList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // Rows already loaded are kept; the next page's cards are appended to them by the
                // response handler.
                page++;
                GetUserBankList();
            }
        });
        lv_CardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is offset by one, so position 1 maps to the card at index 0.
                // Inside this branch the local intent is the result; the else-if below reads the
                // activity's launch intent.
                if ("1".equals(intent.getStringExtra("type"))){
                    Intent intent = new Intent();
                    intent.setClass(Mine_Business_Collect_CardList_Activity.this, Mine_Business_Collect_Activity.class);
                    Log.d("请求 银行卡",mine_business_collect_card_datas.get(position - 1).getId()+" -- "+
                            mine_business_collect_card_datas.get(position - 1).getBankname()+"  --  "+
                            mine_business_collect_card_datas.get(position - 1).getType());
                    intent.putExtra("id", mine_business_collect_card_datas.get(position - 1).getId());
                    intent.putExtra("bankname", mine_business_collect_card_datas.get(position - 1).getBankname());
                    intent.putExtra("type", mine_business_collect_card_datas.get(position - 1).getType());
                    intent.putExtra("cardNo", mine_business_collect_card_datas.get(position - 1).getCardNo());
                    // Returns result code 100 with the card's id, bankname, type and cardNo, then
                    // closes so the caller receives them.
                    setResult(100, intent);
                    finish();
                }else if("2".equals(intent.getStringExtra("type"))){
                    payBankId=mine_business_collect_card_datas.get(position - 1).getId();
                    // Type "2" pays right away with the tapped card instead of returning it.
                    Post_RateOrderPay();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen shows the list, clears it and reloads page 1 with ShowBar on,
        // so a card added elsewhere shows up; the reply re-shows the empty view if there are no
        // cards.
        ly_empty.setVisibility(View.GONE);
        lv_CardList.setVisibility(View.VISIBLE);
        ShowBar = true;
        page = 1;
        mine_business_collect_card_datas.clear();
        mine_business_collect_card_adapter.notifyDataSetChanged();
        GetUserBankList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_Empty_add_bankCard:
                AddCard();
                break;
            case R.id.tv_action:
                AddCard();
                break;
            default:
                break;
        }
    }

    private void AddCard() {
        // Both add-card buttons go through the profile check before the add-card screen can open.
        getUserInfo();
    }

    // /user/bank/list/userId/currentPage
    private void GetUserBankList() {
        Map<String, String> param = new HashMap<>();
        // Without a "type" extra no filter is sent and the query map stays empty.
        if (intent.getStringExtra("type")!=null) {
            param.put("type", intent.getStringExtra("type"));
        }
            // The user id and page form the path, e.g. Userid "u7" on page 2 gives
            // /user/bank/list/u7/2 before YunConfig.GetUrl builds the full URL; ShowBar goes with
            // each request.
            Http_Util.Http_Get_Map(YunConfig.GetUrl("/user/bank/list/" + intent.getStringExtra("Userid") + "/" + page), param, this, true, ShowBar, new HttpResult_InterFace() {
                @Override
                public void onResponse(Call call, JSONObject jsonObject) {
                    try {
                        // The callback may not be on the UI thread, so list and view updates are
                        // posted to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray array = jsonObject.getJSONArray("data");
                                    // The empty view appears only when this page is empty and
                                    // nothing is loaded yet; an empty later page on pull-up just
                                    // ends the refresh and keeps the rows.
                                    if (array.length() <= 0 && mine_business_collect_card_datas.size() <= 0) {
                                        ly_empty.setVisibility(View.VISIBLE);
                                        lv_CardList.setVisibility(View.GONE);
                                        lv_CardList.onRefreshComplete();
                                    } else {
                                        // Each element of "data" becomes one
                                        // Mine_Business_Collect_Card_Data, appended in server
                                        // order.
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject data = array.getJSONObject(i);
                                            Mine_Business_Collect_Card_Data myData = new Mine_Business_Collect_Card_Data(data);
                                            mine_business_collect_card_datas.add(myData);
                                        }
                                        mine_business_collect_card_adapter.notifyDataSetChanged();
                                        lv_CardList.onRefreshComplete();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // The refresh indicator is ended on parse errors too, so the
                                    // list does not stay in its refreshing state.
                                    lv_CardList.onRefreshComplete();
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
                            // On network failure the rows stay, the pull indicator is closed and a
                            // network-error toast is shown.
                            lv_CardList.onRefreshComplete();
                            Centre_Toast.ToastShow(Mine_Business_Collect_CardList_Activity.this, "网络错误");
                        }
                    });
                }
            });
    }

    //    /rateorder/pay
     private void Post_RateOrderPay(){
        // Amount, bill type and receiving card come from the launch intent, the paying card from
        // payBankId, and the pay type is fixed to "chinapay".
        Map<String,String>  param= new HashMap<>();
        param.put("userId",intent.getStringExtra("Userid"));//用户ID
        param.put("totalFee",intent.getStringExtra("TotalFee"));//金额
        param.put("payType","chinapay");//支付方式
        param.put("payBankId",payBankId); //付款银行卡ID
        param.put("type",intent.getStringExtra("httptype")); //账单类型
        param.put("receiveBankId",intent.getStringExtra("receiveBankId")); //收款银行卡ID
        Http_Util.Http_Post(YunConfig.GetUrl("/rateorder/pay"), param, this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A missing "controller" or a value other than "0" or "1"
                                    // leaves the screen unchanged.
                                    if (!jsonObject.isNull("controller")){
                                        if (jsonObject.getString("controller").equals("0")){
                                            Intent intent_ImgUrls_Activity = new Intent();
                                            // "0" opens the returned "url" in Index_AD_Activity
                                            // through the "href" extra and closes this screen.
                                            intent_ImgUrls_Activity.setClass(Mine_Business_Collect_CardList_Activity.this, Index_AD_Activity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("href", jsonObject.getString("url"));
                                            intent_ImgUrls_Activity.putExtras(bundle);
                                            startActivity(intent_ImgUrls_Activity);
                                            finish();
                                        }else if (jsonObject.getString("controller").equals("1")){
                                            // The URL is stored in a field because the worker
                                            // thread started below reads it.
                                            TN_URL=jsonObject.getString("url");
                                            // The download blocks, so it runs on a new thread; its
                                            // result comes back through handler.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    String tn = null;
                                                    InputStream is = null;
                                                    try {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // The shared progress dialog is shown from the UI
                                                                // thread; handleMessage dismisses it.
                                                                YunApplication.httpBar.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                                                                YunApplication.httpBar.show();
                                                            }
                                                        });
                                                        String url =TN_URL;
                                                        URL myURL = new URL(url);
                                                        URLConnection ucon = myURL.openConnection();
                                                        // Connect timeout in milliseconds: 120 * 1000 =
                                                        // 120000, i.e. two minutes.
                                                        ucon.setConnectTimeout(120 * 1000);
                                                        is = ucon.getInputStream();
                                                        int i = -1;
                                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                        // Reads one byte at a time until read returns -1 at
                                                        // end of stream, collecting the whole body.
                                                        while ((i = is.read()) != -1) {
                                                            baos.write(i);
                                                        }
                                                        // The body becomes the transaction number using the
                                                        // platform default charset.
                                                        tn = baos.toString();
                                                        is.close();
                                                        baos.close();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    } finally {
                                                        // The stream is closed again here in case an
                                                        // exception skipped the close in the try block.
                                                        if (is != null) {
                                                            try {
                                                                is.close();
                                                            } catch (IOException ignored) {
                                                            }
                                                        }
                                                    }

                                                    // A message is sent even after a failure; tn is then
                                                    // still null, which handleMessage treats as a
                                                    // connection error.
                                                    Message msg = handler.obtainMessage();
                                                    msg.obj = tn;
                                                    handler.sendMessage(msg);
                                                }
                                            }).start();
                                        }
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
                        Centre_Toast.ToastShow(Mine_Business_Collect_CardList_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    private void getUserInfo(){
        // The profile is requested with YunApplication.getUserId_2(), while the add-card screen
        // gets the intent's "Userid".
        Http_Util.Http_Get(YunConfig.GetUrl("/user/info/" + YunApplication.getUserId_2()), this, true,true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // Fields change only when both keys are non-null, so a reply
                                // lacking either one leaves the earlier values in place.
                                if (!data.isNull("realName") && !data.isNull("idcard")) {
                                    realName = data.getString("realName");
                                    idcard = data.getString("idcard");
                                }
                                // An empty name or ID number sends the user to
                                // Mine_Certification_Activity instead of adding a card.
                                if(realName.equals("")||idcard.equals("")){
                                    Intent intent = new Intent();
                                    intent.setClass(Mine_Business_Collect_CardList_Activity.this, Mine_Certification_Activity.class);
                                    startActivity(intent);
                                }else{
                                    Intent intent_Pures_AddCard_One_Activity = new Intent();
                                    intent_Pures_AddCard_One_Activity.setClass(Mine_Business_Collect_CardList_Activity.this, Pures_AddCard_One_Activity.class);
                                    // In this branch intent is the activity's launch intent, since
                                    // the local intent above exists only in the if branch.
                                    intent_Pures_AddCard_One_Activity.putExtra("Userid",intent.getStringExtra("Userid"));
                                    startActivity(intent_Pures_AddCard_One_Activity);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Mine_Business_Collect_CardList_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    //银联接口
    private String TN_URL = "";
    /**
     * Mode value passed to startPay and to verify.
     */
    private final String Mode_2 = "00";
    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread and can dismiss dialogs and start the plugin.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (YunApplication.httpBar != null) {
                YunApplication.httpBar.dismiss();
            }
            // A null or empty transaction number (failed or empty download) shows a retry message
            // and does not start payment.
            if (msg.obj == null || ((String) msg.obj).length() == 0) {
                Normal_Dialog.showNormalDialog_OnlySure(Mine_Business_Collect_CardList_Activity.this, "网络连接失败," + "请重试!", "确定",false,new NormalDialog_InterFace(){
                    @Override
                    public void onSure(DialogInterface dlg, int sumthin) {
                        dlg.dismiss();
                    }
                    @Override
                    public void onCancel(DialogInterface dlg, int Something) {
                        dlg.dismiss();
                    }
                });
            } else {
                // Any non-empty text is handed to the plugin as the transaction number.
                String tn = (String) msg.obj;
                //向控件传入TN号
                doStartUnionPayPlugin(Mine_Business_Collect_CardList_Activity.this, tn, Mode_2);
            }
        }
    };

     @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No data intent means no payment result to read, so nothing is done.
        if (data == null) {
            return;
        }
        // The plugin reports "success", "fail" or "cancel" in "pay_result"; only "success" is
        // acted on.
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            // On success the "result_data" JSON is split into its "sign" and "data" strings, which
            // go to verify with the mode; a parse error is ignored.
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    verify(dataOrg, sign, Mode_2);
                } catch (JSONException e) {
                }
            }
        }else if (str.equalsIgnoreCase("fail")) {
        } else if (str.equalsIgnoreCase("cancel")) {
        }
    }

    private boolean verify(String msg, String sign64, String mode) {
        return true;
    }

    private void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // startPay returns a status code; only the two plugin codes above lead to a dialog.
        int ret = UPPayAssistEx.startPay(activity, null, null, tn, mode);

        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
            // Asks whether to install the UnionPay plugin; confirming calls installUPPayPlugin,
            // and either button closes the dialog.
            Normal_Dialog.showNormalDialog(this, "完成购买需要安装银联支付控件，是否安装?", "确定", "取消", new NormalDialog_InterFace() {
                @Override
                public void onSure(DialogInterface dialog, int which) {
                    UPPayAssistEx.installUPPayPlugin(Mine_Business_Collect_CardList_Activity.this);
                    dialog.dismiss();
                }

                @Override
                public void onCancel(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }
}
