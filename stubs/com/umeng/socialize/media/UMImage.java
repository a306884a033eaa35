// Stand-in for Umeng social's com.umeng.socialize.media.UMImage (SDK not served here).
package com.umeng.socialize.media;

import android.content.Context;

/** A share image: an app resource or a URL. */
public class UMImage {
	private final int resId;
	private final String url;

	public UMImage(Context context, int resId) {
		this.resId = resId;
		this.url = null;
	}

	public UMImage(Context context, String url) {
		this.resId = 0;
		this.url = url;
	}

	/** The URL, or "res:<id>" for a resource image. */
	public String toUrl() {
		return url != null ? url : "res:" + resId;
	}
}
