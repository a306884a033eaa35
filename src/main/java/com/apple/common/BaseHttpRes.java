package com.apple.common;

/**
 * 请求类型与地址、解析实体的对照表。应用在 BaseApplication.initBaseHttpRes() 中提供。
 */
public abstract class BaseHttpRes {

	/**请求类型对应的地址*/
	public abstract String getUrl(int mId);

	/**请求类型对应的解析实体，没有时返回 null*/
	public abstract BaseEntity getPaser(int mId);
}
