/*
 * Signs a user in with a phone number and an SMS code. The code button asks for a code for the
 * entered phone, and the login button sends phone and code for checking; each checks its fields
 * first. A verified existing user has the profile saved to preferences, chat connected and the
 * screen closed downward, while a new user keeps only the token and goes on to UserInfoActivity. A
 * code other than 200 shows the server's message, and a null entity shows the generic server
 * error.
 */
package com.evdelin.apple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.apple.utils.MySharedPreferencesMgr;
import com.evdelin.apple.R;
import com.evdelin.apple.TenantApp;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.DefaultEntity;
import com.evdelin.apple.data.LoginEntity;
import com.evdelin.apple.utils.Tools;

/**
 * 登录：手机号+短信验证码
 */
public class LoginActivity extends TenantBaseAct {

	EditText edit_login_phone;
	EditText edit_login_code;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_login);
		edit_login_phone = (EditText) findViewById(R.id.edit_login_phone);
		edit_login_code = (EditText) findViewById(R.id.edit_login_code);
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.btn_close);
		setOnClickListener(R.id.txt_login_getcode);
		setOnClickListener(R.id.btn_login);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the same slide-down animation as the close button instead of the
		// default transition.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppFinishDown();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_close:
			AppFinishDown();
			break;
		case R.id.txt_login_getcode:
			if (Tools.isNull(edit_login_phone)) {
				showToast(getString(R.string.login_toast_phone));
			} else {
				getSmsCode();
			}
			break;
		case R.id.btn_login:
			if (Tools.isNull(edit_login_phone)) {
				showToast(getString(R.string.login_toast_phone));
			} else if (Tools.isNull(edit_login_code)) {
				showToast(getString(R.string.login_toast_code));
			} else {
				verifySmsCode();
			}
			break;
		default:
			break;
		}
	}

	/** 获取短信验证码 */
	private void getSmsCode() {
		// Resets params and mParams so no field from an earlier request is sent along.
		initParameter();
		params.put("phone", edit_login_phone.getText().toString().trim());
		// The request type picks the URL from TenantRes and, when the answer comes, the branch in
		// onSuccess.
		ajax(TenantRes.REQ_METHOD_GET_SMSCODE, TenantRes.getInstance().getUrl(TenantRes.REQ_METHOD_GET_SMSCODE),
				params, getAsyncClient(), true);
	}

	/** 校验验证码，登录 */
	private void verifySmsCode() {
		initParameter();
		params.put("phone", edit_login_phone.getText().toString().trim());
		// Both values are trimmed, so spaces typed around them are not sent.
		params.put("smsCode", edit_login_code.getText().toString().trim());
		ajax(TenantRes.REQ_METHOD_GET_VERIFYSMS, TenantRes.getInstance().getUrl(TenantRes.REQ_METHOD_GET_VERIFYSMS),
				params, getAsyncClient(), true);
	}

	@Override
	public void onSuccess(String content, Object object, int reqType) {
		// Closes the loading dialog before the result is handled.
		super.onSuccess(content, object, reqType);
		switch (reqType) {
		case TenantRes.REQ_METHOD_GET_SMSCODE:
			// The cast expects TenantRes to give this type a DefaultEntity parser; any other
			// entity class throws ClassCastException.
			DefaultEntity smsEntity = (DefaultEntity) object;
			if (smsEntity == null) {
				showToast(getString(R.string.common_error_server));
			} else if (smsEntity.code.equals("200")) {
				showToast(getString(R.string.login_toast_code_sent));
			} else {
				showToast(smsEntity.message);
			}
			break;
		case TenantRes.REQ_METHOD_GET_VERIFYSMS:
			LoginEntity entity = (LoginEntity) object;
			if (entity == null) {
				showToast(getString(R.string.common_error_server));
			} else if ("200".equals(entity.code)) {
				// isNewUser 0 means an existing account; any other value takes the registration
				// path.
				if (entity.isNewUser == 0) {
					// 老用户：保存用户信息并登录IM
					MySharedPreferencesMgr.setString("login_token", entity.ut);
					MySharedPreferencesMgr.setString("login_avatar", entity.avatar);
					MySharedPreferencesMgr.setString("login_school", entity.school);
					MySharedPreferencesMgr.setInt("login_sex", entity.sex);
					// login_id is saved before loginLeanCloud runs because that method reads it
					// back from preferences; TenantApp also checks it at launch.
					MySharedPreferencesMgr.setInt("login_id", entity.id);
					MySharedPreferencesMgr.setString("login_name", entity.name);
					MySharedPreferencesMgr.setLong("login_birthday", entity.birthday);
					((TenantApp) app).loginLeanCloud();
					AppFinishDown();
				} else {
					// 新用户：保存authCode，进入注册页面
					MySharedPreferencesMgr.setString("login_token", entity.ut);
					// New users keep only the token and no login_id, so chat stays closed until
					// they log in again.
					Intent intent = new Intent(getApplicationContext(), UserInfoActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					// finish after startActivity takes this screen off the back stack, so back
					// from registration does not return here.
					finish();
				}
			} else {
				// Shows the server's own message for codes other than 200.
				showToast(entity.message);
			}
			break;
		default:
			break;
		}
	}
}
