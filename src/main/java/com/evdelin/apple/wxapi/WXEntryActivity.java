/*
 * Share screen that posts supplied text, title, link and image to WeChat chat, WeChat Moments, QQ
 * and QZone through the UMeng social SDK. initView reads the share fields from the launching
 * Intent and binds views, initLisitener routes the four share rows and the close button to
 * treatClickEvent, and initData registers platform handlers and one share-content object per
 * platform on mController. initData uses the QQ row views bound in initView, so it must run after
 * it. When isOnlyWx is "1", the QQ rows are hidden and no QQ handlers or content are set up.
 */
package com.evdelin.apple.wxapi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.apple.R;
import com.evdelin.apple.activity.TenantBaseAct;
import com.evdelin.apple.utils.MyLogger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class WXEntryActivity extends TenantBaseAct implements IWXAPIEventHandler {
	
	/**
	 * "1" restricts sharing to WeChat; any other value, including null, also enables QQ and QZone.
	 */
	String isOnlyWx;
	String sharePageTitle;
	
	String share_content;
	String share_title;
	String share_target_url;
	
	String sharePic;
	
	TextView txt_share_title;
	
	ImageButton btn_close;
	
	RelativeLayout layout_share_qq_friend;
	RelativeLayout layout_share_qq_zone;
	
	UMSocialService mController;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		
		setContentView(R.layout.wxentry_activity);
		
		isOnlyWx = getIntent().getStringExtra("");
		sharePageTitle = getIntent().getStringExtra("sharePageTitle");
		share_content = getIntent().getStringExtra("share_content");
		share_target_url = getIntent().getStringExtra("share_target_url");
		share_title = getIntent().getStringExtra("share_title");
		sharePic = getIntent().getStringExtra("sharePic");
		
		txt_share_title = (TextView) findViewById(R.id.txt_share_title);
		txt_share_title.setText(sharePageTitle);
		// With neither a page title nor content there is nothing to share, so the screen is
		// finished; the rest of this method still runs.
		if (TextUtils.isEmpty(sharePageTitle) && TextUtils.isEmpty(share_content)) {
			AppFinish();
		}
		
		btn_close = (ImageButton) findViewById(R.id.btn_close);
		
		layout_share_qq_friend = (RelativeLayout) findViewById(R.id.layout_share_qq_friend);
		layout_share_qq_zone = (RelativeLayout) findViewById(R.id.layout_share_qq_zone);
	}

	@Override
	protected void initLisitener() {
		this.setOnClickListener(R.id.layout_share_weixin_friend);
		this.setOnClickListener(R.id.layout_share_weixin_friends);
		this.setOnClickListener(R.id.layout_share_qq_friend);
		this.setOnClickListener(R.id.layout_share_qq_zone);
		this.setOnClickListener(R.id.btn_close);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
		// Every platform handler and share-content object below is registered on this one
		// controller, which treatClickEvent later posts through.
		this.mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		
		String appId = "";
		String appSecret = "";
		UMWXHandler wxHandler = new UMWXHandler(getApplicationContext(), appId, appSecret);
		wxHandler.addToSocialSDK();
		
		UMWXHandler wxCircleHandler = new UMWXHandler(getApplicationContext(), appId, appSecret);
		// Both handlers use the same credentials; setToCircle marks the second as the Moments
		// target, matching SHARE_MEDIA.WEIXIN_CIRCLE.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		UMImage localImage = null;
		// Falls back to the bundled share logo when no picture reference was passed in.
		if (TextUtils.isEmpty(sharePic)) {
			localImage = new UMImage(this, R.mipmap.logo_share);
		} else {
			localImage = new UMImage(this, sharePic);
		}
		
		// Each platform's content object gets the same content, title, link and image.
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(share_content);
		weixinContent.setTitle(share_title);
		weixinContent.setTargetUrl(share_target_url);
		weixinContent.setShareImage(localImage);
		mController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(share_content);
		circleMedia.setTitle(share_title);
		circleMedia.setShareImage(localImage);
		circleMedia.setTargetUrl(share_target_url);
		mController.setShareMedia(circleMedia);
		
		if (isOnlyWx != null && isOnlyWx.equals("1")) {
			layout_share_qq_friend.setVisibility(View.GONE);
			layout_share_qq_zone.setVisibility(View.GONE);
		}
		
		// The exact complement of the check above, so QQ setup happens only when the QQ rows stay
		// visible.
		if (isOnlyWx == null || !isOnlyWx.equals("1")) {
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "", "");
			qqSsoHandler.addToSocialSDK();
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(share_content);
			qqShareContent.setTitle(share_title);
			qqShareContent.setShareImage(localImage);
			qqShareContent.setTargetUrl(share_target_url);
			mController.setShareMedia(qqShareContent);
			
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "", "");
			qZoneSsoHandler.addToSocialSDK();
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(share_content);
			qzone.setTargetUrl(share_target_url);
			qzone.setTitle(share_title);
			qzone.setShareImage(localImage);
			mController.setShareMedia(qzone);
		}
		
		
	}

	/**
	 * Required by IWXAPIEventHandler; requests and responses delivered here are not acted on.
	 */
	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		
		
		// Listeners are created on each click; the WeChat one finishes the activity on any
		// completion code, then shows a toast for code 200 or -101.
		SocializeListeners.SnsPostListener wxSnsPostListener = new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				MyLogger.e(WXEntryActivity.class.getSimpleName(), "wxSnsPostListener");
				AppFinish();
				if (eCode == 200) {
					showToast("");
				} else if (eCode == -101) {
					String eMsg = "";
					showToast("" + eCode + "] " + eMsg);
				}
			}
		};

		// The QQ listener leaves the screen open and only reports a -101 code.
		SocializeListeners.SnsPostListener qqSnsPostListener = new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
				MyLogger.e(WXEntryActivity.class.getSimpleName(), "qqSnsPostListener");
				if (eCode != 200) {
					if (eCode == -101) {
						String eMsg = "";
						showToast("" + eCode + "] " + eMsg);
					}
				}
			}
		};
		
		
		// Each share row posts to its platform using the content registered in initData; the close
		// button just finishes.
		switch (v.getId()) {
		case R.id.btn_close:
			this.AppFinish();
			break;
		case R.id.layout_share_weixin_friend:
			mController.postShare(getApplicationContext(), SHARE_MEDIA.WEIXIN, wxSnsPostListener);
			break;
		case R.id.layout_share_weixin_friends:
			mController.postShare(getApplicationContext(), SHARE_MEDIA.WEIXIN_CIRCLE, wxSnsPostListener);
			break;
		case R.id.layout_share_qq_friend:
			mController.postShare(getApplicationContext(), SHARE_MEDIA.QQ, qqSnsPostListener);
			break;
		case R.id.layout_share_qq_zone:
			mController.postShare(getApplicationContext(), SHARE_MEDIA.QZONE, qqSnsPostListener);
			break;
		default:
			break;
		}
	}
	
}
