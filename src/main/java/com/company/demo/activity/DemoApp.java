/*
 * An Application subclass that creates a shared async HTTP client after base setup and supplies
 * DemoHttpRes as its HTTP resource.
 */
package com.company.demo.activity;

import com.apple.activity.BaseApplication;
import com.apple.common.BaseHttpRes;
import com.apple.http.impl.AsyncHttpClientImpl;

public class DemoApp extends BaseApplication {
	public AsyncHttpClientImpl asyncImpl;

	@Override
	public void onCreate() {
		super.onCreate();
		asyncImpl = AsyncHttpClientImpl.getHupuHttpClient();
	}

	@Override
	protected BaseHttpRes initBaseHttpRes() {
		return DemoHttpRes.getInstance();
	}

}
