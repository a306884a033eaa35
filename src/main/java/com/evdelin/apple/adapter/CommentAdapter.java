/*
 * Renders one comment per row: the author's avatar, loaded by Universal Image Loader with rounded
 * corners, the author's name, the comment text and its creation time formatted by DateUtils. Items
 * come from the base adapter's list, and rows are recycled through a holder kept in the view's
 * tag.
 */
package com.evdelin.apple.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apple.adapter.BaseListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evdelin.apple.R;
import com.evdelin.apple.data.CommentEntiry;
import com.evdelin.apple.utils.DateUtils;

/**
 *
 * 评价界面的Adapter
 *
 */
public class CommentAdapter extends BaseListAdapter<CommentEntiry.Comment> {

	private Context mContext;

	public CommentAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
			mHolder.imageView = (ImageView) convertView.findViewById(R.id.img_head);
			mHolder.tv_item_comment_name=(TextView) convertView.findViewById(R.id.tv_item_comment_name);
			mHolder.tv_item_comment_time=(TextView)convertView.findViewById(R.id.tv_item_comment_time);
			mHolder.tv_item_comment_content=(TextView)convertView.findViewById(R.id.tv_item_comment_content);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		CommentEntiry.Comment item = getItem(position);
		// A null item leaves a recycled row showing whatever it held before.
		if (item != null) {
			// The avatar view's layout width is reused as the corner radius, so a square avatar is
			// drawn as a circle.
			final int width = mHolder.imageView.getLayoutParams().width;
			// The same default image stands in while loading, when the URL is empty and when
			// loading fails. RGB_565 uses two bytes per pixel instead of four.
			ImageLoader.getInstance().displayImage(item.fromUserAvatar,mHolder.imageView,new DisplayImageOptions.Builder()  
			.showImageOnLoading(R.mipmap.userinfo_default)  
			.showImageForEmptyUri(R.mipmap.userinfo_default)
			.showImageOnFail(R.mipmap.userinfo_default)  
			.displayer(new RoundedBitmapDisplayer(width))
			.cacheInMemory(true)  
			.cacheOnDisc(true)  
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build());
			// Long.valueOf turns createTime into the long that DateUtils formats; a non-numeric
			// string here would throw NumberFormatException.
			mHolder.tv_item_comment_time.setText(DateUtils.longToDate2(Long.valueOf(item.createTime)));
			mHolder.tv_item_comment_name.setText(item.fromUserName);
			mHolder.tv_item_comment_content.setText(item.content);
		}
		return convertView;
	}

	class Holder {
		ImageView imageView ;
		TextView tv_item_comment_name;
		TextView tv_item_comment_time;
		TextView tv_item_comment_content;

	}
}
