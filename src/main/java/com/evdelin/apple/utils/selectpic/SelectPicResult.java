/*
 * Holds the app-wide picture selection in static state. init sets the cap, empties the list and
 * calls FileUtils.deleteDir; until init runs, the cap of 0 makes addItem ignore everything.
 * addItem skips duplicates and anything beyond the cap, and getSelectedPhotosPath hands out the
 * live list itself.
 */
package com.evdelin.apple.utils.selectpic;

import java.util.ArrayList;
import java.util.List;

public class SelectPicResult {

	public static final int MAX_SELECTED_NUM = 5;
	
	public static int CURRENT_PERMIT_MAX_NUM = 0;

	private static List<String> selectedPhotosPath = new ArrayList<String>();
	

	public static void init(int maxNum) {
		CURRENT_PERMIT_MAX_NUM = maxNum;
		selectedPhotosPath.clear();
		FileUtils.deleteDir();
	}

	public static void addItem(String picPath) {
		if (selectedPhotosPath.size() < CURRENT_PERMIT_MAX_NUM) {
			if (!selectedPhotosPath.contains(picPath)) {
				selectedPhotosPath.add(picPath);
			}
		}
	}

	public static void removeItem(String picPath) {
		selectedPhotosPath.remove(picPath);
	}

	public static int getItemNum() {
		return selectedPhotosPath.size();
	}

	public static List<String> getSelectedPhotosPath() {
		return selectedPhotosPath;
	}

}
