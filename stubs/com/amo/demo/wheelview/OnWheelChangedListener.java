// Stand-in for the android-wheel listener com.amo.demo.wheelview.OnWheelChangedListener (library not served here).
package com.amo.demo.wheelview;

/** Told when a wheel's current item changes. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
