/*
 * Holds one agent record read from a JSON object. The constructor stores the object and fills the
 * seven string fields right away through SetData. The getters return those fields as they were
 * read. A key that is missing or unreadable leaves its field null while the other keys still load.
 */
package com.evleno.yun.Module.Index_Mine.Datas;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注释:授权代理人
 */
public class Mine_Agent_Data {
    private JSONObject jsonObject;
    private String companyName;
    private String brokerNum;
    private String headImg;
    private String createTime;
    private String remainNum;
    private String userId;
    private String sellNum;
    /**
     * The record is complete as soon as construction returns, and nothing reads the JSON object
     * again after this.
     */
    public Mine_Agent_Data(JSONObject jsonObject){
        this.jsonObject = jsonObject;
        SetData();
    }
    /**
     * Counts such as remainNum, sellNum and brokerNum are kept as strings, so callers must parse
     * them before doing any arithmetic.
     */
    private void SetData(){
        try {
            remainNum = jsonObject.getString("remainNum");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            userId = jsonObject.getString("userId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            sellNum = jsonObject.getString("sellNum");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            brokerNum = jsonObject.getString("brokerNum");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            companyName = jsonObject.getString("companyName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            createTime = jsonObject.getString("createTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            headImg = jsonObject.getString("headImg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getRemainNum() {
        return remainNum;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getBrokerNum() {
        return brokerNum;
    }

    public String getUserId() {
        return userId;
    }

    public String getSellNum() {
        return sellNum;
    }
}
