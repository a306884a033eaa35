/*
 * Collects optional profile details after registration (city, major, school and description) and
 * posts them with the stored login token as request 100024. The city is read in onResume from the
 * "city" extra of the current intent, which onNewIntent replaces. The major comes back as a
 * RESULT_OK result from ProfessionActivity. Skip and confirm both submit whatever has been filled
 * in, and the success and not-logged-in codes both lead to MainAc.
 */
package com.evdelin.apple.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.apple.utils.MySharedPreferencesMgr;
import com.evdelin.apple.R;
import com.evdelin.apple.common.TenantConstant;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.PerfectUserInfoEntity;
import com.evdelin.apple.utils.TenantUtil;
import com.evdelin.apple.vo.City;

/**注册完成后，完善个人信息页面**/
public class PerfectUserInfoActivity extends TenantBaseAct {
    /**
     * Request codes for the city and profession pickers started from treatClickEvent.
     */
    public static final int REQUEST_PROVINCE = 1;
    public static final int REQUST_TO_PROFESSION = 2;
    
	Button btn_confirm;
    TextView perfect_title_skip;  // 跳过，直接进入首页
    /**
     * Its tag holds the picked city id, which commitUserInfo sends only when it is set.
     */
    TextView txt_perfect_cityselect;
    /**
     * Its tag holds the picked major id as a Long.
     */
    TextView txt_perfect_professionselect;
    TextView txt_perfect_school;
    TextView txt_perfect_desc;
    
	@Override
	protected void initView(Bundle arg0) {
		setContentView(R.layout.perfect_userinfo_activity);
		perfect_title_skip = (TextView) findViewById(R.id.perfect_title_skip);
		txt_perfect_cityselect = (TextView) findViewById(R.id.txt_perfect_cityselect);
		txt_perfect_professionselect = (TextView) findViewById(R.id.txt_perfect_professionselect);
		
		txt_perfect_school = (TextView) findViewById(R.id.txt_perfect_school);
		txt_perfect_desc = (TextView) findViewById(R.id.txt_perfect_desc);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.perfect_title_skip);
		setOnClickListener(R.id.lay_perfect_cityselect);
		setOnClickListener(R.id.lay_perfect_professionselect);
		setOnClickListener(R.id.btn_confirm);
	}

	@Override
	protected void initData(Bundle arg0) {
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without this, onResume would keep reading the extras of the intent that first created
		// the activity.
		setIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			// With no "city" extra this is null and the label is left as it was.
			City data = (City) bundle.get("city");
			if(data!=null){
				txt_perfect_cityselect.setText(data.getCityNameCh());
				txt_perfect_cityselect.setTag(data.getCityId());
				txt_perfect_cityselect.setTextColor(getResources().getColor(R.color.font_gray));
			}
		}
	}
	
	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.perfect_title_skip:
		// Skip falls through to confirm, so both submit. The button is disabled until onSuccess or
		// onFailure enables it again, which blocks repeat submits.
		case R.id.btn_confirm:
			btn_confirm.setEnabled(false);
			commitUserInfo();
			break;
		case R.id.lay_perfect_cityselect:
			Intent intent = new Intent(getApplicationContext(), AcProvinceSelect.class);
			// Marks the picker as opened from this screen.
			intent.putExtra("source", "perfect");
			startActivityForResult(intent,REQUEST_PROVINCE);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.lay_perfect_professionselect:
			intent = new Intent(this,ProfessionActivity.class);
			startActivityForResult(intent, REQUST_TO_PROFESSION);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSuccess(String result, Object obj, int type) {
		super.onSuccess(result, obj, type);
		// Enabled again for every response type, before the type is checked.
		btn_confirm.setEnabled(true);
		switch (type) {
		case 100024:
			PerfectUserInfoEntity entity = (PerfectUserInfoEntity) obj;
			if(entity == null){
				showToast("个人信息提交错误，请重新提交");
			}else{
				if(entity.code.equals(TenantConstant.SUCCESS )){
					//注册成功引导进入主页
					showToast("注册成功");
					goHome();
				}else if(entity.code.equals(TenantConstant.USER_NOT_LOGIN)){
					showToast(entity.message);
					TenantUtil.clearUserInfo();
					goHome();
				}else{
					showToast(entity.message);
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onFailure(Throwable arg0, String arg1, int type) {
		super.onFailure(arg0, arg1, type);
		showToast("提交失败，请稍后重试");
		btn_confirm.setEnabled(true);
	}
	
	/**请求提交用户信息**/
	private void commitUserInfo(){
		// cityId and majorId are added only when a pick has set the view's tag, so the request
		// leaves them out if nothing was chosen.
		String cityId = null;
		Object tag = txt_perfect_cityselect.getTag();
		if(tag != null){
			cityId = tag.toString().trim();
			params.put("cityId", cityId);
		}
		
		String majorId = null;
		Object tag2 = txt_perfect_professionselect.getTag();
		if(tag2 != null){
			majorId = tag2.toString().trim();
			params.put("majorId", majorId);
		}
		// School and description are always sent, as empty strings when the fields are blank.
		String school = txt_perfect_school.getText().toString().trim();
		String description = txt_perfect_desc.getText().toString().trim();
		String userToken = MySharedPreferencesMgr.getString("login_token", "");
		
		params.put("description", description);
		params.put("userToken", userToken);
		params.put("school", school);
		ajax(100024, TenantRes.REQ_URL_POST_PERFECT_USERINFO, params, getAsyncClient(), true);
	}
	
	private void goHome(){
        // MainAc is started without finishing this activity.
        Intent intent = new Intent(getApplicationContext(), MainAc.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, and only the profession request reads data.
		if(resultCode == Activity.RESULT_OK ){
			switch (requestCode) {
			case REQUST_TO_PROFESSION:
				if(data == null)return;
				Bundle extras = data.getExtras();
				// getLong gives 0 when the key is missing; the boxed id later becomes cityless
				// text such as "12" through toString in commitUserInfo.
				Long id = extras.getLong("TAG_KEY_SELECTED_ID");
				String name = extras.getString("TAG_KEY_SELECTED_NAME");
				txt_perfect_professionselect.setText(name);
				txt_perfect_professionselect.setTag(id);
				txt_perfect_professionselect.setTextColor(getResources().getColor(R.color.font_gray));
				break;

			default:
				break;
			}
		
		}
	}
	
}
