// Stand-in for the AMap search SDK (its server can't be reached): a place of the places file.
package com.amap.api.services.core;

import org.json.JSONObject;

public class PoiItem {
    private final JSONObject place;
    private final LatLonPoint point;

    public PoiItem(JSONObject place) {
        this.place = place;
        point = new LatLonPoint(place.optDouble("lat"), place.optDouble("lng"));
    }

    /** The place's name, as AMap's PoiItem gives its title. */
    @Override
    public String toString() {
        return getTitle();
    }

    public String getTitle() {
        return place.optString("title");
    }

    /** The address. */
    public String getSnippet() {
        return place.optString("snippet");
    }

    public String getProvinceName() {
        return place.optString("provinceName");
    }

    public String getCityName() {
        return place.optString("cityName");
    }

    public String getCityCode() {
        return place.optString("cityCode");
    }

    /** The district. */
    public String getAdName() {
        return place.optString("adName");
    }

    public String getTel() {
        return place.optString("tel");
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
