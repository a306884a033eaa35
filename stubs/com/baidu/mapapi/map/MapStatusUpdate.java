// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate (SDK not served here).
package com.baidu.mapapi.map;

/** A change of the map status. */
public final class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
