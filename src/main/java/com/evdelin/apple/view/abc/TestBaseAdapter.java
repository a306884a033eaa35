/*
 * Adapter for a sticky-header city list. Each row shows a city name, and its header id is the ICU
 * alphabetic-index bucket of that name for the China locale, whose label becomes the header
 * letter. Rows keep the given list order, so the cities should already be sorted, for example with
 * PinyinComparator, for names with the same letter to sit together under one header.
 */
package com.evdelin.apple.view.abc;

import android.content.Context;
import android.icu.text.AlphabeticIndex;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.evdelin.apple.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * A-Z 城市列表：每行一个城市名，按拼音首字母分组，组头显示字母
 */
public class TestBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private LayoutInflater inflater;
	private ArrayList<String> cities;
	private HashMap<String, Integer> cityMap;
	private AlphabeticIndex.ImmutableIndex<String> index;

	public TestBaseAdapter(Context context, ArrayList<String> cities, HashMap<String, Integer> cityMap) {
		this.inflater = LayoutInflater.from(context);
		this.cities = cities;
		this.cityMap = cityMap;
		// Built with no records; it only maps a name to a bucket and its label.
		this.index = new AlphabeticIndex<String>(Locale.CHINA).buildImmutableIndex();
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		Integer id = cityMap.get(cities.get(position));
		// Uses the id from cityMap when the name is present, otherwise the row position.
		return id == null ? position : id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are reused with a holder in the tag, so findViewById runs once per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_abc_city, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.txt_abc_city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(cities.get(position));
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_abc_header, parent, false);
			holder = new HeaderViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.txt_abc_letter);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		holder.text.setText(getLetter(position));
		return convertView;
	}

	/** 同一首字母的城市同一组 */
	@Override
	public long getHeaderId(int position) {
		// Rows with the same bucket index share a header.
		return index.getBucketIndex(cities.get(position));
	}

	private String getLetter(int position) {
		// Uses the same bucket index as getHeaderId, so the header text and the grouping agree.
		return index.getBucket(index.getBucketIndex(cities.get(position))).getLabel();
	}

	class HeaderViewHolder {
		TextView text;
	}

	class ViewHolder {
		TextView text;
	}
}
