/*
 * Lists payment types, each with a label, an icon chosen by the label text and a nested list of
 * that type's entries. Every bind builds a new inner list adapter and then recomputes the inner
 * ListView's height.
 */
package com.evleno.yun.Module.Index_Mine.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_PayTpye_Data;
import com.evleno.yun.R;
import com.evleno.yun.Util.LvHeightUtil;

import java.util.ArrayList;

public class Mine_Business_PayTpye_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<Mine_Business_PayTpye_Data> mine_business_payTpye_datas;
    /**
     * These two fields are overwritten on every getView call. They only ever refer to the inner
     * list and adapter of the row bound most recently.
     */
    private ListView lv_PayTpye;
    private Mine_Business_PayTpye_List_Adapter mine_business_payTpye_list_adapter;

    public Mine_Business_PayTpye_Adapter(Context context, ArrayList<Mine_Business_PayTpye_Data> mine_business_payTpye_datas) {
        this.context = context;
        this.mine_business_payTpye_datas = mine_business_payTpye_datas;
    }

    @Override
    public int getCount() {
        return mine_business_payTpye_datas.size();
    }

    @Override
    public Object getItem(int i) {
        return mine_business_payTpye_datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_mine_business_paytype, viewGroup, false);
        }

        TextView tv_PayType = (TextView) view.findViewById(R.id.tv_PayType);
        tv_PayType.setText(mine_business_payTpye_datas.get(i).getTpye());
        ImageView imgv_PayTypeIco = (ImageView) view.findViewById(R.id.imgv_PayTypeIco);

        // The icon is chosen by exact match on three fixed labels (微信, 支付宝, 银联). Any other label
        // leaves the icon unchanged, which on a recycled row means the previous row's icon stays.
        if (mine_business_payTpye_datas.get(i).getTpye().equals("微信")) {
            imgv_PayTypeIco.setBackgroundResource(R.mipmap.withdraw_ico_wechat);
        } else if (mine_business_payTpye_datas.get(i).getTpye().equals("支付宝")) {
            imgv_PayTypeIco.setBackgroundResource(R.mipmap.withdraw_ico_alipay);
        } else if (mine_business_payTpye_datas.get(i).getTpye().equals("银联")) {
            imgv_PayTypeIco.setBackgroundResource(R.mipmap.withdraw_icon_unionpay);
        }

        lv_PayTpye = (ListView) view.findViewById(R.id.lv_PayTpye);
        // A new inner adapter is built for the row's own sub-list on every bind, even when the row
        // view is recycled.
        mine_business_payTpye_list_adapter = new Mine_Business_PayTpye_List_Adapter(context, mine_business_payTpye_datas.get(i).getMine_business_payTpye_list_datas());
        lv_PayTpye.setAdapter(mine_business_payTpye_list_adapter);
        // Called after setAdapter so the height helper works from the inner list's new adapter.
        LvHeightUtil.setListViewHeightBasedOnChildrenfour(lv_PayTpye);


        return view;
    }

}
