/*
 * Profile editor that fills its fields from a PersonEntity passed as "data" and submits all
 * changes in one update request. Values that need ids are kept in view tags: birthday as a
 * millisecond time, plus the city id and the major id; a null tag means "not set" and is left out
 * of the request. The city comes back through onNewIntent, the profession through onActivityResult
 * and the birthday through the DateDialog callback onListData. On a "200" answer the name, school,
 * sex and birthday are also saved to shared preferences before the page closes with RESULT_OK.
 */
package com.evdelin.apple.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.apple.utils.MySharedPreferencesMgr;
import com.evdelin.apple.R;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.DefaultEntity;
import com.evdelin.apple.data.PersonEntity;
import com.evdelin.apple.dialog.DateDialog;
import com.evdelin.apple.utils.DateUtils;
import com.evdelin.apple.utils.TenantUtil;
import com.evdelin.apple.utils.Tools;
import com.evdelin.apple.vo.City;

/**
 * 编辑个人资料：姓名、性别、生日、城市、职业、学校、个人介绍
 */
public class UserEditActivity extends TenantBaseAct implements DateDialog.onListListener {

	/**
	 * The city result is not read in onActivityResult; it arrives through onNewIntent instead.
	 */
	public static final int REQUEST_PROVINCE = 1;
	public static final int REQUST_TO_PROFESSION = 2;

	EditText edit_useredit_name;
	TextView txt_useredit_male;
	TextView txt_useredit_female;
	TextView txt_useredit_birthday;
	TextView txt_useredit_city;
	TextView txt_useredit_profession;
	EditText edit_useredit_school;
	EditText edit_useredit_about;

	/** 1男 2女 */
	int sex;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_user_edit);
		edit_useredit_name = (EditText) findViewById(R.id.edit_useredit_name);
		txt_useredit_male = (TextView) findViewById(R.id.txt_useredit_male);
		txt_useredit_female = (TextView) findViewById(R.id.txt_useredit_female);
		txt_useredit_birthday = (TextView) findViewById(R.id.txt_useredit_birthday);
		txt_useredit_city = (TextView) findViewById(R.id.txt_useredit_city);
		txt_useredit_profession = (TextView) findViewById(R.id.txt_useredit_profession);
		edit_useredit_school = (EditText) findViewById(R.id.edit_useredit_school);
		edit_useredit_about = (EditText) findViewById(R.id.edit_useredit_about);
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.back_btn);
		setOnClickListener(R.id.txt_useredit_submit);
		setOnClickListener(R.id.txt_useredit_male);
		setOnClickListener(R.id.txt_useredit_female);
		setOnClickListener(R.id.txt_useredit_birthday);
		setOnClickListener(R.id.txt_useredit_city);
		setOnClickListener(R.id.txt_useredit_profession);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		PersonEntity entity = (PersonEntity) getIntent().getSerializableExtra("data");
		// Without a "data" extra every field stays empty and every tag stays null.
		if (entity == null) {
			return;
		}
		edit_useredit_name.setText(entity.name);
		setSex(entity.sex);
		// Zero or negative ids and times count as absent, so their tags stay null and
		// updateUserInfo leaves them out.
		if (entity.birthday > 0) {
			txt_useredit_birthday.setTag(entity.birthday);
			txt_useredit_birthday.setText(DateUtils.longTdateWithFormat(entity.birthday, "yyyy/M/d"));
		}
		if (entity.cityId > 0) {
			txt_useredit_city.setTag(entity.cityId);
			txt_useredit_city.setText(entity.city);
		}
		if (entity.majorId > 0) {
			txt_useredit_profession.setTag(entity.majorId);
			txt_useredit_profession.setText(entity.major);
		}
		edit_useredit_school.setText(entity.school);
		edit_useredit_about.setText(entity.about);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// AcCitySelect选完城市后带着"city"回到本页面
		City city = (City) intent.getSerializableExtra("city");
		// A new intent without "city" leaves the current city and its tag unchanged.
		if (city != null) {
			txt_useredit_city.setText(city.getCityNameCh());
			txt_useredit_city.setTag(city.getCityId());
		}
	}

	private void setSex(int sex) {
		this.sex = sex;
		// Both options follow the value, so 0 selects neither of them.
		txt_useredit_male.setSelected(sex == 1);
		txt_useredit_female.setSelected(sex == 2);
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.back_btn:
			AppFinish();
			break;
		case R.id.txt_useredit_submit:
			if (Tools.isNull(edit_useredit_name)) {
				showToast(getString(R.string.register_toast_name));
			} else {
				updateUserInfo();
			}
			break;
		case R.id.txt_useredit_male:
			setSex(1);
			break;
		case R.id.txt_useredit_female:
			setSex(2);
			break;
		case R.id.txt_useredit_birthday:
			// The first tap without a birthday seeds the tag with the current time so the dialog
			// has a starting date; the tag stays set after that, so later submits send a birthday.
			if (txt_useredit_birthday.getTag() == null) {
				txt_useredit_birthday.setTag(System.currentTimeMillis());
			}
			DateDialog dateDialog = new DateDialog(mBaseAct, 0, "3", txt_useredit_birthday.getTag());
			dateDialog.setMenuListener(this);
			dateDialog.goShow();
			break;
		case R.id.txt_useredit_city:
			intent = new Intent(getApplicationContext(), AcProvinceSelect.class);
			intent.putExtra("source", "edit");
			startActivityForResult(intent, REQUEST_PROVINCE);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.txt_useredit_profession:
			intent = new Intent(this, ProfessionActivity.class);
			startActivityForResult(intent, REQUST_TO_PROFESSION);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onListData(String val, long time) {
		// The picked time replaces the tag and is shown as "yyyy/M/d", without zero padding for
		// month and day.
		txt_useredit_birthday.setTag(time);
		txt_useredit_birthday.setText(DateUtils.longTdateWithFormat(time, "yyyy/M/d"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, other request codes and a null intent are all ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUST_TO_PROFESSION && data != null) {
			Bundle extras = data.getExtras();
			txt_useredit_profession.setText(extras.getString("TAG_KEY_SELECTED_NAME"));
			// The tag becomes the Long from "TAG_KEY_SELECTED_ID" and is sent later through
			// toString.
			txt_useredit_profession.setTag(extras.getLong("TAG_KEY_SELECTED_ID"));
		}
	}

	/** 提交修改 */
	private void updateUserInfo() {
		initParameter();
		params.put("userToken", MySharedPreferencesMgr.getString("login_token", ""));
		params.put("name", edit_useredit_name.getText().toString().trim());
		// Optional values are added only when chosen; the name, school and description are always
		// sent, trimmed.
		if (sex > 0) {
			params.put("sex", sex);
		}
		if (txt_useredit_birthday.getTag() != null) {
			// The birthday tag is passed as the object itself, while the city and major ids go as
			// strings.
			params.put("birthday", txt_useredit_birthday.getTag());
		}
		if (txt_useredit_city.getTag() != null) {
			params.put("cityId", txt_useredit_city.getTag().toString());
		}
		if (txt_useredit_profession.getTag() != null) {
			params.put("majorId", txt_useredit_profession.getTag().toString());
		}
		params.put("school", edit_useredit_school.getText().toString().trim());
		params.put("description", edit_useredit_about.getText().toString().trim());
		ajax(TenantRes.REQ_METHOD_GET_UPDATEUSER, TenantRes.getInstance().getUrl(TenantRes.REQ_METHOD_GET_UPDATEUSER), params, getAsyncClient(), true);
	}

	@Override
	public void onSuccess(String content, Object object, int reqType) {
		super.onSuccess(content, object, reqType);
		switch (reqType) {
		case TenantRes.REQ_METHOD_GET_UPDATEUSER:
			DefaultEntity entity = (DefaultEntity) object;
			if (entity == null) {
				showToast(getString(R.string.common_error_server));
			} else if ("200".equals(entity.code)) {
				// Preferences change only after the server accepts, and UserCenterActivity reads
				// them again on resume.
				MySharedPreferencesMgr.setString("login_name", edit_useredit_name.getText().toString().trim());
				MySharedPreferencesMgr.setString("login_school", edit_useredit_school.getText().toString().trim());
				if (sex > 0) {
					MySharedPreferencesMgr.setInt("login_sex", sex);
				}
				if (txt_useredit_birthday.getTag() != null) {
					// The tag is a Long when it was set by onListData or by the current-time seed.
					MySharedPreferencesMgr.setLong("login_birthday", (Long) txt_useredit_birthday.getTag());
				}
				setResult(RESULT_OK);
				AppFinish();
			} else if ("301".equals(entity.code)) {
				showToast(entity.message);
				TenantUtil.clearUserInfo();
				AppFinish();
			} else {
				showToast(entity.message);
			}
			break;
		default:
			break;
		}
	}
}
