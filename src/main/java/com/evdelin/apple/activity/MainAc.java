/*
 * Stacks two pages in a vertical pager, the home fragment above and the city list below. Both
 * fragments are added once, on first creation, and the back key on the lower page scrolls up
 * instead of leaving.
 */
package com.evdelin.apple.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.evdelin.apple.R;
import com.evdelin.apple.fragment.CityFragment;
import com.evdelin.apple.fragment.MainFragment;
import com.evdelin.apple.view.VerticalViewPager;

/**
 * 首页：上下两页，上页为首页推荐(MainFragment)，向上滑到下页为城市列表(CityFragment)
 */
public class MainAc extends TenantBaseAct {

	/** CityFragment点取消时调用pageUp()回到首页 */
	public VerticalViewPager verticalViewPager;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_main);
		verticalViewPager = (VerticalViewPager) findViewById(R.id.verticalViewPager);
		// Skipped on recreation, where the fragment manager restores both fragments itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.lay_main_home, new MainFragment())
					.add(R.id.lay_main_city, new CityFragment())
					.commit();
		}
	}

	@Override
	protected void initLisitener() {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 在城市列表页时返回键回到首页
		if (keyCode == KeyEvent.KEYCODE_BACK && verticalViewPager.getCurrentItem() > 0) {
			// Back on any page after the first scrolls up; on the first it falls through to the
			// default and closes the screen.
			verticalViewPager.pageUp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
