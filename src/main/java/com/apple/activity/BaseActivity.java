/*
 * Gives every screen a fixed startup order, one click route and a request pipeline. onCreate
 * caches the application, the device id and the class name, resets the request parameters, then
 * calls initView, initLisitener and initData in that order. A request is built from two maps:
 * params holds the business fields, which ajax turns into JSON as bizParams, while mParams carries
 * commonParams and goes to sendRequest. sendRequest adds headers, may show the loading dialog and
 * picks POST or GET by request type. The client answers through onSuccess or onFailure, whose base
 * versions close the loading dialog; the static helpers here are reused by BaseDialog.
 */
package com.apple.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.apple.common.BaseHttpClient;
import com.apple.common.HttpCallback;
import com.apple.http.async.AsyncHttpClient;
import com.apple.http.async.RequestParams;
import com.apple.http.impl.AsyncHttpClientImpl;
import com.apple.utils.JsonUtil;
import com.evdelin.apple.R;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Locale;

/**
 * Activity 基类。
 * <li>onCreate 依次调用 initView、initLisitener、initData（子类在 initView 中 setContentView）</li>
 * <li>setOnClickListener(int) 注册的点击统一交给 treatClickEvent(View)</li>
 * <li>initParameter / ajax / sendRequest 发起请求，结果回调 onSuccess / onFailure</li>
 */
public abstract class BaseActivity extends FragmentActivity implements HttpCallback {

	/**
	 * Set in onCreate by casting getApplication(), so the cast throws ClassCastException unless
	 * the application class extends BaseApplication.
	 */
	public BaseApplication app;
	/**
	 * Copied from the static id that BaseApplication fixed in its own onCreate.
	 */
	public String mDeviceId;
	protected BaseActivity mBaseAct;
	/**
	 * Simple name of the concrete subclass, for example LoginActivity.
	 */
	protected String TAG;
	/**业务参数，ajax 时转成 JSON 放入 bizParams*/
	public HashMap<String, Object> params = new HashMap<String, Object>();
	/**httpclient 请求参数*/
	public RequestParams mParams;
	/**点击监听，交给 treatClickEvent(View) 处理；initView 之前已经存在*/
	protected View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			treatClickEvent(v);
		}
	};
	/**
	 * Created by showLoadingDg on first use and reused for every later request of this activity.
	 */
	private Dialog mLoadingDg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication) getApplication();
		mDeviceId = BaseApplication.mDeviceId;
		mBaseAct = this;
		TAG = getClass().getSimpleName();
		// Runs before initView, so mParams exists and params is empty before any subclass code
		// runs; it needs app, set above, for the version name.
		initParameter();
		// Subclasses call setContentView here; initLisitener must come after it because
		// setOnClickListener finds views in the layout.
		initView(savedInstanceState);
		initLisitener();
		initData(savedInstanceState);
	}

	/**setContentView 及查找控件*/
	protected abstract void initView(Bundle savedInstanceState);

	/**注册监听*/
	protected abstract void initLisitener();

	/**加载数据*/
	protected abstract void initData(Bundle savedInstanceState);

	/**
	 * Throws NullPointerException when resId is not in the current layout, so call it only after
	 * setContentView.
	 */
	public void setOnClickListener(int resId) {
		findViewById(resId).setOnClickListener(click);
	}

	/**处理点击事件<br>请重写本方法处理点击事件
	 * @param v
	 */
	public void treatClickEvent(View v) {

	}

	/**初始化httpclient请求参数，并清空业务参数 params。
	 * <li>返回的请求参数中 commonParams 包括【当前语言（非英文时为中文）】、【平台名称】、【App版本】、【设备标识】</li>
	 * @return RequestParams
	 */
	public RequestParams initParameter() {
		// Business fields from an earlier request are dropped so they are not sent again as part
		// of the next bizParams.
		params.clear();
		// Only the first call creates a RequestParams; later calls clear and reuse the same
		// object.
		if (mParams == null) {
			mParams = new RequestParams();
		} else {
			mParams.clear();
		}
		// After this call commonParams is the only entry; ajax adds bizParams beside it.
		mParams.put("commonParams", commonParams(this, app.getVerName(), mDeviceId));
		return mParams;
	}

	static String commonParams(Context context, String verName, String deviceId) {
		Configuration config = context.getResources().getConfiguration();
		// Only the language code is compared, so en_US and en_GB both give en, and every other
		// language, such as fr or ja, gives zh.
		String language = config.locale.getLanguage().equals(Locale.ENGLISH.getLanguage()) ? "en" : "zh";
		// For an English locale, version 1.2 and device id abc this builds
		// {"lang":"en","platform":"Android", "version": "1.2", "deviceCode":"abc"}.
		return "{" + "\"lang\":" + "\"" + language + "\"" + ","
				+ "\"platform\":" + "\"Android\"" + ","
				+ " \"version\": " + "\"" + verName + "\"" + ","
				+ " \"deviceCode\":" + "\"" + deviceId + "\"" + "}";
	}

	/**
	 * Casts to AsyncHttpClientImpl, so any other BaseHttpClient throws ClassCastException here;
	 * the headers go on the shared loopj client and also apply to later requests through it.
	 */
	static void addHeaders(BaseHttpClient client, String verName, String deviceId) {
		AsyncHttpClient hc = ((AsyncHttpClientImpl) client).getClient();
		hc.addHeader("platform", "android");
		hc.addHeader("app_version", verName);
		hc.addHeader("os_version", String.valueOf(Build.VERSION.RELEASE));
		hc.addHeader("api_version", "v1");
		hc.addHeader("device_code", deviceId);
	}

	/**发送 mParams（调用者已放好 bizParams 等）
	 * @param reqType 请求类型，大于10000时使用POST，否则使用GET
	 */
	public void sendRequest(int reqType, String url, RequestParams mParams, BaseHttpClient client, boolean isShowDg) {
		// With a null client, header setup and sending are both skipped and no callback follows.
		if (client != null) {
			addHeaders(client, app.getVerName(), mDeviceId);
		}
		if (isShowDg) {
			showLoadingDg();
		}
		if (client != null) {
			// Types above 10000 are sent as POST with this activity as context, and 10000 or less
			// as GET: type 10003 posts, while types 3 and 10000 use GET.
			if (reqType > 10000) {
				client.post(reqType, this, url, mParams, this);
			} else {
				client.get(reqType, url, mParams, this);
			}
		}
	}

	/**申请Http请求：params 转成 JSON 作为 bizParams
	 * @param reqType 请求类型，大于10000时使用POST，否则使用GET
	 * @param url 请求地址
	 * @param params 请求参数
	 * @param client 请求客户端
	 * @param isShowDg 是否显示加载Dialog
	 */
	public void ajax(int reqType, String url, HashMap<String, Object> params, BaseHttpClient client, boolean isShowDg) {
		// The params argument is what gets serialized; LoginActivity passes the field after
		// filling it. mParams already exists because onCreate ran initParameter.
		if (client != null) {
			try {
				mParams.put("bizParams", JsonUtil.getJSONObject(params).toString());
			} catch (JSONException e) {
				e.printStackTrace();
				// On a JSON error nothing is sent, no dialog appears and no callback fires.
				return;
			}
		}
		sendRequest(reqType, url, mParams, client, isShowDg);
	}

	public AsyncHttpClientImpl getAsyncClient() {
		// Returns the process-wide singleton, so all screens share one loopj client and its
		// headers.
		return AsyncHttpClientImpl.getHupuHttpClient();
	}

	/**显示加载框（已显示时不重复显示）*/
	public void showLoadingDg() {
		// Every request reuses one dialog, and a call while it is visible shows nothing new, so
		// with two overlapping requests the first callback to arrive closes it.
		if (mLoadingDg == null) {
			mLoadingDg = createLoadingDg(this);
		}
		if (!mLoadingDg.isShowing()) {
			mLoadingDg.show();
		}
	}

	public void endLoadingDg() {
		// Does nothing if the dialog was never created or is already hidden, so both callbacks can
		// call it every time.
		if (mLoadingDg != null && mLoadingDg.isShowing()) {
			mLoadingDg.dismiss();
		}
	}

	static Dialog createLoadingDg(Context context) {
		// Not cancelable, so the back key leaves it open until an end-loading method dismisses it.
		Dialog dg = new Dialog(context, R.style.MyDialog);
		dg.setContentView(R.layout.dg_loading);
		dg.setCancelable(false);
		// The rotation starts on the dialog's image when the dialog is built, before it is shown.
		dg.findViewById(R.id.iv_ba_loading).startAnimation(
				AnimationUtils.loadAnimation(context, R.anim.anim_loading_rotate));
		return dg;
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**关闭页面（向右滑出）*/
	public void AppFinish() {
		finish();
		// Called right after finish so this animation applies to the closing transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**关闭从底部滑入的页面（向下滑出）*/
	public void AppFinishDown() {
		finish();
		// 0 means no enter animation for the screen underneath; only this screen slides down.
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	@Override
	public void onSuccess(String content, Object entity, int reqType) {
		// Subclasses call super first to close the dialog, then branch on reqType.
		endLoadingDg();
	}

	@Override
	public void onFailure(Throwable error, String content, int reqType) {
		endLoadingDg();
		// Every failure shows the same no-connection text, including loopj failures caused by
		// error status codes.
		showToast("没有网络连接，请稍后重试。");
	}
}
