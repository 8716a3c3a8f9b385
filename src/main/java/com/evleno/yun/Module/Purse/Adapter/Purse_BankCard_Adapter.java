/*
 * Binds a list of bank cards to list rows, showing each card's name and card number in a recycled
 * row view. The three-argument constructor also marks one position as selected, so the icon shows
 * only on that row. The two-argument constructor skips that selection logic.
 */
package com.evleno.yun.Module.Purse.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evleno.yun.Module.Purse.Datas.Bank_Card_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Purse_BankCard_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Bank_Card_Data> bank_card_datas;

    /**
     * Set to true only by the three-argument constructor; while false, getView leaves the icon's
     * visibility as the layout or a recycled row left it.
     */
    private boolean choose=false;

    /**
     * Position of the selected card. For example, with p = 2 only the third row shows the icon and
     * every other row hides it.
     */
    private int p;

    public Purse_BankCard_Adapter(Context context, ArrayList<Bank_Card_Data> bank_card_datas) {
        this.context = context;
        this.bank_card_datas = bank_card_datas;
    }

    public Purse_BankCard_Adapter(Context context, ArrayList<Bank_Card_Data> bank_card_datas, int p) {
        this.context = context;
        this.bank_card_datas = bank_card_datas;
        this.p=p;
        choose=true;
    }

    @Override
    public int getCount() {
        return bank_card_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return bank_card_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_purse_bank_card, parent, false);
        }

        ImageView img_alipay = convertView.findViewById(R.id.img_alipay);
        if(choose){
            // Both branches are needed because a recycled row may still show the icon from the
            // position it displayed before.
            if(p==position){
                img_alipay.setVisibility(View.VISIBLE);
            }else {
                img_alipay.setVisibility(View.INVISIBLE);
            }
        }

        TextView tv_name = convertView.findViewById(R.id.tv_name);

        TextView tv_cardNo = convertView.findViewById(R.id.tv_cardNo);

        tv_name.setText(bank_card_datas.get(position).getName());
        tv_cardNo.setText(bank_card_datas.get(position).getCardNo());

        return convertView;
    }
}
