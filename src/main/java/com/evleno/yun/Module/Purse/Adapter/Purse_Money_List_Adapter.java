/*
 * Binds wallet money records to list rows, showing the description, the creation time, a
 * type-specific icon and a signed fee. The record's type string is parsed as an integer, and the
 * matching case picks both the icon and whether the fee is prefixed with plus or minus. Types
 * outside 1, 2 to 100 and 101 to 103 leave the icon and the fee empty.
 */
package com.evleno.yun.Module.Purse.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evleno.yun.Module.Purse.Datas.Purse_Money_Info_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Purse_Money_List_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Purse_Money_Info_Data> purse_money_info_datas;

    public Purse_Money_List_Adapter(Context context, ArrayList<Purse_Money_Info_Data> purse_money_info_datas) {
        this.context = context;
        this.purse_money_info_datas = purse_money_info_datas;
    }

    @Override
    public int getCount() {
        return purse_money_info_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return purse_money_info_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pures_money_info, parent, false);
        }
        ImageView img_imgUrls = convertView.findViewById(R.id.img_imgUrls);


        TextView tv_fee = convertView.findViewById(R.id.tv_fee);
        TextView tv_description = convertView.findViewById(R.id.tv_description);
        TextView tv_createTime = convertView.findViewById(R.id.tv_createTime);

        // Description and time are set on every bind regardless of type, so a reused row always
        // shows the current record's values.
        tv_description.setText(purse_money_info_datas.get(position).getDescription());
        tv_createTime.setText(purse_money_info_datas.get(position).getCreateTime());

        // Icon and fee are cleared first because rows are recycled; without this, an unmatched
        // type would keep the icon and fee of another record.
        img_imgUrls.setImageDrawable(null);
        tv_fee.setText("");
        // An empty type string skips parsing, so the icon and fee text stay cleared.
        // A non-numeric type throws NumberFormatException from Integer.valueOf.
        if (purse_money_info_datas.get(position).getType().length() > 0) {
            switch (Integer.valueOf(purse_money_info_datas.get(position).getType())) {
                // Types 1 and 102 add and types 101 and 103 subtract; for example, type 103 with
                // fee 50 shows "-50" with the withdraw icon.
                case 1:
                    //返现
                    img_imgUrls.setImageResource(R.drawable.billlist_ico_rebate);
                    tv_fee.setText("+"+purse_money_info_datas.get(position).getFee());
                    break;
                case 101:
                    //消费
                    img_imgUrls.setImageResource(R.drawable.billlist_ico_consumption);
                    tv_fee.setText("-"+purse_money_info_datas.get(position).getFee());
                    break;
                case 102:
                    //收益
                    img_imgUrls.setImageResource(R.drawable.billlist_ico_income);
                    tv_fee.setText("+"+purse_money_info_datas.get(position).getFee());
                    break;
                case 103:
                    //提现
                    img_imgUrls.setImageResource(R.drawable.billlist_ico_withdraw);
                    tv_fee.setText("-"+purse_money_info_datas.get(position).getFee());
                    break;
                // Types 2 through 100 share one gains icon and a plus sign: type 7 passes both
                // bounds and shows "+" and the fee. Type 0, negative types and types 104 and above
                // match nothing and keep the cleared icon and empty fee.
                default:
                    if (Integer.valueOf(purse_money_info_datas.get(position).getType()) >= 2 && Integer.valueOf(purse_money_info_datas.get(position).getType()) <= 100) {
                        img_imgUrls.setImageResource(R.drawable.billlist_ico_gains);
                        tv_fee.setText("+"+purse_money_info_datas.get(position).getFee());
                    }
                    break;
            }
        }

        return convertView;
    }
}
