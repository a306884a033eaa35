/*
 * Runs a feedback screen that takes a text message and up to five pictures, then posts them to the
 * server. A picked or captured image is recompressed into a cache file, and its path goes into
 * imgPath. updateImg then redraws the five thumbnail slots and starts an upload for the newest
 * path; each successful upload adds its returned URL to imgUrl on the main thread. On submit, if
 * the two lists differ in size, the handler polls every two seconds until they match or an upload
 * fails, and then createFeedback sends the text, token and imgUrl. initView requests an upload
 * signature, and onSuccess handles both that reply and the feedback reply.
 */
package com.evdelin.apple.activity;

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
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apple.utils.MySharedPreferencesMgr;
import com.cloud.demo.common.BizService;
import com.evdelin.apple.R;
import com.evdelin.apple.TenantApp;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.FeedbackEntiry;
import com.evdelin.apple.data.SignEntiry;
import com.evdelin.apple.utils.DateUtils;
import com.evdelin.apple.utils.FileUtils;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.utils.Tools;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 意见反馈
 */
public class FeedbackAc extends TenantBaseAct {

	/**
	 * A bottom-sheet dialog, built anew on each showPhotoDg call; its button listeners close it
	 * through this field.
	 */
	private Dialog setPhotoDg;

	/**
	 * Thumbnail slots 1 to 5 show imgPath entries 0 to 4, and the first empty slot shows the add
	 * icon.
	 */
	ImageView iv_feekback_1, iv_feekback_2, iv_feekback_3, iv_feekback_4, iv_feekback_5, iv_feedback_delete;

	/**
	 * Full-size preview of one attached picture, shown over the form when a filled slot is tapped.
	 */
	ImageView iv_feedback_img;

	/**
	 * Holds the delete button; it is shown and hidden together with the preview, and a click
	 * removes the picture at indexOnShow.
	 */
	RelativeLayout rl_feedback_delete;

	EditText et_feedback_content;

	TextView tv_feekback_commit;

	/**
	 * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
	 */
	public static final int REQUEST_TAKE_PHOTO = 4;

	public static final int REQUEST_SELECT_PHOTO = 5;

	/**
	 * Local paths of the compressed copies, in slot order; index i belongs to slot i+1.
	 */
	private ArrayList<String> imgPath = new ArrayList<String>();

	/**
	 * URLs are added in the order uploads finish. Delete removes the same index from both lists,
	 * so it is only allowed when the two sizes are equal.
	 */
	private ArrayList<String> imgUrl = new ArrayList<String>();// 保存上传到服务器后返回的图片url

	/**
	 * SHOWLOADING, ENDLOADING and JUDGEPHOTO are the message codes of the handler's
	 * wait-for-uploads loop.
	 */
	public static final int SHOWLOADING = 1;

	public static final int ENDLOADING = 2;

	public static final int JUDGEPHOTO = 3;

	/** 照片大小限制 **/
	public static final int FILEMAXSIZE = 200;

	/**
	 * Polling loop. SHOWLOADING shows the loading dialog and schedules JUDGEPHOTO two seconds
	 * later. JUDGEPHOTO either ends the loop or starts another round. Example: with 3 paths and 2
	 * URLs, rounds repeat until the third URL arrives, then ENDLOADING submits.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWLOADING:
				showLoadingDg();
				Message message = Message.obtain();
				message.what = JUDGEPHOTO;
				// This delay sets the polling interval; without it the loop would spin with no
				// pause.
				handler.sendMessageDelayed(message, 2000);
				break;
			case ENDLOADING:
				// Clearing queued loop messages first stops a late JUDGEPHOTO from starting
				// another round and submitting a second time.
				handler.removeMessages(SHOWLOADING);
				handler.removeMessages(JUDGEPHOTO);
				endLoadingDg();
				createFeedback();
				break;
			// An earlier failed upload ends the wait at once, and the feedback goes out with
			// whatever URLs have arrived.
			case JUDGEPHOTO:

				// 一开始就上传失败
				if (upPhotoFaild) {
					message = Message.obtain();
					message.what = ENDLOADING;
					handler.sendMessage(message);
				}
				// 全部上传完毕!
				else if (imgUrl.size() == imgPath.size()) {
					message = Message.obtain();
					message.what = ENDLOADING;
					handler.sendMessage(message);
				}
				// 还未完毕，再来一次
				else {
					message = Message.obtain();
					message.what = SHOWLOADING;
					handler.sendMessage(message);
				}

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Inflates the form, sizes the slots and asks for the upload signature, which uploads need
	 * before they can start.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {

		setContentView(R.layout.ac_feedback);

		iv_feekback_1 = (ImageView) findViewById(R.id.iv_feekback_1);
		iv_feekback_2 = (ImageView) findViewById(R.id.iv_feekback_2);
		iv_feekback_3 = (ImageView) findViewById(R.id.iv_feekback_3);
		iv_feekback_4 = (ImageView) findViewById(R.id.iv_feekback_4);
		iv_feekback_5 = (ImageView) findViewById(R.id.iv_feekback_5);
		iv_feedback_img = (ImageView) findViewById(R.id.iv_feedback_img);

		et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
		tv_feekback_commit = (TextView) findViewById(R.id.tv_feekback_commit);

		iv_feedback_delete = (ImageView) findViewById(R.id.iv_feedback_delete);
		rl_feedback_delete = (RelativeLayout) findViewById(R.id.rl_feedback_delete);

		setTitle(getResources().getString(R.string.feedback_title));

		ViewGroup.LayoutParams layoutParamsImage = null;
		int margin = 0;
		int dp = 70;
		int count = 5;

		// Each slot takes a fifth of the screen width left after 70dp is taken off, and is made
		// square. Example: at 1080 px wide and density 3, (1080 - 210) / 5 = 174 px.
		layoutParamsImage = iv_feekback_1.getLayoutParams();
		layoutParamsImage.width = (TenantApp.screenWidth - Tools
				.DPtoPX(dp, getApplicationContext()))
				/ count - margin;
		layoutParamsImage.height = layoutParamsImage.width;
		layoutParamsImage = iv_feekback_2.getLayoutParams();
		layoutParamsImage.width = (TenantApp.screenWidth - Tools
				.DPtoPX(dp, getApplicationContext()))
				/ count - margin;
		layoutParamsImage.height = layoutParamsImage.width;
		layoutParamsImage = iv_feekback_3.getLayoutParams();
		layoutParamsImage.width = (TenantApp.screenWidth - Tools
				.DPtoPX(dp, getApplicationContext()))
				/ count - margin;
		layoutParamsImage.height = layoutParamsImage.width;
		layoutParamsImage = iv_feekback_4.getLayoutParams();
		layoutParamsImage.width = (TenantApp.screenWidth - Tools
				.DPtoPX(dp, getApplicationContext()))
				/ count - margin;
		layoutParamsImage.height = layoutParamsImage.width;
		layoutParamsImage = iv_feekback_5.getLayoutParams();
		layoutParamsImage.width = (TenantApp.screenWidth - Tools
				.DPtoPX(dp, getApplicationContext()))
				/ count - margin;
		layoutParamsImage.height = layoutParamsImage.width;

		layoutParamsImage = iv_feedback_delete.getLayoutParams();
		// The delete icon is 40/750 of the screen width. Multiplying first keeps integer
		// precision: 40 * 1080 / 750 = 57 px.
		layoutParamsImage.width = 40 * TenantApp.screenWidth / 750;
		layoutParamsImage.height = layoutParamsImage.width;

		// 获取上传签名
		getAppSign();

	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.back_btn);
		setOnClickListener(R.id.iv_feekback_1);
		setOnClickListener(R.id.iv_feekback_2);
		setOnClickListener(R.id.iv_feekback_3);
		setOnClickListener(R.id.iv_feekback_4);
		setOnClickListener(R.id.iv_feekback_5);
		setOnClickListener(R.id.tv_feekback_commit);
		setOnClickListener(R.id.rl_feedback_delete);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	/**
	 * Slot k (index 0..4) opens the photo dialog when exactly k pictures exist, and shows picture
	 * k in the preview when more exist. Example: with 2 pictures, slot 3 opens the picker and
	 * slots 1 and 2 open previews.
	 */
	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.back_btn:
			// The title-bar back button mirrors the Back key.
			if (isImageShow) {
				isImageShow = false;
				iv_feedback_img.setVisibility(View.GONE);
				rl_feedback_delete.setVisibility(View.GONE);
			} else {
				AppFinish();
			}
			break;
		case R.id.iv_feekback_1:
			if (imgPath.size() == 0)
				showPhotoDg();
			else if (imgPath.size() > 0) {

				indexOnShow = 0;
				isImageShow = true;
				iv_feedback_img.setVisibility(View.VISIBLE);
				iv_feedback_img.setImageBitmap(getLoacalBitmap(imgPath.get(0)));

				rl_feedback_delete.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_feekback_2:
			if (imgPath.size() == 1)
				showPhotoDg();
			else if (imgPath.size() > 1) {

				indexOnShow = 1;
				isImageShow = true;
				iv_feedback_img.setVisibility(View.VISIBLE);
				iv_feedback_img.setImageBitmap(getLoacalBitmap(imgPath.get(1)));

				rl_feedback_delete.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_feekback_3:
			if (imgPath.size() == 2)
				showPhotoDg();
			else if (imgPath.size() > 2) {

				indexOnShow = 2;
				isImageShow = true;
				iv_feedback_img.setVisibility(View.VISIBLE);
				iv_feedback_img.setImageBitmap(getLoacalBitmap(imgPath.get(2)));

				rl_feedback_delete.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_feekback_4:
			if (imgPath.size() == 3)
				showPhotoDg();
			else if (imgPath.size() > 3) {

				indexOnShow = 3;
				isImageShow = true;
				iv_feedback_img.setVisibility(View.VISIBLE);
				iv_feedback_img.setImageBitmap(getLoacalBitmap(imgPath.get(3)));

				rl_feedback_delete.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_feekback_5:
			if (imgPath.size() == 4)
				showPhotoDg();
			else if (imgPath.size() > 4) {

				indexOnShow = 4;
				isImageShow = true;
				iv_feedback_img.setVisibility(View.VISIBLE);
				iv_feedback_img.setImageBitmap(getLoacalBitmap(imgPath.get(4)));

				rl_feedback_delete.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_feekback_commit:
			isCanContinue();
			break;
		case R.id.rl_feedback_delete:
			// Paths and URLs are paired by index, so deleting while an upload is still pending
			// would pair a path with the wrong URL.
			if (imgPath.size() != imgUrl.size()) {
				showToast(getString(R.string.feedback_delete_note1));
				return;
			}
			// indexOnShow was set by the slot tap that opened this preview.
			imgPath.remove(indexOnShow);
			imgUrl.remove(indexOnShow);
			isImageShow = false;
			iv_feedback_img.setVisibility(View.GONE);
			rl_feedback_delete.setVisibility(View.GONE);
			// After a delete both lists are the same size, so updateImg's size check starts no new
			// upload. Example: with 2 and 2, imgUrl.size() <= 1 is false.
			updateImg();
			break;
		}
	}

	/**
	 * True while the preview is visible; both the Back key and the title-bar back button close the
	 * preview before they leave the screen.
	 */
	private boolean isImageShow = false;

	/**
	 * Stays -1 until a filled slot is tapped, which sets it to that slot's index.
	 */
	private int indexOnShow = -1;

	/**
	 * Back returns true, closing only the preview while it is open; every other key, and Back with
	 * no preview, goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isImageShow) {
				isImageShow = false;
				iv_feedback_img.setVisibility(View.GONE);
				rl_feedback_delete.setVisibility(View.GONE);
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * A cancelled or failed result is ignored. Either source is compressed into imgPath, and then
	 * updateImg uploads the newest entry.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_TAKE_PHOTO:
				// The camera wrote its image to this path, the same file named in EXTRA_OUTPUT by
				// showPhotoDg.
				saveFeedbackImg(Environment.getExternalStorageDirectory()
						+ "/yjz_temp_img.jpg", FILEMAXSIZE);
				updateImg();
				break;
			case REQUEST_SELECT_PHOTO:

				Uri uri = data.getData();
				// A gallery result comes back as a content Uri, which Tools.getPath turns into a
				// file path that can be decoded.
				saveFeedbackImg(Tools.getPath(FeedbackAc.this.mBaseAct, uri),
						FILEMAXSIZE);
				updateImg();
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Empty text only shows the hint. Otherwise the feedback goes out at once if an upload has
	 * failed or every path has a URL. If not, the polling loop starts and submits when the uploads
	 * finish.
	 */
	private void isCanContinue() {

		if (!Tools.isNull(et_feedback_content.getText().toString()))
			if (upPhotoFaild) {
				createFeedback();
			}

			else if (imgPath.size() != imgUrl.size()) {
				Message message = Message.obtain();
				message.what = SHOWLOADING;
				handler.sendMessage(message);
			} else {
				createFeedback();
			}
		else
			showToast(getResources().getString(R.string.feedback_hint_edit));
	}

	/**
	 * Both action buttons check the storage card first. If the check fails, the dialog stays open
	 * and a toast appears. If it passes, the dialog is closed before the camera or gallery
	 * activity starts.
	 */
	private void showPhotoDg() {
		setPhotoDg = new Dialog(FeedbackAc.this.mBaseAct, R.style.dialog);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dg_photo, null);
		Button btn_dg_photo_tack = (Button) layout
				.findViewById(R.id.btn_dg_photo_tack);
		Button btn_dg_photo_select = (Button) layout
				.findViewById(R.id.btn_dg_photo_select);
		Button btn_dg_photo_cancel = (Button) layout
				.findViewById(R.id.btn_dg_photo_cancel);
		btn_dg_photo_tack.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Tools.judgeSDCard()) {
					setPhotoDg.cancel();
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The full-size capture is written to this fixed file rather than returned in
					// the result Intent.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									"yjz_temp_img.jpg")));
					startActivityForResult(intent, REQUEST_TAKE_PHOTO);
				} else
					showToast("\u8bf7\u63d2\u5165SD\u5361\uff0c\u5426\u5219\u90e8\u5206\u529f\u80fd\u4e0d\u53ef\u7528");
			}
		});
		btn_dg_photo_select
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Tools.judgeSDCard()) {
							setPhotoDg.cancel();

							Intent intent = new Intent(
									Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,

									"image/*");
							startActivityForResult(intent, REQUEST_SELECT_PHOTO);
						} else
							showToast("\u8bf7\u63d2\u5165SD\u5361\uff0c\u5426\u5219\u90e8\u5206\u529f\u80fd\u4e0d\u53ef\u7528");
					}
				});
		btn_dg_photo_cancel
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setPhotoDg.cancel();
					}
				});
		setPhotoDg.setContentView(layout);
		Window dialogWindow = setPhotoDg.getWindow();
		dialogWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.transparent));
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialog_anim); // 添加动画
		setPhotoDg.show();
	}

	/**
	 * FileUtils.compressImageFromFile decodes the source, and the bitmap is written to a new cache
	 * file within maxFileSize. If decoding returns null, nothing is added and the slots stay as
	 * they were.
	 */
	private void saveFeedbackImg(String save_file, int maxFileSize) {
		Bitmap bitmap = FileUtils.compressImageFromFile(save_file);
		if (null != bitmap) {
			String filePath = getFilePath(); // 存入SD卡
			File file = new File(filePath);
			FileUtils.compressBmpToFile(bitmap, file, maxFileSize);
			imgPath.add(filePath);
			// Once the compressed copy is written, the bitmap is no longer needed, so its pixel
			// memory is released right away.
			bitmap.recycle();
		}

	}

	/**
	 * Decodes the whole file at full size and returns null on an IO error; try-with-resources
	 * closes the stream in both cases.
	 */
	public static Bitmap getLoacalBitmap(String path) {
		try (FileInputStream fis = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds the file name from DateUtils.toString5 of the current time inside the app's external
	 * cache "files" folder. It creates the folder and an empty file before returning, so
	 * compressBmpToFile has a target.
	 */
	private String getFilePath() {
		String path = FileUtils.getExternalCacheDir(app, "files").getPath()
				+ "/" + DateUtils.toString5(new Date()) + ".jpg";
		Tools.makeDir(FileUtils.getExternalCacheDir(app, "files").getPath());
		File f = new File(path);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	/**
	 * For n pictures (1 to 4), slots 1 to n get their bitmaps, slot n+1 shows the add icon and
	 * slot n+2 is hidden. Picture n-1 is uploaded if it has no URL yet. With 5 pictures only slot
	 * 5 is redrawn. Example: 3 paths and 2 URLs upload the third path.
	 */
	private void updateImg() {
		int size = imgPath.size();
		if (size == 0) {
			iv_feekback_1.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_feekback_add));
			iv_feekback_1.setVisibility(View.VISIBLE);
			iv_feekback_2.setVisibility(View.INVISIBLE);
		} else if (size == 1) {
			iv_feekback_1.setImageBitmap(getLoacalBitmap(imgPath.get(0)));
			// This check avoids re-uploading a picture that already has a URL, for example after a
			// delete.
			if (imgUrl.size() <= 0)
				onUploadClicked(FeedbackAc.this.mBaseAct, imgPath.get(0));
			iv_feekback_2.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_feekback_add));
			iv_feekback_2.setVisibility(View.VISIBLE);
			iv_feekback_3.setVisibility(View.INVISIBLE);
		} else if (size == 2) {
			iv_feekback_1.setImageBitmap(getLoacalBitmap(imgPath.get(0)));
			iv_feekback_2.setImageBitmap(getLoacalBitmap(imgPath.get(1)));
			if (imgUrl.size() <= 1)
				onUploadClicked(FeedbackAc.this.mBaseAct, imgPath.get(1));
			iv_feekback_3.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_feekback_add));
			iv_feekback_3.setVisibility(View.VISIBLE);
			iv_feekback_4.setVisibility(View.INVISIBLE);
		} else if (size == 3) {
			iv_feekback_1.setImageBitmap(getLoacalBitmap(imgPath.get(0)));
			iv_feekback_2.setImageBitmap(getLoacalBitmap(imgPath.get(1)));
			iv_feekback_3.setImageBitmap(getLoacalBitmap(imgPath.get(2)));
			if (imgUrl.size() <= 2)
				onUploadClicked(FeedbackAc.this.mBaseAct, imgPath.get(2));
			iv_feekback_4.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_feekback_add));
			iv_feekback_4.setVisibility(View.VISIBLE);
			iv_feekback_5.setVisibility(View.INVISIBLE);
		} else if (size == 4) {
			iv_feekback_1.setImageBitmap(getLoacalBitmap(imgPath.get(0)));
			iv_feekback_2.setImageBitmap(getLoacalBitmap(imgPath.get(1)));
			iv_feekback_3.setImageBitmap(getLoacalBitmap(imgPath.get(2)));
			iv_feekback_4.setImageBitmap(getLoacalBitmap(imgPath.get(3)));
			if (imgUrl.size() <= 3)
				onUploadClicked(FeedbackAc.this.mBaseAct, imgPath.get(3));
			iv_feekback_5.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_feekback_add));
			iv_feekback_5.setVisibility(View.VISIBLE);
		} else if (size == 5) {
			iv_feekback_5.setImageBitmap(getLoacalBitmap(imgPath.get(4)));
			if (imgUrl.size() <= 4)
				onUploadClicked(FeedbackAc.this.mBaseAct, imgPath.get(4));
		}

	}

	/**
	 * Sends the trimmed text, the stored login token and the URL list under "picture". The reply
	 * is handled in onSuccess under REQ_METHOD_POST_CREATEFEEDBACK.
	 */
	void createFeedback() {
		initParameter();
		String token = MySharedPreferencesMgr.getString("login_token", "");
		params.put("userToken", token);
		params.put("feedback", et_feedback_content.getText().toString().trim());
		params.put("picture", imgUrl);
		MyLogger.e(getLocalClassName(), " picture=" + imgUrl);
		ajax(TenantRes.REQ_METHOD_POST_CREATEFEEDBACK, TenantRes.getInstance().getUrl(
				TenantRes.REQ_METHOD_POST_CREATEFEEDBACK), params, getAsyncClient(), true);
	}

	/**
	 * Dispatches on actionType. A sign reply with code "200" stores the signature and initialises
	 * BizService, which holds the upload manager. A feedback reply with "200" closes the screen,
	 * "301" clears the stored login and closes, and any other code shows the server message.
	 */
	@Override
	public void onSuccess(String content, Object result, int actionType) {
		super.onSuccess(content, result, actionType);
		if (actionType == TenantRes.REQ_METHOD_GET_GETAPPSIGN) {
			SignEntiry signEntiry = (SignEntiry) result;

			if (signEntiry != null && signEntiry.code.equals("200")) {
				BizService.SIGN = signEntiry.sign;
				// userId is only read for the log line below; init receives "0".
				int userId = MySharedPreferencesMgr.getInt("login_id", -1);
				MyLogger.e("SendShareSpaceActivity onSuccess userId=" + userId);
				BizService.getInstance().init(FeedbackAc.this.mBaseAct, "0",
						BizService.SIGN);
			}
		}
		if (actionType == TenantRes.REQ_METHOD_POST_CREATEFEEDBACK) {
			FeedbackEntiry feedbackEntiry = (FeedbackEntiry) result;

			if (feedbackEntiry != null
					&& feedbackEntiry.code.equals("200")) {
				showToast("\u63d0\u4ea4\u6210\u529f");
				this.AppFinish();
			} else if (feedbackEntiry != null
					&& feedbackEntiry.code.equals("301")) {// token失效

				showToast(feedbackEntiry.message);

				// Code "301" ends the session, so every stored login field is reset before the
				// screen closes.
				MySharedPreferencesMgr.setString("login_token", "");
				MySharedPreferencesMgr.setString("login_avatar", "");
				MySharedPreferencesMgr.setString("login_school", "");
				MySharedPreferencesMgr.setInt("login_sex", -1);
				MySharedPreferencesMgr.setInt("login_id", -1);
				MySharedPreferencesMgr.setString("login_name", "");
				MySharedPreferencesMgr.setLong("login_birthday", 0);
				MySharedPreferencesMgr.setString("login_token", "");
				this.AppFinish();
			} else if (feedbackEntiry != null
					&& !feedbackEntiry.code.equals("200")) {
				showToast(feedbackEntiry.message);
			}
		}
	}

	@Override
	public void onFailure(Throwable error, String content, int actionType) {
		super.onFailure(error, content, actionType);
	}

	/**
	 * No request is sent when BizService reports that a signature has already been fetched.
	 */
	private void getAppSign() {
		if (BizService.getInstance().isHasGetSign() == false) {
			initParameter();
			int userId = MySharedPreferencesMgr.getInt("login_id", -1);
			params.put("userId", "" + userId);
			MyLogger.e("HomeActivity getAppSign params=" + params);
			ajax(TenantRes.REQ_METHOD_GET_GETAPPSIGN, TenantRes.getInstance().getUrl(TenantRes.REQ_METHOD_GET_GETAPPSIGN), params,
					getAsyncClient(), false);
		}
	}

	/**
	 * Upload callbacks post here so that imgUrl and upPhotoFaild change only on the main thread,
	 * the same thread the polling handler reads them on.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The most recent upload task; a later request for the same unfinished file resumes it.
	 */
	protected UploadTask mUploadTask;

	/**
	 * Once set, it is never reset on this screen, so every later submit goes out without waiting
	 * for uploads.
	 */
	boolean upPhotoFaild = false; // 是否上传照片失败,是就不管

	/**
	 * An empty path shows a toast and uploads nothing.
	 */
	private void onUploadClicked(Context context, String mFilePath) {

		if (TextUtils.isEmpty(mFilePath)) {
			Toast.makeText(context, "\u8bf7\u5148\u9009\u62e9\u6587\u4ef6", Toast.LENGTH_SHORT).show();
			return;
		}

		// A task for the same file that is still unfinished and not cancelled is resumed instead
		// of replaced. A new file always gets its own upload.
		if (mUploadTask != null
				&& mUploadTask.getTaskState() != ITask.TaskState.SUCCEED
				&& mUploadTask.getTaskState() != ITask.TaskState.CANCEL
				&& mFilePath.equals(mUploadTask.getFilePath())) {
			BizService.getInstance().getUploadManager()
					.resume(mUploadTask.getTaskId());
			return;
		}

		// A new task replaces the field, so only the newest task can be resumed.
		mUploadTask = createUploadTask(mFilePath);
		BizService.getInstance().getUploadManager().upload(mUploadTask);
	}

	/**
	 * Builds a photo upload whose listener turns success and failure into main-thread updates of
	 * imgUrl and upPhotoFaild; the state and progress callbacks do nothing.
	 */
	protected UploadTask createUploadTask(String filePath) {

		PhotoUploadTask task = new PhotoUploadTask(filePath,
				new IUploadTaskListener() {

					@Override
					public void onUploadSucceed(final FileInfo result) {
						mMainHandler.post(new Runnable() {

							@Override
							public void run() {
								Log.i("xxx", "upload succeed: " + result.url);
								MyLogger.e("onUploadSucceed"
										+ Html.fromHtml("<u>" + result.url
												+ "</u>"));
								// Adding the URL is what lets the polling loop and the delete
								// check see this picture as uploaded.
								imgUrl.add(result.url);
							}
						});
					}

					@Override
					public void onUploadStateChange(ITask.TaskState state) {

					}

					@Override
					public void onUploadProgress(long totalSize,
							long sendDataSize) {
						mMainHandler.post(new Runnable() {

							@Override
							public void run() {

							}
						});
					}

					@Override
					public void onUploadFailed(int errorCode,
							final String errorMsg) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								// A failure marks the whole submission as no longer waiting; the
								// error is only logged.
								upPhotoFaild = true;
								MyLogger.e("onUploadFailed" + errorCode
										+ " msg:" + errorMsg);
							}
						});
					}
				});
		return task;
	}

}
