// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay (SDK not served here).
package com.baidu.mapapi.map;

/** Something shown on the map. */
public abstract class Overlay {
}
