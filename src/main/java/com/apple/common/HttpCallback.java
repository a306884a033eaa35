package com.apple.common;

/**
 * Http请求回调，在主线程调用。
 */
public interface HttpCallback {

	/**
	 * @param content 返回的文本
	 * @param entity 按请求类型解析好的实体（BaseEntity），没有解析器或解析失败时为 null
	 * @param reqType 请求类型
	 */
	void onSuccess(String content, Object entity, int reqType);

	/**
	 * content is the failure response body as text.
	 */
	void onFailure(Throwable error, String content, int reqType);
}
