// Stand-in for the (modified) times-square com.squareup.timessquare.CalendarCellDecorator; the served
// times-square 1.6.5 lacks what the code calls, so this package is written here.
package com.squareup.timessquare;

import java.util.Date;

/** Adjusts a day cell after the calendar has drawn it. */
public interface CalendarCellDecorator {
	void decorate(CalendarCellView cellView, Date date);
}
