// Stand-in for the (modified) times-square com.squareup.timessquare.CalendarCellView: a TextView day
// cell that knows its state; the served times-square 1.6.5 lacks getRangeState().
package com.squareup.timessquare;

import android.content.Context;
import android.widget.TextView;

public class CalendarCellView extends TextView {
	private boolean isSelectable;
	private boolean isCurrentMonth;
	private MonthCellDescriptor.RangeState rangeState = MonthCellDescriptor.RangeState.NONE;

	public CalendarCellView(Context context) {
		super(context);
	}

	public boolean isSelectable() {
		return isSelectable;
	}

	/**
	 * These setters only store the flag; times-square's also refresh drawable state.
	 */
	public void setSelectable(boolean isSelectable) {
		this.isSelectable = isSelectable;
	}

	public boolean isCurrentMonth() {
		return isCurrentMonth;
	}

	public void setCurrentMonth(boolean isCurrentMonth) {
		this.isCurrentMonth = isCurrentMonth;
	}

	public MonthCellDescriptor.RangeState getRangeState() {
		return rangeState;
	}

	public void setRangeState(MonthCellDescriptor.RangeState rangeState) {
		this.rangeState = rangeState;
	}
}
