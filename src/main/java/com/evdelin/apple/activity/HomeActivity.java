/*
 * Start screen that lists published cities in a pull-to-refresh list, with load-more turned off.
 * initData requests the city list and runs the update check, and a pull refresh requests the list
 * again. This class's onSuccess only forwards the reply to the base class. Clicks open the city
 * search, the user center or login (depending on whether a login name is saved), or a city detail
 * screen built from the tapped item's tag. A static flag marks the screen as resumed, and the back
 * key needs two presses within two seconds to close it.
 */
package com.evdelin.apple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.apple.utils.MySharedPreferencesMgr;
import com.apple.view.listview.IXListViewListener;
import com.evdelin.apple.R;
import com.evdelin.apple.adapter.HomeAdapter;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.HomeEntity;
import com.evdelin.apple.view.XListView;
import com.umeng.update.UmengUpdateAgent;

/**
 * 首页
 */
public class HomeActivity extends TenantBaseAct implements AdapterView.OnItemClickListener{

	/**
	 * Set true on every onResume and false in onDestroy. It is not touched in onPause, so it stays
	 * true while the screen is in the background.
	 */
	public static boolean isComeInHomeActivity = false;
	
	HomeAdapter homeAdapter;
	XListView xlist_view;
	/**
	 * Only refresh is handled; onLoadMore is empty because initView disables pull-to-load.
	 */
	private IXListViewListener xListViewListener = new IXListViewListener() {

		@Override
		public void onScroll() {
			
		}

		@Override
		public void onRefresh() {
			onHomeData();
		}

		@Override
		public void onLoadMore() {
		}
	};
	
	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.img_home_search:
			intent = new Intent(getApplicationContext(),CityActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.img_home_userinfo:
			String userName = MySharedPreferencesMgr.getString("login_name", "");
			// A non-blank saved login_name counts as logged in. GetMoneyAc and GetRecordAc clear
			// it on code 301, which sends the user to LoginActivity here.
			if (!userName.trim().equals("")) {
				intent = new Intent(getApplicationContext(),UserCenterActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_bottom);
			} else {
				intent = new Intent(getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_bottom);
			}
			break;
		case R.id.lay_left:
			// The tapped half of a row carries its PubEntity as the view tag, and a null tag opens
			// nothing. The id goes out as a string extra, so 12 becomes "12".
			HomeEntity.PubEntity pe = (HomeEntity.PubEntity) v.getTag();
			if (pe != null) {
				intent = new Intent(getApplicationContext(),HomeDesActivity.class);
				intent.putExtra("title", pe.cityNameCh);
				intent.putExtra("cityId", "" + pe.id);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
			break;
		case R.id.lay_right:
			// Same as the left half, for the row's right entry.
			HomeEntity.PubEntity pe2 = (HomeEntity.PubEntity) v.getTag();
			if (pe2 != null) {
				intent = new Intent(getApplicationContext(),HomeDesActivity.class);
				intent.putExtra("title", pe2.cityNameCh);
				intent.putExtra("cityId", "" + pe2.id);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.home_activity);
		xlist_view = (XListView)findViewById(R.id.xlist_view);
		homeAdapter = new HomeAdapter(getApplicationContext(), click);
		xlist_view.setPullRefreshEnable(true);
		xlist_view.setPullLoadEnable(false, false);
		xlist_view.setAdapter(homeAdapter);
	}

	@Override
	protected void initLisitener() {
		xlist_view.setOnItemClickListener(this);
		setOnClickListener(R.id.img_home_search);
		setOnClickListener(R.id.img_home_userinfo);
		xlist_view.setXListViewListener(xListViewListener);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		onHomeData();
		// 自动更新插件
		UmengUpdateAgent.update(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isComeInHomeActivity = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isComeInHomeActivity = false;
	}
	
	@Override
	public void onFailure(Throwable t, String strMsg, int reqType){
		super.onFailure(t, strMsg, reqType);
	}
	@Override
	public void onSuccess(String response,Object paramObject,int reqtype){
		super.onSuccess(response, paramObject, reqtype);
	}
	
	void onHomeData() {
		initParameter();
		// Unlike the other screens, this uses sendRequest with mParams; initParameter runs first
		// and no fields are added.
		sendRequest(TenantRes.REQ_METHOD_GET_PUBLISHCITY, TenantRes.getInstance().getUrl(TenantRes.REQ_METHOD_GET_PUBLISHCITY), mParams, getAsyncClient(), false);
	}

	@Override
	public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
		
	}

	/**
	 * Time of the first back press, or 0 when no exit is pending.
	 */
	long lastQuit = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first press stores the time and shows the exit hint, and a second press within
            // 2000 ms finishes. For example, presses at 0 and 1500 ms close the screen. A second
            // press at 3000 ms instead shows the hint again and resets lastQuit to 0, so the next
            // press starts a new cycle.
            if(lastQuit == 0){
            	lastQuit =  System.currentTimeMillis();
            	Toast.makeText(this, getString(R.string.exit_msg), Toast.LENGTH_SHORT).show();
            }else if(System.currentTimeMillis() - lastQuit  > 2000 ){
            	Toast.makeText(this, getString(R.string.exit_msg), Toast.LENGTH_SHORT).show();
            	lastQuit = 0;
            }else{
            	AppFinish();
            }
            // Every key, the back key included, returns false without calling super.onKeyDown.
            return false;
            
        }
		return false;
	}
}
