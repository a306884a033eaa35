/*
 * Lets the user enter an account number and a real name, then posts them with the stored login
 * token as a new user account number. Callers build the launch Intent with getIntent: its title
 * sets the header, and a non-empty account prefills both fields. Either save control runs the
 * field checks and then the POST. onSuccess closes the screen with result code 1 on code "200",
 * wipes the stored login data and closes on "301", and otherwise only shows the server message.
 */
package com.evdelin.apple.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.apple.utils.MySharedPreferencesMgr;
import com.evdelin.apple.R;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.AddUserAccountNumberEntiry;
import com.evdelin.apple.utils.Tools;

public class AddMoneyWayAc extends TenantBaseAct {
	EditText et_add_money_way_account;
	EditText et_add_money_way_name;
	public static final String ACCOUNT = "account";
	public static final String NAME = "name";
	public static final String TITLE = "title";
	TextView title_tv;
	/**
	 * Holds the last parsed response of the add request; it is only set and read inside onSuccess.
	 */
	AddUserAccountNumberEntiry addUserAccountNumberEntiry;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_add_money_way);
		title_tv = (TextView) this.findViewById(R.id.title_tv);
		et_add_money_way_account = (EditText) this.findViewById(R.id.et_add_money_way_account);
		et_add_money_way_name = (EditText) this.findViewById(R.id.et_add_money_way_name);
		
		title_tv.setText(getIntent().getExtras().getString(AddMoneyWayAc.TITLE));
		String account = getIntent().getExtras().getString(AddMoneyWayAc.ACCOUNT);

		// A non-empty account means an existing entry is being edited: both fields are filled, the
		// cursor goes to the end of each text, and focus moves to the name field so typing
		// continues there.
		if (!Tools.isNull(account)) {
			et_add_money_way_account.setText(account);
			et_add_money_way_account.setSelection(account.length());

			String name = getIntent().getExtras().getString(AddMoneyWayAc.NAME);
			et_add_money_way_name.requestFocus();
			et_add_money_way_name.setText(name);
			et_add_money_way_name.setSelection(name.length());
		}
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.back_btn);
		setOnClickListener(R.id.tv_add_money_way_save);
		setOnClickListener(R.id.txt_moneyaccount_save);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		// The header save and the other save text share one branch, so both run the same
		// validation before posting.
		switch (v.getId()) {
		case R.id.back_btn:
			AppFinish();
			break;
		case R.id.txt_moneyaccount_save:
		case R.id.tv_add_money_way_save:
			if (isCanContinue()) {
				addUserAccountNumber();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the account field before the name field and stops at the first one that fails, so
	 * with both empty only the account hint is shown; returns true only when neither check fails.
	 */
	private boolean isCanContinue() {
		boolean isCan = false;
		if (Tools.isNull(et_add_money_way_account)) {
			showToast(getResources().getString(R.string.add_money_way_account_hint));
		} else if (Tools.isNull(et_add_money_way_name)) {
			showToast(getResources().getString(R.string.add_money_way_note));
		} else {
			isCan = true;
		}
		return isCan;
	}

	private void addUserAccountNumber() {
		initParameter();
		// A missing token is sent as an empty string rather than left out.
		String userToken = MySharedPreferencesMgr.getString("login_token","");
		params.put("userToken", userToken);
		params.put("accountNumber", et_add_money_way_account.getText().toString().trim());
		params.put("realName", et_add_money_way_name.getText().toString().trim());
		ajax(TenantRes.REQ_METHOD_POST_ADDUSERACCOUNTNUMBER, TenantRes.getInstance().getUrl(TenantRes.REQ_METHOD_POST_ADDUSERACCOUNTNUMBER), params,
				getAsyncClient(), true);
	}

	@Override
	public void onSuccess(String content, Object obj, int requestCode) {
		super.onSuccess(content, obj, requestCode);
		switch (requestCode) {
		case TenantRes.REQ_METHOD_POST_ADDUSERACCOUNTNUMBER:		
			addUserAccountNumberEntiry = (AddUserAccountNumberEntiry) obj;
			if (addUserAccountNumberEntiry != null && addUserAccountNumberEntiry.code.equals("200")) {
				showToast("提交成功");
				// Result code 1 tells the launching screen that an account was added before this
				// one closes.
				setResult(1);
				AppFinish();
			} else if (addUserAccountNumberEntiry != null && addUserAccountNumberEntiry.code.equals("301")) {
				showToast(addUserAccountNumberEntiry.message);
				// Code "301" resets every stored login field to its empty value before closing:
				// blank strings, -1 for sex and id, and 0 for birthday.
				MySharedPreferencesMgr.setString("login_token", "");
				MySharedPreferencesMgr.setString("login_avatar", "");
				MySharedPreferencesMgr.setString("login_school", "");
				MySharedPreferencesMgr.setInt("login_sex", -1);
				MySharedPreferencesMgr.setInt("login_id", -1);
				MySharedPreferencesMgr.setString("login_name", "");
				MySharedPreferencesMgr.setLong("login_birthday", 0);
				MySharedPreferencesMgr.setString("login_token", "");
				AppFinish();
			} else if (addUserAccountNumberEntiry != null && !addUserAccountNumberEntiry.code.equals("200")) {
				showToast(addUserAccountNumberEntiry.message);

			}

			break;
		}
	}

	/**
	 * initView reads the three extras back under the same keys; passing an account opens that
	 * screen in prefilled editing.
	 */
	public static Intent getIntent(Context mContext, String account, String name, String title) {
		Intent intent = new Intent(mContext, AddMoneyWayAc.class);
		intent.putExtra(ACCOUNT, account);
		intent.putExtra(NAME, name);
		intent.putExtra(TITLE, title);
		return intent;
	}
}
