// Stand-in for the WeChat SDK (com.tencent.mm.sdk): what an app's WeChat entry activity implements.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
