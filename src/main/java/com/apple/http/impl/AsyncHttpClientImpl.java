/*
 * Sends requests through one shared loopj client and turns each response into a HttpCallback call
 * on the main thread. Each get or post first applies the JVM proxy properties, then attaches a new
 * ResponseHandler that remembers the request type. On success the handler decodes the body to
 * text, asks the app's BaseHttpRes for a parser for that type and runs it. A missing parser and a
 * parse exception both give a null entity, and the raw text is passed on in every case.
 */
package com.apple.http.impl;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.apple.activity.BaseApplication;
import com.apple.common.BaseEntity;
import com.apple.common.BaseHttpClient;
import com.apple.common.BaseHttpRes;
import com.apple.common.HttpCallback;
import com.apple.http.async.AsyncHttpClient;
import com.apple.http.async.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 基于 loopj AsyncHttpClient 的请求客户端（单例）。
 * 返回文本按请求类型交给应用 BaseHttpRes.getPaser(reqType) 解析，再在主线程回调 HttpCallback。
 */
public class AsyncHttpClientImpl implements BaseHttpClient {

	private static final String TAG = "AsyncHttpClientImpl";
	/**
	 * Created on the first getHupuHttpClient call; the synchronized getter stops two threads from
	 * building two instances.
	 */
	private static AsyncHttpClientImpl instance;

	/**
	 * One loopj client for the whole process, so headers and a proxy set on it apply to every
	 * request.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();

	private AsyncHttpClientImpl() {
	}

	public static synchronized AsyncHttpClientImpl getHupuHttpClient() {
		if (instance == null) {
			instance = new AsyncHttpClientImpl();
		}
		return instance;
	}

	public AsyncHttpClient getClient() {
		return client;
	}

	@Override
	public void get(int reqType, String url, RequestParams params, HttpCallback callback) {
		setProxy();
		client.get(url, params, new ResponseHandler(reqType, callback));
	}

	@Override
	public void post(int reqType, Context context, String url, RequestParams params, HttpCallback callback) {
		setProxy();
		client.post(context, url, params, new ResponseHandler(reqType, callback));
	}

	/**系统属性 http.proxyHost / http.proxyPort 设置了时经该代理发送（loopj 自己不读这两个属性）*/
	private void setProxy() {
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		// Both properties must be non-empty; otherwise the client keeps whatever proxy it already
		// had.
		if (host != null && host.length() > 0 && port != null && port.length() > 0) {
			// A port that is not a number makes parseInt throw NumberFormatException out of get or
			// post before anything is sent.
			client.setProxy(host, Integer.parseInt(port));
		}
	}

	/**回调在主线程执行；成功时先按请求类型解析*/
	private static class ResponseHandler extends AsyncHttpResponseHandler {
		private final int reqType;
		private final HttpCallback callback;

		ResponseHandler(int reqType, HttpCallback callback) {
			// Binding to the main looper makes both callbacks run on the UI thread, where screens
			// update views and dialogs.
			super(Looper.getMainLooper());
			this.reqType = reqType;
			this.callback = callback;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Decodes the bytes with the handler's charset.
			String content = TextHttpResponseHandler.getResponseString(responseBody, getCharset());
			BaseEntity entity = null;
			BaseHttpRes res = BaseApplication.getHttpRes();
			// A null table, or a type with no parser, leaves entity null.
			if (res != null) {
				entity = res.getPaser(reqType);
			}
			if (entity != null) {
				try {
					entity.paser(content);
				} catch (Exception e) {
					// A parse failure is logged and still reported as success with a null entity,
					// so callers check the entity for null, as LoginActivity does.
					Log.e(TAG, "paser error, reqType=" + reqType, e);
					entity = null;
				}
			}
			callback.onSuccess(content, entity, reqType);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// On failure the error is passed with whatever body text came back, for example an
			// error page sent with a 500 status.
			callback.onFailure(error, TextHttpResponseHandler.getResponseString(responseBody, getCharset()), reqType);
		}
	}
}
