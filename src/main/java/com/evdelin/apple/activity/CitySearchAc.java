package com.evdelin.apple.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.evdelin.apple.R;
import com.evdelin.apple.fragment.CityFragment;

public class CitySearchAc extends TenantBaseAct {
	LinearLayout ll_city_search;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_city_search);
		ll_city_search = (LinearLayout)findViewById(R.id.ll_city_search);
	
		CityFragment mFragment = new CityFragment();
		// Type 2 selects the fragment's search-page behaviour. The fragment fills this container
		// and handles all interaction; replace drops the one restored with a saved state.
		mFragment.setType(2);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.ll_city_search ,mFragment).commit();
		
	}

	@Override
	protected void initLisitener() {
		
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

}
