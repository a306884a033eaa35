/*
 * Shows an about screen with the formatted app version and a phone number. Tapping the number
 * opens a bottom dialog that asks for confirmation and then places the call. The base activity's
 * initView, initLisitener and initData hooks build the screen, and clicks registered by view id
 * arrive in treatClickEvent. The back key and the close button both leave through AppFinishDown.
 */
package com.evdelin.apple.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdelin.apple.R;
import com.evdelin.apple.TenantApp;

/**
 *
 * 关于我们
 */
public class AboutAc extends TenantBaseAct {

	TextView tv_about_version;
	TextView tv_about_phone;
	Dialog dialog;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_about);

		tv_about_version = (TextView) findViewById(R.id.tv_about_version);
		// about_version_value is a format string, and its placeholder is filled with the version
		// name from app.getVerName.
		tv_about_version.setText(String.format(
				getResources().getString(R.string.about_version_value),
				app.getVerName()));

		tv_about_phone = (TextView) findViewById(R.id.tv_about_phone);

	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.btn_close);
		setOnClickListener(R.id.tv_about_phone);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes the back key, so the default back handling does not also run
			// after AppFinishDown.
			AppFinishDown();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_close:
			AppFinishDown();
			break;
		case R.id.tv_about_phone:
			showDealMobile();
			break;
		}
	}

	private void showDealMobile() {
		// The Dialog is created once and reused, but its content view is inflated again on each
		// tap, so the title and listeners always read the current phone text.
		if (dialog == null) {
			dialog = new Dialog(mBaseAct, R.style.dialog);
		}
		// The layout is inflated with a null parent, so its root layout parameters are not
		// applied; the window width is set explicitly further down.
		View contentview = getLayoutInflater().inflate(
				R.layout.dg_deal_mobile, null);
		TextView tv_dg_deal_title = (TextView) contentview
				.findViewById(R.id.tv_dg_deal_title);
		TextView tv_dg_deal = (TextView) contentview
				.findViewById(R.id.tv_dg_deal);
		TextView tv_dg_deal_cancel = (TextView) contentview
				.findViewById(R.id.tv_dg_deal_cancel);
		tv_dg_deal_title.setText(String.format(getResources().getString(R.string.about_deal_title), tv_about_phone.getText().toString()));
		tv_dg_deal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dealMobile(tv_about_phone.getText().toString());
				dialog.dismiss();
			}
		});
		tv_dg_deal_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(contentview);
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setGravity(Gravity.BOTTOM);
		// The window sits at the bottom of the screen and uses the dialog_anim style for its enter
		// and exit animations.
		window.setWindowAnimations(R.style.dialog_anim);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		// Giving the window the full screen width makes the bottom dialog span edge to edge
		// instead of wrapping its content.
		lp.width = TenantApp.screenWidth;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}

	private void dealMobile(String mobile) {
		// ACTION_CALL dials straight away without the dialer's confirmation, and Android requires
		// the CALL_PHONE permission for it.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ mobile));
		startActivity(intent);
	}

}
