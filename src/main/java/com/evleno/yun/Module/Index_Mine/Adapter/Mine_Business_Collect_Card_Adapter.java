/*
 * Shows a list of bank cards with bank name, card type and a masked card number. The adapter reads
 * each card's fields directly from the list it was given, with no copy of its own.
 */
package com.evleno.yun.Module.Index_Mine.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_Collect_Card_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Mine_Business_Collect_Card_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<Mine_Business_Collect_Card_Data> mine_business_collect_card_datas;

    public Mine_Business_Collect_Card_Adapter(Context context, ArrayList<Mine_Business_Collect_Card_Data> mine_business_collect_card_datas) {
        this.context = context;
        this.mine_business_collect_card_datas = mine_business_collect_card_datas;
    }

    @Override
    public int getCount() {
        return mine_business_collect_card_datas.size();
    }

    @Override
    public Object getItem(int i) {
        return mine_business_collect_card_datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the recycled row when there is one. All three text fields are rewritten on every
        // call, so no stale values carry over.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_mine_business_collect_cartlist, viewGroup, false);
        }
        TextView tv_bankname = (TextView) view.findViewById(R.id.tv_bankname);
        TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
        TextView tv_cardNo = (TextView) view.findViewById(R.id.tv_cardNo);

        tv_bankname.setText(mine_business_collect_card_datas.get(i).getBankname());
        tv_type.setText(mine_business_collect_card_datas.get(i).getType());
        // Shows only the last four characters after a fixed masked prefix. For a 16-character
        // number, substring(12, 16) gives the final four, so the card number must have at least
        // four characters.
        tv_cardNo.setText("**** **** **** " + mine_business_collect_card_datas.get(i).getCardNo().substring(mine_business_collect_card_datas.get(i).getCardNo().length() - 4, mine_business_collect_card_datas.get(i).getCardNo().length()));

        return view;
    }
}
