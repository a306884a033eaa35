/*
 * Bitmap helpers: downscale while decoding, re-encode as JPEG under a size cap, and name a cache
 * subdirectory.
 */
package com.evdelin.apple.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FileUtils {

	/** 读图片并按 800x800 以内缩小，读不了返回 null */
	public static Bitmap compressImageFromFile(String srcPath) {
		if (srcPath == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the image size and returns no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int w = opts.outWidth;
		int h = opts.outHeight;
		int size = 1;
		// Doubles a power-of-two sample size until both sides fit within 800: for 3000x2000, size
		// 2 still leaves 1500, and size 4 gives 750x500.
		while (w / size > 800 || h / size > 800) {
			size *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = size;
		return BitmapFactory.decodeFile(srcPath, opts);
	}

	/** 压缩为 jpg 写入文件，大小不超过 maxSize KB */
	public static void compressBmpToFile(Bitmap bmp, File file, int maxSize) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 90;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Quality drops from 90 by 10 per pass down to 10; sizes are compared in whole KB, and if
		// quality 10 is still too large the bytes are written anyway.
		while (baos.toByteArray().length / 1024 > maxSize && options > 10) {
			baos.reset();
			options -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			MyLogger.e(e);
		}
	}

	/** 应用缓存目录下的子目录 */
	public static File getExternalCacheDir(Context context, String dirName) {
		File cache = context.getExternalCacheDir();
		if (cache == null) {
			cache = context.getCacheDir();
		}
		// The subdirectory is only named, not created.
		return new File(cache, dirName);
	}
}
