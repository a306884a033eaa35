/*
 * Decorates each calendar cell with its day number and, on a second line at 8sp, a status label:
 * 已租 for unselectable cells whose date is in the given list, 已关 for selected cells. Days outside
 * the shown month get empty text.
 */
package com.evdelin.apple.calendar;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;

import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;
import com.evdelin.apple.utils.DateUtils;
import com.evdelin.apple.utils.DisplayUtil;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class CalendarMgDecorator implements CalendarCellDecorator {
	private List<Date> unselectableDates;
	private DisplayMetrics dm;
	
	public CalendarMgDecorator(List<Date> unselectableDates,DisplayMetrics dm) {
		this.unselectableDates = unselectableDates;
		this.dm = dm;
	}

	@Override
	public void decorate(CalendarCellView cellView, Date date) {
		String decorateString = Integer.toString(date.getDate());
		String desc = null;
		if(!cellView.isSelectable()){
			cellView.setClickable(false);
			// Only unselectable cells are checked against the list, so a selectable date in it
			// gets no label.
			if(isContainsDate(date,unselectableDates)){
				desc = "已租";
			}
		}
		// Checked after the list test, so a selected cell shows 已关 even if it was marked 已租.
		if(cellView.isSelected()){
			desc = "已关";
		}
		
		if(!cellView.isCurrentMonth()){
			decorateString = "";
		}
		
		if(!TextUtils.isEmpty(decorateString) && !TextUtils.isEmpty(desc)){
			String contentDesc = decorateString+"\n"+desc;
			SpannableString string = new SpannableString(contentDesc);
			// The span starts at the newline, so for day 5 labelled 已租 the text has length 4 and
			// positions 1 to 4 are sized, leaving the number at normal size.
			string.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(8, dm.scaledDensity)), decorateString.length(), contentDesc.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			cellView.setText(string);
		}else{
			cellView.setText(decorateString);
		}
	}
	
	/**
	 * Linear scan using DateUtils.isSameDate that stops at the first match; a null or empty list
	 * gives false.
	 */
	private boolean isContainsDate(Date date,List<Date> dates){
		boolean isContained = false;
		if(!CollectionUtils.isEmpty(dates)){
			for (Date d : dates) {
				if(DateUtils.isSameDate(date, d)){
					isContained = true;
					break;
				}
			}
		}
		return isContained;
	}

}
