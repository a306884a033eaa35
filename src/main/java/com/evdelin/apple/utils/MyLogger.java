/*
 * Wraps Log.e and Log.d behind the static DEBUG flag, which is set to true; prefixing with ""
 * turns a null message into the text null.
 */
package com.evdelin.apple.utils;

import android.util.Log;

/**
 * 调试日志，只在 DEBUG 时输出
 */
public class MyLogger {

	private static final String TAG = "tenant";

	private static boolean DEBUG = true;

	public static boolean isDebug() {
		return DEBUG;
	}

	public static void e(String msg) {
		if (DEBUG) {
			Log.e(TAG, "" + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, "" + msg);
		}
	}

	public static void e(Throwable e) {
		if (DEBUG) {
			Log.e(TAG, "", e);
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, "" + msg);
		}
	}
}
