/*
 * Hides the HTTP library behind GET and POST calls that carry a request type, which
 * AsyncHttpClientImpl hands back in the callback so one listener can tell requests apart.
 */
package com.apple.common;

import android.content.Context;

import com.apple.http.async.RequestParams;

/**
 * Http请求客户端
 */
public interface BaseHttpClient {

	void get(int reqType, String url, RequestParams params, HttpCallback callback);

	void post(int reqType, Context context, String url, RequestParams params, HttpCallback callback);
}
