/*
 * Login-session and device helpers: resetting stored login fields, computing an age from a birth
 * timestamp, and checking whether a package is installed.
 */
package com.evdelin.apple.utils;

import java.util.Calendar;
import java.util.List;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.apple.utils.MySharedPreferencesMgr;

public class TenantUtil {

	/** 清除登录信息 (token 失效 301 时) */
	public static void clearUserInfo() {
		MySharedPreferencesMgr.setString("login_token", "");
		MySharedPreferencesMgr.setString("login_avatar", "");
		MySharedPreferencesMgr.setString("login_school", "");
		// Numeric fields reset to -1 and the birthday to 0 rather than being removed.
		MySharedPreferencesMgr.setInt("login_sex", -1);
		MySharedPreferencesMgr.setInt("login_id", -1);
		MySharedPreferencesMgr.setString("login_name", "");
		MySharedPreferencesMgr.setLong("login_birthday", 0);
	}

	/** 由生日(毫秒)算周岁 */
	public static int getAgeByBirthday(long birthday) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Subtracts one while this year's day of year has not reached the birth day: someone born
		// on day 200 of 2000 is 19 on day 150 of 2020.
		if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		// Birthdays in the future give 0.
		return age < 0 ? 0 : age;
	}

	/** 是否安装了某个应用 */
	public static boolean isAvilible(Context context, String packageName) {
		List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
		if (infos != null) {
			for (PackageInfo info : infos) {
				if (info.packageName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}
}
