/*
 * Hosts a CouponManageFg set to activity type 1 inside lay_coupon_content and keeps the coupon id
 * passed in the launching intent. The back button closes the screen.
 */
package com.evdelin.apple.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evdelin.apple.R;
import com.evdelin.apple.fragment.CouponManageFg;

public class OrderCouponActivity extends TenantBaseAct {
	CouponManageFg couponManageFg;
    private FragmentManager fragmentManager;
    /**coupon id**/
    public long couponId;
	@Override
	protected void initView(Bundle arg0) {
        setContentView(R.layout.ac_coupon_manage);
        fragmentManager = getSupportFragmentManager();
        couponManageFg = new CouponManageFg();
        
        // 0 when the launching intent has no COUPON_ID extra.
        couponId = getIntent().getLongExtra("COUPON_ID", 0l);
        
        // The type is set before the fragment is added and committed.
        couponManageFg.setActivityType(1);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.lay_coupon_content, couponManageFg).commit();
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.back_btn);
 	}

	@Override
	protected void initData(Bundle arg0) {
		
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
