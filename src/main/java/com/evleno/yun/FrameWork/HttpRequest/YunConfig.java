/*
 * Prefixes path with the server base taken from the yun.server system property, or with a local
 * default when it is unset.
 */
package com.evleno.yun.FrameWork.HttpRequest;

/**
 * 后台地址。系统属性 yun.server 指向后台，默认是本机的后台。
 */
public class YunConfig {
    public static String GetUrl(String path) {
        return System.getProperty("yun.server", "http://127.0.0.1:8080") + path;
    }
}
