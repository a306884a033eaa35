package com.apple.http.async;

/**
 * 框架对 loopj android-async-http 1.4.9 RequestParams 的命名。
 * 只多一个 clear()：框架的 initParameter() 复用并清空请求参数，而 1.4.9 没有这个方法。
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	/**清空所有参数*/
	public void clear() {
		// Empties every parameter map of the parent, so a reused instance starts out empty.
		urlParams.clear();
		streamParams.clear();
		fileParams.clear();
		fileArrayParams.clear();
		urlParamsWithObjects.clear();
	}
}
