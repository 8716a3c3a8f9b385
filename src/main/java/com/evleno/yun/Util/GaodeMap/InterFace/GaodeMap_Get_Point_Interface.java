/*
 * Callback for one location request: onResponse receives the location, and onFailure carries no
 * details.
 */
package com.evleno.yun.Util.GaodeMap.InterFace;

import com.amap.api.location.AMapLocation;

/**
 * 定位回调。
 */
public interface GaodeMap_Get_Point_Interface {
    void onResponse(AMapLocation aMapLocation);

    void onFailure();
}
