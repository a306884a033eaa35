/*
 * User-center menu that reloads the stored name and avatar each time it resumes and sends each
 * menu row to another page. Two rows need the server first: the calendar row asks for the user by
 * token and opens the calendar for the returned own-space id, and logout posts the token. Both
 * answers come back through onSuccess, keyed by request type. The close button, the back key, a
 * finished logout and an expired login ("301") all leave through AppFinishDown.
 */
package com.evdelin.apple.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apple.utils.MySharedPreferencesMgr;
import com.evdelin.apple.R;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.FeedbackEntiry;
import com.evdelin.apple.data.PersonEntity;
import com.evdelin.apple.utils.TenantUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人中心：我的资料、订单、收藏、发布、日历、钱包、优惠券、反馈、关于、退出登录
 */
public class UserCenterActivity extends TenantBaseAct {

	ImageView img_center_head;
	TextView txt_center_name;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_user_center);
		img_center_head = (ImageView) findViewById(R.id.img_center_head);
		txt_center_name = (TextView) findViewById(R.id.txt_center_name);
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.btn_close);
		setOnClickListener(R.id.lay_center_profile);
		setOnClickListener(R.id.lay_center_order);
		setOnClickListener(R.id.lay_center_collect);
		setOnClickListener(R.id.lay_center_send);
		setOnClickListener(R.id.lay_center_calendar);
		setOnClickListener(R.id.lay_center_money);
		setOnClickListener(R.id.lay_center_coupon);
		setOnClickListener(R.id.lay_center_feedback);
		setOnClickListener(R.id.lay_center_about);
		setOnClickListener(R.id.btn_center_logout);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading preferences in onResume rather than initData means a name saved by
		// UserEditActivity after a successful update shows up when the user comes back.
		txt_center_name.setText(MySharedPreferencesMgr.getString("login_name", ""));
		// An empty stored avatar URL shows the default image through showImageForEmptyUri; RGB_565
		// uses 2 bytes per pixel instead of 4.
		ImageLoader.getInstance().displayImage(MySharedPreferencesMgr.getString("login_avatar", ""), img_center_head,
				new DisplayImageOptions.Builder()
						.showImageOnLoading(R.mipmap.userinfo_default)
						.showImageForEmptyUri(R.mipmap.userinfo_default)
						.showImageOnFail(R.mipmap.userinfo_default)
						.cacheInMemory(true).cacheOnDisc(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the base class, every back key event, repeats included, closes the page through
		// AppFinishDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppFinishDown();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		// Shared by the cases that start a page directly; the calendar, money, coupon and logout
		// cases leave it null.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_close:
			AppFinishDown();
			break;
		case R.id.lay_center_profile:
			intent = new Intent(getApplicationContext(), UserActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.lay_center_order:
			intent = new Intent(getApplicationContext(), OrderActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.lay_center_collect:
			intent = new Intent(getApplicationContext(), HomeDesActivity.class);
			// Favorites reuse HomeDesActivity, marked by "collect" = 1 and given the favorites
			// title.
			intent.putExtra("collect", 1);
			intent.putExtra("title", getString(R.string.center_collect));
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.lay_center_send:
			intent = new Intent(getApplicationContext(), SendEditActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.lay_center_calendar:
			// 先取得自己的房源id再打开日历
			getUserInfo();
			break;
		case R.id.lay_center_money:
			// Money and coupon pages open through FgHostAc.goToPage with a page constant, and the
			// slide transition is applied afterwards here.
			FgHostAc.goToPage(mBaseAct, FgHostAc.PAGE_MONEY);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.lay_center_coupon:
			FgHostAc.goToPage(mBaseAct, FgHostAc.PAGE_COUPON);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.lay_center_feedback:
			intent = new Intent(getApplicationContext(), FeedbackAc.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.lay_center_about:
			intent = new Intent(getApplicationContext(), AboutAc.class);
			startActivity(intent);
			// About slides in from the bottom, unlike the other rows, which push in from the left.
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
			break;
		case R.id.btn_center_logout:
			loginOut();
			break;
		default:
			break;
		}
	}

	private void getUserInfo() {
		// Sends the stored token; an empty string goes out when none is stored. The answer is
		// handled in onSuccess under REQ_METHOD_GET_UserByUt.
		initParameter();
		params.put("userToken", MySharedPreferencesMgr.getString("login_token", ""));
		ajax(TenantRes.REQ_METHOD_GET_UserByUt, TenantRes.getInstance().getUrl(TenantRes.REQ_METHOD_GET_UserByUt),
				params, getAsyncClient(), true);
	}

	private void loginOut() {
		// Local user data is not cleared here; that only happens in onSuccess once the server
		// answers.
		initParameter();
		params.put("userToken", MySharedPreferencesMgr.getString("login_token", ""));
		ajax(TenantRes.REQ_METHOD_POST_LOGINOUT, TenantRes.getInstance().getUrl(TenantRes.REQ_METHOD_POST_LOGINOUT), params, getAsyncClient(), true);
	}

	@Override
	public void onSuccess(String content, Object object, int reqType) {
		super.onSuccess(content, object, reqType);
		switch (reqType) {
		case TenantRes.REQ_METHOD_GET_UserByUt:
			PersonEntity person = (PersonEntity) object;
			// A null object is shown as a generic server error and nothing else changes.
			if (person == null) {
				showToast(getString(R.string.common_error_server));
			} else if ("200".equals(person.code)) {
				// A return of 0 from goToPage is shown as the no-own-space toast, and only for any
				// other value is the slide transition applied.
				if (CalendarMgAc.goToPage(mBaseAct, "view", person.spaceid_my) == 0) {
					showToast(getString(R.string.center_toast_no_space));
				} else {
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			} else if ("301".equals(person.code)) {
				showToast(person.message);
				TenantUtil.clearUserInfo();
				AppFinishDown();
			} else {
				showToast(person.message);
			}
			break;
		case TenantRes.REQ_METHOD_POST_LOGINOUT:
			FeedbackEntiry entity = (FeedbackEntiry) object;
			if (entity == null) {
				showToast(getString(R.string.common_error_server));
			} else if ("200".equals(entity.code) || "301".equals(entity.code)) {
				// 已注销或登录已失效，都清空本地用户信息
				TenantUtil.clearUserInfo();
				AppFinishDown();
			} else {
				// Any other code only shows the server message, so the user stays logged in.
				showToast(entity.message);
			}
			break;
		default:
			break;
		}
	}
}
