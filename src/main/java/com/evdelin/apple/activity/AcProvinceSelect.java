/*
 * First step of a two-screen region picker. It lists provinces and, on a row tap, opens
 * AcCitySelect for a result, passing the province ID and the caller's source tag. initData
 * requires the source extra and then requests the province list, and onSuccess fills the adapter
 * when the reply code is "200". Row taps come either from the list or from the name view through
 * treatClickEvent, and a touch listener tints the pressed row while it is held.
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
import com.evdelin.apple.adapter.ProvinceAdapter;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.ProvinceEntiry;
import com.evdelin.apple.vo.Province;

/**
 * 省份选择的activity
 *
 *
 */
public class AcProvinceSelect extends TenantBaseAct {
	TextView txt_province_title;
	ListView listview_province;
	ProvinceAdapter provinceAdapter;
	String source;
	/**
	 * Request code that marks the city picker launched through startActivityForResult.
	 */
	private static final int REQUEST_CITY = 1;
	/**
	 * The row pressed on ACTION_DOWN, kept so the matching ACTION_UP resets the same row.
	 */
	View keydownView;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_province_select);
		txt_province_title=(TextView)findViewById(R.id.txt_province_title);
		listview_province = (ListView) findViewById(R.id.listview_province);
		provinceAdapter = new ProvinceAdapter(getApplicationContext(), click);
		listview_province.setAdapter(provinceAdapter);
	}

	@Override
	protected void initLisitener() {
		listview_province
				.setOnItemClickListener(new ProvinceListViewItemClickListener());
		listview_province
		.setOnTouchListener(new   ListviewOntouchListener());
		setOnClickListener(R.id.back_btn);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// source is not used on this screen; it is forwarded unchanged to AcCitySelect, where the
		// value "perfect" or any other value picks the destination screen.
		source = getIntent().getStringExtra("source");
		if(source==null){
			showToast("程序异常，请重试");
			AppFinish();
		}
		getDistrictList();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only passes the result to the base class; the city result is not read here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.back_btn:
			AppFinish();
			break;
		case R.id.txt_item_districtname: // 名称占满整行并接收点击，按点选该行处理
			// The name view's parent is the row whose tag holds the Holder; the listener reads
			// nothing else, so null and zeros are passed.
			new ProvinceListViewItemClickListener().onItemClick(null, (View) v.getParent(), 0, 0);
			break;
		}
	}

	@Override
	public void onSuccess(String content, Object object, int reqType) {
		super.onSuccess(content, object, reqType);
		switch (reqType) {
		case TenantRes.REQ_METHOD_GET_PROVINCELIST:
			ProvinceEntiry provinceEntiry =(ProvinceEntiry) object;
			if (!provinceEntiry.code.equals("200")) {
				showToast(provinceEntiry.message);
			} else {
				if (provinceEntiry.provinceList != null && provinceEntiry.provinceList.size()>0) {
					provinceAdapter.setData(provinceEntiry.provinceList);
				}else{
					showToast("没有查询到省份列表数据。");
				}
			}
			break;
		// A city-list reply is also parsed as ProvinceEntiry, and its provinceList is shown
		// through the same province adapter.
		case TenantRes.REQ_METHOD_GET_CITYLIST_SELECT:
			ProvinceEntiry districtCityEntiry =(ProvinceEntiry) object;
			if (!districtCityEntiry.code.equals("200")) {
				showToast(districtCityEntiry.message);
			} else {
				if (districtCityEntiry.provinceList != null && districtCityEntiry.provinceList.size()>0) {
					provinceAdapter.setData(districtCityEntiry.provinceList);
				}else{
					showToast("没有查询到城市列表信息");
				}
			}
			break;
		}
	}

	/**
	 * 省份
	 */
	private void getDistrictList() {
		// The province request carries only what is already in the shared params map; unlike the
		// city request, no ID is added.
		ajax(TenantRes.REQ_METHOD_GET_PROVINCELIST,
				TenantRes.REQ_URL_GET_PROVINCELIST, params, getAsyncClient(),true);
	}


	/*** 省市列表项点击实现方法 */
	class ProvinceListViewItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ProvinceAdapter.Holder holder = (ProvinceAdapter.Holder) view
					.getTag();
			// The Province object is stored as the tag of the name view inside the row's Holder.
			Province province = (Province) holder.txt_item_districtname
					.getTag();
			if (province == null) {
				showToast("客户端选取省份异常");
			} else {
				// AcCitySelect reads this ID with getLongExtra and a default of 0, and it only
				// loads cities for a value above 0.
				Long districtId = province.getProvinceId();
				Intent intentCity = new Intent(getApplicationContext(),
						AcCitySelect.class);
				intentCity.putExtra("provinceId", districtId);
				intentCity.putExtra("source", source);
				// Started for a result under REQUEST_CITY, so this screen stays on the back stack
				// beneath the city list.
				startActivityForResult(intentCity,REQUEST_CITY);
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
				// The adapter position minus the first visible position gives the child index. For
				// example, position 7 with first visible 5 gives child 2. A miss (-1) gives an
				// out-of-range index, getChildAt returns null, and no row is tinted.
				int position = listview_province.pointToPosition(x, y);
				int visiblePosition =  listview_province
						.getFirstVisiblePosition();
				// 按下的列表项
				keydownView =   listview_province.getChildAt(position
						- visiblePosition);
			}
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
			// Returning false lets the ListView still process the touch for scrolling and item
			// clicks.
			return false;
		}
	}
}
