/*
 * Shows either the wallet fragment or the coupon-management fragment, chosen by the page extra
 * that goToPage puts in the start intent. The title follows the same choice, and the back button
 * closes the screen with a slide to the right.
 */
package com.evdelin.apple.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.evdelin.apple.R;
import com.evdelin.apple.fragment.CouponManageFg;
import com.evdelin.apple.fragment.MoneyMangeFg;

/**
 * 个人中心的钱包(MoneyMangeFg)和优惠券管理(CouponManageFg)的宿主页面
 */
public class FgHostAc extends TenantBaseAct {

	public static final int PAGE_MONEY = 1;
	public static final int PAGE_COUPON = 2;

	TextView title_tv;

	public static void goToPage(Context mContext, int page) {
		Intent intent = new Intent(mContext, FgHostAc.class);
		intent.putExtra("page", page);
		mContext.startActivity(intent);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_fg_host);
		title_tv = (TextView) findViewById(R.id.title_tv);
		// Any value other than PAGE_COUPON, including a missing extra, opens the wallet page.
		boolean coupon = getIntent().getIntExtra("page", PAGE_MONEY) == PAGE_COUPON;
		title_tv.setText(getString(coupon ? R.string.center_coupon : R.string.center_money));
		// On recreation the fragment manager restores the fragment it already holds, so adding
		// here as well would put a second copy on top.
		if (savedInstanceState == null) {
			// 优惠券不调用setActivityType，即管理模式
			Fragment fragment = coupon ? new CouponManageFg() : new MoneyMangeFg();
			getSupportFragmentManager().beginTransaction().add(R.id.lay_fg_content, fragment).commit();
		}
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.back_btn);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.back_btn:
			AppFinish();
			break;
		default:
			break;
		}
	}
}
