/*
 * Holds one menu entry, a name and a url, taken from a JSON object when it is built.
 */
package com.evleno.yun.Module.Index_Mine.Datas;

import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Agent_Menu_Data {
    private JSONObject jsonObject;
    private String name;
    private String url;

    public Mine_Agent_Menu_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        SetData();
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The two keys are read one after the other, so a missing "name" still lets "url" load.
     */
    private void SetData() {
        try {
            name = jsonObject.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
