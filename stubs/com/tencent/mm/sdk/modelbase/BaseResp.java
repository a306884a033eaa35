// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (libammsdk not served here).
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request of the app. */
public abstract class BaseResp {
	public int errCode;
	public String errStr;
	public String transaction;
	public String openId;

	public abstract int getType();
}
