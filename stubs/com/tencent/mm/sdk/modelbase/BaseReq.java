// Stand-in for the WeChat SDK (com.tencent.mm.sdk): base of the requests an app sends to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
