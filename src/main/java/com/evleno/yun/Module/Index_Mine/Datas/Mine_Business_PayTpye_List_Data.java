/*
 * Describes one payment option on a checkout screen. It merges four keys read from a JSON object
 * (text1, enable, text2, type) with context passed in by the caller: user id, name, receive bank
 * id, total fee and the pay-type string. Mine_Business_PayTpye_Data builds one of these for each
 * array element and hands every one the same context values.
 */
package com.evleno.yun.Module.Index_Mine.Datas;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注釋: 收銀台 支付類型
 */
public class Mine_Business_PayTpye_List_Data {
    private JSONObject jsonObject;
    private String text1;
    /**
     * Kept as the raw string from the JSON, so callers compare text rather than a boolean.
     */
    private String enable;
    private String text2;
    private String type;
    private String PayTpye;
    private String Userid;
    private String name;
    private String receiveBankId;
    private String TotalFee;

    public String getTotalFee() {
        return TotalFee;
    }

    public String getReceiveBankId() {
        return receiveBankId;
    }

    /**
     * The context values are stored before SetData, though SetData reads only the JSON object.
     */
    public Mine_Business_PayTpye_List_Data(String Userid,String name, String receiveBankId, String TotalFee, String PayTpye, JSONObject jsonObject){
        this.jsonObject = jsonObject;
        this.PayTpye = PayTpye;
        this.receiveBankId = receiveBankId;
        this.Userid = Userid;
        this.TotalFee = TotalFee;
        this.name = name;
        SetData();
    }

    public String getUserid() {
        return Userid;
    }

    public String getPayTpye() {
        return PayTpye;
    }

    /**
     * Only these four keys come from the JSON. A missing key leaves its field null and does not
     * affect the others.
     */
    private void SetData(){

        try {
            text1 = jsonObject.getString("text1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            enable = jsonObject.getString("enable");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            text2 = jsonObject.getString("text2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            type = jsonObject.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getText1() {
        return text1;
    }

    public String getEnable() {
        return enable;
    }

    public String getName() {
        return name;
    }

    public String getText2() {
        return text2;
    }

    public String getType() {
        return type;
    }
}
