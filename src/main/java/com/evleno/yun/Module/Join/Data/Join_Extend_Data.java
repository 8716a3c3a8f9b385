/*
 * Holds one record read from a JSON object, copying six string fields in the constructor and
 * exposing them through getters. Each key is read separately, so a missing key leaves only that
 * field null while the others still load. Failures are printed and never thrown.
 */
package com.evleno.yun.Module.Join.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class Join_Extend_Data {

    private String orderNo, phone, levelsName, childNum, totalAmount, createTime;
    /**
     * Used only by InitData during construction.
     */
    private JSONObject jsonObject;

    public Join_Extend_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        InitData();
    }

    /**
     * Non-string JSON values are coerced to text by getString. The order of the reads does not
     * matter because each one is independent.
     */
    private void InitData() {
        try {
            orderNo = jsonObject.getString("orderNo");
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
    }

    public String getOrderNo() {
        return orderNo;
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

}
