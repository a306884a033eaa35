/*
 * Lists city search results from a caller-supplied list, one name per row, and opens the city's
 * detail screen when a name is tapped. The list is held directly, not through a base class, and
 * the overloaded notifyDataSetChanged replaces it as a whole. A tap builds an intent that carries
 * the city name and the city id as a string, starts the detail activity and sets a slide-left
 * transition.
 */
package com.evdelin.apple.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdelin.apple.R;
import com.evdelin.apple.activity.HomeDesActivity;
import com.evdelin.apple.activity.TenantBaseAct;
import com.evdelin.apple.data.CitySearchEntiry;

import java.util.ArrayList;

public class CitySearchAdapter extends BaseAdapter {
	private ArrayList<CitySearchEntiry.SearchCity> data;
	private Context context;

	public CitySearchAdapter(Context context, ArrayList<CitySearchEntiry.SearchCity> data) {
		this.data = data;
		this.context = context;
	}

	public void notifyDataSetChanged(ArrayList<CitySearchEntiry.SearchCity> data) {
		this.data = data;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must not be null, because size() is called on it directly.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address_poi, null);

			viewHolder.tv_city_search_name = (TextView) convertView.findViewById(R.id.tv_city_search_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CitySearchEntiry.SearchCity item = data.get(position);
		if (item != null) {
			viewHolder.tv_city_search_name.setText(item.cityNameCh);
			viewHolder.tv_city_search_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The city is looked up again at click time by the captured position, so if
					// the list was swapped after this row was drawn, the tap reads the new list's
					// entry at that index.
					goToHomeDesActivity(data.get(position).cityNameCh,data.get(position).id);
				}
			});
		}
		return convertView;
	}


	class ViewHolder {
		TextView tv_city_search_name;
	}

	/**
	 * The context must be a TenantBaseAct, because it is cast to one to set the transition.
	 */
	private void goToHomeDesActivity(String title,int cityId) {
		Intent intent = new Intent(context, HomeDesActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("cityId", cityId+"");
		context.startActivity(intent);
		((TenantBaseAct)context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
}
