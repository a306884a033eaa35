// Stand-in for Umeng social's com.umeng.socialize.media.BaseShareContent (SDK not served here).
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** What one platform is to be sent. */
public abstract class BaseShareContent {
	private String shareContent;
	private String title;
	private String targetUrl;

	public abstract SHARE_MEDIA getTargetPlatform();

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setShareImage(UMImage shareImage) {
	}
}
