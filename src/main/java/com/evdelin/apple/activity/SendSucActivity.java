/*
 * Success page after publishing a space: it keeps the new space id from the "id" extra and either
 * closes or opens that space's details.
 */
package com.evdelin.apple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evdelin.apple.R;

/**
 * 发布分享空间成功页面，可查看刚发布的房源
 */
public class SendSucActivity extends TenantBaseAct {

	/** 新发布房源的id */
	String spaceId;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_send_suc);
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.back_btn);
		setOnClickListener(R.id.btn_send_suc_see);
		setOnClickListener(R.id.btn_send_suc_done);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		spaceId = getIntent().getStringExtra("id");
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.back_btn:
		case R.id.btn_send_suc_done:
			AppFinish();
			break;
		case R.id.btn_send_suc_see:
			// Details are opened with type "1" and the id parsed to an int, and this page then
			// finishes, so going back from the details skips it.
			Intent intent = new Intent(getApplicationContext(), SpaceDetailsActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("spaceId", Integer.parseInt(spaceId));
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		default:
			break;
		}
	}
}
