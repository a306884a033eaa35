/*
 * Lists the majors passed in the start intent under the title also passed there, and sends the
 * tapped one back to the caller. The adapter gets the shared click listener, so taps on a major's
 * text reach treatClickEvent. That method reads the id and name held in the view's tags and sets
 * them as RESULT_OK data.
 */
package com.evdelin.apple.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelin.apple.R;
import com.evdelin.apple.adapter.MajorAdapter;
import com.evdelin.apple.data.Major;

import java.util.List;

/**
 * 某一职业下的全部专业，选中后返回给ProfessionActivity
 */
public class MajorActivity extends TenantBaseAct {

	private ListView listView;
	private MajorAdapter adapter;
	TextView title_tv;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_major);
		title_tv = (TextView) findViewById(R.id.title_tv);
		listView = (ListView) findViewById(R.id.listview_major);
		// Passing click lets the views the adapter builds send their taps to treatClickEvent.
		adapter = new MajorAdapter(getApplicationContext(), click);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.back_btn);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData(Bundle savedInstanceState) {
		title_tv.setText(getIntent().getStringExtra(ProfessionActivity.EXTRA_PROF_TITLE));
		// Unchecked cast of the serialized extra; when the extra is missing the list stays empty.
		List<Major> majors = (List<Major>) getIntent().getSerializableExtra(ProfessionActivity.EXTRA_MAJOR_LIST);
		if (majors != null) {
			adapter.setData(majors);
		}
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.back_btn:
			AppFinish();
			break;
		// All three major text ids share this branch.
		case R.id.txt_major_1:
		case R.id.txt_major_2:
		case R.id.txt_major_3:
			((TextView) v).setTextColor(getResources().getColor(R.color.font_green));
			// The text has just turned green; the result carries the tagged id, a Long, and the
			// name under these two keys.
			Intent intent = new Intent();
			intent.putExtra("TAG_KEY_SELECTED_ID", (Long) v.getTag(R.id.tag_major_selected_id));
			intent.putExtra("TAG_KEY_SELECTED_NAME", (String) v.getTag(R.id.tag_major_selected_name));
			setResult(Activity.RESULT_OK, intent);
			// Closing right after setResult sends the result to the starting screen if it used
			// startActivityForResult.
			AppFinish();
			break;
		default:
			break;
		}
	}
}
