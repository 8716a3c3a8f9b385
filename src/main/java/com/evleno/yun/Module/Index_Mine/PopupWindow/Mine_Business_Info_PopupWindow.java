/*
 * Shows a shop menu popup under an anchor view, with five fixed entries that open shop-management
 * screens and a list of extra menu entries that open a web page. Show wires the views, then
 * SetData reads the shop JSON to fill the count labels, the extra menu list, and the name and
 * chainUserId values that ToActivity later forwards. Every entry starts an activity and then
 * closes the popup. When an activity was registered through SetMine_Business_Index_New_Activity,
 * dismissal resets its background alpha.
 */
package com.evleno.yun.Module.Index_Mine.PopupWindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Collect_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Index_New_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_InfoEditor_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Picture_Index_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Qcode_pay_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Recommand_Activity;
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Business_Menu_Adapter;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Agent_Menu_Data;
import com.evleno.yun.R;
import com.evleno.yun.Util.LvHeightUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mine_Business_Info_PopupWindow extends PopupWindow implements View.OnClickListener{
    private Context context;
    private View ancview;
    private JSONObject data;
    /**
     * Forwarded as the userId extra on every fixed-entry launch.
     */
    private String Userid;
    /**
     * Filled from the JSON by SetData; stays empty when the key is missing or null, and that empty
     * value is what ToActivity then sends.
     */
    private String chainUserId = "";
    private String name = "";
    private Mine_Business_Index_New_Activity mine_business_Fee_report_activity;
    private TextView tv_Qcode, tv_Gathering, tv_picture, tv_Recommand, tv_business_info;
    private ListView lv_menu;
    private Mine_Business_Menu_Adapter mine_business_menu_adapter;
    private ArrayList<Mine_Agent_Menu_Data> mine_agent_menu_datas = new ArrayList<>();

    public Mine_Business_Info_PopupWindow(Context context, JSONObject data, String Userid, View ancview) {
        this.context = context;
        this.ancview = ancview;
        this.data = data;
        this.Userid = Userid;
    }

    public void Show() {
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_mine_business_info, null);

        // All views are looked up before SetData runs, because SetData writes into tv_picture,
        // tv_Recommand and lv_menu.
        tv_Qcode = view.findViewById(R.id.tv_Qcode);
        tv_Qcode.setOnClickListener(this);
        tv_Gathering = view.findViewById(R.id.tv_Gathering);
        tv_Gathering.setOnClickListener(this);
        tv_picture = view.findViewById(R.id.tv_picture);
        tv_picture.setOnClickListener(this);
        tv_Recommand = view.findViewById(R.id.tv_Recommand);
        tv_Recommand.setOnClickListener(this);
        tv_business_info = view.findViewById(R.id.tv_business_info);
        tv_business_info.setOnClickListener(this);
        lv_menu = view.findViewById(R.id.lv_menu);

        mine_business_menu_adapter = new Mine_Business_Menu_Adapter(context, mine_agent_menu_datas);
        lv_menu.setAdapter(mine_business_menu_adapter);
        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each extra menu row opens the web page activity with its own url in the href
                // extra; position indexes the same list the adapter shows.
                Intent intent_ImgUrls_Activity = new Intent();
                intent_ImgUrls_Activity.setClass(context, Index_AD_Activity.class);
                Bundle bundle = new Bundle();
                Log.d("href", mine_agent_menu_datas.get(position).getUrl());
                bundle.putString("href", mine_agent_menu_datas.get(position).getUrl());
                intent_ImgUrls_Activity.putExtras(bundle);
                context.startActivity(intent_ImgUrls_Activity);
                dismiss();
            }
        });

        SetData();
        setContentView(view);
        // A non-null background lets the popup receive touches outside it and the back key on some
        // Android releases.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        // Drops the popup 200 pixels left of the anchor's left edge.
        showAsDropDown(ancview, -200, 0);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mine_business_Fee_report_activity != null) {
                    mine_business_Fee_report_activity.backgroundAlpha(1f);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each fixed entry opens its own screen through ToActivity and then closes the popup;
        // views without a case are ignored.
        switch (v.getId()) {
            case R.id.tv_Qcode:
                ToActivity(Mine_Business_Qcode_pay_Activity.class);
                dismiss();
                break;
            case R.id.tv_Gathering:
                ToActivity(Mine_Business_Collect_Activity.class);
                dismiss();
                break;
            case R.id.tv_picture:
                ToActivity(Mine_Business_Picture_Index_Activity.class);
                dismiss();
                break;
            case R.id.tv_Recommand:
                ToActivity(Mine_Business_Recommand_Activity.class);
                dismiss();
                break;
            case R.id.tv_business_info:
                ToActivity(Mine_Business_InfoEditor_Activity.class);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Every launch carries userId, chainUserId and name, so screens opened from here share the
     * same shop identity.
     */
    private void ToActivity(Class<?> cla) {
        Intent intent = new Intent();
        intent.putExtra("userId", Userid);
        intent.putExtra("chainUserId", chainUserId);
        intent.putExtra("name", name);
        intent.setClass(context, cla);
        context.startActivity(intent);
    }

    private void SetData() {
        try {
            Log.d("json数据", data + "");
            // isNull is true for both a missing key and an explicit JSON null, so either case
            // keeps the previous value.
            if (!data.isNull("name")) {
                name = data.getString("name");
            }
            // A present, non-empty array puts its length into the picture label, so 3 images gives
            // a count of 3; a missing or null key writes a count of 0.
            if (!data.isNull("imgUrls")) {
                JSONArray imgUrls = data.getJSONArray("imgUrls");
                if (imgUrls.length() > 0) {
                    tv_picture.setText("环境图 " + imgUrls.length() + "张");
                }
            } else {
                tv_picture.setText("环境图 0张");
            }
            if (!data.isNull("recommend")) {
                JSONArray recommend = data.getJSONArray("recommend");
                if (recommend.length() > 0) {
                    tv_Recommand.setText("店长推荐 " + recommend.length() + "张");
                }
            } else {
                tv_Recommand.setText("店长推荐 0张");
            }
            // The list is cleared before refilling so rows are replaced rather than appended; the
            // list height is recomputed only after the adapter has seen the new rows.
            if (!data.isNull("menus")) {
                mine_agent_menu_datas.clear();
                JSONArray menus = data.getJSONArray("menus");
                for (int i = 0; i < menus.length(); i++) {
                    JSONObject jsonObject = menus.getJSONObject(i);
                    Mine_Agent_Menu_Data mine_agent_menu_data = new Mine_Agent_Menu_Data(jsonObject);
                    mine_agent_menu_datas.add(mine_agent_menu_data);
                }
                mine_business_menu_adapter.notifyDataSetChanged();
                LvHeightUtil.setListViewHeightBasedOnChildren(lv_menu);
            }
            // Read last, so any exception earlier in the method leaves chainUserId empty; the
            // broad catch logs the error and the popup still shows with whatever was filled.
            if (!data.isNull("chainUserId")) {
                chainUserId = data.getString("chainUserId");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Optional; without it dismissal does nothing to the host screen.
     */
    public void SetMine_Business_Index_New_Activity(Mine_Business_Index_New_Activity mine_business_Fee_report_activity) {
        this.mine_business_Fee_report_activity = mine_business_Fee_report_activity;
    }
}
