/*
 * Builds the order string for a payment request. buildOrderParamMap puts nine given values,
 * including sign, into an insertion-ordered map, and buildOrderParam joins that map into key=value
 * pairs in the same order.
 */
package com.evleno.yun.Util.Alipay;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 把后台签好的支付参数拼成支付宝的订单串。
 */
public class OrderInfoUtil2_0 {

    public static Map<String, String> buildOrderParamMap(String app_id, String biz_content, String charset, String method, String sign_type, String timestamp, String version, String notify_url, String sign) {
        // LinkedHashMap keeps keys in put order, so the output follows this order from app_id to
        // sign.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("app_id", app_id);
        map.put("biz_content", biz_content);
        map.put("charset", charset);
        map.put("method", method);
        map.put("sign_type", sign_type);
        map.put("timestamp", timestamp);
        map.put("version", version);
        map.put("notify_url", notify_url);
        map.put("sign", sign);
        return map;
    }

    // key=URL编码的value，用 & 连接；空值不拼
    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Null values are skipped without leaving a stray &, because the separator is added
            // only before a pair that is actually written.
            if (entry.getValue() == null) continue;
            if (sb.length() > 0) sb.append('&');
            try {
                // Keys are written as is and values are URL-encoded, e.g. a/b:c becomes a%2Fb%3Ac
                // and a space becomes +.
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (Exception e) {
                // If encoding throws, the raw value is appended instead.
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }
}
