/*
 * Prompt shown after an action such as publishing a space, offering to share through
 * WXEntryActivity. In mode 1 with share info it replaces the layout's default description and
 * reveals the picture when they are present. The share button sends the description currently
 * shown, the share URL or a fallback, and the picture, then closes the dialog.
 */
package com.evdelin.apple.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apple.activity.BaseActivity;
import com.apple.activity.BaseDialog;
import com.evdelin.apple.R;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.vo.ShareInfo;
import com.evdelin.apple.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 发布房源、评价、支付、接受预订之后的分享提示框
 */
public class AfterSendSpaceDialog extends BaseDialog {

	BaseActivity mActivity;
	/** 来源页面："space"、"comment"、"afterpay"、"permitOrder"、"order" */
	String pageType;
	/** 1：有活动(显示活动图片和描述)，0：没有活动 */
	int mode;
	ShareInfo shareInfo;

	TextView txt_after_send_desc;
	ImageView img_after_send_pic;

	public AfterSendSpaceDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The fields are stored before initView and initData run, because initData reads mode and
	 * shareInfo.
	 */
	public AfterSendSpaceDialog(BaseActivity act, String pageType, int mode, ShareInfo shareInfo) {
		super(act, R.style.MyDialog);
		this.mActivity = act;
		this.pageType = pageType;
		this.mode = mode;
		this.shareInfo = shareInfo;
		initView(act);
		initData(act.getApplicationContext());
		initLisitener();
	}

	@Override
	protected void initView(Activity act) {
		View v = LayoutInflater.from(act).inflate(R.layout.dg_after_send_space, null);
		txt_after_send_desc = (TextView) v.findViewById(R.id.txt_after_send_desc);
		img_after_send_pic = (ImageView) v.findViewById(R.id.img_after_send_pic);
		setContentView(v);
	}

	@Override
	protected void initData(Context context) {
		// With any mode other than 1, or null shareInfo, the layout's own text and picture state
		// stay unchanged; an empty description or picture also keeps the layout default.
		if (mode == 1 && shareInfo != null) {
			if (!TextUtils.isEmpty(shareInfo.getShareDesc())) {
				txt_after_send_desc.setText(shareInfo.getShareDesc());
			}
			if (!TextUtils.isEmpty(shareInfo.getSharePic())) {
				img_after_send_pic.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(shareInfo.getSharePic(), img_after_send_pic);
			}
		}
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.btn_close);
		setOnClickListener(R.id.btn_after_send_share);
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_close:
			dismiss();
			break;
		case R.id.btn_after_send_share:
			Intent intent = new Intent(mActivity, WXEntryActivity.class);
			intent.putExtra("sharePageTitle", mActivity.getString(R.string.after_send_share_title));
			intent.putExtra("share_title", mActivity.getString(R.string.app_name));
			// Sends whatever text is on screen, so the layout default is shared when initData did
			// not replace it.
			intent.putExtra("share_content", txt_after_send_desc.getText().toString());
			// Falls back to TenantRes.REQ_METHOD_GET_SHARE_APP when there is no share info or its
			// URL is empty.
			if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getShareUrl())) {
				intent.putExtra("share_target_url", shareInfo.getShareUrl());
			} else {
				intent.putExtra("share_target_url", TenantRes.REQ_METHOD_GET_SHARE_APP);
			}
			if (shareInfo != null) {
				// "sharePic" is added only when shareInfo exists, and its value may still be
				// empty.
				intent.putExtra("sharePic", shareInfo.getSharePic());
			}
			mActivity.startActivity(intent);
			// The dialog closes right after the share page starts.
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String content, Object object, int reqType) {
		super.onSuccess(content, object, reqType);
	}

	@Override
	public void onFailure(Throwable error, String content, int reqType) {
		super.onFailure(error, content, reqType);
	}

	@Override
	public void goShow() {
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Touching outside the dialog cancels it.
		setCanceledOnTouchOutside(true);
		show();
	}
}
