// Stand-in for Umeng social's com.umeng.socialize.sso.UMQQSsoHandler (QQ login/share; SDK not served here).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	/** Adds QQ to the share platforms (there is nothing to set up here). */
	public void addToSocialSDK() {
	}
}
