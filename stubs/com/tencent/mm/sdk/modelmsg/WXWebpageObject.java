// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the web page a share message points to.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
