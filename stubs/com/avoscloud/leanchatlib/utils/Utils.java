// Stand-in for the LeanCloud chat library leanchatlib's com.avoscloud.leanchatlib.utils.Utils (library not served here).
package com.avoscloud.leanchatlib.utils;

import android.util.Log;

public class Utils {

	/** Logs the calling method. */
	public static void log() {
		StackTraceElement[] st = Thread.currentThread().getStackTrace();
		if (st.length > 3) {
			Log.d("leanchatlib", st[3].getClassName() + "." + st[3].getMethodName() + ":" + st[3].getLineNumber());
		}
	}
}
