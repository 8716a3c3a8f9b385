/*
 * Holds an image URL and a link target, both read from a JSON object once, at construction.
 */
package com.evleno.yun.Module.Index_Home.Datas;

import org.json.JSONException;
import org.json.JSONObject;

public class ImgUrl_Data {
    private String imgUrl;
    private String href;
    private JSONObject jsonObject;

    /**
     * Each key is read in its own try, so a missing "imgUrl" still lets "href" load; a missing key
     * leaves its field null.
     */
    private void SetData(){
        try {
            imgUrl=jsonObject.getString("imgUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            href=jsonObject.getString("href");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ImgUrl_Data(JSONObject jsonObject){
        this.jsonObject=jsonObject;
        SetData();
    }

    public String getHref() {
        return href;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
