// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (SDK not served here).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/** Must run before a MapView is made; the stand-in has no engine to start. */
	public static void initialize(Context context) {
	}
}
