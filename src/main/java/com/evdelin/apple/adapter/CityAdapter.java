/*
 * Shows each city from the base adapter's list as a button labelled with its Chinese name. The
 * adapter handles no clicks itself: each button gets the listener passed in, with its city object
 * as the button's tag so that listener can tell which city was tapped.
 */
package com.evdelin.apple.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.apple.adapter.BaseListAdapter;
import com.evdelin.apple.R;
import com.evdelin.apple.data.CityEntity;

public class CityAdapter extends BaseListAdapter<CityEntity.City> {
	private Context mContext;
	View.OnClickListener listener;

	public CityAdapter(Context context, View.OnClickListener mListener) {
		super(context);
		this.mContext = context;
		this.listener = mListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		// A new row is inflated only when no recycled view is given; otherwise its holder is read
		// back from the view's tag.
		if (convertView == null) {
			mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.city_item, null);
			mHolder.txt_city = (Button) convertView.findViewById(R.id.txt_city);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		CityEntity.City item = getItem(position);
		if (item != null) {
			mHolder.txt_city.setText(""+item.cityNameCh);
		}
		// The tag is set even when the item is null, so a recycled button never keeps an earlier
		// city as its tag.
		mHolder.txt_city.setTag(item);
		mHolder.txt_city.setOnClickListener(listener);
		return convertView;
	}

	class Holder {
		Button txt_city;
	}

}
