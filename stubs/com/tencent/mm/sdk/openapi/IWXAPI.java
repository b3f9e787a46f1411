// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the app's handle on the WeChat app.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean sendReq(BaseReq req);

    /** Reads an answer the WeChat app started the app's entry activity with and hands it to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
