/*
 * Holds one earnings record read from a JSON object. The constructor copies ten string fields out
 * of the object, and getters return them. Each key is read in its own try block, so a missing key
 * affects only that field and the rest still load. The failure is only printed and never reported
 * to the caller.
 */
package com.evleno.yun.Module.Join.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class Join_Earn_Data {

    /**
     * type starts as an empty string, so getType never returns null even when its key is absent.
     * Every other field stays null in that case.
     */
    private String orderNo, type = "", phone, levelsName, childNum, totalAmount, createTime, description, title, fee;
    /**
     * The source object stays public, so callers can read keys that are not copied into fields
     * here.
     */
    public JSONObject jsonObject;

    public Join_Earn_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        InitData();
    }

    /**
     * JSONObject.getString coerces non-string values such as numbers to their text form, so every
     * field ends up as a String. It throws only when the key is missing.
     */
    private void InitData() {
        try {
            orderNo = jsonObject.getString("orderNo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            type = jsonObject.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            phone = jsonObject.getString("phone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            levelsName = jsonObject.getString("levelsName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            childNum = jsonObject.getString("childNum");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            totalAmount = jsonObject.getString("totalAmount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            createTime = jsonObject.getString("createTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            description = jsonObject.getString("description");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            title = jsonObject.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            fee = jsonObject.getString("fee");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public String getOrderNo() {
        return orderNo;
    }

    public String getType() {
        return type;
    }

    public String getPhone() {
        return phone;
    }

    public String getLevelsName() {
        return levelsName;
    }

    public String getChildNum() {
        return childNum;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getFee() {
        return fee;
    }

}
