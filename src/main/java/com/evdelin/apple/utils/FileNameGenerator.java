/*
 * Returns the path of the app's external files directory, or of internal files storage when no
 * external directory is available.
 */
package com.evdelin.apple.utils;

import java.io.File;

import android.content.Context;

public class FileNameGenerator {

	/** 应用外部存储目录 */
	public static String getExternalDir(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getPath();
	}
}
