/*
 * Converts one latitude/longitude pair with fixed offsets and returns a two-element array in the
 * same order, latitude first.
 */
package com.evleno.yun.Util;

/**
 * 高德坐标（GCJ-02）转百度坐标（BD-09）。
 */
public class Point_Util {
    public static double[] Gaode_To_Baidu(double lat, double lng) {
        double x_pi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * x_pi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * x_pi);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
