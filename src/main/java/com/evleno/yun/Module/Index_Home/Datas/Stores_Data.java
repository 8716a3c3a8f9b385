/*
 * Holds one nearby store as strings copied once in the constructor from its JSON object; no
 * setters change them afterwards.
 */
package com.evleno.yun.Module.Index_Home.Datas;

import org.json.JSONObject;

/**
 * 附近的一家店（/index/near）。没有图片时 imgUrl 为 null。
 */
public class Stores_Data {
    private String userId, name, type, manAverage, rebate, distance, imgUrl;

    public Stores_Data(JSONObject jsonObject) {
        // optString turns a missing key into an empty string, so these text fields are never Java
        // null.
        userId = jsonObject.optString("userId");
        name = jsonObject.optString("name");
        type = jsonObject.optString("type");
        manAverage = jsonObject.optString("manAverage");
        rebate = jsonObject.optString("rebate");
        distance = jsonObject.optString("distance");
        // isNull is checked first because optString would turn a JSON null into the text null.
        // Here both a missing key and a JSON null become Java null.
        imgUrl = jsonObject.isNull("imgUrl") ? null : jsonObject.optString("imgUrl");
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getManAverage() {
        return manAverage;
    }

    public String getRebate() {
        return rebate;
    }

    public String getDistance() {
        return distance;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
