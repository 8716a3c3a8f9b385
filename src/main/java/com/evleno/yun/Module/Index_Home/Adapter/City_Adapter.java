/*
 * Backs a city ListView in which each row shows a city name, plus a sort-letter header that
 * appears only on the first row of each letter group. The list is held by reference and replaced
 * through updateListView. Header placement comes from getPositionForSection, which scans that same
 * list linearly.
 */
package com.evleno.yun.Module.Index_Home.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evleno.yun.Module.Index_Home.Datas.City_Data;
import com.evleno.yun.R;

import java.util.List;

/**
 * 城市列表，每组第一个城市上面显示它的首字母。
 */
public class City_Adapter extends BaseAdapter {
    private Context context;
    private List<City_Data> city_datas;

    public City_Adapter(Context context, List<City_Data> city_datas) {
        this.context = context;
        this.city_datas = city_datas;
    }

    /**
     * Replaces the list reference and redraws, for example after filtering or re-sorting.
     */
    public void updateListView(List<City_Data> city_datas) {
        this.city_datas = city_datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return city_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return city_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_city, parent, false);
        }
        TextView tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        String letter = city_datas.get(position).getSortLetters();
        tv_letter.setText(letter);
        // The header is visible only on the first row whose letter starts with the same character.
        // For letters A, A, B, rows 0 and 2 show a header and row 1 hides it. Every sort letter
        // must be non-empty for charAt(0) to work.
        tv_letter.setVisibility(position == getPositionForSection(letter.charAt(0)) ? View.VISIBLE : View.GONE);
        tv_name.setText(city_datas.get(position).getName());
        return convertView;
    }

    //首字母为 section 的第一个城市的位置，没有时为 -1
    public int getPositionForSection(int section) {
        // The scan is linear, so every getView call costs O(n). Headers fall at group starts only
        // if the list is sorted so that equal letters are adjacent.
        for (int i = 0; i < city_datas.size(); i++) {
            if (city_datas.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
