// Stand-in for Umeng social's com.umeng.socialize.media.UMImage (SDK not served here).
package com.umeng.socialize.media;

import android.content.Context;

/** A share image: an app resource or a URL. */
public class UMImage {
	public UMImage(Context context, int resId) {
	}

	public UMImage(Context context, String url) {
	}
}
