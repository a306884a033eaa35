/*
 * General string, storage and unit-conversion helpers; blank means null or only whitespace
 * throughout.
 */
package com.evdelin.apple.utils;

import java.io.File;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

public class Tools {

	/** 空或只有空白 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 输入框内容为空 */
	public static boolean isNull(TextView tv) {
		return tv == null || isNull(tv.getText().toString());
	}

	/** 转成字符串，空时为 "0" */
	public static String formatString(Object obj) {
		// Null or blank gives "0", otherwise the trimmed text, so " 12 " becomes "12".
		if (obj == null || isNull(obj.toString())) {
			return "0";
		}
		return obj.toString().trim();
	}

	/** SD卡是否可用 */
	public static boolean judgeSDCard() {
		// MEDIA_MOUNTED means readable and writable; read-only media counts as unavailable.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void makeDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** 图片 Uri 转文件路径 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri already holds the path; other Uris are resolved through the media DATA
		// column, giving null when the query returns no row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	public static int DPtoPX(int dp, Context context) {
		// Rounds to nearest like DisplayUtil: 3 dp at density 1.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int SPtoPX(Context context, int sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
