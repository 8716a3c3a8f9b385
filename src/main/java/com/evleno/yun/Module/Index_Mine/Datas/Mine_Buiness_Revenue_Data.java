package com.evleno.yun.Module.Index_Mine.Datas;

import org.json.JSONObject;

/**
 * 店铺账单的一条（/shop/bill/list）。
 */
public class Mine_Buiness_Revenue_Data {
    private String id, month, fee, description, createTime;

    public Mine_Buiness_Revenue_Data(JSONObject jsonObject) {
        id = jsonObject.optString("id");
        month = jsonObject.optString("month");
        fee = jsonObject.optString("fee");
        description = jsonObject.optString("description");
        createTime = jsonObject.optString("createTime");
    }

    public String getId() {
        return id;
    }

    public String getMonth() {
        return month;
    }

    public String getFee() {
        return fee;
    }

    public String getDescription() {
        return description;
    }

    public String getCreateTime() {
        return createTime;
    }
}
