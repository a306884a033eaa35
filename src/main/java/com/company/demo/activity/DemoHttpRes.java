/*
 * Request table with no entries: every type gives a null URL and a null parser, so responses reach
 * callbacks with a null entity. It is a singleton created on first use.
 */
package com.company.demo.activity;

import com.apple.common.BaseEntity;
import com.apple.common.BaseHttpRes;

/**
 * 演示程序的请求对照表：演示不发请求，所以没有地址也没有解析实体。
 */
public class DemoHttpRes extends BaseHttpRes {
	private static DemoHttpRes instance;

	public static synchronized DemoHttpRes getInstance() {
		if (instance == null) instance = new DemoHttpRes();
		return instance;
	}

	private DemoHttpRes() {
	}

	@Override
	public String getUrl(int mId) {
		return null;
	}

	@Override
	public BaseEntity getPaser(int mId) {
		return null;
	}
}
