/*
 * Shows the user's fund balances and payout account, and opens the screens that change them.
 * getUserAccount posts the stored login token as request type 15, and onSuccess takes the matching
 * reply, stores it in userAccountEntiry and fills the amount labels and account rows. Clicks open
 * the income record, add-account, edit-account and withdraw screens. The last three are started
 * for a result, and a result code of 1 from any of them triggers a fresh fetch so the labels show
 * the change.
 */
package com.evdelin.apple.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apple.utils.MySharedPreferencesMgr;
import com.evdelin.apple.R;
import com.evdelin.apple.activity.AddMoneyWayAc;
import com.evdelin.apple.activity.GetMoneyAc;
import com.evdelin.apple.activity.GetRecordAc;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.UserAccountEntiry;
import com.evdelin.apple.utils.Tools;

/**
 * 资金管理
 */
public class MoneyMangeFg extends BaseFragment {

	/**
	 * Shows the withdrawable amount divided by 100, or the money_manage_none text when that amount
	 * from the server is 0.
	 */
	TextView tv_money_manage_money;

	TextView tv_money_manage_get;

	/**
	 * Shows forthcomingAmount, scaled by 100 like the other amount labels.
	 */
	TextView txt_moneymg_forthcoming;

	TextView tv_money_manage_account;

	/**
	 * Only one of tv_add_money_way and ll_money_manage_account is visible at a time, chosen in
	 * onSuccess by whether an account number is present; each has its own divider that is toggled
	 * along with it.
	 */
	TextView tv_add_money_way;

	View v_money_manage_divider_add;

	LinearLayout ll_money_manage_account;

	View v_money_manage_divider_account;

	TextView tv_money_manage_commit;
	
	/**
	 * Last account reply, null until the first fetch succeeds; the edit and withdraw clicks read
	 * the account number and name from it.
	 */
	UserAccountEntiry userAccountEntiry;
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; they differ
	 * so that each child screen's result can be told apart.
	 */
	public static int REQCODE_ADDWAY = 1;
	
	public static int REQCODE_EDITWAY = 2;
	
	public static int REQCODE_GETMONEY = 3;

	@Override
	public View inflateMainView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fg_cash_manage, container, false);
	}

	@Override
	public void initView() {
		super.initView();

		// onSuccess writes to these fields, so they must be looked up before a reply to
		// getUserAccount arrives.
		tv_money_manage_money = (TextView) mMainlay.findViewById(R.id.tv_money_manage_money);
		tv_money_manage_get = (TextView) mMainlay.findViewById(R.id.tv_money_manage_get);
		tv_money_manage_account = (TextView) mMainlay.findViewById(R.id.tv_money_manage_account);
		tv_add_money_way = (TextView) mMainlay.findViewById(R.id.tv_add_money_way);
		v_money_manage_divider_add = mMainlay.findViewById(R.id.v_money_manage_divider_add);
		ll_money_manage_account = (LinearLayout) mMainlay.findViewById(R.id.ll_money_manage_account);
		tv_money_manage_commit = (TextView) mMainlay.findViewById(R.id.tv_money_manage_commit);
		txt_moneymg_forthcoming = (TextView) mMainlay.findViewById(R.id.txt_moneymg_forthcoming);
		v_money_manage_divider_account = (View) mMainlay.findViewById(R.id.v_money_manage_divider_account);
	}

	@Override
	public void initData() {
		super.initData();

		// The first fetch happens here; later fetches only follow a child screen returning result
		// code 1.
		getUserAccount();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// All three child screens are treated alike: only resultCode 1 refreshes, while a cancel
		// or any other code keeps the current display.
		if (requestCode == REQCODE_ADDWAY && resultCode == 1) {
			getUserAccount();
		} else if (requestCode == REQCODE_EDITWAY && resultCode == 1) {
			getUserAccount();
		} else if (requestCode == REQCODE_GETMONEY && resultCode == 1) {
				getUserAccount();
		}
	}

	@Override
	public void initListener() {
		super.initListener();

		setOnClickListener(R.id.txt_moneymg_income_btn);
		setOnClickListener(R.id.tv_add_money_way);
		setOnClickListener(R.id.ll_money_manage_account);
		setOnClickListener(R.id.tv_money_manage_commit);
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);

		switch (v.getId()) {
		case R.id.txt_moneymg_income_btn:
			GetRecordAc.goToPage(mMainlay.getContext());
			mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// The add screen opens with an empty account number and name and the add title; the edit
		// branch below fills both from the loaded account and uses a fixed edit title.
		case R.id.tv_add_money_way:
			startActivityForResult(
					AddMoneyWayAc.getIntent(mActivity, "", "", getResources().getString(R.string.add_money_way_title)),
					REQCODE_ADDWAY);
			mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.ll_money_manage_account:
			startActivityForResult(
					AddMoneyWayAc.getIntent(mActivity, userAccountEntiry.accountNumber, userAccountEntiry.realName,
							"编辑收款方式"), REQCODE_EDITWAY);
			mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.tv_money_manage_commit:
			// isCanGetMoney shows a toast and blocks the launch when no reply has loaded or no
			// payout account exists; after this case, control falls into default, which only
			// breaks.
			if (isCanGetMoney()) {
				startActivityForResult(
						GetMoneyAc.getIntent(mActivity, userAccountEntiry.accountNumber, userAccountEntiry.realName, userAccountEntiry.canWithdrawAmount),
						REQCODE_GETMONEY);
				mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String content, Object object, int reqType) {
		super.onSuccess(content, object, reqType);

		switch (reqType) {
		// 15 is the same request type that getUserAccount passes to ajax, so this case handles the
		// account reply; other types are ignored.
		case 15:
			userAccountEntiry = (UserAccountEntiry) object;
			// A reply whose code is not "200" is still stored in userAccountEntiry, but it leaves
			// the labels as they were.
			if (null != userAccountEntiry && userAccountEntiry.code.equals("200")) {
				
				// Amounts arrive in hundredths: 12345 becomes 123.45 before it is passed to the
				// money_manage_money format. A zero amount also hides the withdraw button.
				if (userAccountEntiry.canWithdrawAmount != 0) {
					tv_money_manage_money.setText(String.format(getResources().getString(R.string.money_manage_money), (userAccountEntiry.canWithdrawAmount) / 100.0));
					tv_money_manage_commit.setVisibility(View.VISIBLE);
				} else {
					tv_money_manage_money.setText(getResources().getString(R.string.money_manage_none));
					tv_money_manage_commit.setVisibility(View.GONE);
				}
				// The withdrawn and forthcoming totals are shown even when they are 0, unlike the
				// withdrawable amount above.
				tv_money_manage_get.setText(String.format(getResources().getString(R.string.money_manage_money), (userAccountEntiry.withdrawAmount) / 100.0));
				txt_moneymg_forthcoming.setText(String.format(getResources().getString(R.string.money_manage_money), (userAccountEntiry.forthcomingAmount) / 100.0));

				// With no account number on file, offer the add button and hide the account row;
				// otherwise show the number in the account row, which opens the edit screen.
				if (Tools.isNull(userAccountEntiry.accountNumber)) {
					tv_add_money_way.setVisibility(View.VISIBLE);
					v_money_manage_divider_add.setVisibility(View.VISIBLE);
					ll_money_manage_account.setVisibility(View.GONE);
					v_money_manage_divider_account.setVisibility(View.GONE);
				} else {
					tv_add_money_way.setVisibility(View.GONE);
					ll_money_manage_account.setVisibility(View.VISIBLE);
					v_money_manage_divider_add.setVisibility(View.GONE);
					tv_money_manage_account.setText(userAccountEntiry.accountNumber);
					v_money_manage_divider_account.setVisibility(View.VISIBLE);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 是否能够进行提现操作
	 */
	private boolean isCanGetMoney() {
		// The checks run in order, so a missing reply reports a server error before the account
		// number is checked.
		boolean isCanGetMoney = false;

		if (null == userAccountEntiry) {
			mActivity.showToast(getResources().getString(R.string.common_error_server));
		} else if (Tools.isNull(userAccountEntiry.accountNumber)) {
			mActivity.showToast(getResources().getString(R.string.money_manage_add_way_pleace));
		} else {
			isCanGetMoney = true;
		}

		return isCanGetMoney;
	}

	/**
	 * 获取账户信息
	 */
	private void getUserAccount() {
		// initParameter is called before params is filled, and the token is added again on each
		// call.
		initParameter();
		// Without a stored login token, the empty string is sent as userToken.
		String token = MySharedPreferencesMgr.getString("login_token", "");
		params.put("userToken", token);
		ajax(15, TenantRes.getInstance().getUrl(15), params, mActivity.getAsyncClient(), true);
	}
}
