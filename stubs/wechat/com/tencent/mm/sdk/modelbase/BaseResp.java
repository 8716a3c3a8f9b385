// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served here): WeChat's answer.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0 done, -1 failed, -2 cancelled by the user. */
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();
}
