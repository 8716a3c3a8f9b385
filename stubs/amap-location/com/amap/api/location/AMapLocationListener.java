// Stand-in for the AMap location SDK (it needs an AMap key and servers): receives fixes on the main thread.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
