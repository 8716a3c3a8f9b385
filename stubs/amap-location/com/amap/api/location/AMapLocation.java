// Stand-in for the AMap location SDK (it needs an AMap key and servers): a position fix, or an
// error code when there is none.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    String city = "", cityCode = "", errorInfo = "success";
    int errorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    /** 0 when the fix is good. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
