// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor (SDK not served here).
package com.baidu.mapapi.map;

/** A marker image (an app resource); the placeholder draws every marker as a plain dot. */
public class BitmapDescriptor {
}
