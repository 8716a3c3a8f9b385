/*
 * Lists the user's bank cards in a pull-to-refresh list and returns the tapped card to the calling
 * screen, also storing it in YunApplication's take-out-money fields. The page counter, the shared
 * card list and the ShowBar flag tie the loaders together. onResume and pull-down clear the list
 * and fetch page 1, while pull-up increments page and appends the next page. The action button
 * loads user info and opens certification when the real name or ID card is missing, otherwise the
 * add-card screen. Back, whether the button or the system key, returns the card at the caller's
 * "position" extra, or -1 values.
 */
package com.evleno.yun.Module.Purse.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Certification_Activity;
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Business_Collect_Card_Adapter;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_Collect_Card_Data;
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

/***************************************************
 * 描    述 : 选择银行卡
 *************************************************/

public class Purer_BankCard_Choose_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_back, tv_Title, tv_action;


    private PullToRefreshListView lv_BankCard;
    private ArrayList<Mine_Business_Collect_Card_Data> mine_business_collect_card_datas = new ArrayList<>();
    private Mine_Business_Collect_Card_Adapter mine_business_collect_card_adapter;


    /**
     * Result code passed to setResult both when a card is tapped and when leaving through Back, so
     * the caller sees 100 in either case.
     */
    private int BankCard_Choose = 100;

    private Intent intent;

    /**
     * One-based page number appended to the list URL; pull-up increments it and every full reload
     * resets it to 1.
     */
    private int page = 1;

    /**
     * Both start as "" and are overwritten only when the user-info response has both fields
     * non-null; otherwise any earlier values are kept.
     */
    private String realName = "", idcard = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before InitView, because InitView looks up views with
        // findViewById.
        setContentView(R.layout.activity_purse_bankcard);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {

        intent = getIntent();

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("我的银行卡");
        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setOnClickListener(this);

        lv_BankCard = (PullToRefreshListView) findViewById(R.id.lv_BankCard);

        mine_business_collect_card_adapter = new Mine_Business_Collect_Card_Adapter(this, mine_business_collect_card_datas);
        lv_BankCard.setAdapter(mine_business_collect_card_adapter);
        // BOTH turns on the pull-down gesture (reload) and the pull-up gesture (next page).
        lv_BankCard.setMode(PullToRefreshBase.Mode.BOTH);
        lv_BankCard.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                // The list's position counts one header row ahead of the data, hence position - 1.
                // The label is the bank name plus the last four characters of the card number,
                // e.g. "Bank A" with card "6222000011116789" gives "Bank A(6789)".
                String cardNo = mine_business_collect_card_datas.get(position - 1).getBankname() + "(" + mine_business_collect_card_datas.get(position - 1).getCardNo().substring(mine_business_collect_card_datas.get(position - 1).getCardNo().length() - 4, mine_business_collect_card_datas.get(position - 1).getCardNo().length()) + ")";
                mIntent.putExtra("bankId", "" + mine_business_collect_card_datas.get(position - 1).getId());
                mIntent.putExtra("cardNo", cardNo);
                mIntent.putExtra("position", position - 1);

                // The selection is also kept in application-wide fields, so other screens can read
                // it after this one finishes. The same label serves as both number and name, with
                // the type fixed to "bankpay".
                YunApplication.setTakeOutMoney_CardId(mine_business_collect_card_datas.get(position - 1).getId() + "");

                YunApplication.setTakeOutMoney_CardNumber(cardNo);

                YunApplication.setTakeOutMoney_Type("bankpay");

                YunApplication.setTakeOutMoney_Name(cardNo);

                setResult(BankCard_Choose, mIntent);

                finish();
            }
        });

        lv_BankCard.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull gestures turn ShowBar off, so the request runs without the progress bar
                // while the list's own pull indicator is showing.
                ShowBar = false;
                page = 1;
                // The list is emptied before the request because the response handler only
                // appends.
                mine_business_collect_card_datas.clear();

                GetUserBankList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShowBar = false;
                // Results from the next page are appended to the cards already shown; on failure
                // the counter stays advanced.
                page++;

                GetUserBankList();
            }
        });
    }

    private void getUserInfo() {
        Http_Util.Http_Get(YunConfig.GetUrl("/user/info/"
                + YunApplication.getUserId_2()), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {

                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                JSONObject data = jsonObject.getJSONObject("data");

                                // Both fields must be present for either one to be taken from the
                                // response.
                                if (!data.isNull("realName") && !data.isNull("idcard")) {
                                    realName = data.getString("realName");
                                    idcard = data.getString("idcard");
                                }

                                // An empty real name or ID card sends the user to certification
                                // first; adding a card needs both.
                                if (realName.equals("") || idcard.equals("")) {
                                    Intent intent = new Intent();
                                    intent.setClass(Purer_BankCard_Choose_Activity.this, Mine_Certification_Activity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent_Pures_AddCard_One_Activity = new Intent();
                                    intent_Pures_AddCard_One_Activity.setClass(Purer_BankCard_Choose_Activity.this, Pures_AddCard_One_Activity.class);
                                    // The add-card screen receives the user id as the "Userid"
                                    // extra and uses it for its own user-info request.
                                    intent_Pures_AddCard_One_Activity.putExtra("Userid", YunApplication.getUserId_2());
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

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Purer_BankCard_Choose_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                Back();
                break;
            case R.id.tv_action:
                getUserInfo();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Back();
    }

    private void Back() {
        Intent mIntent = new Intent();

        // Returns the card at the index the caller passed as "position", if the list currently has
        // that index. Example: position 2 with three cards loaded returns index 2; with only two
        // cards, or with no extra, the result is bankId "-1", cardNo "" and position -1. Here
        // cardNo is the raw number, not the label.
        if (intent.getIntExtra("position", -1) != -1 && mine_business_collect_card_datas.size() > intent.getIntExtra("position", -1)) {
            mIntent.putExtra("bankId", mine_business_collect_card_datas.get(intent.getIntExtra("position", -1)).getId());
            mIntent.putExtra("cardNo", mine_business_collect_card_datas.get(intent.getIntExtra("position", -1)).getCardNo());
            mIntent.putExtra("position", intent.getIntExtra("position", -1));
        } else {
            mIntent.putExtra("bankId", "-1");
            mIntent.putExtra("cardNo", "");
            mIntent.putExtra("position", -1);
        }

        setResult(BankCard_Choose, mIntent);

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every return to this screen shows the progress bar and reloads from page 1, so a card
        // added on a later screen appears.
        ShowBar = true;
        page = 1;
        mine_business_collect_card_datas.clear();

        GetUserBankList();
    }

    private void GetUserBankList() {

        Map<String, String> param = new HashMap<>();
        // Sent as the "type" parameter with the value "1" on every list request.
        param.put("type", "1");


        // The URL has the form /user/bank/list/{userId}/{page}. ShowBar decides whether a progress
        // bar is shown for this call.
        Http_Util.Http_Get_Map(YunConfig.GetUrl("/user/bank/list/"
                        + YunApplication.getUserId_2()
                        + "/"
                        + page), param, this,
                true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {

                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Each element of "data" becomes one card appended to the shared
                                // list. An empty array adds nothing but still ends the refresh.
                                JSONArray data = jsonObject.getJSONArray("data");

                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    Mine_Business_Collect_Card_Data mine_business_collect_card_data = new Mine_Business_Collect_Card_Data(jsonObject);
                                    mine_business_collect_card_datas.add(mine_business_collect_card_data);
                                }

                                mine_business_collect_card_adapter.notifyDataSetChanged();

                                // Ends the pull indicator; without this the list stays in its
                                // refreshing state.
                                lv_BankCard.onRefreshComplete();


                            } catch (Exception e) {
                                // A missing "data" array lands here, before onRefreshComplete is
                                // reached.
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
                        // The indicator is also stopped on network failure, so the list can be
                        // pulled again.
                        lv_BankCard.onRefreshComplete();
                        Centre_Toast.ToastShow(Purer_BankCard_Choose_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    /**
     * Calls the delete endpoint for the given card id, then reloads the first page whatever the
     * response body says.
     */
    private void GetUserBankDelete(String bankId) {

        Http_Util.Http_Get(YunConfig.GetUrl("/user/bank/delete/"
                + bankId), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {

                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same reset as a pull-down, so the deleted card drops out of the
                            // list.
                            page = 1;
                            mine_business_collect_card_datas.clear();

                            GetUserBankList();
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
                        Centre_Toast.ToastShow(Purer_BankCard_Choose_Activity.this, "网络错误");
                    }
                });
            }
        });
    }
}
