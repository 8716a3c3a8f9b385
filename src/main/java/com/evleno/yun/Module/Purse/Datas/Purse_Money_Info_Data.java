/*
 * One bill entry read from a JSON object. Each field is kept as the string optString returns, so a
 * missing key yields an empty string and numeric values such as fee arrive in text form.
 */
package com.evleno.yun.Module.Purse.Datas;

import org.json.JSONObject;

/**
 * 钱袋账单的一条（/user/bill/list）。没有 type 时为 ""。
 */
public class Purse_Money_Info_Data {
    private String id, createTime, description, type, fee;

    public Purse_Money_Info_Data(JSONObject jsonObject) {
        id = jsonObject.optString("id");
        createTime = jsonObject.optString("createTime");
        description = jsonObject.optString("description");
        // A JSON null here gives the text "null", not an empty string.
        type = jsonObject.optString("type");
        fee = jsonObject.optString("fee");
    }

    public String getId() {
        return id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getFee() {
        return fee;
    }
}
