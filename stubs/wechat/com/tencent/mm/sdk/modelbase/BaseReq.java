// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served here): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    /** 1 sign-in, 2 message, 5 payment. */
    public abstract int getType();
}
