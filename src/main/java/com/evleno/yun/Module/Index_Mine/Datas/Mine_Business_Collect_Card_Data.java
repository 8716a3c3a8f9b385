/*
 * Holds one bank card record read from a JSON object. The constructor fills id, bank name, type
 * and card number, and the getters return them.
 */
package com.evleno.yun.Module.Index_Mine.Datas;

import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Business_Collect_Card_Data {
    private JSONObject jsonObject;
    private String id;
    private String bankname;
    private String type;
    private String cardNo;


    public Mine_Business_Collect_Card_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        SetData();
    }

    /**
     * Every value, id included, is kept as a string. A missing key leaves only its own field null.
     */
    private void SetData() {
        try {
            id = jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            bankname = jsonObject.getString("bankname");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            type = jsonObject.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            cardNo = jsonObject.getString("cardNo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getBankname() {
        return bankname;
    }

    public String getType() {
        return type;
    }

    public String getCardNo() {
        return cardNo;
    }
}
