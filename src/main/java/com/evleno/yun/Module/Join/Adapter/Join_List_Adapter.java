/*
 * Binds a list of records to list rows, each showing a creation time, a name, an end date and an
 * image loaded through Fresco's SimpleDraweeView. Rows are recycled, so every call rewrites all
 * four views, including clearing the image when a record has none. The list is kept by reference,
 * not copied.
 */
package com.evleno.yun.Module.Join.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evleno.yun.Module.Join.Data.Join_List_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Join_List_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Join_List_Data> join_list_datas;

    public Join_List_Adapter(Context context, ArrayList<Join_List_Data> join_list_datas) {
        this.context = context;
        this.join_list_datas = join_list_datas;
    }

    @Override
    public int getCount() {
        return join_list_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return join_list_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_join_list, parent, false);
        }

        TextView tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        SimpleDraweeView edv_imgUrl = (SimpleDraweeView) convertView.findViewById(R.id.edv_imgUrl);
        TextView tv_endDate = (TextView) convertView.findViewById(R.id.tv_endDate);

        tv_createTime.setText(join_list_datas.get(position).getCreateTime());
        tv_name.setText(join_list_datas.get(position).getName());
        // getImgUrl must not return null here, because equals is called on its result. An empty
        // string takes the else branch.
        if(!join_list_datas.get(position).getImgUrl().equals("")) {
            Uri uri = Uri.parse(join_list_datas.get(position).getImgUrl());
            edv_imgUrl.setImageURI(uri);
        } else {
            // Passing a null Uri clears any picture left by the record this recycled row showed
            // before. The cast selects the Uri overload, because a bare null would match both the
            // Uri and the String overloads.
            edv_imgUrl.setImageURI((Uri) null);
        }
        tv_endDate.setText("报名截止：" + join_list_datas.get(position).getEndDate());

        return convertView;
    }

}
