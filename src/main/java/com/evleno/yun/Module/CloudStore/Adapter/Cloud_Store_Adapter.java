/*
 * Binds each YunGoods_Data in the list it is given to a row showing the image, name, price and
 * sales count. It holds the caller's list reference, not a copy, so rows follow whatever the owner
 * adds or clears once notifyDataSetChanged is called.
 */
package com.evleno.yun.Module.CloudStore.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evleno.yun.Module.CloudStore.Datas.YunGoods_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

/*
*
*云商城------Adapter
*
* */
public class Cloud_Store_Adapter extends BaseAdapter{

    /*Context*/
    private Context context;


    /*Data*/
    private ArrayList<YunGoods_Data> yunGoods_datas;//集合数据


    /*构造方法*/
    public Cloud_Store_Adapter(Context context,ArrayList<YunGoods_Data> yunGoods_datas) {
        this.context = context;
        this.yunGoods_datas=yunGoods_datas;
    }


    @Override
    public int getCount() {
        return yunGoods_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return yunGoods_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, not an id taken from the goods data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is offered; otherwise the old row's views are
        // reused, and every field is rewritten below.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_index_cloud_stores, parent,false);
        }



        /************************Item************************/

        /*图片*/
        SimpleDraweeView sdv_imgUrls=(SimpleDraweeView)convertView.findViewById(R.id.sdv_imgUrls);
        // Resets the image first, so a recycled row whose goods has no image does not keep the
        // previous row's picture.
        sdv_imgUrls.setImageURI(""); //初始化

        /*名称*/
        TextView tv_name =(TextView)convertView.findViewById(R.id.tv_name);

        /*价格*/
        TextView tv_price =(TextView)convertView.findViewById(R.id.tv_price);

        /*销量*/
        TextView tv_sellNum=(TextView)convertView.findViewById(R.id.tv_sellNum);

        // Only a non-null, non-empty image URL is loaded; YunGoods_Data leaves this field null
        // when imgUrls is missing or empty.
        if(yunGoods_datas.get(position).getImgUrls()!=null&&!yunGoods_datas.get(position).getImgUrls().equals("")){

            Uri uri = Uri.parse(yunGoods_datas.get(position).getImgUrls());
            sdv_imgUrls .setImageURI(uri);
        }

        tv_name.setText(yunGoods_datas.get(position).getName()); //名称

        // A null price is printed as "￥null", because of string concatenation.
        tv_price.setText("￥"+yunGoods_datas.get(position).getPrice()); //价格

        tv_sellNum.setText("已售"+yunGoods_datas.get(position).getSellNum()); //销量

        /*********************Item*********************************/


        return convertView;
    }






}
