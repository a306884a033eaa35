/*
 * Converts dip to pixels and rounds half up: 3 dip at density 1.5 is 4.5, plus 0.5 gives 5.0,
 * which becomes 5.
 */
package com.apple.utils;

import android.content.Context;

public class DeviceInfo {

	/**dip 转像素*/
	public static int DipToPixels(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
