/*
 * Lists place search results as rows that show a name and an address. Each row has an open-shop
 * button that launches More_Add_Store_Activity, prefilled from that place. Choosetype, set at
 * construction, decides whether the launch carries the chain-store marker: any non-empty value
 * adds Choosetype=chainstore, while an empty string leaves it out.
 */
package com.evleno.yun.Module.More.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.evleno.yun.Module.More.Activity.More_Add_Store_Activity;
import com.evleno.yun.R;

import java.util.List;

public class More_Select_Store_Adapter extends  BaseAdapter{
    private Context context;
    private List<PoiItem> poiItems ;
    private String Choosetype;
    public More_Select_Store_Adapter(Context context, String Choosetype , List<PoiItem> poiItems) {
        this.context=context;
        this.poiItems = poiItems;
        this.Choosetype = Choosetype;
    }

    @Override
    public int getCount() {
        return poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return poiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.more_select_store_adapter,parent,false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        // The name shown is the PoiItem's string form, which is also what OpenShop sends as name,
        // so the row and the add-store form show the same text.
        tv_name.setText( ""+String.valueOf(poiItems.get(position)));
        TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
        tv_address.setText( poiItems.get(position).getSnippet());

        TextView btn_OpenShop = (TextView) convertView.findViewById(R.id.btn_OpenShop);
        // A new listener is set on every bind, so a recycled row opens the place at its current
        // position and not the one it was first inflated for.
        btn_OpenShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenShop(poiItems.get(position));
            }
        });
        return convertView;
    }

    private void OpenShop(PoiItem poiItem) {

        Intent intent = new Intent();
        intent.setClass(context, More_Add_Store_Activity.class);
        Bundle bundle= new Bundle();
        bundle.putString("name", ""+poiItem);
        bundle.putString("provinceName", poiItem.getProvinceName());
        bundle.putString("cityName",poiItem.getCityName());
        bundle.putString("countyName",poiItem.getAdName());
        bundle.putString("address",poiItem.getSnippet());
        // Coordinates are sent as strings built by concatenation, so a longitude of 116.4 becomes
        // "116.4". getLatLonPoint must not return null here.
        bundle.putString("lng",""+poiItem.getLatLonPoint().getLongitude());
        bundle.putString("lat",""+poiItem.getLatLonPoint().getLatitude());
        bundle.putString("contact",poiItem.getTel());
        // From this adapter, change is always sent as false and back as ok, whichever branch runs
        // below.
        bundle.putString("change", "false");

        // Choosetype must not be null, since equals is called on it.
        if(!Choosetype.equals("")) {
            bundle.putString("Choosetype", "chainstore");
            bundle.putString("back", "ok");
        }else {
            bundle.putString("back", "ok");
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
