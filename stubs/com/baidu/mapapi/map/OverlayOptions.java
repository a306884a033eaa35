// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions (SDK not served here).
package com.baidu.mapapi.map;

/** What to put on the map. */
public abstract class OverlayOptions {
	abstract Overlay create();
}
