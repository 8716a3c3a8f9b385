/*
 * Parses an authorization result map. resultStatus is copied directly, and the result string is
 * split on & to pick out result_code and auth_code, optionally stripping surrounding double
 * quotes.
 */
package com.evleno.yun.Util.Alipay;

import java.util.Map;

/**
 * 支付宝授权结果，从 result 里取出 result_code 和 auth_code。
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map or a missing result leaves the affected fields null.
        if (rawResult == null) return;
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) return;
        for (String value : result.split("&")) {
            // Matched by prefix, e.g. result_code="200" with removeBrackets true gives 200; a
            // later duplicate key overwrites an earlier one.
            if (value.startsWith("result_code")) resultCode = getValue("result_code=", value, removeBrackets);
            if (value.startsWith("auth_code")) authCode = getValue("auth_code=", value, removeBrackets);
        }
    }

    private String getValue(String header, String data, boolean removeBrackets) {
        // Keeps everything after the header, so a value that itself contains = stays whole.
        String value = data.substring(header.length());
        // 去掉两边的引号
        if (removeBrackets && value.startsWith("\"")) value = value.substring(1);
        if (removeBrackets && value.endsWith("\"")) value = value.substring(0, value.length() - 1);
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
