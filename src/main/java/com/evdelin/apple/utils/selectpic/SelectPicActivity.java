/*
 * Lets the user pick several gallery photos across albums. loadBuckets groups every MediaStore
 * image, newest first, into albums. curBucket switches the screen between the album list and one
 * album's grid, and both adapters read it for their row counts. Selection lives in the shared
 * ImageItem.isSelected flags plus the selected list, so picks survive switching albums. The done
 * button copies their paths into SelectPicResult in the order they were picked, then finishes with
 * RESULT_OK.
 */
package com.evdelin.apple.utils.selectpic;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelin.apple.R;
import com.evdelin.apple.activity.TenantBaseAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从手机相册选择多张图片，选中的路径存入SelectPicResult
 * 先列出相册(ImageBucket)，点进相册后在图片(ImageItem)上勾选
 */
public class SelectPicActivity extends TenantBaseAct {

	ListView list_select_bucket;
	GridView grid_select_pic;
	TextView title_tv;
	TextView txt_select_done;

	/**
	 * Albums in the order their newest image appears; filled by loadBuckets.
	 */
	List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	/** 当前打开的相册，null表示在相册列表 */
	ImageBucket curBucket;
	/** 已选中的图片 */
	List<ImageItem> selected = new ArrayList<ImageItem>();

	BucketAdapter bucketAdapter;
	PicAdapter picAdapter;
	DisplayImageOptions options;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_select_pic);
		title_tv = (TextView) findViewById(R.id.title_tv);
		txt_select_done = (TextView) findViewById(R.id.txt_select_done);
		list_select_bucket = (ListView) findViewById(R.id.list_select_bucket);
		grid_select_pic = (GridView) findViewById(R.id.grid_select_pic);
		bucketAdapter = new BucketAdapter();
		list_select_bucket.setAdapter(bucketAdapter);
		picAdapter = new PicAdapter();
		grid_select_pic.setAdapter(picAdapter);
		// One shared option set: loading, empty paths and failures all show the default tile, and
		// RGB_565 uses half the memory per pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.select_pic_default)
				.showImageForEmptyUri(R.mipmap.select_pic_default)
				.showImageOnFail(R.mipmap.select_pic_default)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.back_btn);
		setOnClickListener(R.id.txt_select_done);
		list_select_bucket.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps straight into buckets because BucketAdapter lists it unchanged.
				showBucket(buckets.get(position));
			}
		});
		grid_select_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a selected picture always deselects it, even at the limit; an unselected
				// one is added only while fewer than CURRENT_PERMIT_MAX_NUM are picked, otherwise
				// a toast names the limit.
				ImageItem item = curBucket.imageList.get(position);
				if (item.isSelected) {
					item.isSelected = false;
					selected.remove(item);
				} else if (selected.size() >= SelectPicResult.CURRENT_PERMIT_MAX_NUM) {
					showToast(String.format(getString(R.string.select_pic_toast_max),
							SelectPicResult.CURRENT_PERMIT_MAX_NUM));
				} else {
					item.isSelected = true;
					selected.add(item);
				}
				// Redraws the check marks and the count on the done button after every tap,
				// refused ones included.
				picAdapter.notifyDataSetChanged();
				updateDone();
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Loading comes first so that showBucketList sees the final list when it decides on the
		// empty hint.
		loadBuckets();
		showBucketList();
		updateDone();
	}

	/** 从MediaStore读取图片，按相册分组 */
	private void loadBuckets() {
		// A LinkedHashMap keeps albums in first-seen order, and because rows arrive newest first,
		// each album's first image is its newest and the album holding the newest photo is listed
		// first.
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ImageItem item = new ImageItem();
					item.imageId = cursor.getString(0);
					item.imagePath = cursor.getString(1);
					// The full image path also serves as the thumbnail.
					item.thumbnailPath = item.imagePath;
					String name = cursor.getString(2);
					ImageBucket bucket = map.get(name);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = name;
						bucket.imageList = new ArrayList<ImageItem>();
						map.put(name, bucket);
					}
					bucket.imageList.add(item);
					bucket.count++;
				}
			} finally {
				// Closed even if reading a row throws.
				cursor.close();
			}
		}
		// Rebuilt wholesale; a null cursor leaves the list empty and the empty hint showing.
		buckets.clear();
		buckets.addAll(map.values());
	}

	private void showBucketList() {
		// Clearing curBucket makes BucketAdapter report all albums and PicAdapter none.
		curBucket = null;
		title_tv.setText(getString(R.string.select_pic_title));
		list_select_bucket.setVisibility(View.VISIBLE);
		grid_select_pic.setVisibility(View.GONE);
		findViewById(R.id.txt_select_empty).setVisibility(buckets.isEmpty() ? View.VISIBLE : View.GONE);
		bucketAdapter.notifyDataSetChanged();
	}

	private void showBucket(ImageBucket bucket) {
		// Setting curBucket gives PicAdapter this album's images.
		curBucket = bucket;
		title_tv.setText(bucket.bucketName);
		list_select_bucket.setVisibility(View.GONE);
		grid_select_pic.setVisibility(View.VISIBLE);
		picAdapter.notifyDataSetChanged();
	}

	private void updateDone() {
		txt_select_done.setText(String.format(getString(R.string.select_pic_done), selected.size(),
				SelectPicResult.CURRENT_PERMIT_MAX_NUM));
	}

	@Override
	public void onBackPressed() {
		// Back inside an album returns to the list and keeps the selection; back from the list
		// finishes.
		if (curBucket != null) {
			showBucketList();
		} else {
			AppFinish();
		}
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.txt_select_done:
			// Paths are added in selection order; leaving by back writes nothing to
			// SelectPicResult.
			for (ImageItem item : selected) {
				SelectPicResult.addItem(item.imagePath);
			}
			setResult(RESULT_OK);
			AppFinish();
			break;
		default:
			break;
		}
	}

	class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// No rows while an album is open.
			return curBucket == null ? buckets.size() : 0;
		}

		@Override
		public ImageBucket getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mBaseAct).inflate(R.layout.item_select_bucket, parent, false);
			}
			ImageBucket bucket = getItem(position);
			ImageView img = (ImageView) convertView.findViewById(R.id.img_select_bucket);
			TextView txt = (TextView) convertView.findViewById(R.id.txt_select_bucket);
			txt.setText(bucket.bucketName + " (" + bucket.count + ")");
			ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).thumbnailPath, img, options);
			return convertView;
		}
	}

	class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return curBucket == null ? 0 : curBucket.imageList.size();
		}

		@Override
		public ImageItem getItem(int position) {
			return curBucket.imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mBaseAct).inflate(R.layout.item_select_pic, parent, false);
			}
			ImageItem item = getItem(position);
			ImageView img = (ImageView) convertView.findViewById(R.id.img_select_pic);
			View check = convertView.findViewById(R.id.img_select_check);
			ImageLoader.getInstance().displayImage("file://" + item.thumbnailPath, img, options);
			// Set on every bind so a recycled cell never keeps another picture's check mark.
			check.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
