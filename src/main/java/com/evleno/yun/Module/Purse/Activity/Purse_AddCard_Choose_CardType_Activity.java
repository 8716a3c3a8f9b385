/*
 * Card-type chooser opened for a result by the add-card screen. It loads the list of bank name and
 * type entries from the server into a ListView. A tap marks one row and records its name and type.
 * The action button returns these as "name" and "type" extras with result code 100.
 */
package com.evleno.yun.Module.Purse.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Purse.Adapter.Purse_Card_Type_Adapter;
import com.evleno.yun.Module.Purse.Datas.Purse_Card_Type_Data;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

// 选择卡片类型
public class Purse_AddCard_Choose_CardType_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_back;
    private TextView tv_Title;
    private TextView tv_action;
    private ListView lv_CardType;
    /**
     * Adapter bound to purse_card_type_datas; the list is changed in place and then
     * notifyDataSetChanged is called, so the adapter and list must stay the same instance.
     */
    private Purse_Card_Type_Adapter purse_card_type_adapter;

    private ArrayList<Purse_Card_Type_Data> purse_card_type_datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_purse_addcard_choosecardtype);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("选择卡片类型");

        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setText("完成");
        tv_action.setOnClickListener(this);

        lv_CardType = (ListView) findViewById(R.id.lv_CardType);
        purse_card_type_adapter = new Purse_Card_Type_Adapter(this, purse_card_type_datas);
        lv_CardType.setAdapter(purse_card_type_adapter);
        lv_CardType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row is unchecked before the tapped one is checked, so at most one row
                // shows as selected.
                for (int i = 0; i < purse_card_type_datas.size(); i++) {
                    purse_card_type_datas.get(i).setCheck(false);
                }
                // The selection is kept in name and type rather than re-read from the list when
                // "完成" is pressed.
                name = purse_card_type_datas.get(position).getName();
                type = purse_card_type_datas.get(position).getType();
                purse_card_type_datas.get(position).setCheck(true);
                purse_card_type_adapter.notifyDataSetChanged();
            }
        });

        get_UserBankNameList();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_action:
                // The intent only carries the result extras back to the caller.
                Intent intent = new Intent();
                intent.setClass(this, Pures_AddCard_Two_Activity.class);
                // With no row tapped, name and type are empty strings; the caller then sets an
                // empty bank name and, because "" matches neither label, keeps its previous type
                // code.
                intent.putExtra("name", name);
                intent.putExtra("type", type);
                // Result code 100 matches the caller's request code value, though the caller
                // checks only the request code.
                setResult(100, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Selected row's values, declared after the methods that use them; both start empty until a
     * row is tapped.
     */
    private String name = "";
    private String type = "";

    private void get_UserBankNameList() {
        Http_Util.Http_Get(YunConfig.GetUrl("/user/bank/namelist"), this, true, ShowBar, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {

                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray data = jsonObject.getJSONArray("data");
                                // The list is cleared only after the "data" array has been read,
                                // so a response without it keeps the old rows.
                                purse_card_type_datas.clear();
                                for (int i = 0; i < data.length(); i++) {
                                    // This local shadows the captured response object and refers
                                    // to one list entry.
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    // Each entry starts unchecked; a selection made before a
                                    // reload is dropped from the rows, while name and type keep
                                    // the old values.
                                    Purse_Card_Type_Data purse_card_type_data = new Purse_Card_Type_Data(false, jsonObject);
                                    purse_card_type_datas.add(purse_card_type_data);
                                }
                                purse_card_type_adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If an entry fails to parse partway through, the rows added
                                // before it remain and are shown, followed by a "加载失败" toast.
                                purse_card_type_adapter.notifyDataSetChanged();
                                Centre_Toast.ToastShow(Purse_AddCard_Choose_CardType_Activity.this, "加载失败");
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
                        Centre_Toast.ToastShow(Purse_AddCard_Choose_CardType_Activity.this, "网络错误");
                    }
                });
            }
        });
    }

}
