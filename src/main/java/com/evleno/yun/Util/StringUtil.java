/*
 * Helpers that treat the literal text "null" as an empty value.
 */
package com.evleno.yun.Util;

/**
 * 判断空字符
 */
public class StringUtil {

    public static String NullString_(String string) {
        // Calls equals on the argument, so it must not be null.
        return  string.equals("null")?"":string;
    }

    /**
     * 判断字符串是否为空。 true代表为空
     * @param string
     * @return
     */
    public static boolean IsNull(String string) {
        // Null is tested first, so the equals calls never run on null.
        if (string == null
                || string.equals("")
                || string.equals("NULL")
                || string.equals("null")
                || string.length() <= 0) {
            return true;
        } else {
            return false;
        }
    }
    



}
