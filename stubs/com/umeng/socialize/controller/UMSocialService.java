// Stand-in for Umeng social's share service com.umeng.socialize.controller.UMSocialService (SDK not
// served here). There are no social networks here: a share is recorded with what the platform was
// sent (readable by tests through sent()) and reported done to the listener.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class UMSocialService {

	/** One share as a platform received it. */
	public static class ShareRecord {
		public final SHARE_MEDIA platform;
		public final String title;
		public final String content;
		public final String targetUrl;

		ShareRecord(SHARE_MEDIA platform, BaseShareContent c) {
			this.platform = platform;
			this.title = c == null ? null : c.getTitle();
			this.content = c == null ? null : c.getShareContent();
			this.targetUrl = c == null ? null : c.getTargetUrl();
		}
	}

	private static final List<ShareRecord> SENT = new ArrayList<ShareRecord>();

	/** Everything shared so far in this process, oldest first. */
	public static synchronized List<ShareRecord> sent() {
		return new ArrayList<ShareRecord>(SENT);
	}

	private final SocializeEntity entity = new SocializeEntity();
	private final EnumMap<SHARE_MEDIA, BaseShareContent> media = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);

	/** Sets what the content's platform will be sent. */
	public void setShareMedia(BaseShareContent content) {
		media.put(content.getTargetPlatform(), content);
	}

	/** Posts the content set for the platform, records it, and reports completion. */
	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		ShareRecord record = new ShareRecord(platform, media.get(platform));
		synchronized (UMSocialService.class) {
			SENT.add(record);
		}
		if (listener != null) {
			listener.onComplete(platform, 200, entity);
		}
	}
}
