/*
 * Bottom-anchored full-screen dialog showing a space's title, its description and optional traffic
 * info. The four-argument constructor stores the three strings first and then runs initView,
 * initData and initLisitener in that order, because initData writes into the views that initView
 * inflates.
 */
package com.evdelin.apple.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apple.activity.BaseActivity;
import com.apple.activity.BaseDialog;
import com.evdelin.apple.R;

/**
 * 关于房源：标题、房源介绍、交通信息
 */
public class AboutDialog extends BaseDialog {

	String title;
	String description;
	String trafficInfo;

	TextView txt_about_dg_title;
	TextView txt_about_dg_desc;
	TextView txt_about_dg_traffic;

	/**
	 * This constructor runs none of the init methods, so the dialog gets no content view and no
	 * listener from this class.
	 */
	public AboutDialog(Context context, int theme) {
		super(context, theme);
	}

	public AboutDialog(BaseActivity act, String title, String description, String trafficInfo) {
		super(act, R.style.MyDialog);
		this.title = title;
		this.description = description;
		this.trafficInfo = trafficInfo;
		initView(act);
		initData(act.getApplicationContext());
		initLisitener();
	}

	@Override
	protected void initView(Activity act) {
		// Views are looked up on the inflated layout before setContentView attaches it to the
		// dialog.
		View v = LayoutInflater.from(act).inflate(R.layout.dg_about, null);
		txt_about_dg_title = (TextView) v.findViewById(R.id.txt_about_dg_title);
		txt_about_dg_desc = (TextView) v.findViewById(R.id.txt_about_dg_desc);
		txt_about_dg_traffic = (TextView) v.findViewById(R.id.txt_about_dg_traffic);
		setContentView(v);
	}

	@Override
	protected void initData(Context context) {
		txt_about_dg_title.setText(title);
		txt_about_dg_desc.setText(description);
		// 没有交通信息时不显示该栏
		if (TextUtils.isEmpty(trafficInfo)) {
			// The container is found on the dialog itself, which works because setContentView has
			// already run in initView.
			findViewById(R.id.lay_about_dg_traffic).setVisibility(View.GONE);
		} else {
			txt_about_dg_traffic.setText(trafficInfo);
		}
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.btn_close);
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_close:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void goShow() {
		// Gravity and full-screen size are set on the window right before show, each time goShow
		// is called.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		show();
	}
}
