/*
 * Lays out recommended cities two per row on the home list, with each half showing a picture plus
 * the Chinese and English names. It keeps its own list, set through setListData, instead of the
 * base adapter's list, so getCount counts rows while getItem indexes single cities. Tapping either
 * half opens the city's detail screen with its name and its id as a string, then plays a
 * slide-left transition through the hosting MainAc.
 */
package com.evdelin.apple.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.apple.adapter.BaseListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdelin.apple.R;
import com.evdelin.apple.activity.HomeDesActivity;
import com.evdelin.apple.activity.MainAc;
import com.evdelin.apple.data.MainEntiry;

import java.util.ArrayList;

public class HomeAdapter extends BaseListAdapter {
	private Context mContext;
	View.OnClickListener vListener;
	ArrayList<MainEntiry.RecommendCity> mListData;
	/**
	 * Replacing the list redraws at once; null is allowed and yields no rows.
	 */
	public void setListData(ArrayList<MainEntiry.RecommendCity> mListData) {
		this.mListData = mListData;
		this.notifyDataSetChanged();
	}

	public HomeAdapter(Context context, View.OnClickListener listener) {
		super(context);
		this.mContext = context;
		this.vListener = listener;
	}

	@Override
	public MainEntiry.RecommendCity getItem(int position) {
		// Here position is a city index, not a row index, unlike in getCount and getView.
		return this.mListData == null ? null : this.mListData.get(position);
	}

	/** 每行显示两个城市 */
	@Override
	public int getCount() {
		// Rows are rounded up: 5 cities give 5/2+1 = 3 rows, and 4 cities give 2.
		return this.mListData == null ? 0 : mListData.size() % 2 == 0 ? mListData.size() / 2 : mListData.size() / 2 + 1;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		
		if(convertView==null)
		{
			mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_item, null);
			mHolder.txt_city_ch = (TextView) convertView.findViewById(R.id.txt_city_ch);
			mHolder.txt_city_en=(TextView) convertView.findViewById(R.id.txt_city_en);
			mHolder.txt_city1_ch = (TextView) convertView.findViewById(R.id.txt_city1_ch);
			mHolder.txt_city1_en=(TextView) convertView.findViewById(R.id.txt_city1_en);
			mHolder.img_city_left = (ImageView) convertView.findViewById(R.id.img_city_left);
			mHolder.img_city_right = (ImageView) convertView.findViewById(R.id.img_city_right);
			mHolder.lay_right=(FrameLayout) convertView.findViewById(R.id.lay_right);
			mHolder.lay_left=(FrameLayout) convertView.findViewById(R.id.lay_left);
			convertView.setTag(mHolder);
		}else {
			mHolder = (Holder) convertView.getTag();
		}
		if (mListData != null) {
			// Row n shows cities 2n and 2n+1; for five cities, row 1 shows indexes 2 and 3.
			final MainEntiry.RecommendCity entity = mListData.get(position*2);
			if (entity != null) {
				mHolder.lay_left.setTag(entity);
				mHolder.lay_left.setOnClickListener(vListener);
				// A left tap opens the detail screen for this city; the context must be a MainAc
				// because it is cast to one for the transition.
				mHolder.lay_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(null!=entity){
							Intent intent = new Intent(mContext,HomeDesActivity.class);
							intent.putExtra("title", entity.cityNameCh);
							intent.putExtra("cityId", entity.id+"");
							mContext.startActivity(intent);
							((MainAc)mContext).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						}

					}
				});
				mHolder.txt_city_ch.setText(entity.cityNameCh);
				mHolder.txt_city_en.setText(entity.cityNameEn);
				// Each picture shows the same default image while loading, for an empty URL and on
				// failure, and is cached in memory and on disk.
				ImageLoader.getInstance().displayImage(entity.mainPic, mHolder.img_city_left, new DisplayImageOptions.Builder()  
							.showImageOnLoading(R.mipmap.home_city_default)  
							.showImageForEmptyUri(R.mipmap.home_city_default)
							.showImageOnFail(R.mipmap.home_city_default)  
							.cacheInMemory(true)  
							.cacheOnDisc(true)  
							.bitmapConfig(Bitmap.Config.RGB_565)
							.build());
			}
			// The right slot is filled only if a second item exists; with an odd count the last
			// row's right side is hidden.
			if (position * 2 + 1 < mListData.size()) {
				// Set back to visible because a recycled row may have had its right half hidden.
				mHolder.lay_right.setVisibility(View.VISIBLE);
				final MainEntiry.RecommendCity entity1 = mListData.get(position*2+1);
				// A null second city leaves the right half showing whatever a recycled row held.
				if (entity1 != null) {
					mHolder.lay_right.setTag(entity1);
					mHolder.lay_right.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(null!=entity){
								Intent intent = new Intent(mContext,HomeDesActivity.class);
								intent.putExtra("title", entity1.cityNameCh);
								intent.putExtra("cityId", entity1.id+"");
								mContext.startActivity(intent);
								((MainAc)mContext).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
							}

						}
					});
					mHolder.txt_city1_ch.setText(entity1.cityNameCh);
					mHolder.txt_city1_en.setText(entity1.cityNameEn);
					ImageLoader.getInstance().displayImage(entity1.mainPic, mHolder.img_city_right, new DisplayImageOptions.Builder()  
							.showImageOnLoading(R.mipmap.home_city_default)  
							.showImageForEmptyUri(R.mipmap.home_city_default)
							.showImageOnFail(R.mipmap.home_city_default)  
							.cacheInMemory(true)  
							.cacheOnDisc(true)  
							.bitmapConfig(Bitmap.Config.RGB_565)
							.build());
				}

			} else {
				// INVISIBLE rather than GONE keeps the slot's space in the layout.
				mHolder.lay_right.setVisibility(View.INVISIBLE);
			}
		}
		
		// The white background is applied on every bind, whether the row is recycled or new.
		convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		

		return convertView;
	}

	class Holder {
		TextView txt_city_ch;
		TextView txt_city_en;
		TextView txt_city1_ch;
		TextView txt_city1_en;
		ImageView img_city_left;
		ImageView img_city_right;
		FrameLayout lay_left;
		FrameLayout lay_right;
	}
}
