/*
 * Holds one share-income bill line, with id, fee, description and creation time all read as
 * strings. The fee stays text, so any arithmetic requires the caller to parse it.
 */
package com.evleno.yun.Module.Index_Mine.Datas;

import org.json.JSONObject;

/**
 * 分享收益明细的一条（/share/bill/list）。
 */
public class Mine_Share_Info_Data {
    private String id, fee, description, createTime;

    public Mine_Share_Info_Data(JSONObject jsonObject) {
        id = jsonObject.optString("id");
        fee = jsonObject.optString("fee");
        description = jsonObject.optString("description");
        createTime = jsonObject.optString("createTime");
    }

    public String getId() {
        return id;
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
