/*
 * Holds one store recommendation, an image url and a text, and can be passed between Android
 * components as a Parcelable. The JSON constructor fills both strings. The Parcel constructor and
 * writeToParcel move the same two strings in the same order, and CREATOR rebuilds instances from a
 * Parcel.
 */
package com.evleno.yun.Module.Index_Mine.Datas;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注释:门店 推荐
 */
public class Mine_Business_Recommand_Data implements Parcelable  {
    private JSONObject jsonObject;
    private String imgUrl;
    private String text;

    public Mine_Business_Recommand_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        SetData();
    }

    /**
     * The strings must be read in the order writeToParcel writes them: imgUrl first, then text.
     * jsonObject is not carried over, so it is null after unparceling.
     */
    protected Mine_Business_Recommand_Data(Parcel in) {
        imgUrl = in.readString();
        text = in.readString();
    }


    /**
     * If a field is added here, the Parcel constructor must read it at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void SetData() {
        try {
            imgUrl = jsonObject.getString("imgUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            text = jsonObject.getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getText() {
        return text;
    }

    /**
     * Android calls this to rebuild objects and arrays of this type from a Parcel.
     */
    public static final Creator<Mine_Business_Recommand_Data> CREATOR = new Creator<Mine_Business_Recommand_Data>() {
        @Override
        public Mine_Business_Recommand_Data createFromParcel(Parcel in) {
            return new Mine_Business_Recommand_Data(in);
        }

        @Override
        public Mine_Business_Recommand_Data[] newArray(int size) {
            return new Mine_Business_Recommand_Data[size];
        }
    };
}
