// Stand-in for the LeanCloud SDK's com.avos.avoscloud.AVOSCloud (SDK not served here).
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {

	/** The application, kept by initialize() for the SDK's receivers and notifications. */
	public static Context applicationContext;

	/**
	 * The application id and client key are ignored in this stub; LeanCloud's initialize uses them
	 * to identify the app.
	 */
	public static void initialize(Context context, String applicationId, String clientKey) {
		applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
