/*
 * Fills a list with one row per city from the base adapter's list, each showing the city's Chinese
 * name in a text view. Taps go to the listener given to the constructor, which finds the city
 * through the text view's tag; the row's selection icon is always hidden here.
 */
package com.evdelin.apple.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apple.adapter.BaseListAdapter;
import com.evdelin.apple.R;
import com.evdelin.apple.vo.City;

public class CityNewAdapter extends BaseListAdapter<City>
{
	private Context mContext;
	View.OnClickListener listener;
	
	public CityNewAdapter(Context context, View.OnClickListener listener)
	{
		super(context);
		this.mContext = context;
		this.listener = listener;

	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder mHolder = null;
		if (convertView == null)
		{
			mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ac_district_item, null);
			mHolder.txt_item_districtname = (TextView) convertView.findViewById(R.id.txt_item_districtname);
			mHolder.img_perfect_cityselect=(ImageView) convertView.findViewById(R.id.img_perfect_cityselect);

			convertView.setTag(mHolder);
		}
		else
		{
			mHolder = (Holder) convertView.getTag();
		}

		City city = getItem(position);
		if (city != null)
		{
			mHolder.txt_item_districtname.setText(city.getCityNameCh());
		}
		// The tag and listener are set even for a null city, so a recycled row never keeps a
		// previous city as its tag.
		mHolder.txt_item_districtname.setTag(city);
		mHolder.txt_item_districtname.setOnClickListener(listener);
		mHolder.img_perfect_cityselect.setVisibility(View.GONE);

		return convertView;
	}

	public class Holder
	{
		public TextView txt_item_districtname;
		public ImageView img_perfect_cityselect;
	}
}
