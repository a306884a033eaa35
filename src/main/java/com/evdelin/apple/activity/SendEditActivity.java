/*
 * Drives a form for creating or editing a listing: photos, title and texts, spinner choices,
 * amenities and a map location, then sends it to the server. initData decides the mode from the
 * "data" extra and fills the form. Each picked or captured photo is compressed into the cache,
 * shown as a pager page and uploaded in the background. imgPath, mListViews and imgUrl are kept in
 * the same order, and pathUrl maps each local path to its returned URL. On submit, the handler
 * polls every two seconds until uploads settle, then onSpaceData posts request 10002 (create) or
 * 10004 (edit), and onSuccess routes the result to the next screen.
 */
package com.evdelin.apple.activity;

import android.annotation.SuppressLint;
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
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.apple.utils.MySharedPreferencesMgr;
import com.apple.view.BaseViewPager;
import com.cloud.demo.common.BizService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdelin.apple.R;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.SignEntiry;
import com.evdelin.apple.data.SpaceEntity;
import com.evdelin.apple.data.UserAuthenticationStatusEntity;
import com.evdelin.apple.dialog.ServerDialog;
import com.evdelin.apple.utils.DateUtils;
import com.evdelin.apple.utils.FileUtils;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.utils.TenantUtil;
import com.evdelin.apple.utils.Tools;
import com.evdelin.apple.utils.selectpic.SelectPicActivity;
import com.evdelin.apple.utils.selectpic.SelectPicResult;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/***
 * 发布空间
 * 
 */
@SuppressLint("NewApi")
public class SendEditActivity extends TenantBaseAct implements ServerDialog.onMenuListener {
	//图片的选择
	public static final int REQUEST_SELECT_PHOTO = 2;
	//拍照
	public static final int REQUEST_TAKE_PHOTO = 1;
	//保存图片的大小，KB
	public static final int FILEMAXSIZE = 300;
	
	EditText edit_title;
	EditText edit_about;
	EditText edit_tran;
	TextView txt_server;
	Spinner txt_type;
	Spinner txt_check;
	Spinner txt_couch;
	Spinner txt_time;
	
	TextView txt_address;
	Spinner txt_price;
	TextView txt_index;
	Spinner txt_sex;//来宾期望
	/**
	 * Holds the chosen amenity keys, with empty values. isCanContinue rejects an empty map, and
	 * onMenuData replaces it with the dialog's result.
	 */
	Map<String, String> map;
	/**
	 * Null means a new listing; otherwise it is the listing being edited, and its id is sent with
	 * request 10004.
	 */
	SpaceEntity entity;
	TextView title_tv;
	/****照片三个状态*************/
	public static final int SHOWLOADING=1;//显示loading
	public static final int ENDLOADING=2;//照片取消loading
	public static final int JUDGEPHOTO=3;//没up完跑一次。
	/****照片三个状态*************/
	
	
	FrameLayout lay_img_def;
	FrameLayout lay_img_def2;
	BaseViewPager grid_head;
	private List<View> mListViews;
	TextView txt_img_add,txt_img_del;
	Button btn_send;
	String id;
	/**
	 * 1 for create, 2 for edit, set in initData. It picks the request type in onSpaceData and the
	 * "editSpaceType" extra in onSuccess.
	 */
	int sendFlag;
	private Dialog setPhotoDg;
	AwesomePagerAdapter adapter;

	File file;
	/**
	 * Request code for the location picker. It differs from the photo codes 1 and 2, so
	 * onActivityResult can tell the results apart.
	 */
	int Start_Loc=5;
	/**
	 * Comma-joined amenity keys, sent as "amenity". It is overwritten by the edited listing's
	 * value or by onMenuData.
	 */
	String amenity="1";
	/**
	 * City value sent as "cityName" only when not blank. It is replaced by the listing's city or
	 * by the picker's "cityId" extra.
	 */
	String CityCode = "上海";
	/**
	 * JSON text with "lng" and "lat", from the listing or built after picking a place. onSpaceData
	 * parses it only when locationMap is still empty.
	 */
	String location="";
	/**
	 * Values 1 and 2 lead to the save label and the details screen; any other value leads to the
	 * next label and the authentication screen. -1 means not passed in, and request 1000 then
	 * fetches it.
	 */
	int userIdentificationStatus; 
	
	//坐标
	Map<String, String> locationMap = new HashMap<String, String>();

	
	//编辑文本进度显示
	TextView txt_spaceTitle_progress;
	TextView txt_spaceDetail_progress;
	TextView txt_send_tran_progress;
	
	//提交
	TextView txt_space_head_commit;
	
	
	String file_path = "";
	String price;
	
	int crop = 180;
	/**
	 * Kept as text and passed to the location picker. It starts at "-1" until a listing or a
	 * picked place supplies coordinates.
	 */
	String latitude="-1";
	String longitude="-1";
	// 选择本地图片 列表
	//本地路径
	private ArrayList<String> imgPath = new ArrayList<String>();    
	//上传后的图片地址列表
	private ArrayList<String> imgUrl = new ArrayList<String>();  
	//每个本地路径上传后的地址
	private HashMap<String, String> pathUrl = new HashMap<String, String>();
	//照片上传是否失败；handler执行loading，以及查询是否up完照片。
	boolean upPhotoFaild=false;
	/**
	 * Runs on the thread that created the activity. Each pass shows the loading dialog and
	 * rechecks two seconds later until ENDLOADING ends the loop.
	 */
	Handler handler=new Handler(){
		  @Override
		  public void handleMessage(Message msg) {
		   switch (msg.what) { 
		   // Schedules JUDGEPHOTO 2000 ms ahead, so the cycle is SHOWLOADING, a two-second wait,
		   // JUDGEPHOTO, then SHOWLOADING again or ENDLOADING.
		   case SHOWLOADING://创建空间弹出提示loading
			   showLoadingDg();
		    // 循环查询是否up完，两秒后继续执行。
		    Message message=Message.obtain();
		    message.what=JUDGEPHOTO;
		    sendMessageDelayed(message, 2000);
		    break;
		   case ENDLOADING://创建空间
			   //删除其它两个，再创建空间
			   removeMessages(SHOWLOADING);
			   removeMessages(JUDGEPHOTO);
			    endLoadingDg();
				onSpaceData();
		    break;
		   case JUDGEPHOTO://每2秒回到这里，判断是否照片up完毕
			   // Photo uploads are settled once every local path has a returned URL, or once any
			   // upload has failed; the space then goes with the URLs that came back, as a submit
			   // after a known failure does.
			   if(upPhotoFaild||(imgUrl.size()==imgPath.size())){
				   Message message2=Message.obtain();
				   message2.what=ENDLOADING;
				   sendMessage(message2);
			   }else{
				   Message message3=Message.obtain();
				   message3.what=SHOWLOADING;
				   sendMessage(message3);
			   }
		    break;
		   }
		   super.handleMessage(msg);
		  }
		 };
	
	
	@Override
	public void onSuccess(String content, Object object, int reqType) {
		super.onSuccess(content, object, reqType);
		switch (reqType) {
		case 24:
			SignEntiry signEntiry = (SignEntiry) object;
			// Without a "200" sign the upload service can't be initialised, so the screen closes.
			// Photo uploads depend on this reply.
			if(signEntiry != null && signEntiry.code.equals("200")) {
				BizService.SIGN = signEntiry.sign;
				int userId = MySharedPreferencesMgr.getInt("login_id", -1);
				MyLogger.e("SendShareSpaceActivity onSuccess BizService.SIGN="+BizService.SIGN+" userId="+userId);
				BizService.getInstance().init(mBaseAct, "0", signEntiry.sign);
			} else {
				showToast(getResources().getString(R.string.upload_sign_error));
				AppFinish();	
			}
			break;
		case 1000:
			UserAuthenticationStatusEntity authEntity = (UserAuthenticationStatusEntity) object;
			if(authEntity != null && authEntity.code.equals("200")) {
				userIdentificationStatus = authEntity.status;
				
				// The header commit text copies the button's new label so the two submit controls
				// always read the same.
				if (userIdentificationStatus == 1 || userIdentificationStatus == 2) {
					btn_send.setText(getResources().getString(R.string.title_save));
				} else {
					btn_send.setText(getResources().getString(R.string.title_next));
				}
				txt_space_head_commit.setText(btn_send.getText());
			} else if (authEntity != null && authEntity.code.equals("301")) {
				 showToast(authEntity.message);
				TenantUtil.clearUserInfo();
				AppFinish();
			} else if (authEntity != null && !authEntity.code.equals("200")) {
				showToast(authEntity.message);
			}
			break;
		case 10002:
		case 10004:
			// This local variable hides the field of the same name. It holds the server's reply,
			// whose id is the saved listing's id.
			SpaceEntity entity = (SpaceEntity) object;
			if (entity != null && entity.code.equals("200")) {
				Intent intentSpace = null;
				// Example: status 0 sends the user to UserAuthenticationActivity with "gopage" set
				// to "space"; status 2 opens SpaceDetailsActivity with "type" set to "1".
				if(userIdentificationStatus == 1 || userIdentificationStatus == 2) {
					intentSpace = new Intent(getApplicationContext(),
							SpaceDetailsActivity.class);
					intentSpace.putExtra("spaceId", entity.id);
					intentSpace.putExtra("type", "1");
				} else {
					intentSpace = new Intent(getApplicationContext(),
							UserAuthenticationActivity.class);
					intentSpace.putExtra("spaceId", entity.id);
					MyLogger.e("spaceid is " + entity.id);
					intentSpace.putExtra("gopage", "space");
				}
				
				// Only a new listing passes the reply's shareInfo on.
				if (sendFlag == 1) {
					intentSpace.putExtra("editSpaceType", "create");
					intentSpace.putExtra("shareInfo", entity.shareInfo);
				} else {
					intentSpace.putExtra("editSpaceType", "edit");
				}
				startActivity(intentSpace);
				this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

				// Closing the form keeps Back from returning to data that has already been sent.
				finish();
			} else if (entity != null && entity.code.equals("301")) {
				showToast(entity.message);
				TenantUtil.clearUserInfo();
				AppFinish();
			} else if (entity != null && !entity.code.equals("200")) {
				showToast(entity.message);
			}
			break;
		}
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
			case R.id.btn_close:
				AppFinish();
				break;
			case R.id.btn_send:
		case R.id.txt_space_head_commit:
				isCanContinue();
				
				break;
			case R.id.txt_address:
				Intent intent = new Intent(getApplicationContext(),SendLocActivity.class);
				intent.putExtra("lng", longitude);
				intent.putExtra("lat", latitude);
				// 除去"请选择"字段，传参
				String address = txt_address.getText().toString().replace(getResources().getString(R.string.send_space_select_msg), "");
				intent.putExtra("address", address);
				// The picker's answer returns to onActivityResult under Start_Loc.
				startActivityForResult(intent, Start_Loc);
				this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.lay_img_def:
				// Five is the photo limit. showPhotoDg then lets the picker choose only the
				// remaining slots.
				if (imgPath.size() >= 5) {
						showToast(String.format(
								getString(R.string.feedback_img_num), 5));
						return;
					}
				showPhotoDg();
				break;
			case R.id.txt_img_add:
				if (imgPath.size() >= 5) {
						showToast(String.format(
								getString(R.string.feedback_img_num), 5));
						return;
					}
					showPhotoDg();
				break;
			case R.id.txt_img_del:
				if (grid_head.getChildCount() <= 0)
						return;
					// Deletion is refused while uploads are still running, until every local path
					// has a URL, unless an upload has failed (its path will never get one).
					if (!upPhotoFaild && imgPath.size() != imgUrl.size()) {
						showToast(getString(R.string.feedback_delete_note1));
						return;
					}
				
					// getCurrentItem is read again after each removal. The adapter is only
					// notified afterwards, so both calls see the same index; imgUrl is rebuilt in
					// imgPath's order, so a failed path's missing URL takes no other photo's.
					imgPath.remove(grid_head.getCurrentItem());
					imgUrl.clear();
					for (String path : imgPath) if (pathUrl.containsKey(path)) imgUrl.add(pathUrl.get(path));
					mListViews.remove(grid_head.getCurrentItem());
					adapter.notifyDataSetChanged();
				break;
			case R.id.txt_server:
				// The dialog gets a copy, so its edits reach this screen only through onMenuData.
				ServerDialog serverDialog = new ServerDialog(mBaseAct, 0, new HashMap<String, String>(map), 2);
				serverDialog.setMenuListener(this);
				serverDialog.goShow();
				break;
		}
	}

	/**
	 * Checks run in a fixed order; the first failure shows its toast and stops. A spinner at
	 * position 0 is still on its first entry and counts as not chosen.
	 */
	private void isCanContinue() {
		if(imgPath.size() == 0) {
			showToast(getResources().getString(R.string.send_space_toast_photo));
		} else if (Tools.isNull(edit_title)){
			showToast(getResources().getString(R.string.send_space_toast_title));
		} else if (txt_type.getSelectedItemPosition()<=0) {
			showToast(getResources().getString(R.string.send_space_type));
		} else if (txt_couch.getSelectedItemPosition()<=0) {
			showToast(getResources().getString(R.string.send_space_toast_type));
		} else if(map == null || map.size() == 0) {
			showToast(getResources().getString(R.string.send_space_toast_facility));
		} else if ("选择".equals(txt_address.getText().toString()) || TextUtils.isEmpty(txt_address.getText())) {
			showToast(getResources().getString(R.string.send_space_toast_addr));
		} else if (txt_price.getSelectedItemPosition() <= 0) {
			showToast(getResources().getString(R.string.send_space_toast_price));
		} else  {
			// While uploads are still running and none has failed, submission goes through the
			// polling loop instead, which calls onSpaceData directly from ENDLOADING.
			if(!upPhotoFaild && imgPath.size() != imgUrl.size()) {
				Message message = Message.obtain();
				message.what = SHOWLOADING;
				handler.sendMessage(message);
			} else {
				if(txt_price.getSelectedItemPosition() <=0){
					showToast(getResources().getString(R.string.send_space_toast_price));
				}else{
				    onSpaceData();
				}
			}
		}
	}
	
	/**
	 * The reply arrives in onSuccess under request type 1000 and sets the button labels.
	 */
	private void getUserAuthenticationStatus() {
		initParameter();
		String token = MySharedPreferencesMgr.getString("login_token", "");
    	params.put("userToken", token);

    	ajax(1000,
				TenantRes.REQ_URL_GET_AUTHENTICATIONSTATUS, params,
				getAsyncClient(), false);
	}
	
	/**
	 * Builds params from the current form and posts it. Most spinner positions are sent as numeric
	 * codes, and "picture" is imgUrl, the uploaded URLs in display order.
	 */
	void onSpaceData() {
		initParameter();
    	String token = MySharedPreferencesMgr.getString("login_token", "");
    	params.put("userToken", token);
    	
		params.put("title", edit_title.getText().toString());
		if(!CityCode.trim().equals("")){
			params.put("cityName", CityCode);
		}
		params.put("spaceType", txt_type.getSelectedItemPosition());
		params.put("couchType", txt_couch.getSelectedItemPosition());
		params.put("amenity", amenity);
		//如果编辑空间第一次进入，没有传lng,lat，走这里
		if((locationMap == null || locationMap.size() == 0) && !TextUtils.isEmpty(location)) {
			JSONObject obj = JSONObject.parseObject(location);
			locationMap.put("lng", obj.getString("lng"));
			locationMap.put("lat", obj.getString("lat"));
		}
		
		params.put("location", locationMap);
		params.put("address", txt_address.getText().toString());
		//上传后的图片地址列表
		params.put("picture", imgUrl);
		params.put("description", edit_about.getText().toString());
		params.put("trafficInfo", edit_tran.getText().toString());
		// Positions 0 and 1 send "0"; any later position sends the selected entry itself. Example:
		// position 3 sends the fourth entry of priceLimit_sel.
		params.put("price", txt_price.getSelectedItemPosition()<=1 ? "0" :txt_price.getSelectedItem());
		//性别
		params.put("sexLimit", txt_sex.getSelectedItemPosition());
		//人数
		params.put("limitGuestsNum", txt_check.getSelectedItemPosition());
		//住几晚
		params.put("limitNightsNum", txt_time.getSelectedItemPosition() - 1);
		MyLogger.e("==onSpaceData"+JSONObject.toJSONString(params));
		// Create sends no id; edit adds the listing's id and uses request 10004.
		if (sendFlag == 1) {
			ajax(10002,
					TenantRes.getInstance().getUrl(10002),
					params, getAsyncClient(), false);
		} else {
			params.put("id", entity.id);
			ajax(10004,
					TenantRes.getInstance().getUrl(10004),
					params, getAsyncClient(), false);
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.send_space_edit);
		edit_title = (EditText) findViewById(R.id.edit_title);
		edit_about=(EditText) findViewById(R.id.edit_about);
		edit_tran=(EditText) findViewById(R.id.edit_tran);
		txt_couch=(Spinner) findViewById(R.id.txt_couch);
		txt_server=(TextView) findViewById(R.id.txt_server);
		txt_address=(TextView) findViewById(R.id.txt_address);
		txt_price=(Spinner) findViewById(R.id.txt_price);
		txt_sex=(Spinner) findViewById(R.id.txt_sex);
		txt_type=(Spinner) findViewById(R.id.txt_type);
		txt_check=(Spinner) findViewById(R.id.txt_check);
		txt_time=(Spinner) findViewById(R.id.txt_time);
		lay_img_def = (FrameLayout) findViewById(R.id.lay_img_def);
		lay_img_def2 = (FrameLayout) findViewById(R.id.lay_img_def2);
		grid_head = (BaseViewPager) findViewById(R.id.grid_head);
		grid_head.setNestedpParent((ViewGroup) grid_head.getParent());
		txt_img_add=(TextView) findViewById(R.id.txt_img_add);
		txt_index=(TextView) findViewById(R.id.txt_index);
		txt_img_del=(TextView) findViewById(R.id.txt_img_del);
		title_tv = (TextView) findViewById(R.id.title_tv);
		btn_send = (Button) findViewById(R.id.btn_send);
		
		txt_spaceTitle_progress = (TextView) findViewById(R.id.txt_spaceTitle_progress);
		txt_spaceDetail_progress = (TextView) findViewById(R.id.txt_spaceDetail_progress);
		txt_send_tran_progress = (TextView) findViewById(R.id.txt_send_tran_progress);
		
		//提交
		txt_space_head_commit = (TextView) findViewById(R.id.txt_space_head_commit);
		
		// 腾讯云初始化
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
		
		//提交
        setOnClickListener(R.id.txt_space_head_commit);
		
        // Each spinner greys out its first entry; see MySpinnerItemSelectedListener.
        txt_type.setOnItemSelectedListener(new MySpinnerItemSelectedListener());
        
        txt_couch.setOnItemSelectedListener(new MySpinnerItemSelectedListener());
        
        txt_sex.setOnItemSelectedListener(new MySpinnerItemSelectedListener());
        
        txt_check.setOnItemSelectedListener(new MySpinnerItemSelectedListener());
        
        txt_time.setOnItemSelectedListener(new MySpinnerItemSelectedListener());

        txt_price.setOnItemSelectedListener(new MySpinnerItemSelectedListener());
        
        //edit_title
        edit_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if(b){
					txt_spaceTitle_progress.setVisibility(View.VISIBLE);
				}
			}
		});
        
        // Shows the current length against 20. This watcher does not limit the input itself; the
        // watchers below do the same with 200 and 100.
        edit_title.addTextChangedListener(new TextWatcher() {
        	CharSequence myContent;
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
				myContent=editable;
				txt_spaceTitle_progress.setText("(" + myContent.length() + "/20)");
			}
		});
        
        edit_about.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if(b){
					txt_spaceDetail_progress.setVisibility(View.VISIBLE);
				}
			}
		});
        
        edit_about.addTextChangedListener(new TextWatcher() {
        	CharSequence myContent;
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
				myContent=editable;
				txt_spaceDetail_progress.setText("(" + myContent.length() + "/200)");
			}
		});
        
        edit_tran.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if(b){
					txt_send_tran_progress.setVisibility(View.VISIBLE);
				}
			}
		});
        
        edit_tran.addTextChangedListener(new TextWatcher() {
        	CharSequence myContent;
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
				myContent=editable;
				txt_send_tran_progress.setText("(" + myContent.length() + "/100)");
			}
		});
        
	}

	@Override
	public void onFailure(Throwable error, String content, int reqType) {
		super.onFailure(error, content, reqType);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
		entity = (SpaceEntity) getIntent().getSerializableExtra("data");
		if (entity == null) {
			sendFlag = 1;
			userIdentificationStatus = getIntent().getIntExtra("userIdentificationStatus", -1);
			// -1 is the default when the caller passed no status, so the status is fetched from
			// the server.
			if(userIdentificationStatus == -1) {
				getUserAuthenticationStatus();
			}
			
			title_tv.setText(getResources().getString(R.string.person_send_space));
		} else {
			sendFlag = 2;
			title_tv.setText(getResources().getString(R.string.send_edit_space));
			
			userIdentificationStatus = entity.userIdentificationStatus;
		}
		
		if (userIdentificationStatus == 1 || userIdentificationStatus == 2) {
			btn_send.setText(getResources().getString(R.string.title_save));
			//提交
			txt_space_head_commit.setText(getResources().getString(R.string.title_save));
		} else {
			btn_send.setText(getResources().getString(R.string.title_next));
			//提交
			txt_space_head_commit.setText(getResources().getString(R.string.title_next));
		}
		
		 /***********************input 设置start************************/
        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this,R.layout.simple_space,getResources().getStringArray(R.array.limitgusts_suc));
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_check.setAdapter(arr_adapter);
        ArrayAdapter<String> pAdapter=new ArrayAdapter<String>(this,R.layout.simple_space,getResources().getStringArray(R.array.limitnights_sel));
        pAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_time.setAdapter(pAdapter);
        
        ArrayAdapter<String> sexAdapter=new ArrayAdapter<String>(this,R.layout.simple_space,getResources().getStringArray(R.array.sexlimit_suc));
        sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_sex.setAdapter(sexAdapter);
        
        ArrayAdapter<String> tAdapter=new ArrayAdapter<String>(this,R.layout.simple_space,getResources().getStringArray(R.array.spaceType_sel));
        tAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_type.setAdapter(tAdapter);
        
        ArrayAdapter<String> cAdapter=new ArrayAdapter<String>(this,R.layout.simple_space,getResources().getStringArray(R.array.couchType_sel));
        cAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_couch.setAdapter(cAdapter);
        
        mListViews = new ArrayList<View>();
        
        ArrayAdapter<String> priceAdapter=new ArrayAdapter<String>(this,R.layout.simple_space,getResources().getStringArray(R.array.priceLimit_sel));
        priceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_price.setAdapter(priceAdapter);
        // Starts on the first entry, which isCanContinue treats as no price chosen.
        txt_price.setSelection(0);
		
		 /***********************input 设置end************************/

		map = new HashMap<String, String>();
		/************内容填充显示start************************/
		if(entity != null){
			if (entity.picList != null) {
				for (int i = 0; i < entity.picList.size(); i++) {
					View view = getLayoutInflater().inflate(
							R.layout.home_det_item_img, null);
					ImageView img_city_bg = (ImageView) view
							.findViewById(R.id.img_city_bg);
					ImageLoader.getInstance().displayImage(
							entity.picList.get(i),
							img_city_bg,
							new DisplayImageOptions.Builder()
									.showImageOnLoading(R.mipmap.home_item_def)
									.showImageForEmptyUri(R.mipmap.home_item_def)
									.showImageOnFail(R.mipmap.home_item_def)
									.cacheInMemory(true).cacheOnDisc(true)
									.bitmapConfig(Bitmap.Config.RGB_565)
									.build());
					mListViews.add(view);
					imgPath.add(entity.picList.get(i));
					imgUrl.add(entity.picList.get(i));
					pathUrl.put(entity.picList.get(i), entity.picList.get(i));
				}
				// The page indicator starts at the first picture, for example "1/3" for three
				// pictures.
				txt_index.setText("1/" + entity.picList.size());
			}

			if (entity.amenity != null) {
				// Example: "a,b,c" gives three map keys and shows "+3".
				String[] amenity = entity.amenity.split(",");
				txt_server.setText("+" + amenity.length);
				for (int i = 0; i < amenity.length; i++)
					map.put(amenity[i], "");
			}
			
			amenity=entity.amenity;
			CityCode=entity.cityName;
			latitude = "" + entity.lat;
			longitude = "" + entity.lng;
			
			try{
				txt_address.setText("" + entity.address);
				// Tools.isNull treats a null field as empty, so a missing text leaves its box empty
				// and the later fields are still filled.
				if(Tools.isNull(entity.trafficInfo)){
					edit_tran.setText(null);
				}else{
					edit_tran.setText(""+entity.trafficInfo);
					edit_tran.setSelection(entity.trafficInfo.length());
				}
				if(Tools.isNull(entity.description)){
					edit_about.setText(null);
				}else{
					edit_about.setText(""+entity.description);
					edit_about.setSelection(entity.description.length());
				}
				if(!Tools.isNull(entity.title)){
					edit_title.setText(""+entity.title);
				}
				// Stored codes are used directly as spinner positions, the inverse of what
				// onSpaceData sends.
				txt_couch.setSelection(entity.couchType);
				txt_type.setSelection(entity.spaceType);
				txt_sex.setSelection(entity.sexLimit);
				txt_check.setSelection(entity.limitGuestsNum);
				// Example: a stored limitNightsNum of 9 gives 10, which is capped to position 8.
				txt_time.setSelection(entity.limitNightsNum+1>8?8:entity.limitNightsNum+1);
				List<String> priceList=new ArrayList<String>();
				String[] price=getResources().getStringArray(R.array.priceLimit_sel);
				priceList.addAll(Arrays.asList(price));
				// A price of 0 maps to a fixed literal entry, and any other price maps to its
				// decimal text. When no entry matches, indexOf gives -1.
				txt_price.setSelection(priceList.indexOf(entity.price==0?"免费":String.valueOf(entity.price)));
			}catch(Exception e){
				MyLogger.e(e);
			}
			price = "" + entity.price;
			location = entity.location;
		}
		/************内容填充显示end************************/
		adapter=new AwesomePagerAdapter();
		grid_head.setAdapter(adapter);
		
	}
	@Override
	public void onMenuData(Map<String, String> map) {
		Object[] list = map.keySet().toArray();
		StringBuffer buffer = new StringBuffer();
		for(int i=0;i<list.length;i++){
			buffer.append(list[i]);
			if(i!=list.length-1){
				buffer.append(",");
			}
		}
		amenity=buffer.toString();
		this.map=map;
		if (list != null && list.length > 0) {
			txt_server.setText("+" + list.length);
		} else {
			txt_server.setText(getString(R.string.send_space_select_msg));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, including a cancelled location pick, leave the form unchanged.
		if (resultCode != RESULT_OK)
			return;
		// The camera wrote to the fixed temp file. saveFeedbackImg appends the compressed copy to
		// imgPath, so the last index is the new photo.
		if (requestCode == REQUEST_TAKE_PHOTO) {
			// If compression fails nothing is appended, and nothing is shown or uploaded.
			if (!TextUtils.isEmpty(saveFeedbackImg(android.os.Environment.getExternalStorageDirectory()
					+ "/yjz_temp_img.jpg",FILEMAXSIZE)))
				updateImg(imgPath.size() - 1);
		}
		if (requestCode == REQUEST_SELECT_PHOTO) {
			// 压缩选中的图片并上传
			Log.e(TAG, "-------------后台开始上传图片-------------");
			// saveFeedbackImg adds each path to imgPath before updateImg adds its page, keeping
			// the two lists in step.
			for (String tempLocalPath : SelectPicResult.getSelectedPhotosPath()) {
				Log.e(TAG, "上传图片原图：" + tempLocalPath+"  size="+new File(tempLocalPath).length()/1024+"kb");
				String saveLocalPath = saveFeedbackImg(tempLocalPath, FILEMAXSIZE);
				if(!TextUtils.isEmpty(saveLocalPath)){
					updateImg(saveLocalPath);
					Log.e(TAG, "压缩后图片："+saveLocalPath+"  size="+new File(saveLocalPath).length()/1024+"kb");
				}
			}
		}
		if(requestCode==Start_Loc){
			try{
				// Sets the coordinates, the location string and locationMap from the same values.
				// Any exception here is only logged.
				String address=data.getStringExtra("address");
				latitude = data.getStringExtra("latitude");
				longitude = data.getStringExtra("longitude");
				location="{\"lng\":"+longitude+",\"lat\":"+latitude+"}";

				locationMap.put("lng", longitude);
				locationMap.put("lat", latitude);
				CityCode=data.getStringExtra("cityId");
				txt_address.setText(address);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens a bottom dialog with camera, gallery and cancel buttons. Each button closes the dialog
	 * before acting.
	 */
	private void showPhotoDg() {
		setPhotoDg = new Dialog(mBaseAct, R.style.dialog);
		View v = getLayoutInflater().inflate(R.layout.dg_photo, null);

		Button btn_dg_photo_tack, btn_dg_photo_select, btn_dg_photo_cancel;
		btn_dg_photo_tack = (Button) v.findViewById(R.id.btn_dg_photo_tack);
		btn_dg_photo_select = (Button) v.findViewById(R.id.btn_dg_photo_select);
		btn_dg_photo_cancel = (Button) v.findViewById(R.id.btn_dg_photo_cancel);
		btn_dg_photo_tack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Tools.judgeSDCard()) {
					showToast("请插入SD卡，否则部分功能不可用");
					return;
				}
				setPhotoDg.cancel();
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				// Each capture overwrites the same file in external storage. onActivityResult
				// reads that path back.
				Uri uri = Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(),
						"yjz_temp_img.jpg"));

				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

				startActivityForResult(openCameraIntent, REQUEST_TAKE_PHOTO);

			}
		});
		btn_dg_photo_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Tools.judgeSDCard()) {
					showToast("请插入SD卡，否则部分功能不可用");
					return;
				}
				setPhotoDg.cancel();
				// Example: with three photos already added, the picker allows two more.
				int maxNum = 5 - imgPath.size();
				SelectPicResult.init(maxNum);
				Intent intent = new Intent(SendEditActivity.this,
						SelectPicActivity.class);
				startActivityForResult(intent, REQUEST_SELECT_PHOTO);
			}
		});
		btn_dg_photo_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPhotoDg.cancel();
			}
		});
		setPhotoDg.setContentView(v);
		Window w = setPhotoDg.getWindow();
		w.setBackgroundDrawable(this.getResources().getDrawable(
				R.color.transparent));
		w.setGravity(Gravity.BOTTOM);
		w.setWindowAnimations(R.style.dialog_anim);
		setPhotoDg.show();
	}

	/**
	 * Decodes the image, writes it to a new cache file limited to maxFileSize KB, and appends that
	 * path to imgPath. It returns "" when decoding fails, and nothing is appended.
	 */
	private String saveFeedbackImg(String filePath,int maxFileSize) {
		// 对图片进行压缩
		String path="";
		Bitmap bitmap = FileUtils.compressImageFromFile(filePath);
		if (bitmap != null) {
			String localPath = getFilePath();
			File tempSelectPicFile = new File(localPath);
			FileUtils.compressBmpToFile(bitmap, tempSelectPicFile,maxFileSize);
			imgPath.add(localPath);
			bitmap.recycle();
			path=localPath;
		}
		return path;
	}
	
	/**
	 * Decodes the file into a bitmap. It returns null when the file can't be opened or read.
	 */
	public static Bitmap getLoacalBitmap(String url) {
	     try (FileInputStream fis = new FileInputStream(url)) {
	          return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片        
	
	     } catch (IOException e) {
	          e.printStackTrace();
	          return null;
	     }
	}

	/**
	 * The name joins a timestamp down to milliseconds with a random 0–999 suffix, so several
	 * photos saved together get separate files. It also creates the folder and an empty file.
	 */
	private String getFilePath() {
		Random random = new Random();
		int randomNum = random.nextInt(1000);
		String localPath = FileUtils.getExternalCacheDir(app,
				"files").getPath()
				+ "/"
				+ DateUtils.dataToString(new Date(), "yyyyMMddhhmmssSSS")
				+ "_" + randomNum + ".jpg";

		Tools.makeDir(FileUtils.getExternalCacheDir(app, "files")
				.getPath());
		File file = new File(localPath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}
		return localPath;
	}

	/**
	 * Resolves an index in imgPath to its path.
	 */
	private void updateImg(final int index) {
		updateImg(imgPath.get(index));
	}
	
	/**
	 * The path is already in imgPath, so the new page lands at the same index. The upload then
	 * starts and fills pathUrl when it finishes.
	 */
	private void updateImg(String localPath) {

		Bitmap tempPhoto = getLoacalBitmap(localPath);
		View view = getLayoutInflater()
				.inflate(R.layout.home_det_item_img, null);
		ImageView img_city_bg = (ImageView) view
				.findViewById(R.id.img_city_bg);
		img_city_bg.setImageBitmap(tempPhoto);
		mListViews.add(view);
		adapter.notifyDataSetChanged();
		
		//上传腾讯云图片
		onUploadClicked(mBaseAct,localPath);
	}

	
	/***********腾讯云 start***************/
	
	private void getAppSign() {
		// Asks only while no sign is held. The reply is handled in onSuccess under request type
		// 24.
		if(!BizService.getInstance().isHasGetSign()) {
			initParameter();

			int userId = MySharedPreferencesMgr.getInt("login_id", -1);
			params.put("userId", "" + userId);
			MyLogger.e("HomeActivity getAppSign params="+params);
			ajax(24,
					TenantRes.getInstance().getUrl(24),
					params, getAsyncClient(), false);
		}
	}
	
	/**
	 * 点击"上传"按钮
	 */
	private void onUploadClicked(Context context,String mFilePath) {
		if (TextUtils.isEmpty(mFilePath)) {
			Toast.makeText(context, "请先选择文件", Toast.LENGTH_SHORT).show();
			return;
		}
	
		// The upload runs in the background, and its outcome arrives through the listener built in
		// createUploadTask.
		UploadTask mUploadTask = createUploadTask(mFilePath);

		BizService.getInstance().getUploadManager().upload(mUploadTask);
	}

	/**
	 * 创建上传任务
	 *
	 * @param filePath 文件路径
	 * @return UploadTask对象
	 */
	protected UploadTask createUploadTask(String filePath) {
		// Every callback that changes state is posted to the main thread, so imgUrl and
		// upPhotoFaild change on the same thread that the polling handler reads them on.
		UploadTask task = new PhotoUploadTask(filePath,
					new IUploadTaskListener() {
						@Override
						public void onUploadSucceed(final FileInfo result) {
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									Log.e(TAG, "onUploadSucceed" + ":" +
											  Html.fromHtml("<u>" + result.url + "</u>"));
								
								// imgUrl is rebuilt in imgPath's order, whatever order the
								// uploads finish in, so it lines up with imgPath and mListViews.
								pathUrl.put(filePath, result.url);
								imgUrl.clear();
								for (String path : imgPath) if (pathUrl.containsKey(path)) imgUrl.add(pathUrl.get(path));
								}
							});
						}
						
						@Override
						public void onUploadStateChange(ITask.TaskState arg0) {
							
						}
						
						@Override
						public void onUploadProgress(long totalSize, final long sendSize) {
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
								}
							});
						}
						
						@Override
						public void onUploadFailed(final int errorCode, final String errorMsg) {
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									// One failed upload is enough to end the polling loop and to
									// allow deletions.
									upPhotoFaild=true;
									MyLogger.e("onUploadFailed" + errorCode+" msg:"+errorMsg);
								}
							});
						}
					});
            

		return task;
	}
	
	/**
	 * Bound to the main looper so the upload callbacks can be handed to the UI thread.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	
	/***********腾讯云 end***************/
	
	
	private class AwesomePagerAdapter extends PagerAdapter {

		/**
		 * Also switches between the empty placeholder and the pager and refreshes the
		 * "current/total" text, because the pager calls this after each notifyDataSetChanged.
		 */
		@Override
		public int getCount() {
			if (mListViews.size() > 0) {
				lay_img_def.setVisibility(View.GONE);
				lay_img_def2.setVisibility(View.VISIBLE);
			} else {
				lay_img_def.setVisibility(View.VISIBLE);
				lay_img_def2.setVisibility(View.GONE);
			}
			txt_index.setText((grid_head.getCurrentItem() + 1) + "/"
					+ mListViews.size());
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(mListViews.get(position), 0);
			return  mListViews.get(position);


		}

		@Override
		public int getItemPosition(Object object) {
			// Marking every page as changed makes the pager rebuild all pages, so a removed photo
			// disappears at once.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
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

	/**
	 * Shows position 0, the first entry, in a lighter grey and any chosen entry in the normal
	 * grey.
	 */
	private class MySpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int i,
				long l) {
			// Assumes the spinner row view is a TextView, as the simple_space row layout is used
			// for every spinner here.
			TextView tv=(TextView) view;
			if(i==0){
				tv.setTextColor(getResources().getColor(R.color.font_gray_half));
			}else{
				tv.setTextColor(getResources().getColor(R.color.font_gray));
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
	
}
