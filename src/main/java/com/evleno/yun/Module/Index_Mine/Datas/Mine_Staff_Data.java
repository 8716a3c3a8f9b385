/*
 * Holds one staff member's details read from a JSON object. The constructor calls SetDta, which
 * reads id, position, name, phone, num and headImg one key at a time. The getters return those
 * values.
 */
package com.evleno.yun.Module.Index_Mine.Datas;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注释:职员信息
 */
public class Mine_Staff_Data {
   private JSONObject jsonObject;
   private String name;
   private String id;
   private String position;
   /**
    * Starts as an empty string, so a missing "headImg" leaves "" rather than null. The other
    * strings fall back to null.
    */
   private String headImg="";
   private String phone;
    private String num;
    public Mine_Staff_Data(JSONObject jsonObject){
        this.jsonObject = jsonObject;
        SetDta();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNum() {
        return num;
    }

    public String getPhone() {
        return phone;
    }

    public String getPosition() {
        return position;
    }

    private void SetDta(){
        try {
            id = jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            position = jsonObject.getString("position");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            name = jsonObject.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            phone = jsonObject.getString("phone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            num = jsonObject.getString("num");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the blocks above, this catches any Exception, not only JSONException.
        try{
            headImg = jsonObject.getString("headImg");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
