/*
 * Lists the cities of one province and sends the chosen city to either the profile-completion
 * screen or the user-edit screen. initData reads provinceId and source from the launching intent
 * and then requests the city list, and onSuccess fills the adapter when the reply code is "200". A
 * row tap comes either from the list or from the name view through treatClickEvent; in both cases
 * the City is read from the name view's tag and passed on. A touch listener tints the pressed row
 * on ACTION_DOWN and resets it on ACTION_UP.
 */
package com.evdelin.apple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelin.apple.R;
import com.evdelin.apple.adapter.CityNewAdapter;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.CityEntiry;
import com.evdelin.apple.vo.City;

/**
 * 城市选择的activity
 *
 *
 */
public class AcCitySelect extends TenantBaseAct {
	TextView txt_province_title;
	ListView listview_city;
	CityNewAdapter cityNewAdapter;
	Long provinceId;
	String source;
	/**
	 * The row found on ACTION_DOWN is kept here so the later ACTION_UP can reset the same row,
	 * even if the finger has moved.
	 */
	View keydownView;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_province_select);
		txt_province_title=(TextView)findViewById(R.id.txt_province_title);
		txt_province_title.setText(getResources().getString(R.string.city_title));
		listview_city = (ListView) findViewById(R.id.listview_province);
		cityNewAdapter = new CityNewAdapter(getApplicationContext(), click);
		listview_city.setAdapter(cityNewAdapter);
	}

	@Override
	protected void initLisitener() {
		listview_city
				.setOnItemClickListener(new   ProvinceListViewItemClickListener());
	listview_city
			.setOnTouchListener(new   ListviewOntouchListener());
		setOnClickListener(R.id.back_btn);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// getLongExtra falls back to 0 when the extra is absent, so a missing province ID reaches
		// the else branch and no request is sent.
		provinceId = getIntent().getLongExtra("provinceId", 0);
		source = getIntent().getStringExtra("source");
		if (provinceId != null && provinceId > 0) {
			if (source == null) {
				showToast("客户端异常，请稍后重试");
				AppFinish();
			}
			getDistrictList();
		}else{
			showToast("城市选择异常，请稍后重试");
		}
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.back_btn:
			AppFinish();
			break;
		case R.id.txt_item_districtname: // 名称占满整行并接收点击，按点选该行处理
			// The name view's parent is the row whose tag holds the adapter Holder, which is all
			// the listener reads; it does not use the parent, position or id arguments, so null
			// and zeros are passed.
			new ProvinceListViewItemClickListener().onItemClick(null, (View) v.getParent(), 0, 0);
			break;
		}
	}

	@Override
	public void onSuccess(String content, Object object, int reqType) {
		super.onSuccess(content, object, reqType);
		switch (reqType) {
		case TenantRes.REQ_METHOD_GET_CITYLIST_SELECT:
			CityEntiry cityEntiry = (CityEntiry) object;
			// The reply code is compared as the string "200"; any other code shows the server's
			// message, and the list stays as it was.
			if (!cityEntiry.code.equals("200")) {
				showToast(cityEntiry.message);
			} else {
				// A null or empty city list leaves the adapter unchanged and only shows a toast.
				if (cityEntiry.cityList != null && cityEntiry.cityList.size()>0) {
					cityNewAdapter.setData(cityEntiry.cityList);
				}else{
					showToast("没有查询到城市列表信息");
				}
			}
			break;
		}
	}

	/**
	 * 城市列表
	 */
	private void getDistrictList() {
		if (provinceId != null && provinceId > 0) {
			// The province ID is added to the shared params map of the base activity before the
			// request is sent.
			params.put("provinceId", provinceId);
			ajax(TenantRes.REQ_METHOD_GET_CITYLIST_SELECT,
					TenantRes.REQ_URL_GET_CITYLIST_SELECT, params, getAsyncClient(),false);
		}
	}

	/*** 省市列表项点击实现方法 */
	class ProvinceListViewItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Each row's tag is the adapter's Holder, and the Holder's name view carries the City
			// object as its own tag.
			CityNewAdapter.Holder holder = (CityNewAdapter.Holder) view.getTag();
			City city = (City) holder.txt_item_districtname.getTag();
			if (city == null) {
				showToast("客户端选取省份异常");
			} else {
				Intent intentCity=null ;
				// The source "perfect" opens PerfectUserInfoActivity, and any other value, for
				// example "edit", opens UserEditActivity.
				if(source.equals("perfect")){
					 intentCity = new Intent(getApplicationContext(),
							 PerfectUserInfoActivity.class);
				}else{
					 intentCity = new Intent(getApplicationContext(),
							 UserEditActivity.class);
				}
				intentCity.putExtra("city", city);
				// The result code travels as the string extra "200", not as an activity result,
				// because the target screen is started as a new activity.
				intentCity.putExtra("resultCode", "200");
				startActivity(intentCity);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}
	class	ListviewOntouchListener	implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				// pointToPosition gives an adapter position, and subtracting the first visible
				// position turns it into a child index. For example, position 12 with first
				// visible 10 gives child 2. A miss returns -1, so the child index is out of range,
				// getChildAt returns null, and no row is tinted.
				int position = listview_city.pointToPosition(x, y);
				int visiblePosition =  listview_city
						.getFirstVisiblePosition();
				// 按下的列表项
				keydownView =   listview_city.getChildAt(position
						- visiblePosition);
			}
			// Only down and up change the tint; move and cancel events fall through the switch
			// untouched.
			if (keydownView != null) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						keydownView.findViewById(R.id.lay_parent_item)
								.setBackgroundColor(getResources().getColor(R.color.bg_all));
						break;
					case MotionEvent.ACTION_UP:
						keydownView.findViewById(R.id.lay_parent_item)
								.setBackgroundColor(getResources().getColor(R.color.font_white));
						break;
				}
			}
			// Returning false leaves the event to the ListView, so scrolling and item clicks still
			// work after the tint.
			return false;
		}
	}
}
