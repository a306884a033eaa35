/*
 * Serializable holder for an activity's share title, description, picture and link strings. Each
 * setter stores its string as given, and nothing validates or combines the four values.
 */
package com.evdelin.apple.vo;

import java.io.Serializable;

/**
 * 活动分享信息 (activityDto): {"shareTitle","shareDesc","sharePic","shareUrl"}
 */
public class ShareInfo implements Serializable{

	private String shareTitle;

	private String shareDesc;

	private String sharePic;

	private String shareUrl;

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}

	public String getSharePic() {
		return sharePic;
	}

	public void setSharePic(String sharePic) {
		this.sharePic = sharePic;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

}
