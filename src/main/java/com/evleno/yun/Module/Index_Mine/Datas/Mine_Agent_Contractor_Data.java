/*
 * Holds one contractor record read from a JSON object. The constructor stores the object and at
 * once copies each wanted key into a field. The getters then return those fields unchanged. Each
 * key is read on its own, so one missing or badly typed key does not stop the rest from being
 * read.
 */
package com.evleno.yun.Module.Index_Mine.Datas;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注释:代理人 承包商 数据
 */
public class Mine_Agent_Contractor_Data {
    private JSONObject jsonObject;
    private String rebateRate;
    private String userId;
    private String shopId;
    private String name;
    private String imgUrl;
    private String createTime;
    /**
     * Stays 0 when the "status" key is missing or is not an int, and "color" below behaves the
     * same way.
     */
    private int status;
    private int color;

    public int getStatus() {
        return status;
    }

    public int getColor() {
        return color;
    }

    public Mine_Agent_Contractor_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        SetData();
    }

    /**
     * Each key has its own try block, so a JSONException only leaves that one field at its
     * default: null for strings and 0 for ints. The keys after it are still read.
     */
    private void SetData(){
        try {
            createTime = jsonObject.getString("createTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            userId = jsonObject.getString("userId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            name = jsonObject.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            rebateRate = jsonObject.getString("rebateRate");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 取第一张图片
        try {
            // Only index 0 of "imgUrls" is kept. An empty array or a missing key throws, which
            // leaves imgUrl null.
            imgUrl = jsonObject.getJSONArray("imgUrls").getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            shopId = jsonObject.getString("shopId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            status = jsonObject.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            color = jsonObject.getInt("color");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public String getRebateRate() {
        return rebateRate;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getShopId() {
        return shopId;
    }

    public String getUserId() {
        return userId;
    }
}
