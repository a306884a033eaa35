// Stand-in for Umeng social's com.umeng.socialize.weixin.controller.UMWXHandler (WeChat share; SDK not served here).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/** True: this handler shares to WeChat moments rather than to a friend. */
	public void setToCircle(boolean toCircle) {
	}

	/** Adds WeChat (or moments) to the share platforms (there is nothing to set up here). */
	public void addToSocialSDK() {
	}
}
