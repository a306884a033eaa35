// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptorFactory (SDK not served here).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	/**
	 * The resource id is ignored, unlike the Baidu SDK, which loads that image.
	 */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor();
	}
}
