/*
 * Holds one goods entry, parsed from a JSON object when it is constructed, and exposes its fields
 * as strings through getters. The adapter reads these getters for each row, and the activity reads
 * the url to open the detail screen.
 */
package com.evleno.yun.Module.CloudStore.Datas;

import org.json.JSONException;
import org.json.JSONObject;

public class YunGoods_Data{


    /*JSONObject*/
    private JSONObject jsonObject;

    /*ID*/
    private String id;

    /*销量*/
    private String sellNum;

    /*Img*/
    private String imgUrls;

    /*URL*/
    private String url;

    /*PRICE*/
    private String price;

    /*NAME*/
    private String name;

    public YunGoods_Data(JSONObject jsonObject){
        this.jsonObject=jsonObject;

        SetData();
    }


    /**
     * Each key is read in its own try block, so a missing key leaves only that field null while
     * the others still parse. getString coerces non-string values, so a numeric price of 12.5
     * becomes "12.5".
     */
    private void SetData(){
        try {
            id=jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

      try{
          sellNum=jsonObject.getString("sellNum");
      }catch (JSONException e){
          e.printStackTrace();
      }

        try {
            // Only the first URL is kept; a missing or empty imgUrls array throws here and leaves
            // imgUrls null.
            imgUrls=jsonObject.getJSONArray("imgUrls").getString(0);  //集合取第一个
        } catch (JSONException e) {
            e.printStackTrace();
        }

      try {
          price=jsonObject.getString("price");
      } catch (JSONException e) {
          e.printStackTrace();
      }

      try {
          url=jsonObject.getString("url");
      } catch (JSONException e) {
          e.printStackTrace();
      }

       try {
           name=jsonObject.getString("name");
       }catch (JSONException e){
           e.printStackTrace();
       }


    }


    /********************对外数据接口*************************/


    //id
    public String getId() {
        return id;
    }

    //img
    public String getImgUrls() {
        return imgUrls;
    }


    //名称
    public String getName() {
        return name;
    }

    //价格
    public String getPrice() {
        return price;
    }

    //销量
    public String getSellNum() {
        return sellNum;
    }

    //URL
    public String getUrl() {
        return url;
    }
}
