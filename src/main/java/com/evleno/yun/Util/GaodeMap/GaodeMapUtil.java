/*
 * Requests a single location with address details from the AMap client and reports it through the
 * given callback. The client is destroyed as soon as the first result arrives.
 */
package com.evleno.yun.Util.GaodeMap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evleno.yun.Util.GaodeMap.InterFace.GaodeMap_Get_Point_Interface;

/**
 * 高德定位一次，结果在主线程回调。
 */
public class GaodeMapUtil {

    public static void Get_Point(Context context, final GaodeMap_Get_Point_Interface point_interface) {
        final AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Destroyed before the callback, so each call's client is released whatever the
                // outcome.
                client.onDestroy();
                // 没有城市名也算失败，调用者要去掉城市名的最后一个字
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0 && aMapLocation.getCity().length() > 0) {
                    point_interface.onResponse(aMapLocation);
                } else {
                    point_interface.onFailure();
                }
            }
        });
        client.startLocation();
    }
}
