/*
 * Holds list rows for an AdapterView and answers count and item lookups even when there is no
 * list. setData replaces the list, appendData creates one if needed and adds rows, and both tell
 * the view to redraw. geItemsPerLine cuts the list into fixed-size rows for grid layouts.
 */
package com.apple.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，数据放在 mListData 中（没有数据时为 null）。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	/**
	 * setData keeps the caller's list object itself, so appendData later adds into that same list.
	 */
	public List<T> mListData;

	/**
	 * The context argument is not stored.
	 */
	public BaseListAdapter(Context context) {
	}

	/**替换数据并刷新*/
	public void setData(List<T> data) {
		mListData = data;
		notifyDataSetChanged();
	}

	/**追加数据并刷新*/
	public void appendData(List<T> data) {
		if (mListData == null) {
			mListData = new ArrayList<T>();
		}
		if (data != null) {
			mListData.addAll(data);
		}
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return mListData;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return mListData == null ? 0 : mListData.size();
	}

	/**没有数据或位置超出范围时返回 null*/
	@Override
	public T getItem(int position) {
		if (mListData == null || position < 0 || position >= mListData.size()) {
			return null;
		}
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id changes when rows are inserted above it.
		return position;
	}

	/**网格每行 perLine 个时，第 position 行的数据*/
	protected List<T> geItemsPerLine(int position, int perLine) {
		List<T> data = getData();
		List<T> line = new ArrayList<T>();
		// With perLine 3 and 7 items, position 0 gives items 0 to 2, position 2 gives only item 6,
		// and position 3 gives an empty list; with no data, data.size() throws
		// NullPointerException.
		for (int i = position * perLine; i < (position + 1) * perLine && i < data.size(); i++) {
			line.add(data.get(i));
		}
		return line;
	}
}
