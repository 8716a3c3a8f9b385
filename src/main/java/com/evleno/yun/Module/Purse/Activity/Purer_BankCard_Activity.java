/*
 * Shows the user's bank cards in a pull-to-refresh list, loading them page by page from the server
 * and letting the user add or delete cards. onResume and pull-down both reset page to 1 and clear
 * mine_business_collect_card_datas before GetUserBankList appends the fetched page. Pull-up only
 * increments page, so the next page is appended to what is already shown. Deleting goes through a
 * confirmation dialog, then GetUserBankDelete, then a reload from page 1. Adding first fetches
 * user info and opens either the certification screen or the add-card flow, and every network
 * callback hands its work to the UI thread.
 */
package com.evleno.yun.Module.Purse.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Certification_Activity;
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Business_Collect_Card_Adapter;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_Collect_Card_Data;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.evleno.yun.Widget.Normal_Dialog.Normal_Dialog;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purer_BankCard_Activity extends Base_Activity implements View.OnClickListener {
    private TextView tv_back, tv_Title, tv_action;

    private PullToRefreshListView lv_BankCard;
    /**
     * Backing list shared by the adapter and every request callback; requests append to it, and
     * each reset clears it before reloading.
     */
    private ArrayList<Mine_Business_Collect_Card_Data> mine_business_collect_card_datas = new ArrayList<>();
    private Mine_Business_Collect_Card_Adapter mine_business_collect_card_adapter;

    /**
     * Container shown in place of the list when there are no cards; convertView holds the inflated
     * empty layout, whose tv_add_bank starts the add-card flow.
     */
    private LinearLayout ly_empty;
    private View convertView;
    private TextView tv_add_bank;

    /**
     * Page number sent to the list endpoint; it starts at 1 and only a pull-up raises it.
     */
    private int page = 1;
    /**
     * Identity values cached from the user-info response; they stay empty until a response has
     * both fields non-null, and keep their earlier values otherwise.
     */
    private String realName = "";
    private String idcard = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views exist when InitView looks them up.
        setContentView(R.layout.activity_purse_bankcard);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        ly_empty = (LinearLayout) findViewById(R.id.ly_empty);
        // The empty layout is inflated without a parent and then added to ly_empty, so it lives
        // inside that container.
        convertView = LayoutInflater.from(this).inflate(R.layout.activity_empty_bank, null, false);
        tv_add_bank = (TextView) convertView.findViewById(R.id.tv_add_bank);
        tv_add_bank.setOnClickListener(this);
        ly_empty.addView(convertView);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("我的银行卡");
        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setOnClickListener(this);

        lv_BankCard = (PullToRefreshListView) findViewById(R.id.lv_BankCard);
        mine_business_collect_card_adapter = new Mine_Business_Collect_Card_Adapter(this, mine_business_collect_card_datas);
        lv_BankCard.setAdapter(mine_business_collect_card_adapter);

        // Long-pressing a card asks for confirmation before deleting it; returning false leaves
        // the long click unconsumed.
        lv_BankCard.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                Normal_Dialog.showNormalDialog(Purer_BankCard_Activity.this, "确定删除该卡", "确定删除", "再想想", new NormalDialog_InterFace() {
                    @Override
                    public void onSure(DialogInterface dialog, int which) {
                        // position is offset by the list header
                        if (YunApplication.getTakeOutMoney_CardId().equals(mine_business_collect_card_datas.get(position - 1).getId())) {
                            // The card being deleted is the stored TakeOutMoney card, so its
                            // stored type, name, id and number are reset to "-1" or empty.
                            YunApplication.setTakeOutMoney_Type("-1");
                            YunApplication.setTakeOutMoney_Name("");
                            YunApplication.setTakeOutMoney_CardId("-1");
                            YunApplication.setTakeOutMoney_CardNumber("-1");
                        }
                        // Uses the same header offset; for example, a long press at position 3
                        // deletes the card at index 2.
                        GetUserBankDelete(mine_business_collect_card_datas.get(position - 1).getId());
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return false;
            }
        });
        // BOTH enables the pull-down and pull-up gestures, which the listener below handles.
        lv_BankCard.setMode(PullToRefreshBase.Mode.BOTH);
        lv_BankCard.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Gesture loads pass ShowBar as false. Page goes back to 1, and the list is
                // cleared and redrawn before fetching so the old rows disappear at once.
                ShowBar = false;
                page = 1;
                mine_business_collect_card_datas.clear();
                mine_business_collect_card_adapter.notifyDataSetChanged();
                GetUserBankList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the existing rows and asks for the next page; after two pull-ups
                // from a fresh load, page is 3 and the request path ends in /3.
                ShowBar = false;
                page++;
                GetUserBankList();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // The empty-state button and the title-bar action both lead to the same add-card flow.
            case R.id.tv_add_bank:
                AddBank();
                break;
            case R.id.tv_action:
                AddBank();
                break;
        }
    }


    private void AddBank() {
        getUserInfo();
    }

    private void getUserInfo() {
        // Fetches /user/info/ for the current user; the response decides whether the user must
        // certify first or may add a card.
        Http_Util.Http_Get(YunConfig.GetUrl("/user/info/" + YunApplication.getUserId_2()), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // Both fields must be non-null to overwrite the cached values;
                                // otherwise realName and idcard keep what they held, which is
                                // empty strings at first.
                                if (!data.isNull("realName") && !data.isNull("idcard")) {
                                    realName = data.getString("realName");
                                    idcard = data.getString("idcard");
                                }

                                // without a verified identity the user has to be certified first
                                if (realName.equals("") || idcard.equals("")) {
                                    Intent intent = new Intent();
                                    intent.setClass(Purer_BankCard_Activity.this, Mine_Certification_Activity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent_Pures_AddCard_One_Activity = new Intent();
                                    intent_Pures_AddCard_One_Activity.setClass(Purer_BankCard_Activity.this, Pures_AddCard_One_Activity.class);
                                    // The user id is passed on as the Userid extra for the
                                    // add-card screen.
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
                // On network failure only a toast appears and no screen is opened.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(Purer_BankCard_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the activity, including after adding a card, so the list is
        // reloaded from page 1 with ShowBar true. Hiding the empty layout first lets
        // GetUserBankList decide afresh whether it is needed.
        ly_empty.setVisibility(View.GONE);
        lv_BankCard.setVisibility(View.VISIBLE);
        ShowBar = true;
        page = 1;
        mine_business_collect_card_datas.clear();
        GetUserBankList();
    }

    private void GetUserBankList() {
        // Requests /user/bank/list/{user id}/{page} and appends the returned cards to the shared
        // list, so callers must clear the list first when they want a fresh one.
        Http_Util.Http_Get(YunConfig.GetUrl("/user/bank/list/" + YunApplication.getUserId_2() + "/" + page), this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray data = jsonObject.getJSONArray("data");
                                // The empty layout replaces the list only when the response is
                                // empty and nothing has been loaded yet. An empty later page goes
                                // to the else branch, adds nothing and just ends the refresh.
                                if (data.length() <= 0 && mine_business_collect_card_datas.size() <= 0) {
                                    ly_empty.setVisibility(View.VISIBLE);
                                    lv_BankCard.setVisibility(View.GONE);
                                } else {

                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject jsonObject1 = data.getJSONObject(i);
                                        Mine_Business_Collect_Card_Data mine_business_collect_card_data = new Mine_Business_Collect_Card_Data(jsonObject1);
                                        mine_business_collect_card_datas.add(mine_business_collect_card_data);
                                    }

                                    mine_business_collect_card_adapter.notifyDataSetChanged();
                                    // Ends the pull-to-refresh animation once the rows are added.
                                    lv_BankCard.onRefreshComplete();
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
                        Centre_Toast.ToastShow(Purer_BankCard_Activity.this, "网络错误");
                        // The refresh indicator is also stopped on failure so the list can be
                        // pulled again.
                        lv_BankCard.onRefreshComplete();
                    }
                });
            }
        });
    }

    private void GetUserBankDelete(String bankId) {

        // Deletion is a GET to /user/bank/delete/{bankId}, and on success the list is rebuilt from
        // page 1 with the server's current cards.
        Http_Util.Http_Get(YunConfig.GetUrl("/user/bank/delete/" + bankId), this, true, true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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
                        Centre_Toast.ToastShow(Purer_BankCard_Activity.this, "网络错误");
                    }
                });
            }
        });
    }
}
