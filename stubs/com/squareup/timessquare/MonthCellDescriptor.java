// Stand-in for the (modified) times-square com.squareup.timessquare.MonthCellDescriptor, public here;
// the served times-square 1.6.5 keeps it package-private.
package com.squareup.timessquare;

import java.util.Date;

/** One day cell of a month grid and its state. */
public class MonthCellDescriptor {
	public enum RangeState {
		NONE, FIRST, MIDDLE, LAST
	}

	private final Date date;
	private final int value;
	private final boolean isCurrentMonth;
	private final boolean isSelectable;
	private final boolean isToday;
	private boolean isSelected;
	private RangeState rangeState = RangeState.NONE;

	MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean today, int value) {
		this.date = date;
		this.isCurrentMonth = currentMonth;
		this.isSelectable = selectable;
		this.isToday = today;
		this.value = value;
	}

	public Date getDate() {
		return date;
	}

	public int getValue() {
		return value;
	}

	public boolean isCurrentMonth() {
		return isCurrentMonth;
	}

	public boolean isSelectable() {
		return isSelectable;
	}

	public boolean isToday() {
		return isToday;
	}

	public boolean isSelected() {
		return isSelected;
	}

	void setSelected(boolean selected) {
		isSelected = selected;
	}

	public RangeState getRangeState() {
		return rangeState;
	}

	void setRangeState(RangeState rangeState) {
		this.rangeState = rangeState;
	}
}
