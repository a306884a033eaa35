/*
 * Parses an account-balance response: rtnStatus code and message, then the account number, real
 * name and integer amount totals from data. Both objects are read with getJSONObject, so a
 * response lacking either throws JSONException and paser stops there.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import org.json.JSONObject;

public class UserAccountEntiry extends BaseEntity {
	public String code;
	public String message;
	/**
	 * Amounts are read with optInt, so a decimal in the JSON is truncated, e.g. 12.5 becomes 12.
	 */
	public int canWithdrawAmount;
	public String accountNumber;
	public int endUserId;
	public int frozenAmount;
	public int refundAmount;
	public int remainingAmount;
	public String realName;
	public int tradingAmount;
	public int withdrawAmount;
	public int forthcomingAmount;

	@Override
	public void paser(String data) throws Exception {
		MyLogger.e("UserAccountEntiry", "data="+data);
		JSONObject json = new JSONObject(data);
		JSONObject jsonstatus = json.getJSONObject("rtnStatus");
		if (jsonstatus != null) {
			code = jsonstatus.optString("code");
			message = jsonstatus.optString("message");
		}
		JSONObject jsonData = json.getJSONObject("data");
		if (jsonData != null) {
			// 可提现金额
			canWithdrawAmount = jsonData.optInt("canWithdrawAmount");
			// Account number and real name default to an empty string when absent, and each amount
			// defaults to 0.
			accountNumber = jsonData.optString("accountNumber", "");
			endUserId = jsonData.optInt("endUserId");
			// 交易冻结金额 
			frozenAmount = jsonData.optInt("frozenAmount");
			// 退款总金额 
			refundAmount = jsonData.optInt("refundAmount");
			// 总收益 
			remainingAmount = jsonData.optInt("remainingAmount");
			// 真实姓名 
			realName = jsonData.optString("realName", "");
            // 累计交易额
			tradingAmount = jsonData.optInt("tradingAmount");
			// 累计提现额
			withdrawAmount = jsonData.optInt("withdrawAmount");

            //即将到账
            forthcomingAmount = jsonData.optInt("forthcomingAmount",0);
		}
	}

}
