// Stand-in for Umeng social's com.umeng.socialize.sso.QZoneSsoHandler (QZone share; SDK not served here).
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	/** Adds QZone to the share platforms (there is nothing to set up here). */
	public void addToSocialSDK() {
	}
}
