// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor (SDK not served here).
package com.baidu.mapapi.map;

/** A marker image: an app resource. */
public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}
