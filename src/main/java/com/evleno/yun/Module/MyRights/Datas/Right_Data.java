/*
 * Reads imgUrl and href from a JSON object once, at construction. Each key is read in its own try,
 * so a missing key leaves only that field null and prints the stack trace.
 */
package com.evleno.yun.Module.MyRights.Datas;

import org.json.JSONException;
import org.json.JSONObject;

public class Right_Data {

    private JSONObject jsonObject;
    private String imgUrl;
    private String href;

    public Right_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        InitData();
    }

    private void InitData() {
        try {
            imgUrl = jsonObject.getString("imgUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            href = jsonObject.getString("href");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getHref() {
        return href;
    }
}
