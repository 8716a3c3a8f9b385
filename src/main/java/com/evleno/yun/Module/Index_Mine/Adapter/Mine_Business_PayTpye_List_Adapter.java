/*
 * Binds a list of payment-type rows to a single item layout, showing two text lines per row and
 * colouring both by the row's enable flag. Each row's container gets a click listener that acts
 * only for rows whose enable flag is "1". It chooses one of two activities by the row's pay-type
 * label and passes the row's fields to it as intent extras. The adapter keeps the caller's list by
 * reference, so the count and the rows always come from that list's current contents.
 */
package com.evleno.yun.Module.Index_Mine.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Collect_CardList_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_PayTpye_WX_Or_Ali_Activity;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_PayTpye_List_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Mine_Business_PayTpye_List_Adapter extends BaseAdapter {


    /**
     * Used to inflate rows and to start activities. It must be an Activity, because the click
     * handler casts it before calling startActivity.
     */
    private Context context;
    /**
     * Backing rows, held by reference rather than copied. Every getter and click reads from this
     * list.
     */
    private ArrayList<Mine_Business_PayTpye_List_Data> mine_business_payTpye_list_datas;

    public Mine_Business_PayTpye_List_Adapter(Context context, ArrayList<Mine_Business_PayTpye_List_Data> mine_business_payTpye_list_datas) {
        this.context = context;
        this.mine_business_payTpye_list_datas = mine_business_payTpye_list_datas;
    }

    @Override
    public int getCount() {
        return this.mine_business_payTpye_list_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mine_business_payTpye_list_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so an id follows the position and not the data.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a row view the list hands back and inflates only when there is none. Passing
        // false for attachToRoot lets the list attach the view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_mine_business_paytype_list, parent, false);
        }

        TextView tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
        TextView tv_text2 = (TextView) convertView.findViewById(R.id.tv_text2);

        tv_text1.setText(this.mine_business_payTpye_list_datas.get(position).getText1());
        tv_text2.setText(this.mine_business_payTpye_list_datas.get(position).getText2());
        tv_text1.setTextColor(Color.parseColor("#262625"));
        tv_text2.setTextColor(Color.parseColor("#262625"));

        // Colours are reapplied on every bind because a recycled row may still carry the previous
        // row's colour. An enable value of "1" keeps #262625 and any other value dims both lines
        // to #B3B2AF. getEnable must not return null here.
        if (this.mine_business_payTpye_list_datas.get(position).getEnable().equals("1")) {
            tv_text1.setTextColor(Color.parseColor("#262625"));
            tv_text2.setTextColor(Color.parseColor("#262625"));
        } else {
            tv_text1.setTextColor(Color.parseColor("#B3B2AF"));
            tv_text2.setTextColor(Color.parseColor("#B3B2AF"));
        }
        /********************跳转到微信或者支付宝********************/
        LinearLayout ly_PayTpye = (LinearLayout) convertView.findViewById(R.id.ly_PayTpye);

        // A new listener is set on each bind and replaces the one left from the row's previous
        // position. It captures position, which is why the parameter is final, and reads the row
        // again when tapped.
        ly_PayTpye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on rows whose enable flag is anything other than "1" do nothing, matching
                // the dimmed colour set above.
                if (mine_business_payTpye_list_datas.get(position).getEnable().equals("1")) {
                    // The first two labels open the same activity with the same six extras. The
                    // label itself, sent as PayTpye, is the only value that differs between them.
                    if (mine_business_payTpye_list_datas.get(position).getPayTpye().equals("微信")) {
                        Intent intent = new Intent();
                        intent.setClass(context, Mine_Business_PayTpye_WX_Or_Ali_Activity.class);
                        intent.putExtra("Userid", mine_business_payTpye_list_datas.get(position).getUserid());
                        intent.putExtra("PayTpye", mine_business_payTpye_list_datas.get(position).getPayTpye());
                        intent.putExtra("TotalFee", mine_business_payTpye_list_datas.get(position).getTotalFee());
                        intent.putExtra("type", mine_business_payTpye_list_datas.get(position).getType());
                        intent.putExtra("receiveBankId", mine_business_payTpye_list_datas.get(position).getReceiveBankId());
                        intent.putExtra("name", mine_business_payTpye_list_datas.get(position).getName());
                        ((Activity) context).startActivity(intent);
                    } else if (mine_business_payTpye_list_datas.get(position).getPayTpye().equals("支付宝")) {
                        Intent intent = new Intent();
                        intent.setClass(context, Mine_Business_PayTpye_WX_Or_Ali_Activity.class);
                        intent.putExtra("Userid", mine_business_payTpye_list_datas.get(position).getUserid());
                        intent.putExtra("PayTpye", mine_business_payTpye_list_datas.get(position).getPayTpye());
                        intent.putExtra("TotalFee", mine_business_payTpye_list_datas.get(position).getTotalFee());
                        intent.putExtra("type", mine_business_payTpye_list_datas.get(position).getType());
                        intent.putExtra("receiveBankId", mine_business_payTpye_list_datas.get(position).getReceiveBankId());
                        intent.putExtra("name", mine_business_payTpye_list_datas.get(position).getName());
                        ((Activity) context).startActivity(intent);
                    } else if (mine_business_payTpye_list_datas.get(position).getPayTpye().equals("银联")) {
                        Intent intent_Mine_Business_Collect_CardList_Activity = new Intent();
                        intent_Mine_Business_Collect_CardList_Activity.setClass(context, Mine_Business_Collect_CardList_Activity.class);
                        intent_Mine_Business_Collect_CardList_Activity.putExtra("type", "2");
                        intent_Mine_Business_Collect_CardList_Activity.putExtra("httptype", mine_business_payTpye_list_datas.get(position).getType());
                        intent_Mine_Business_Collect_CardList_Activity.putExtra("Userid", mine_business_payTpye_list_datas.get(position).getUserid());
                        intent_Mine_Business_Collect_CardList_Activity.putExtra("PayTpye", mine_business_payTpye_list_datas.get(position).getPayTpye());
                        intent_Mine_Business_Collect_CardList_Activity.putExtra("TotalFee", mine_business_payTpye_list_datas.get(position).getTotalFee());
                        intent_Mine_Business_Collect_CardList_Activity.putExtra("receiveBankId", mine_business_payTpye_list_datas.get(position).getReceiveBankId());
                        ((Activity) context).startActivity(intent_Mine_Business_Collect_CardList_Activity);

                    }
                }
            }
        });
        return convertView;
    }
}
