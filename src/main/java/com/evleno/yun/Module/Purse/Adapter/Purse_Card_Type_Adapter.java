/*
 * Binds card-type entries to list rows as one text line made of the entry's name, two spaces and
 * its type. The text colour shows which entries are checked. The check state is read from each
 * data item on every bind, so redrawing the list after changing an item updates its colour.
 */
package com.evleno.yun.Module.Purse.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evleno.yun.Module.Purse.Datas.Purse_Card_Type_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Purse_Card_Type_Adapter extends BaseAdapter {


    private Context context;
    private ArrayList<Purse_Card_Type_Data> purse_card_type_datas;

    public Purse_Card_Type_Adapter(Context context, ArrayList<Purse_Card_Type_Data> purse_card_type_datas) {
        this.context = context;
        this.purse_card_type_datas = purse_card_type_datas;
    }

    @Override
    public int getCount() {
        return purse_card_type_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return purse_card_type_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_purse_cardtype, parent, false);
        }
        TextView tv_CardType=convertView.findViewById(R.id.tv_CardType);
        tv_CardType.setText(purse_card_type_datas.get(position).getName()+"  "+purse_card_type_datas.get(position).getType());

        // The default dark colour is set before the check test so that a recycled row which was
        // highlighted for a checked item loses that colour when it is reused for an unchecked one.
        tv_CardType.setTextColor(Color.parseColor("#262625"));
        if(purse_card_type_datas.get(position).isCheck()) {
            tv_CardType.setTextColor(Color.parseColor("#F0C400"));

        }
        return convertView;
    }
}
