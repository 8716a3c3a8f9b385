/*
 * Holds one month's fee totals, parsed from a JSON object when it is constructed: five fee keys
 * are read as doubles and the month is read as a string. Each key is read in its own try block. A
 * missing or non-numeric key therefore leaves only that field at its default (0.0 for fees, null
 * for the month), and the other keys are still read.
 */
package com.evleno.yun.Module.Purse.Datas;

import org.json.JSONException;
import org.json.JSONObject;

public class Money_Report_Data {

    /**
     * Kept after parsing, but the getters return only the parsed fields and never read this object
     * again.
     */
    private JSONObject jsonObject;

    private double fee101;
    private double fee102;
    private double fee103;
    private double fee2;
    private double fee1;
    private String month;

    public Money_Report_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        SetData();
    }

    private void SetData() {

        try {
            fee101 = jsonObject.getDouble("fee101");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            fee102 = jsonObject.getDouble("fee102");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            fee103 = jsonObject.getDouble("fee103");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            fee2 = jsonObject.getDouble("fee2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            fee1 = jsonObject.getDouble("fee1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            month = jsonObject.getString("month");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public double getFee101() {
        return fee101;
    }

    public double getFee102() {
        return fee102;
    }

    public double getFee103() {
        return fee103;
    }

    public double getFee2() {
        return fee2;
    }

    public double getFee1() {
        return fee1;
    }

    public String getMonth() {
        return month;
    }
}
