/*
 * Maps an agent level number to its display title for levels 0 through 5, where 0 is the top
 * level.
 */
package com.evleno.yun.Util;

/**
 * 代理等级转换
 */
public class LevelToString {

    public static String LevelString(int Level) {
        String roleStr = null;
        switch (Level) {
            case 0://顶级代理（代理等级）
                roleStr = "顶级代理";
                break;
            case 1://省级代理
                roleStr = "省级代理";
                break;
            case 2://市级代理
                roleStr = "市级代理";
                break;
            case 3://区域代理
                roleStr = "区域代理";
                break;
            case 4://VIP代理
                roleStr = "VIP代理";
                break;
            case 5://全民代理
                roleStr = "全民代理";
                break;
        }
        // Levels outside 0 to 5 match no case and return null.
        return roleStr;
    }
}
