/*
 * One category parsed from a JSON object. id is read with optString, so a numeric id becomes its
 * string form and a missing key gives an empty string.
 */
package com.evleno.yun.Module.More.Datas;

import org.json.JSONObject;

/**
 * 店铺分类（/shop/type）。id 按字符串用。
 */
public class More_Business_Categore_Data {
    private String id, name;

    public More_Business_Categore_Data(JSONObject jsonObject) {
        id = jsonObject.optString("id");
        name = jsonObject.optString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
