// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (SDK not served here).
// It keeps the map status and markers; its MapView draws them on a plain placeholder.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	/** Told of a tap on the map (at a place, or on a point of interest). */
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final MapView view;
	private MapStatus status = new MapStatus.Builder().build();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	OnMapClickListener clickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/**
	 * The map type is ignored in this stub, unlike the Baidu SDK, which switches between its
	 * normal and satellite base maps.
	 */
	public void setMapType(int mapType) {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	/** Takes everything off the map. */
	public void clear() {
		overlays.clear();
		view.invalidate();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.clickListener = listener;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
		view.invalidate();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/** The markers on the map, in the order they were added (stand-in accessor). */
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay o : overlays) {
			if (o instanceof Marker) {
				markers.add((Marker) o);
			}
		}
		return markers;
	}
}
