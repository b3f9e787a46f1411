// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the answer the WeChat app hands back to the app.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    /** 0 = done, -1 = error, -2 = cancelled by the user. */
    public int errCode;
    public String errStr;
}
