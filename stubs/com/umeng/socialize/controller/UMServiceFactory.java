// Stand-in for Umeng social's com.umeng.socialize.controller.UMServiceFactory (SDK not served here).
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
