// Stand-in for the AMap location SDK (it needs an AMap key and servers). The device's position is
// the system property yun.location, "lat,lng,city,cityCode" (e.g. "26.08,119.30,福州市,0591");
// without it each fix carries error code 13 (no position to be had).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (option.onceLocation) started = false;
            else main.postDelayed(this, option.interval);
            if (listener != null) listener.onLocationChanged(locate());
        }
    };

    /**
     * The context is ignored in this stub, whereas the real AMap client uses it to reach the
     * device's location services.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        main.post(fix);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation locate() {
        AMapLocation l = new AMapLocation("lbs");
        String[] s = System.getProperty("yun.location", "").split(",");
        try {
            l.cityCode = s[3].trim();
            l.city = s[2].trim();
            l.setLatitude(Double.parseDouble(s[0].trim()));
            l.setLongitude(Double.parseDouble(s[1].trim()));
        } catch (RuntimeException e) {
            l = new AMapLocation("lbs");
            l.errorCode = 13;
            l.errorInfo = "定位失败，无法获取位置";
        }
        return l;
    }
}
