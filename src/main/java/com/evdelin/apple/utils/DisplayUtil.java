/*
 * Converts dp or sp to pixels; the added 0.5 makes the int cast round to nearest.
 */
package com.evdelin.apple.utils;

public class DisplayUtil {

	public static int dip2px(float dipValue, float density) {
		return (int) (dipValue * density + 0.5f);
	}

	public static int sp2px(float spValue, float scaledDensity) {
		return (int) (spValue * scaledDensity + 0.5f);
	}
}
