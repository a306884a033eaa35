/*
 * Explanation dialog for editing the space calendar, centered at full width, whose only action is
 * an OK button that dismisses it. All content comes from its layout, so initData does nothing, and
 * the one-argument constructor runs initView, initData and initLisitener in turn.
 */
package com.evdelin.apple.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apple.activity.BaseActivity;
import com.apple.activity.BaseDialog;
import com.evdelin.apple.R;

/**
 * 房源日历编辑说明(第一次进入日历编辑时显示)
 */
public class CalendarMgDescDialog extends BaseDialog {

	/**
	 * This constructor runs none of the init methods, so no layout or OK listener is set up by it.
	 */
	public CalendarMgDescDialog(Context context, int theme) {
		super(context, theme);
	}

	public CalendarMgDescDialog(BaseActivity act) {
		super(act, R.style.MyDialog);
		initView(act);
		initData(act.getApplicationContext());
		initLisitener();
	}

	@Override
	protected void initView(Activity act) {
		View v = LayoutInflater.from(act).inflate(R.layout.dg_calendar_mg_desc, null);
		setContentView(v);
	}

	@Override
	protected void initData(Context context) {

	}

	@Override
	protected void initLisitener() {
		// The OK button is the only click this dialog registers; besides it, only a touch outside
		// or the back key can close it.
		setOnClickListener(R.id.btn_calendar_desc_ok);
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_calendar_desc_ok:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void goShow() {
		getWindow().setGravity(Gravity.CENTER);
		// Full width but only as tall as its content, centered on screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
		show();
	}
}
