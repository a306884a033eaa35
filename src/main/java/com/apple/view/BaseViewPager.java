/*
 * Stops an enclosing scrollable parent from taking over gestures that start on the pager. On each
 * touch event it asks the parent set through setNestedpParent not to intercept, then dispatches as
 * usual; with no parent set it acts like a plain ViewPager.
 */
package com.apple.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 放在可滚动父容器（如 ScrollView）中的 ViewPager：触摸时不让父容器截获横向滑动。
 */
public class BaseViewPager extends ViewPager {

	private ViewGroup nestedpParent;

	public BaseViewPager(Context context) {
		super(context);
	}

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**设置嵌套它的父容器*/
	public void setNestedpParent(ViewGroup nestedpParent) {
		this.nestedpParent = nestedpParent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (nestedpParent != null) {
			nestedpParent.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
