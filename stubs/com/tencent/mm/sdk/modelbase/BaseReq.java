// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (libammsdk not served here).
package com.tencent.mm.sdk.modelbase;

/** A request from WeChat to the app. */
public abstract class BaseReq {
}
