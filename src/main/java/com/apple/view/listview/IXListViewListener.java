/*
 * Three callbacks with no arguments or results, for refreshing, loading more and scrolling.
 */
package com.apple.view.listview;

/**
 * 下拉刷新 / 上拉加载列表的回调
 */
public interface IXListViewListener {

	void onRefresh();

	void onLoadMore();

	void onScroll();
}
