// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (SDK not served here).
// No map tiles here: it draws a plain placeholder, with its markers placed around the map centre
// at the current zoom; a tap reports the place under it to the map's click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean zoomControls = true;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControls = show;
		invalidate();
	}

	/** Lifecycle calls that map screens forward; the placeholder holds nothing to pause or free. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** Pixels per degree at the current zoom: a 256-pixel world tile scaled by 2^zoom. */
	private double scale() {
		return 256 * Math.pow(2, map.getMapStatus().zoom) / 360.0;
	}

	/** A tap tells the map's click listener the place under the finger. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every finger lift counts as a tap, even after a drag; unlike the Baidu SDK's map, this
		// one never pans or zooms by gesture.
		if (event.getAction() == MotionEvent.ACTION_UP && map.clickListener != null) {
			LatLng c = map.getMapStatus().target;
			if (c == null) {
				c = new LatLng(0, 0);
			}
			double scale = scale();
			double lng = c.longitude + (event.getX() - getWidth() / 2f) / scale;
			double lat = c.latitude - (event.getY() - getHeight() / 2f) / scale;
			map.clickListener.onMapClick(new LatLng(lat, lng));
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
		paint.setColor(Color.rgb(0xC8, 0xC4, 0xB8));
		for (int x = 0; x < w; x += 40) {
			canvas.drawLine(x, 0, x, h, paint);
		}
		for (int y = 0; y < h; y += 40) {
			canvas.drawLine(0, y, w, y, paint);
		}
		MapStatus status = map.getMapStatus();
		double scale = scale();
		paint.setColor(Color.rgb(0xE0, 0x40, 0x30));
		for (Marker m : map.getMarkers()) {
			LatLng p = m.getPosition();
			if (p == null) {
				continue;
			}
			float cx = w / 2f, cy = h / 2f;
			if (status.target != null) {
				cx += (float) ((p.longitude - status.target.longitude) * scale);
				cy -= (float) ((p.latitude - status.target.latitude) * scale);
			}
			canvas.drawCircle(cx, cy, 12, paint);
		}
		if (zoomControls) {
			paint.setColor(Color.WHITE);
			canvas.drawRect(w - 44, h - 92, w - 8, h - 8, paint);
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(28);
			canvas.drawText("+", w - 35, h - 60, paint);
			canvas.drawText("-", w - 32, h - 20, paint);
		}
	}
}
