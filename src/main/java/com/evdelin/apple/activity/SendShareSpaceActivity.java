/*
 * Lets a logged-in user publish a shared space. A form collects photos, a title, a couch type,
 * amenities, a price limit and a picked location, and sends them as one hand-built JSON string.
 * Photos come from the camera or a picker, are compressed into the app's external cache, shown as
 * ViewPager pages and uploaded at once through BizService's upload manager, which is set up with
 * the sign fetched by request 24 when the screen starts. Upload callbacks fill pathUrl and rebuild
 * imgUrl on the main thread. Submission (request 10002) waits, polling through the handler, until
 * every path has a URL or an upload has failed; a 200 reply opens SendSucActivity and a 301 clears
 * the stored login.
 */
package com.evdelin.apple.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.apple.utils.MySharedPreferencesMgr;
import com.cloud.demo.common.BizService;
import com.evdelin.apple.R;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.SignEntiry;
import com.evdelin.apple.data.SpaceEntity;
import com.evdelin.apple.dialog.ServerDialog;
import com.evdelin.apple.utils.DateUtils;
import com.evdelin.apple.utils.FileUtils;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.utils.Tools;
import com.evdelin.apple.utils.selectpic.SelectPicActivity;
import com.evdelin.apple.utils.selectpic.SelectPicResult;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 发布共享空间
 */
@SuppressLint("NewApi")
public class SendShareSpaceActivity extends TenantBaseAct implements ServerDialog.onMenuListener {

	FrameLayout lay_img_def2, lay_img_def;
	ViewPager grid_head;
	TextView txt_img_add, txt_index, txt_img_del, txt_server, txt_address;
	EditText edit_title;
	Spinner txt_couch, txt_price;
	/**
	 * Request code for SendLocActivity; it differs from REQUEST_TAKE_PHOTO (1) and
	 * REQUEST_SELECT_PHOTO (2), so onActivityResult can tell the three results apart.
	 */
	int Start_Loc = 5;

	@Override
	public void onSuccess(String data, Object entity, int reqType) {
		super.onSuccess(data, entity, reqType);
		switch (reqType) {
		case 10002: // 上传数据
			SpaceEntity mSucEntity = (SpaceEntity) entity;
			if (mSucEntity != null && mSucEntity.code.equals("200")) {
				// Result code 1 tells the calling screen that a space was published; the id extra
				// hands the new space to SendSucActivity.
				setResult(1);
				AppFinish();
				Intent toMain = new Intent(getApplicationContext(), SendSucActivity.class);
				toMain.putExtra("id", mSucEntity.id + "");
				startActivity(toMain);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else if (mSucEntity != null && mSucEntity.code.equals("301")) {
				// 301 权限不对,清除登录信息
				showToast(mSucEntity.message);
				// Wipes the stored session; -1 for login_id matches the default that getAppSign
				// reads it with.
				MySharedPreferencesMgr.setString("login_token", "");
				MySharedPreferencesMgr.setString("login_avatar", "");
				MySharedPreferencesMgr.setString("login_school", "");
				MySharedPreferencesMgr.setInt("login_sex", -1);
				MySharedPreferencesMgr.setInt("login_id", -1);
				MySharedPreferencesMgr.setString("login_name", "");
				MySharedPreferencesMgr.setLong("login_birthday", 0L);
				MySharedPreferencesMgr.setString("login_token", "");
				AppFinish();
			} else if (mSucEntity != null) {
				// Any other code only shows the server message and leaves the form open for
				// another try.
				showToast(mSucEntity.message);
			}

			break;

		case 24: // 获取签名sign
			SignEntiry mSucEntity24 = (SignEntiry) entity;
			if (mSucEntity24 != null && mSucEntity24.code.equals("200")) {
				// BizService keeps the sign in a static field, and init sets up the upload manager
				// that onUploadClicked later uses.
				BizService.SIGN = mSucEntity24.sign;
				int mId = MySharedPreferencesMgr.getInt("login_id", -1);
				MyLogger.e("SendShareSpaceActivity onSuccess BizService.SIGN=" + BizService.SIGN + " userId=" + mId);
				BizService.getInstance().init(mBaseAct, "0", mSucEntity24.sign);
			} else {
				// A failed or missing sign closes the screen rather than leaving a form whose
				// photos have no sign to upload with.
				showToast(getResources().getString(R.string.upload_sign_error));
				AppFinish();
			}
			break;
		}

	}

	/**
	 * Comma-joined amenity keys from onMenuData, sent as a quoted JSON string.
	 */
	String amenity = "1";
	/**
	 * CityCode comes from the location picker's cityId extra; location is rebuilt from the
	 * coordinates in onSpaceData.
	 */
	String CityCode = "", location = "";
	/**
	 * Coordinates are kept as text and written into the JSON unquoted; "-1" is the value before
	 * any location is picked.
	 */
	String latitude = "-1", longitude = "-1";
	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_close:
			AppFinish();
			break;
		case R.id.btn_send:
			isCanContinue();
			break;
		case R.id.txt_address:
			Intent intent = new Intent(getApplicationContext(), SendLocActivity.class);
			intent.putExtra("lng", longitude);//经度
			intent.putExtra("lat", latitude);//纬度
			// The prompt text is stripped so the picker receives an empty address until one has
			// been chosen.
			intent.putExtra("address", txt_address.getText().toString().replace(getResources().getString(R.string.send_space_select_msg), ""));//地址
			startActivityForResult(intent, Start_Loc);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.lay_img_def: // 无图片
			// The cap counts compressed images in imgPath, including those still uploading.
			if (imgPath.size() >= 5) {
				showToast(getString(R.string.feedback_img_num));
			} else {
				showPhotoDg();
			}
			break;
		case R.id.txt_img_add: // 添加
			if (imgPath.size() >= 5) {
				showToast(getString(R.string.feedback_img_num));
			} else {
				showPhotoDg();
			}
			break;
		case R.id.txt_img_del: // 删除
			// getChildCount counts the pager's attached page views, so nothing happens when no
			// photo is shown.
			if (grid_head.getChildCount() > 0) {
				// Deleting is only allowed once every upload has returned a URL, or once an upload
				// has failed (its path will never get one).
				if(!upPhotoFaild && imgPath.size() != imgUrl.size())
				{
					showToast(getString(R.string.feedback_delete_note1));
				}
				else
				{
					// Each remove calls getCurrentItem() again; the adapter is not notified until
					// after the removals, so both read the same index. imgUrl is rebuilt in
					// imgPath's order, so a failed path's missing URL takes no other photo's.
					imgPath.remove(grid_head.getCurrentItem());
					imgUrl.clear();
					for (String p : imgPath) if (pathUrl.containsKey(p)) imgUrl.add(pathUrl.get(p));
					mListViews.remove(grid_head.getCurrentItem());
					// Because getItemPosition returns POSITION_NONE, the pager drops and rebuilds
					// every page here, so the removed page disappears.
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.txt_server:
			// Opens the amenity dialog with map, the last selection (empty at first), and this
			// activity as listener; the choice comes back through onMenuData.
			ServerDialog mDialog = new ServerDialog(mBaseAct, 0, map, 2);
			mDialog.setMenuListener(this);
			mDialog.goShow();
			break;
		}
	}

	/**
	 * Checks the fields in a fixed order and toasts only the first problem: photos, title, couch
	 * type (index 0 counts as no choice), amenities, address. When all pass it either submits now
	 * or starts the handler's wait loop.
	 */
	private void isCanContinue() {
		if (imgPath.size() == 0) {
			showToast(getResources().getString(R.string.send_space_toast_photo));
		} else if (Tools.isNull(edit_title)) {
			showToast(getResources().getString(R.string.send_space_toast_title));
		} else if (txt_couch.getSelectedItemPosition() == 0) {
			showToast(getResources().getString(R.string.send_space_toast_type));
		} else if (map_facility == null || map_facility.size() == 0) {
			showToast(getResources().getString(R.string.send_space_toast_facility));
		} else if ("选择".equals(txt_address.getText().toString())) {
			showToast(getResources().getString(R.string.send_space_toast_addr));
		} else {
			if(!upPhotoFaild && imgPath.size() != imgUrl.size())
			{
				// 图片未全部上传完成,等待后再提交
				Message mSucMsg= Message.obtain();
				// SHOWLOADING shows the loading dialog and re-checks the uploads every 2 seconds
				// until it can submit.
				mSucMsg.what = SHOWLOADING;
				handler.sendMessage(mSucMsg);
			}
			else
			{
				onSpaceData();
			}
		}
	}

	/**
	 * Builds bizParams by hand: title and address go through JSONObject.quote so quotes in user
	 * text are escaped, while the token, cityName, amenity and picture URLs are inserted between
	 * plain quotes. spaceType is copied unquoted from the launching intent's "type" extra, so it
	 * has to be numeric text.
	 */
	void onSpaceData() {
		initParameter();
		StringBuffer sBuffer = new StringBuffer();
		String mToken = MySharedPreferencesMgr.getString("login_token", "");
		MySharedPreferencesMgr.getInt("login_id", 0);
		sBuffer.append("{\"userToken\":\""+mToken+"\",");
		sBuffer.append("\"title\":" + JSONObject.quote(edit_title.getText().toString()) + ",");
		sBuffer.append("\"cityName\":\"" + CityCode + "\",");
		sBuffer.append("\"spaceType\":" + getIntent().getStringExtra("type") + ",");
		// Must be set before it is appended below. Example: latitude "31.2", longitude "121.4"
		// give {"lng":121.4,"lat":31.2}; before a pick it is {"lng":-1,"lat":-1}.
		location="{\"lng\":"+longitude+",\"lat\":"+latitude+"}";
		sBuffer.append("\"couchType\":" + txt_couch.getSelectedItemPosition() + ",");
		sBuffer.append("\"amenity\":\"" + amenity + "\",");
		sBuffer.append("\"location\":" + location + ",");
		sBuffer.append("\"address\":" + JSONObject.quote(txt_address.getText().toString()) + ",");
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		// URLs follow imgPath order; after a failed upload the list is shorter than imgPath and
		// leaves that photo out. Two URLs give ["u1","u2"], none give [].
		for (int i = 0; i < imgUrl.size(); i++) {
			sb.append("\"" + imgUrl.get(i) + "\"");
			if (i != imgUrl.size() - 1)
				sb.append(",");
		}
		sb.append("]");
		sBuffer.append("\"picture\":" + sb.toString() + ",");
		// Price index 0 is sent as 0; any other index sends the chosen priceLimit entry's text
		// unquoted, which stays valid JSON only if that text is a number.
		sBuffer.append("\"price\":" + ((txt_price.getSelectedItemPosition() == 0) ? "0" : txt_price.getSelectedItem() + ""));
		sBuffer.append("}");
		mParams.put("bizParams", sBuffer.toString());
		Log.i("HU", "onSpaceData===" + sBuffer.toString());
		// The reply arrives in onSuccess under request code 10002.
		sendRequest(10002, TenantRes.getInstance().getUrl(10002), mParams, getAsyncClient(), false);
	}

	/**
	 * Pages over mListViews, one inflated view per photo. getCount also refreshes the UI: each
	 * time the pager asks for the count it swaps the empty placeholder for the photo frame and
	 * updates the "n/total" index.
	 */
	private class AwesomePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			if (mListViews.size() > 0) {
				lay_img_def.setVisibility(View.GONE);
				lay_img_def2.setVisibility(View.VISIBLE);
			} else {
				lay_img_def.setVisibility(View.VISIBLE);
				lay_img_def2.setVisibility(View.GONE);
			}
			// Example: on the second of three pages this shows "2/3"; with no photos it shows
			// "1/0".
			txt_index.setText(grid_head.getCurrentItem() + 1 + "/" + mListViews.size());
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			((ViewPager) collection).addView(mListViews.get(position), 0);
			// The page view itself is the key object, which isViewFromObject compares by identity.
			return mListViews.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes each notifyDataSetChanged rebuild all pages, which is how an
			// added or removed photo shows up.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	AwesomePagerAdapter adapter;
	@Override
	protected void initView(Bundle arg0) {
		// Finds the form views, fills both spinners from string arrays with entry 0 selected,
		// attaches the empty pager adapter, then asks for the upload sign.
		setContentView(R.layout.send_space);
		lay_img_def2 = (FrameLayout) findViewById(R.id.lay_img_def2);
		lay_img_def = (FrameLayout) findViewById(R.id.lay_img_def);
		grid_head = (ViewPager) findViewById(R.id.grid_head);
		txt_img_add = (TextView) findViewById(R.id.txt_img_add);
		txt_index = (TextView) findViewById(R.id.txt_index);
		txt_img_del = (TextView) findViewById(R.id.txt_img_del);
		edit_title = (EditText) findViewById(R.id.edit_title);
		txt_couch = (Spinner) findViewById(R.id.txt_couch);
		txt_server = (TextView) findViewById(R.id.txt_server);
		txt_address = (TextView) findViewById(R.id.txt_address);

		txt_price = (Spinner) findViewById(R.id.txt_price);

		ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this, R.layout.simple_space,
				getResources().getStringArray(R.array.couchType_sel));
		arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		txt_couch.setAdapter(arr_adapter);
		txt_couch.setSelection(0);

		ArrayAdapter<String> pAdapter = new ArrayAdapter<String>(this, R.layout.simple_space,
				getResources().getStringArray(R.array.priceLimit));
		pAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		txt_price.setAdapter(pAdapter);
		txt_price.setSelection(0);

		// getCount reads mListViews, so the list is created before the adapter is attached.
		mListViews = new ArrayList<View>();
		adapter = new AwesomePagerAdapter();
		grid_head.setAdapter(adapter);
		// Starts empty and is replaced by the dialog's result in onMenuData.
		map = new HashMap<String, String>();
		// Sends nothing when isHasGetSign reports a sign is already held.
		getAppSign();
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.btn_close);
		setOnClickListener(R.id.lay_img_def);
		setOnClickListener(R.id.txt_server);
		setOnClickListener(R.id.txt_address);
		setOnClickListener(R.id.txt_img_add);
		setOnClickListener(R.id.txt_img_del);
		setOnClickListener(R.id.btn_send);
	}

	@Override
	public void onFailure(Throwable error, String content, int reqType) {
		super.onFailure(error, content, reqType);
	}

	@Override
	protected void initData(Bundle arg0) {
	}

	/**
	 * map is handed to ServerDialog; map_facility stays null until the dialog first returns and is
	 * what isCanContinue checks.
	 */
	Map<String, String> map, map_facility;

	@Override
	public void onMenuData(Map<String, String> map) {
		map_facility = map;
		Object[] keys = map.keySet().toArray();
		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0; i < keys.length; i++) {
			sBuffer.append(keys[i]);
			if (i != keys.length - 1)
				sBuffer.append(",");
		}
		amenity = sBuffer.toString();
		this.map = map;
		if (keys != null && keys.length > 0) {
			txt_server.setText("+" + keys.length);
		} else {
			txt_server.setText(getString(R.string.send_space_select_msg));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// The camera writes to the fixed file given as EXTRA_OUTPUT; saveFeedbackImg appends
			// the compressed copy to imgPath, so its last index is that photo. If compression
			// fails nothing is added, and nothing is shown or uploaded.
			if (requestCode == REQUEST_TAKE_PHOTO) {
				if (!TextUtils.isEmpty(saveFeedbackImg(Environment.getExternalStorageDirectory() + "/yjz_temp_img.jpg", FILEMAXSIZE)))
					updateImg(imgPath.size() - 1);
			}
			if (requestCode == REQUEST_SELECT_PHOTO) {
				Log.e(TAG, "-------------后台开始上传图片-------------");
				// Each picked image is compressed and, when that works, shown and uploaded at
				// once; images that fail to decode are skipped.
				for (String s : SelectPicResult.getSelectedPhotosPath()) {
					Log.e(TAG, "上传图片原图：" + s + "  size=" + new File(s).length() / 1024 + "kb");
					String path = saveFeedbackImg(s, FILEMAXSIZE);
					if (!TextUtils.isEmpty(path)) {
						updateImg(path);
						Log.e(TAG, "压缩后图片：" + path + "  size=" + new File(path).length() / 1024 + "kb");
					}
				}
			}
			if(requestCode == Start_Loc)
			{
				// The catch absorbs an exception such as a null data intent, leaving the previous
				// location in place.
				try {
					String myaddress = data.getStringExtra("address");
					latitude = data.getStringExtra("latitude"); // 纬度
					longitude = data.getStringExtra("longitude"); // 经度
					CityCode=data.getStringExtra("cityId");  // 城市ID
					txt_address.setText(myaddress);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static final int REQUEST_TAKE_PHOTO = 1; // 拍照
	public static final int REQUEST_SELECT_PHOTO = 2; // 选择
	/**
	 * Kept in a field so the button listeners can cancel it.
	 */
	private Dialog setPhotoDg;

	/**
	 * Shows a bottom-aligned dialog with camera, gallery and cancel buttons; camera and gallery
	 * need external storage and close the dialog before starting their activity.
	 */
	private void showPhotoDg() {
		setPhotoDg = new Dialog(mBaseAct, R.style.dialog);
		View view = getLayoutInflater().inflate(R.layout.dg_photo, null);
		Button btn_dg_photo_tack = (Button) view.findViewById(R.id.btn_dg_photo_tack);
		Button btn_dg_photo_select = (Button) view.findViewById(R.id.btn_dg_photo_select);
		Button btn_dg_photo_cancel = (Button) view.findViewById(R.id.btn_dg_photo_cancel);
		btn_dg_photo_tack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Tools.judgeSDCard()) {
					setPhotoDg.cancel();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full-size photo to this fixed file, each capture
					// overwriting it; onActivityResult reads the same path.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
							"yjz_temp_img.jpg")));
					startActivityForResult(intent, REQUEST_TAKE_PHOTO);
				} else {
					showToast("请插入SD卡，否则部分功能不可用");
				}
			}
		});
		btn_dg_photo_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Tools.judgeSDCard()) {
					setPhotoDg.cancel();
					// Lets the picker return at most five images per visit.
					SelectPicResult.init(5);
					Intent intent = new Intent(SendShareSpaceActivity.this, SelectPicActivity.class);
					startActivityForResult(intent, REQUEST_SELECT_PHOTO);
				} else {
					showToast("请插入SD卡，否则部分功能不可用");
				}

			}
		});
		btn_dg_photo_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setPhotoDg.cancel();
			}
		});

		setPhotoDg.setContentView(view);
		Window window = setPhotoDg.getWindow();
		window.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim);
		setPhotoDg.show();
	}

	/**
	 * Size cap passed to FileUtils.compressBmpToFile for each saved photo.
	 */
	public static final int FILEMAXSIZE = 200;
	/**
	 * Decodes url through FileUtils, writes a compressed copy under a fresh cache name and appends
	 * that name to imgPath. Returns the new path, or an empty string when decoding gives null, in
	 * which case imgPath is unchanged. Because the add happens here, callers find the new photo at
	 * imgPath's end.
	 */
	private String saveFeedbackImg(String url, int maxSize) {
		String path = "";
		Bitmap bitmap = FileUtils.compressImageFromFile(url);
		if (bitmap != null) {
			String filePath = getFilePath();
			File file = new File(filePath);
			FileUtils.compressBmpToFile(bitmap, file, maxSize);
			imgPath.add(filePath);
			// The preview later decodes the saved file again, so this bitmap is recycled once
			// written.
			bitmap.recycle();
			path = filePath;
		}
		return path;
	}

	/**
	 * Decodes the whole file without sampling; returns null when the file cannot be opened, and
	 * decodeStream returns null for data it cannot decode. try-with-resources closes the stream
	 * either way.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		try (FileInputStream fis = new FileInputStream(url)) {
			return BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private String getFilePath() {
		// A millisecond timestamp plus a random 0–999 suffix keeps names apart for photos saved in
		// one batch.
		int randomNum = new Random().nextInt(1000);
		String filePath = FileUtils.getExternalCacheDir(app, "files").getPath() + "/" + DateUtils.dataToString(new Date(), "yyyyMMddhhmmssSSS") + "_" + randomNum + ".jpg";
		// 创建文件夹
		Tools.makeDir(FileUtils.getExternalCacheDir(app, "files").getPath());
		// 创建文件
		File f = new File(filePath);
		// The file is created empty as the compression target; an IOException is only logged and
		// the path is returned anyway.
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}
		return filePath;
	}

	/**
	 * Shows and uploads the photo stored at an imgPath index; the camera result passes the last
	 * index.
	 */
	private void updateImg(int position) {
		updateImg(imgPath.get(position));
	}

	private List<View> mListViews;
	/**
	 * Adds a preview page for the file, refreshes the pager and starts its upload; the upload
	 * callbacks later fill pathUrl under this same path string.
	 */
	private void updateImg(String path) {
		Bitmap bitmap = getLoacalBitmap(path);
		View addView = getLayoutInflater().inflate(R.layout.home_det_item_img, null);
		ImageView img_city_bg = (ImageView) addView.findViewById(R.id.img_city_bg);
		img_city_bg.setImageBitmap(bitmap);
		mListViews.add(addView);
		adapter.notifyDataSetChanged();
		onUploadClicked(mBaseAct, path);
	}

	/* 本地压缩后的图片路径 */
	private ArrayList<String> imgPath = new ArrayList<String>();
	/* 上传图片后服务器返回的url集合 */
	private ArrayList<String> imgUrl = new ArrayList<String>();
	/* 每个本地路径上传后的url */
	private HashMap<String, String> pathUrl = new HashMap<String, String>();
	/**
	 * Codes for the wait-before-submit loop: SHOWLOADING, then JUDGEPHOTO 2 seconds later, then
	 * either SHOWLOADING again or ENDLOADING.
	 */
	public static final int SHOWLOADING = 1;
	public static final int ENDLOADING = 2;
	public static final int JUDGEPHOTO = 3;
	
	/**
	 * Created with the activity on the main thread, so the loop and onSpaceData run there, on the
	 * same thread as the upload callbacks posted through mMainHandler.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWLOADING:
				showLoadingDg();
				Message msg2 = Message.obtain();
				msg2.what = JUDGEPHOTO;
				sendMessageDelayed(msg2,2000);
				
				break;
			case JUDGEPHOTO:
				// Submit once every compressed image has a URL, or once any upload has failed; the
				// form then goes with the URLs that exist, as a submit after a known failure does.
				if(upPhotoFaild||(imgUrl.size()==imgPath.size()))
				{
					Message msg3 = Message.obtain();
					msg3.what = ENDLOADING;
					sendMessage(msg3);
				}
				else
				{
					Message msg4 = Message.obtain();
					msg4.what = SHOWLOADING;
					sendMessage(msg4);
				}
				break;
			case ENDLOADING:
				// Stops the polling loop before submitting.
				removeMessages(SHOWLOADING);
				removeMessages(JUDGEPHOTO);
				endLoadingDg();
				onSpaceData();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Set once any upload fails and not reset in this class; from then on, delete and submit no
	 * longer wait for URLs.
	 */
	boolean upPhotoFaild = false;
	/**
	 * Requests a sign (request 24) only when BizService holds none; userId is the stored login_id,
	 * or -1 when absent.
	 */
	private void getAppSign() {
		if (!BizService.getInstance().isHasGetSign()) {
			initParameter();
			int mId = MySharedPreferencesMgr.getInt("login_id", -1);
			params.put("userId", mId + "");
			MyLogger.e("HomeActivity getAppSign params=" + params);
			ajax(24, TenantRes.getInstance().getUrl(24), params, getAsyncClient(), false);
		}
	}

	/**
	 * Queues an upload on BizService's manager; the outcome comes back through the listener built
	 * in createUploadTask.
	 */
	private void onUploadClicked(Context context, String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			Toast.makeText(context, "请先选择文件", Toast.LENGTH_SHORT).show();
		} else {
			UploadTask mUploadTask = createUploadTask(filePath);
			// 提交上传任务
			BizService.getInstance().getUploadManager().upload(mUploadTask);
		}
	}

	/**
	 * Upload callbacks post through this handler, so pathUrl, imgUrl and upPhotoFaild are changed
	 * only on the main thread.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	protected UploadTask createUploadTask(String path) {
		// path is captured by the listener, so a success is stored against the exact imgPath entry
		// it belongs to.
		PhotoUploadTask task = new PhotoUploadTask(path, new IUploadTaskListener() {
			public void onUploadStateChange(ITask.TaskState state) {
			}

			public void onUploadSucceed(final FileInfo result) {
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						Log.e(TAG, "onUploadSucceed:" + Html.fromHtml("<u>" + result.url + "</u>"));
						// imgUrl is rebuilt in imgPath's order, whatever order the uploads finish in.
						pathUrl.put(path, result.url);
						imgUrl.clear();
						// Example: imgPath [a, b, c] with b finishing first gives imgUrl [b's
						// URL]; when a finishes it becomes [a's URL, b's URL].
						for (String p : imgPath) if (pathUrl.containsKey(p)) imgUrl.add(pathUrl.get(p));
					}
				});
			}

			public void onUploadFailed(final int errorCode, final String errorMsg) {
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The failed path never gets a URL, so this flag is what ends the submit
						// wait and allows deletion.
						upPhotoFaild = true;
						Log.e(TAG, "onUploadFailed" + errorCode + " msg:" + errorMsg);
					}
				});
			}

			// Progress is received but not shown.
			public void onUploadProgress(final long totalSize, final long sendDataSize) {
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		});
		return task;
	}

}
