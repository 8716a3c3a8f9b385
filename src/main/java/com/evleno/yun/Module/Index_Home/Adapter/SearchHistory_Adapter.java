/*
 * Binds each SearchHistory_Data in the supplied list to a single-text row that shows only its
 * name. The list is held by reference, so the count and rows follow the caller's list. Rows are
 * reused through convertView, and the layout is inflated only when no row is given.
 */
package com.evleno.yun.Module.Index_Home.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evleno.yun.Module.Index_Home.Datas.SearchHistory_Data;
import com.evleno.yun.R;

import java.util.List;

public class SearchHistory_Adapter extends BaseAdapter {
    private List<SearchHistory_Data> searchHistory_datas;
    private Context context;

    public SearchHistory_Adapter(Context context, List<SearchHistory_Data> searchHistory_datas) {
        this.searchHistory_datas = searchHistory_datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return searchHistory_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return searchHistory_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; the SearchHistory id stored in each entry is not used
        // here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_searchadpter, parent, false);
        }

        TextView tv_SearchHistory_name = (TextView) convertView.findViewById(R.id.tv_SearchHistory_name);
        // Only the name is shown; a null name sets null text on the row.
        tv_SearchHistory_name.setText(searchHistory_datas.get(position).getSearchHistory_name());
        return convertView;
    }
}
