/*
 * Runs once per process before any activity. It opens the preference store, fixes a device id and
 * stores the app's request table for static lookup. The id is the system ANDROID_ID; if that is
 * null, a random UUID is made once and kept in preferences, so later launches reuse it.
 */
package com.apple.activity;

import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.apple.common.BaseHttpRes;
import com.apple.utils.MySharedPreferencesMgr;

import java.util.UUID;

/**
 * 应用基类：初始化 SharedPreferences、设备标识，并取得应用的请求对照表（BaseHttpRes）。
 */
public abstract class BaseApplication extends Application {

	/**设备唯一标识*/
	public static String mDeviceId;

	private static BaseHttpRes mHttpRes;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first, since the fallback below reads and writes preferences.
		MySharedPreferencesMgr.init(this);
		mDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		if (mDeviceId == null) {
			// 取不到 ANDROID_ID 时使用一个保存下来的随机标识
			mDeviceId = MySharedPreferencesMgr.getString("device_id", "");
			if (mDeviceId.length() == 0) {
				mDeviceId = UUID.randomUUID().toString();
				MySharedPreferencesMgr.setString("device_id", mDeviceId);
			}
		}
		// Static so the HTTP response handler can reach it without a context; it is null until
		// this line runs.
		mHttpRes = initBaseHttpRes();
	}

	/**应用的请求类型对照表（地址与解析实体）*/
	protected abstract BaseHttpRes initBaseHttpRes();

	public static BaseHttpRes getHttpRes() {
		return mHttpRes;
	}

	/**版本名称*/
	public String getVerName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The empty name then goes into commonParams and the app_version header.
			return "";
		}
	}
}
