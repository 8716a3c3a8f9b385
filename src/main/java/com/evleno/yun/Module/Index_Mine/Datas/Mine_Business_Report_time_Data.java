/*
 * Holds one performance report row read from a JSON object, with month, day, lock count, lock fee,
 * fee and count. The constructor calls InitData, which reads each key on its own so that one bad
 * key does not block the rest.
 */
package com.evleno.yun.Module.Index_Mine.Datas;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注釋:績效 Recycle Data
 */
public class Mine_Business_Report_time_Data {
  private JSONObject jsonObject;
    private String lockNum;
    private String lockFee;
    /**
     * The only numeric field. It stays 0.0 when "fee" is missing or not a number, while the other
     * values remain strings.
     */
    private double fee;
    private String month;
    private String num;
    private String day;

    public Mine_Business_Report_time_Data(JSONObject jsonObject){
        this.jsonObject = jsonObject;
        InitData();
    }

    public String getDay() {
        return day;
    }

    /**
     * The keys are read in this order, but none depends on another, so a failure only leaves that
     * field at its default.
     */
    private void InitData(){
        try {
            month = jsonObject.getString("month");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            lockNum = jsonObject.getString("lockNum");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            lockFee = jsonObject.getString("lockFee");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            fee = jsonObject.getDouble("fee");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            num = jsonObject.getString("num");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            day = jsonObject.getString("day");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getMonth() {
        return month;
    }

    public String getLockNum() {
        return lockNum;
    }

    public String getLockFee() {
        return lockFee;
    }

    public double getFee() {
        return fee;
    }

    public String getNum() {
        return num;
    }
}
