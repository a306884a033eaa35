/*
 * Holds the temporary picture directory on external storage and empties it. Only plain files at
 * its top level are deleted, so the final dir.delete succeeds only when no subdirectories remain.
 */
package com.evdelin.apple.utils.selectpic;

import java.io.File;

import android.os.Environment;

public class FileUtils {

	/** 选图临时目录 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/tenant/selectpic/";

	/** 清空选图临时目录 */
	public static void deleteDir() {
		File dir = new File(SDPATH);
		if (!dir.exists() || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
		dir.delete();
	}
}
