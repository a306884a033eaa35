/*
 * Base for this app's pages: the title is also written to an optional title_tv view, and the back
 * key closes through AppFinish.
 */
package com.evdelin.apple.activity;

import android.view.KeyEvent;
import android.widget.TextView;

import com.apple.activity.BaseActivity;
import com.evdelin.apple.R;

/**
 * 应用页面的基类
 * <li>setTitle 同时写到标题栏 title_tv（页面有的话）</li>
 * <li>返回键与页面的返回按钮一样用 AppFinish() 关闭（带滑出动画）</li>
 */
public abstract class TenantBaseAct extends BaseActivity {

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		if (title_tv != null) {
			title_tv.setText(title);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down is handled; repeat events from a held key fall through to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
