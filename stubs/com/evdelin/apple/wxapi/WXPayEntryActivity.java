// Stand-in for the Ping++ payment screen (com.pingplusplus.android.PaymentActivity, which the app
// reaches by the component name <package>.wxapi.WXPayEntryActivity). There is no payment channel
// here: it finishes at once with pay_result "fail" (not paid), unless a test's own call
// markNextPaid() asked for the next payment to succeed.
package com.evdelin.apple.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

	private static boolean payNext;

	/** Test hook: the next payment screen answers "success" (once). */
	public static synchronized void markNextPaid() {
		payNext = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean paid;
		synchronized (WXPayEntryActivity.class) {
			paid = payNext;
			payNext = false;
		}
		Intent result = new Intent();
		if (paid) {
			result.putExtra("pay_result", "success");
			result.putExtra("error_msg", "");
		} else {
			result.putExtra("pay_result", "fail");
			result.putExtra("error_msg", "unpaid");
		}
		result.putExtra("extra_msg", "");
		setResult(RESULT_OK, result);
		finish();
	}
}
