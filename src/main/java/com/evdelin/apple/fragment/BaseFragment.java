/*
 * Provides a base for screen fragments that inflates its main view once, reuses it on later view
 * creation, and then runs initView, initListener and initData in that order. Clicks on views
 * registered through setOnClickListener all go to one shared listener, which passes each click to
 * both treatClickEvent overloads. For network calls, initParameter must run before ajax, because
 * ajax stores bizParams into the mParams object that initParameter creates. The HTTP callbacks
 * close the loading dialog.
 */
package com.evdelin.apple.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apple.activity.BaseActivity;
import com.apple.activity.BaseApplication;
import com.apple.common.BaseHttpClient;
import com.apple.common.HttpCallback;
import com.apple.http.async.AsyncHttpClient;
import com.apple.http.async.RequestParams;
import com.apple.http.impl.AsyncHttpClientImpl;
import com.apple.utils.JsonUtil;
import com.evdelin.apple.utils.MyLogger;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

public class BaseFragment extends Fragment implements HttpCallback{

	/**
	 * Set in onCreate by casting getActivity(), so the host activity must be a BaseActivity or the
	 * cast throws.
	 */
	protected BaseActivity mActivity;
	protected LayoutInflater mInflater;
	protected Resources mResources;
	public Fragment mFragment;
	public View mMainlay;//主 layout
	public HashMap<String,Object> params=new HashMap<String, Object>();
	public RequestParams mParams;//httpclient 请求参数
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity=(BaseActivity) getActivity();
		mInflater=LayoutInflater.from(mActivity);
		mResources=getResources();
		mFragment=this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(mMainlay==null){
			// The first creation inflates through the subclass hook. A later call reuses the kept
			// view, which is still attached to its old container and must be detached before it is
			// returned.
			mMainlay=inflateMainView(inflater, container);
		}else{
			((ViewGroup)mMainlay.getParent()).removeView(mMainlay);
		}
		// The default inflateMainView returns null, so an empty View is returned instead.
		return mMainlay!=null ?mMainlay : new View(mActivity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MyLogger.e("BaseFragment onActivityCreated");
		// Views are set up before listeners are attached, and data is loaded last.
		initView();
		initListener();
		initData();
	}

	public View inflateMainView(LayoutInflater inflater, ViewGroup container){
		return null;
	}
	
	public void initView(){
		
	}
	
	public void initListener(){
		
	}
	
	/**
	 * Uses getView(), so this only works after onCreateView has returned a view. One listener
	 * instance is created lazily and shared by every registered view.
	 */
	public void setOnClickListener(int resId){

		if(click==null){
			click=new FragmentClick();
		}
		
		getView().findViewById(resId).setOnClickListener(click);
	}
	
	/**处理点击事件<br>不要重写此方法，重写treatClickEvent(View v)方法处理点击事件
	 * @param resId
	 */
	public void treatClickEvent(int resId){
		
	}
	
	public FragmentClick click;
	public class FragmentClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			int resId=v.getId();
			
			// Both overloads run on each click, the id-based one first.
			treatClickEvent(resId);
			
			treatClickEvent(v);
		}
	}
	
	/**处理点击事件<br>请重写本方法处理点击事件
	 * @param v
	 */
	public void treatClickEvent(View v){
		
	}
	
	public void initData(){
		
	}
	
	/**初始化httpclient请求参数。
	 * <li>在发起网络请求前，调用该方法获取默认请求参数，返回的请求参数中包括【Android保存的当前语言标志】、【平台名称】、【App版本】、
	 *	【设备标识】</li>
	 * <li>如果当前语言不是英文，默认使用中文</li>
	 * @return RequestParams
	 */
	public RequestParams initParameter(){
		
		// An existing mParams is cleared and reused, so entries from an earlier request such as
		// bizParams do not carry over.
		if(mParams==null){
			mParams=new RequestParams();
		}else{
			mParams.clear();
		}
		Configuration config = getResources().getConfiguration();
		String language = null;
		// Every language other than English maps to "zh", so French also sends "zh".
		if(config.locale.getLanguage().equals(Locale.ENGLISH.getLanguage())){
			language = "en";
		}else{
			language = "zh";
		}
		
		StringBuffer sbuffer=new StringBuffer();
		// Builds a JSON object with lang, platform, version and deviceCode, which is stored as a
		// single string under commonParams.
		sbuffer.append("{" +"\"lang\":"+"\""+language+"\""+","
				+"\"platform\":"+"\"Android\""+","
				+ " \"version\": "+"\"" +mActivity.app.getVerName()+"\""+","
		        + " \"deviceCode\":"+"\""+getDeviceId()+"\"" + "}");
		mParams.put("commonParams", sbuffer.toString());


		return mParams;
	}
	

	/**获取设备唯一标识号
	 * @return String
	 */
	public String getDeviceId(){
		
		return BaseApplication.mDeviceId;
	}
	
	/**申请Http请求
	 * @param net_type 请求类型，大于10000时使用POST，否则使用GET
	 * @param url 请求地址
	 * @param params 请求参数
	 * @param client 请求客户端
	 * @param isShowDg 是否显示加载Dialog
	 */
	public void ajax(int net_type, String url, HashMap<String, Object> params, BaseHttpClient client, boolean isShowDg) {
		if (client != null) {
			// The cast requires the client to be an AsyncHttpClientImpl. These headers are set on
			// its underlying AsyncHttpClient.
			AsyncHttpClient hc = ((AsyncHttpClientImpl)client).getClient();
			hc.addHeader("platform", "android");
			hc.addHeader("app_version", mActivity.app.getVerName());
			hc.addHeader("os_version", String.valueOf(Build.VERSION.RELEASE));
			hc.addHeader("api_version", "v1");
			hc.addHeader("device_code", getDeviceId());
		}
		
		if (isShowDg) {
			mActivity.showLoadingDg();
		}
		if (client != null) {
			try {
				// The caller's map is converted to JSON and sent as bizParams next to
				// commonParams. If the conversion fails, no request is sent.
				String param = JsonUtil.getJSONObject(params).toString();
				mParams.put("bizParams", param);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			// For example, type 10001 is sent with POST and type 10000 with GET.
			if(net_type > 10000){
				client.post(net_type, mActivity, url, mParams, this);
			}else {
				client.get(net_type, url, mParams, this);
			}
		}
	}

	@Override
	public void onSuccess(String result, Object object, int reqType) {
		// Only dismisses the loading dialog and does not parse the result here.
		mActivity.endLoadingDg();
	}
	@Override
	public void onFailure(Throwable error, String content, int reqType) {
		mActivity.endLoadingDg();
		// The same no-connection message is shown whatever the cause of the failure.
		mActivity.showToast("没有网络连接，请稍后重试。");
	}
	
}
