/*
 * Brings BaseActivity's request pipeline into a dialog: the same params and mParams pair, the same
 * commonParams text, the same headers and the same GET/POST split, through BaseActivity's static
 * helpers. The dialog has no application field, so each call takes the version name and device id
 * as arguments. The constructor only passes context and theme on; subclasses call initView,
 * initLisitener and initData themselves after setting their own fields, then goShow to display.
 * Both callbacks close the loading dialog.
 */
package com.apple.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.apple.common.BaseHttpClient;
import com.apple.common.HttpCallback;
import com.apple.http.async.RequestParams;
import com.apple.utils.JsonUtil;

import org.json.JSONException;

import java.util.HashMap;

/**
 * Dialog 基类，请求方式与 BaseActivity 相同（版本名称与设备标识由调用者传入）。
 * 构造方法不调用 initView / initData / initLisitener：子类设好自己的字段后再调用。
 */
public abstract class BaseDialog extends Dialog implements HttpCallback {

	/**业务参数，ajax 时转成 JSON 放入 bizParams*/
	public HashMap<String, Object> params = new HashMap<String, Object>();
	/**httpclient 请求参数*/
	public RequestParams mParams;
	/**点击监听，交给 treatClickEvent(View) 处理*/
	protected View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			treatClickEvent(v);
		}
	};
	/**
	 * A separate loading dialog shown over this one, created on first use.
	 */
	private Dialog mLoadingDg;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	protected abstract void initView(Activity act);

	protected abstract void initLisitener();

	protected abstract void initData(Context context);

	/**显示对话框*/
	public abstract void goShow();

	/**
	 * Needs this dialog's content view to be set; an id missing from it throws
	 * NullPointerException.
	 */
	public void setOnClickListener(int resId) {
		findViewById(resId).setOnClickListener(click);
	}

	/**处理点击事件<br>请重写本方法处理点击事件*/
	public void treatClickEvent(View v) {

	}

	/**初始化httpclient请求参数（commonParams），并清空业务参数 params*/
	public RequestParams initParameter(String verName, String deviceId) {
		// Drops earlier business fields and reuses one RequestParams, so only commonParams remains
		// in it.
		params.clear();
		if (mParams == null) {
			mParams = new RequestParams();
		} else {
			mParams.clear();
		}
		// The dialog's context supplies the locale for the language choice.
		mParams.put("commonParams", BaseActivity.commonParams(getContext(), verName, deviceId));
		return mParams;
	}

	/**发送 mParams（调用者已放好 bizParams）；请求类型大于10000时使用POST，否则使用GET*/
	public void sendRequest(int reqType, String url, RequestParams mParams, BaseHttpClient client,
			boolean isShowDg, String verName, String deviceId) {
		if (client != null) {
			// These headers land on the shared client that activities also use.
			BaseActivity.addHeaders(client, verName, deviceId);
		}
		if (isShowDg) {
			showLoadingDg();
		}
		if (client != null) {
			// Same split as in BaseActivity: types above 10000 are POSTed with the dialog's
			// context, all others use GET.
			if (reqType > 10000) {
				client.post(reqType, getContext(), url, mParams, this);
			} else {
				client.get(reqType, url, mParams, this);
			}
		}
	}

	/**申请Http请求：params 转成 JSON 作为 bizParams*/
	public void ajax(int reqType, String url, HashMap<String, Object> params, BaseHttpClient client,
			boolean isShowDg, String verName, String deviceId) {
		// Nothing creates mParams at construction, so the first ajax call builds it; later calls
		// keep what is already there, and the new bizParams replaces the old one.
		if (mParams == null) {
			initParameter(verName, deviceId);
		}
		if (client != null) {
			try {
				mParams.put("bizParams", JsonUtil.getJSONObject(params).toString());
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSON error ends the call before any dialog is shown or request is sent.
				return;
			}
		}
		sendRequest(reqType, url, mParams, client, isShowDg, verName, deviceId);
	}

	private void showLoadingDg() {
		if (mLoadingDg == null) {
			mLoadingDg = BaseActivity.createLoadingDg(getContext());
		}
		if (!mLoadingDg.isShowing()) {
			mLoadingDg.show();
		}
	}

	private void endLoadingDg() {
		if (mLoadingDg != null && mLoadingDg.isShowing()) {
			mLoadingDg.dismiss();
		}
	}

	@Override
	public void onSuccess(String content, Object entity, int reqType) {
		endLoadingDg();
	}

	@Override
	public void onFailure(Throwable error, String content, int reqType) {
		endLoadingDg();
		// The same no-connection message is shown for every kind of failure.
		Toast.makeText(getContext(), "没有网络连接，请稍后重试。", Toast.LENGTH_SHORT).show();
	}
}
