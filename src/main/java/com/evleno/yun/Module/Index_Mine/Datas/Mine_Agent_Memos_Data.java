/*
 * Holds one after-sales memo: name, creation time and description, each read with optString so
 * that missing keys become empty strings.
 */
package com.evleno.yun.Module.Index_Mine.Datas;

import org.json.JSONObject;

/**
 * 店铺的一条售后记录（/broker/shop/detail 的 memos）。
 */
public class Mine_Agent_Memos_Data {
    private String name, createTime, description;

    public Mine_Agent_Memos_Data(JSONObject jsonObject) {
        name = jsonObject.optString("name");
        createTime = jsonObject.optString("createTime");
        description = jsonObject.optString("description");
    }

    public String getName() {
        return name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }
}
