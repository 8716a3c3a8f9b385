/*
 * ListView adapter that shows each string of a list owned by the caller as one text row, reusing
 * recycled row views.
 */
package com.evleno.yun.Module.Index_Mine.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evleno.yun.R;

import java.util.ArrayList;

/**
 * 一行一条文字。列表按引用保存，调用方改完后 notifyDataSetChanged。
 */
public class Mine_Agent_Util_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> strings;

    public Mine_Agent_Util_Adapter(Context context, ArrayList<String> strings) {
        this.context = context;
        this.strings = strings;
    }

    @Override
    public int getCount() {
        return strings.size();
    }

    @Override
    public Object getItem(int position) {
        return strings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered. The text is set on every
            // call, so recycled rows never keep stale text.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mine_agent_util, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(strings.get(position));
        return convertView;
    }
}
