/*
 * Holds one item parsed from a JSON object. Each field is copied as a string with optString, so a
 * missing key becomes an empty string.
 */
package com.evleno.yun.Module.Join.Data;

import org.json.JSONObject;

/**
 * 加盟活动的一项（/goods/list/{userId}/{page}）。没报名时 orderNo 为 null，没有图片时 imgUrl 为 ""。
 */
public class Join_List_Data {
    private String orderNo, url, price, createTime, name, imgUrl, endDate;

    public Join_List_Data(JSONObject jsonObject) {
        // isNull is true for both a missing key and a JSON null, so both give a null orderNo;
        // optString alone would turn a JSON null into the text "null".
        orderNo = jsonObject.isNull("orderNo") ? null : jsonObject.optString("orderNo");
        url = jsonObject.optString("url");
        price = jsonObject.optString("price");
        createTime = jsonObject.optString("createTime");
        name = jsonObject.optString("name");
        // Same check, but mapped to an empty string, so callers test its length instead of null.
        imgUrl = jsonObject.isNull("imgUrl") ? "" : jsonObject.optString("imgUrl");
        endDate = jsonObject.optString("endDate");
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getUrl() {
        return url;
    }

    public String getPrice() {
        return price;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getEndDate() {
        return endDate;
    }
}
