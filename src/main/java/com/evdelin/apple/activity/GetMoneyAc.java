/*
 * Withdrawal request screen. getIntent packs an account, a name and an integer amount into extras,
 * and initView reads them back to fill the form and the amount label. Tapping the submit view
 * posts the stored amount along with the saved login token. The reply arrives in onSuccess, which
 * then does one of three things: on success it finishes with result 1; on code 301 it clears the
 * saved login fields and closes; otherwise it shows the server message.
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
import com.evdelin.apple.data.ApplyWithdrawEntiry;
import com.evdelin.apple.utils.MyLogger;

/**
 * 申请提现
 */
public class GetMoneyAc extends TenantBaseAct {

	/**
	 * Extra keys shared by getIntent and initView; if one side changes without the other, the form
	 * shows empty fields or a zero amount.
	 */
	public static final String  ACCOUNT="account";
	public static final String  NAME = "name";
	public static final String  MONEY = "money";
	
	TextView tv_get_money_money;
	EditText et_get_money_account;
	EditText et_get_money_name;
	TextView tv_get_money_get;
	
	/**
	 * Amount as an integer in hundredths of the displayed unit, set once from the extras and sent
	 * unchanged as the amount parameter.
	 */
	int money;
	@Override
	protected void initView(Bundle savedInstanceState){
		setContentView(R.layout.ac_get_money);
		Bundle extra=getIntent().getExtras();
		
		tv_get_money_money=(TextView) findViewById(R.id.tv_get_money_money);
		et_get_money_account=(EditText) findViewById(R.id.et_get_money_account);
		et_get_money_name=(EditText) findViewById(R.id.et_get_money_name);
		tv_get_money_get=(TextView) findViewById(R.id.tv_get_money_get);
		
		// getInt returns 0 when the extra is absent. Dividing by 100.00 gives a double for the
		// format string, so 1234 is passed as 12.34.
		money=extra.getInt(MONEY);
		tv_get_money_money.setText(String.format(getResources().getString(R.string.money_manage_money),money/100.00));

		et_get_money_account.setText(extra.getString(ACCOUNT));
		et_get_money_name.setText(extra.getString(NAME));

	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.back_btn);
		setOnClickListener(R.id.tv_get_money_get);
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
		case R.id.tv_get_money_get:
			getMoney();
			break;
		default:
			break;
		}
	}

	private void getMoney() {
		 // initParameter runs first so params holds only this request's fields before the token
		 // and amount are added; when no login is saved, the token goes out as an empty string.
		 initParameter();
		String token=MySharedPreferencesMgr.getString("login_token", "");
		params.put("userToken", token);
		params.put("amount", money);
		MyLogger.e("GetMoney", " amount="+money);
		ajax(TenantRes.REQ_METHOD_POST_APPLYWITHDRAW, TenantRes.getInstance().getUrl(TenantRes.REQ_METHOD_POST_APPLYWITHDRAW), params, getAsyncClient(),false);
	}
	@Override
	public void onSuccess(String response,Object paramObject,int reqtype){
		super.onSuccess(response, paramObject, reqtype);
		switch (reqtype) {
		case TenantRes.REQ_METHOD_POST_APPLYWITHDRAW:
			ApplyWithdrawEntiry entity=(ApplyWithdrawEntiry) paramObject;
			// Code 200 is success; setResult(1) lets the launching screen tell a completed
			// submission apart from a back press.
			if (entity != null && entity.code.equals("200")) {
				showToast("提交成功");
				setResult(1);
				AppFinish();
			} else if(entity != null && entity.code.equals("301")){
				showToast(entity.message);
				MySharedPreferencesMgr.setString("login_token", "");
				MySharedPreferencesMgr.setString("login_avatar", "");
				MySharedPreferencesMgr.setString("login_school", "");
				MySharedPreferencesMgr.setInt("login_sex", -1);
				MySharedPreferencesMgr.setInt("login_id", -1);
				MySharedPreferencesMgr.setString("login_name", "");
				MySharedPreferencesMgr.setLong("login_birthday", 0);
				MySharedPreferencesMgr.setString("login_token", "");
				AppFinish();
			}else if(entity != null && !entity.code.equals("200")){
				showToast(entity.message);
			}
		
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds the launch intent; money must already be in hundredths, because initView divides it
	 * by 100.
	 */
	public static Intent getIntent(Context context,String account,String name,int money){
		Intent intent=new Intent(context, GetMoneyAc.class);
		intent.putExtra(ACCOUNT, account);
		intent.putExtra(NAME, name);
		intent.putExtra(MONEY, money);
		return intent;
	}

}
