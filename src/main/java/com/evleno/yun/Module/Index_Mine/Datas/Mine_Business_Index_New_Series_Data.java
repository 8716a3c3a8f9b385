/*
 * Holds one shop of a chain, copying its id, name and address and reducing its image list to a
 * single cover url.
 */
package com.evleno.yun.Module.Index_Mine.Datas;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 连锁店里的一家店（/shop/list 的 shops）。图片取 imgUrls 的第一张，没有时为 ""。
 */
public class Mine_Business_Index_New_Series_Data {
    private String userId, name, address, imgUrl = "";

    public Mine_Business_Index_New_Series_Data(JSONObject jsonObject) {
        userId = jsonObject.optString("userId");
        name = jsonObject.optString("name");
        address = jsonObject.optString("address");
        // optJSONArray returns null for a missing or non-array value, which leaves imgUrl at its
        // empty default; for imgUrls ["a","b"], imgUrl becomes "a".
        JSONArray imgUrls = jsonObject.optJSONArray("imgUrls");
        if (imgUrls != null && imgUrls.length() > 0) imgUrl = imgUrls.optString(0);
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
