/*
 * Shows merchant revenue records as rows from adapter_mine_business_revenue, each with a fee, a
 * description and a creation time. The adapter keeps the caller's list reference, reports its size
 * as the row count and uses each position as the item id. Recycled rows are reused, and all three
 * text fields are overwritten on every bind.
 */
package com.evleno.yun.Module.Index_Mine.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evleno.yun.Module.Index_Mine.Datas.Mine_Buiness_Revenue_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

/**
 * 商家收入列表适配器
 *
 */

public class Mine_Buiness_Revenue_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Mine_Buiness_Revenue_Data>mine_buiness_revenue_datas;

    public Mine_Buiness_Revenue_Adapter(Context context, ArrayList<Mine_Buiness_Revenue_Data> mine_buiness_revenue_datas) {
        this.context = context;
        this.mine_buiness_revenue_datas = mine_buiness_revenue_datas;
    }

    @Override
    public int getCount() {
        return mine_buiness_revenue_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return mine_buiness_revenue_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is inflated only when the list offers no recycled row; otherwise the existing
        // row is refilled.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mine_business_revenue, parent, false);
        }

        //价格
        TextView tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
        //描述
        TextView tv_description = (TextView) convertView.findViewById(R.id.tv_description);
        //时间
        TextView tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);

        // Each field is set for every position with no reset beforehand. This works only because
        // every view is overwritten, so a reused row shows nothing from its previous record.
        tv_fee.setText(mine_buiness_revenue_datas.get(position).getFee());
        tv_description.setText(mine_buiness_revenue_datas.get(position).getDescription());
        tv_createTime.setText(mine_buiness_revenue_datas.get(position).getCreateTime());
        return convertView;
    }
}
