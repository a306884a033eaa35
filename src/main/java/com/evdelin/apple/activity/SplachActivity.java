/*
 * Splash page that, once initData runs, waits SPLASH_TIME milliseconds and then opens MainAc and
 * finishes itself.
 */
package com.evdelin.apple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evdelin.apple.R;

/**
 * 启动页：停留片刻后进入首页MainAc
 */
public class SplachActivity extends TenantBaseAct {

	/** 启动页停留时间(毫秒) */
	private static final int SPLASH_TIME = 1500;

	private Handler handler = new Handler();

	private Runnable goMain = new Runnable() {

		@Override
		public void run() {
			Intent intent = new Intent(getApplicationContext(), MainAc.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
		}
	};

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_splash);
	}

	@Override
	protected void initLisitener() {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		handler.postDelayed(goMain, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending callback keeps goMain from starting MainAc after this page is gone,
		// e.g. when the user leaves within the 1500 ms.
		handler.removeCallbacks(goMain);
		super.onDestroy();
	}
}
