// Stand-in for Umeng social's com.umeng.socialize.bean.SHARE_MEDIA (SDK not served here).
package com.umeng.socialize.bean;

/** The platforms a share can go to. */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
