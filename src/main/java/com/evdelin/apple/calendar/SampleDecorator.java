/*
 * Decorates each calendar cell with its day number and an 8sp second-line label: 入住 on the first
 * day of a selected range, 离开 on the last, and 已租 on unselectable dates the entity reports as
 * taken.
 */
package com.evdelin.apple.calendar;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;

import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.MonthCellDescriptor;
import com.evdelin.apple.data.UnSelectableEntity;
import com.evdelin.apple.utils.DisplayUtil;

import java.util.Date;

public class SampleDecorator implements CalendarCellDecorator {
	private UnSelectableEntity entity;
	private DisplayMetrics dm;
	
	public SampleDecorator(UnSelectableEntity entity,DisplayMetrics dm) {
		this.entity = entity;
		this.dm = dm;
	}

	@Override
	public void decorate(CalendarCellView cellView, Date date) {
		String dateString = Integer.toString(date.getDate());
		String decorateString = "";
		if(cellView.getRangeState() == MonthCellDescriptor.RangeState.FIRST){
			decorateString = "入住";
		}else if(cellView.getRangeState()==MonthCellDescriptor.RangeState.LAST){
			decorateString = "离开";
		}
		
		// Runs after the range labels and overrides them: an unselectable cell shows 已租 or
		// nothing, and is made unclickable.
		if(!cellView.isSelectable()){
			if(contains(date)){
				decorateString = "已租";
			}else{
				decorateString = "";
			}
			cellView.setClickable(false);
		}
		
		// The selectability test above runs before this branch marks off-month cells unselectable;
		// such cells return here with blank text.
		if(!cellView.isCurrentMonth()){
			cellView.setSelectable(false);
			cellView.setText("");
			cellView.setClickable(false);
			return;
		}

		if(!TextUtils.isEmpty(decorateString)){
			String desc = dateString+"\n"+decorateString;
			SpannableString string = new SpannableString(desc);
			// Sizing starts at the newline, so the day number keeps its normal size.
			string.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(8, dm.scaledDensity)), dateString.length(), desc.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			cellView.setText(string);
		}else{
			cellView.setText(dateString);
		}
	}

	private boolean contains(Date date){
		// A null entity means no date is taken.
		return entity==null?false:entity.contains(date);
	}
}
