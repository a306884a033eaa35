// Stand-in for Umeng's update service com.umeng.update.UmengUpdateAgent (SDK not served here).
// There is no update server here: a check finds no newer version, so nothing is shown.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/** Checks for a newer version of the app: none is found. */
	public static void update(Context context) {
	}
}
