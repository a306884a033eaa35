// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapPoi (SDK not served here). The
// placeholder map shows no points of interest, so none is ever made or tapped.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {
	public String getName() {
		return null;
	}

	public LatLng getPosition() {
		return null;
	}
}
