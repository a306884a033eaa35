/*
 * Orders strings with an ICU collator for the China locale, created once per comparator and reused
 * for every comparison.
 */
package com.evdelin.apple.view.abc;

import android.icu.text.Collator;

import java.util.Comparator;
import java.util.Locale;

/**
 * 按拼音排序城市名 (中文排序规则即拼音顺序)
 */
public class PinyinComparator implements Comparator<String> {

	private Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(String o1, String o2) {
		return collator.compare(o1, o2);
	}
}
