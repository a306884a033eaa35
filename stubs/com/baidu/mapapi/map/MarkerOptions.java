// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MarkerOptions (SDK not served here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/**
	 * The icon is dropped here; the Baidu SDK draws the marker with it.
	 */
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	@Override
	Overlay create() {
		return new Marker(position);
	}
}
