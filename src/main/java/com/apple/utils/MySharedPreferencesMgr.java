/*
 * Gives static access to one private preferences file named after the package. init must run
 * first, as BaseApplication.onCreate does; before that every getter and setter throws
 * NullPointerException. Writes use commit, so each setter blocks until the value is saved.
 */
package com.apple.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences，在 BaseApplication.onCreate 中 init。
 */
public class MySharedPreferencesMgr {

	private static SharedPreferences mPreferences;

	public static void init(Context context) {
		mPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public static void setString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public static void setInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public static void setLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}
}
