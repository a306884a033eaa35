/*
 * Loads the profession list with request 29 into a ProfessionAdapter and turns taps on its rows
 * into a picked major for the caller. Tapping a major text returns its id and name under
 * TAG_KEY_SELECTED_ID and TAG_KEY_SELECTED_NAME with RESULT_OK. Tapping a profession or "more"
 * opens MajorActivity with that profession's major list and title. A RESULT_OK coming back from it
 * is passed on unchanged to this screen's caller.
 */
package com.evdelin.apple.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelin.apple.R;
import com.evdelin.apple.adapter.ProfessionAdapter;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.ProfessionEntity;
import com.evdelin.apple.utils.TenantUtil;

import java.io.Serializable;

public class ProfessionActivity extends TenantBaseAct {
	
	/**传递 majors到 majoractivity tag **/
	public static final String EXTRA_MAJOR_LIST = "EXTRA_MAJOR_LIST";
	/**
	 * Extra key for the profession name shown as MajorActivity's title.
	 */
	public static final String EXTRA_PROF_TITLE = "EXTRA_PROF_TITLE";
	private ListView listView;
	private ProfessionAdapter adapter;

	@Override
	protected void initView(Bundle arg0) {
		setContentView(R.layout.user_profession);
		listView = (ListView) findViewById(R.id.listview_prof);
		// treatClickEvent below reads the ids and tags set on the row views this adapter builds.
		adapter = new ProfessionAdapter(getApplicationContext(),click);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.back_btn);
	}

	@Override
	protected void initData(Bundle arg0) {
		initParameter();
		// The response comes back to onSuccess under type 29.
		sendRequest(29, TenantRes.getInstance().getUrl(29), mParams, getAsyncClient(),false);
	}
	

	@Override
	public void onSuccess(String result, Object obj, int type) {
		super.onSuccess(result, obj, type);
		switch (type) {
		case 29:
			ProfessionEntity entity = (ProfessionEntity) obj;
			// "200" fills the list, "301" clears the stored user and closes the screen, and other
			// codes show the server message.
			if (entity != null && entity.code.equals("200")) {
				adapter.setData(entity.list);
			}else if(entity != null && entity.code.equals("301")) {
				showToast(entity.message);
				TenantUtil.clearUserInfo();
				AppFinish();
			}else if(entity != null && !entity.code.equals("200")) {
				showToast(entity.message);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(Throwable arg0, String arg1, int type) {
		super.onFailure(arg0, arg1, type);

	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.back_btn:
			AppFinish();
			break;
		case R.id.txt_major_1:
		case R.id.txt_major_2:
		case R.id.txt_major_3:
		case R.id.txt_major_4:
		case R.id.txt_major_5:
			selecProf(v);
			break;
		case R.id.txt_profession:
		case R.id.txt_more:
			selectMore(v);
			break;
		default:
			break;
		}
	}

	private void selectMore(View v) {
		((TextView)v).setTextColor(getResources().getColor(R.color.font_green));
		Intent intent = new Intent(this,MajorActivity.class);
		// The view's plain tag holds the row position, which is used to look up the profession in
		// the adapter.
		int position = (Integer)v.getTag();
		intent.putExtra(EXTRA_MAJOR_LIST, (Serializable)adapter.getItem(position).getMajorList());
		intent.putExtra(EXTRA_PROF_TITLE, adapter.getItem(position).getProfName());
		// Request code 7 is one of the codes onActivityResult forwards.
		startActivityForResult(intent, 7);
	}

	private void selecProf(View v) {
		((TextView)v).setTextColor(getResources().getColor(R.color.font_green));
		Intent intent = new Intent();
		// The id and name come from keyed tags on the tapped view and use the keys
		// PerfectUserInfoActivity reads back.
		intent.putExtra("TAG_KEY_SELECTED_ID", (Long)v.getTag(R.id.tag_prof_selected_id));
		intent.putExtra("TAG_KEY_SELECTED_NAME", (String)v.getTag(R.id.tag_prof_selected_name));
		// The result is set before the screen finishes so that the caller receives it.
		setResult(Activity.RESULT_OK, intent);
		AppFinish();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 7: returned from MajorActivity, 2: profession request
		if(resultCode == Activity.RESULT_OK && (requestCode==7||requestCode==2)){
			// data is passed through as is, so the caller gets whatever extras MajorActivity put
			// in it.
			setResult(Activity.RESULT_OK, data);
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
