/*
 * Holds one locked member: avatar url, name and creation time, read from a JSON object.
 */
package com.evleno.yun.Module.Index_Mine.Datas;

import org.json.JSONObject;

/**
 * 锁定的会员（/shop/user）。没有头像时 headImg 为 null。
 */
public class Mine_Business_Vip_Data {
    private String headImg, name, createTime;

    public Mine_Business_Vip_Data(JSONObject jsonObject) {
        // isNull is tested first because optString would turn a JSON null into the text null.
        headImg = jsonObject.isNull("headImg") ? null : jsonObject.optString("headImg");
        name = jsonObject.optString("name");
        createTime = jsonObject.optString("createTime");
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getName() {
        return name;
    }

    public String getCreateTime() {
        return createTime;
    }
}
