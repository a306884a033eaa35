/*
 * Helpers for the photo-picking flow: PNG-encode a Bitmap into memory or into a file under the
 * app's "tenant" folder, close streams quietly, and launch the system crop screen. makeTempFile
 * closes its output stream through closeIO on every path. cropImageUri only starts the crop; its
 * result comes back to the calling Activity's onActivityResult under request code 2.
 */
package com.evdelin.apple.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropUtil {

	/**
	 * Encodes the whole bitmap as PNG at quality 100 and logs the byte count; the result is the
	 * full encoded image, not resized.
	 */
	public static byte[] compressPhotoByte(Bitmap b, int len, int maxSize) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100 , bos);
		bos.size();
		System.out.println(bos.size() + "");
		return bos.toByteArray();
	}

	/**
	 * Closes each non-null stream in turn; if closing the input stream throws, the exception is
	 * printed and the output stream is left unclosed.
	 */
	public static void closeIO(InputStream in, OutputStream out) {
		try {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static File makeTempFile(Context context, Bitmap photo, String imageName) {
		Environment.getExternalStorageState();
		boolean success = false;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, bos);
		byte[] tempData = bos.toByteArray();

		// The tenant folder is removed if it is a directory and then created again before the
		// image is written into it.
		File fileparent = new File(FileNameGenerator.getExternalDir(context) + "/" + "tenant");
		if (fileparent.exists() && fileparent.isDirectory()) {
			fileparent.delete();
		}
		fileparent.mkdir();

		File file = new File(FileNameGenerator.getExternalDir(context) + "/" + "tenant", imageName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(tempData);
			fos.flush();
			// Success needs a file that exists and is non-empty; an empty file and a write
			// exception both make the method return null.
			if (file.exists() && file.length() > 0)
				success = true;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			closeIO(null, fos);
		}
		return success ? file : null;
	}

	public static void cropImageUri(Activity activity, Intent intent) {
		if (null == intent)
			return;
		Intent tIntent = new Intent("com.android.camera.action.CROP");
		tIntent.setDataAndType(intent.getData(), "image/*");
		tIntent.putExtra("crop", "true");
		tIntent.putExtra("aspectX", 1);
		tIntent.putExtra("aspectY", 1);
		// Requests a square 1:1 crop scaled to 180 by 180; return-data asks the crop screen to put
		// the bitmap in the result Intent.
		tIntent.putExtra("outputX", 180);
		tIntent.putExtra("outputY", 180);
		tIntent.putExtra("scale", true);
		tIntent.putExtra("return-data", true);
		tIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		tIntent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(tIntent, 2);


	}
}
