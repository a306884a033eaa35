/*
 * Lets the user pick a point on a map and type a city and an address, then returns them to the
 * calling page with RESULT_OK. initLisitener and initData both use the map and fields that
 * initView looks up, so initView has to run first. initData reads the incoming "lat", "lng" and
 * "address" extras, preselects that point when both coordinates are usable, and centers the map on
 * it at zoom 16. Taps on the map and on POIs both go through setPoint, and submit checks the
 * point, the city and the address in that order before returning them.
 */
package com.evdelin.apple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.evdelin.apple.R;
import com.evdelin.apple.utils.Tools;

/**
 * 在地图上选择房源位置
 * 传入："lng"、"lat"、"address"（没有位置时为"-1"）
 * 返回：RESULT_OK，"address"、"latitude"、"longitude"、"cityId"（城市名）
 */
public class SendLocActivity extends TenantBaseAct {

	/** 没有位置时地图的默认中心(上海) */
	private static final LatLng DEFAULT_CENTER = new LatLng(31.2304, 121.4737);

	MapView bmapView;
	BaiduMap mBaiduMap;
	EditText edit_loc_city;
	EditText edit_loc_address;

	/** 选中的位置，null表示还没有选 */
	LatLng point;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_send_loc);
		bmapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = bmapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		edit_loc_city = (EditText) findViewById(R.id.edit_loc_city);
		edit_loc_address = (EditText) findViewById(R.id.edit_loc_address);
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.back_btn);
		setOnClickListener(R.id.txt_send_loc_submit);
		// Plain taps and POI taps both move the chosen point; a POI tap also overwrites the
		// address field with the POI name, and the city field is never filled in here.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				setPoint(latLng);
			}

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				setPoint(mapPoi.getPosition());
				edit_loc_address.setText(mapPoi.getName());
				return false;
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		String address = getIntent().getStringExtra("address");
		if (!TextUtils.isEmpty(address) && !address.equals("-1")) {
			edit_loc_address.setText(address);
		}
		LatLng center = DEFAULT_CENTER;
		try {
			// A missing extra makes parseDouble throw (NullPointerException for null,
			// NumberFormatException for non-numeric text), and the catch then leaves center at
			// DEFAULT_CENTER with no point chosen.
			double lat = Double.parseDouble(getIntent().getStringExtra("lat"));
			double lng = Double.parseDouble(getIntent().getStringExtra("lng"));
			// Both values must differ from -1: lat "31.2" with lng "-1" parses without error but
			// still chooses no point and keeps the default center.
			if (lat != -1 && lng != -1) {
				center = new LatLng(lat, lng);
				setPoint(center);
			}
		} catch (Exception e) {
			// 没有传入位置
		}
		// Centering runs after the try block, so it happens whether or not a point was passed in.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(center).zoom(16).build()));
	}

	private void setPoint(LatLng latLng) {
		// clear() removes every overlay before the new marker is added, so at most one marker is
		// on the map, and it always matches point.
		point = latLng;
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_space_icon)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity's lifecycle forwarded to it; onDestroy releases the map
		// before the activity itself is torn down.
		bmapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		bmapView.onPause();
	}

	@Override
	protected void onDestroy() {
		bmapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.back_btn:
			AppFinish();
			break;
		case R.id.txt_send_loc_submit:
			// Only the first failing check shows its toast, and nothing is returned until all
			// three pass.
			if (point == null) {
				showToast(getString(R.string.send_loc_toast_point));
			} else if (Tools.isNull(edit_loc_city)) {
				showToast(getString(R.string.send_loc_toast_city));
			} else if (Tools.isNull(edit_loc_address)) {
				showToast(getString(R.string.send_loc_toast_address));
			} else {
				Intent intent = new Intent();
				intent.putExtra("address", edit_loc_address.getText().toString().trim());
				// Coordinates go back as strings, e.g. latitude 31.2304 becomes "31.2304";
				// "cityId" carries the trimmed text typed into the city field.
				intent.putExtra("latitude", String.valueOf(point.latitude));
				intent.putExtra("longitude", String.valueOf(point.longitude));
				intent.putExtra("cityId", edit_loc_city.getText().toString().trim());
				setResult(RESULT_OK, intent);
				AppFinish();
			}
			break;
		default:
			break;
		}
	}
}
