// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (libammsdk not served here).
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request of the app. */
public abstract class BaseResp {
}
