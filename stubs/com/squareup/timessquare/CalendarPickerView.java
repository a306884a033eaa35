// Stand-in for the (modified) times-square com.squareup.timessquare.CalendarPickerView; the served
// times-square 1.6.5 lacks getSelectedCells() and a public MonthCellDescriptor. A small calendar of
// plain views: a scrolling column of month grids of CalendarCellView, with SINGLE, MULTIPLE and RANGE
// selection, days outside [min, max) or refused by the filter not selectable, decorators run on each cell.
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CalendarPickerView extends ScrollView {

	public enum SelectionMode {
		SINGLE, MULTIPLE, RANGE
	}

	public interface OnDateSelectedListener {
		void onDateSelected(Date date);

		void onDateUnselected(Date date);
	}

	public interface DateSelectableFilter {
		boolean isDateSelectable(Date date);
	}

	private static final String WEEK_DAYS = "日一二三四五六";

	private final LinearLayout monthsLayout;
	private final List<Date> monthStarts = new ArrayList<Date>();
	private final List<List<List<MonthCellDescriptor>>> cells = new ArrayList<List<List<MonthCellDescriptor>>>();
	private final List<MonthCellDescriptor> selectedCells = new ArrayList<MonthCellDescriptor>();
	private SelectionMode selectionMode = SelectionMode.SINGLE;
	private boolean displayOnly;
	private OnDateSelectedListener dateListener;
	private DateSelectableFilter dateConfiguredListener;
	private List<CalendarCellDecorator> decorators;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		monthsLayout = new LinearLayout(context);
		monthsLayout.setOrientation(LinearLayout.VERTICAL);
		addView(monthsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setBackgroundColor(Color.WHITE);
	}

	/** Shows the months from minDate's to the one before maxDate; days in [minDate, maxDate) can be chosen. */
	public FluentInitializer init(Date minDate, Date maxDate) {
		Calendar minCal = midnight(minDate);
		Calendar maxCal = midnight(maxDate);
		Calendar today = midnight(new Date());
		selectionMode = SelectionMode.SINGLE;
		displayOnly = false;
		selectedCells.clear();
		monthStarts.clear();
		cells.clear();

		Calendar lastMonth = (Calendar) maxCal.clone();
		lastMonth.add(Calendar.MINUTE, -1);
		int lastIndex = lastMonth.get(Calendar.YEAR) * 12 + lastMonth.get(Calendar.MONTH);
		Calendar month = (Calendar) minCal.clone();
		month.set(Calendar.DAY_OF_MONTH, 1);
		while (month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH) <= lastIndex) {
			int monthIndex = month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH);
			monthStarts.add(month.getTime());
			List<List<MonthCellDescriptor>> weeks = new ArrayList<List<MonthCellDescriptor>>();
			Calendar cal = (Calendar) month.clone();
			while (cal.get(Calendar.DAY_OF_WEEK) != cal.getFirstDayOfWeek()) {
				cal.add(Calendar.DAY_OF_MONTH, -1);
			}
			while (cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH) <= monthIndex) {
				List<MonthCellDescriptor> week = new ArrayList<MonthCellDescriptor>();
				for (int i = 0; i < 7; i++) {
					Date date = cal.getTime();
					boolean currentMonth = cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH) == monthIndex;
					boolean selectable = currentMonth && !cal.before(minCal) && cal.before(maxCal)
							&& (dateConfiguredListener == null || dateConfiguredListener.isDateSelectable(date));
					week.add(new MonthCellDescriptor(date, currentMonth, selectable, cal.getTimeInMillis() == today.getTimeInMillis(),
							cal.get(Calendar.DAY_OF_MONTH)));
					cal.add(Calendar.DAY_OF_MONTH, 1);
				}
				weeks.add(week);
			}
			cells.add(weeks);
			month.add(Calendar.MONTH, 1);
		}
		render();
		return new FluentInitializer();
	}

	public class FluentInitializer {
		public FluentInitializer inMode(SelectionMode mode) {
			selectionMode = mode;
			render();
			return this;
		}

		/**
		 * Dates that are out of range or not selectable are skipped silently here, and SINGLE mode
		 * takes several dates; times-square throws IllegalArgumentException in both cases.
		 */
		public FluentInitializer withSelectedDates(Collection<Date> selectedDates) {
			if (selectedDates != null) {
				for (Date date : selectedDates) {
					MonthCellDescriptor cell = findCell(date);
					if (cell != null && cell.isSelectable()) {
						doSelectDate(cell);
					}
				}
			}
			render();
			return this;
		}

		public FluentInitializer displayOnly() {
			displayOnly = true;
			render();
			return this;
		}
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		dateListener = listener;
	}

	public void setDateSelectableFilter(DateSelectableFilter listener) {
		dateConfiguredListener = listener;
	}

	public void setDecorators(List<CalendarCellDecorator> decorators) {
		this.decorators = decorators;
		render();
	}

	public List<MonthCellDescriptor> getSelectedCells() {
		return selectedCells;
	}

	public List<Date> getSelectedDates() {
		List<Date> dates = new ArrayList<Date>();
		for (MonthCellDescriptor cell : selectedCells) {
			dates.add(cell.getDate());
		}
		Collections.sort(dates);
		return dates;
	}

	/** The plain views here size themselves inside a dialog; only a new layout pass is asked for. */
	public void fixDialogDimens() {
		requestLayout();
	}

	private MonthCellDescriptor findCell(Date date) {
		Date day = midnight(date).getTime();
		for (List<List<MonthCellDescriptor>> weeks : cells) {
			for (List<MonthCellDescriptor> week : weeks) {
				for (MonthCellDescriptor cell : week) {
					if (cell.isCurrentMonth() && cell.getDate().equals(day)) {
						return cell;
					}
				}
			}
		}
		return null;
	}

	private void cellClicked(MonthCellDescriptor cell) {
		if (displayOnly || !cell.isSelectable()) {
			return;
		}
		boolean wasSelected = doSelectDate(cell);
		render();
		if (dateListener != null) {
			if (wasSelected) {
				dateListener.onDateSelected(cell.getDate());
			} else {
				dateListener.onDateUnselected(cell.getDate());
			}
		}
	}

	/** Returns true when the cell ends up selected, false when a MULTIPLE tap unselected it. */
	private boolean doSelectDate(MonthCellDescriptor cell) {
		for (MonthCellDescriptor selected : selectedCells) {
			selected.setRangeState(MonthCellDescriptor.RangeState.NONE);
		}
		Date date = cell.getDate();
		switch (selectionMode) {
		case RANGE:
			if (selectedCells.size() > 1
					|| (selectedCells.size() == 1 && date.before(selectedCells.get(0).getDate()))) {
				clearOldSelections();
			}
			break;
		case MULTIPLE:
			if (selectedCells.contains(cell)) {
				cell.setSelected(false);
				selectedCells.remove(cell);
				return false;
			}
			break;
		default:
			clearOldSelections();
			break;
		}
		if (selectedCells.isEmpty() || selectedCells.get(0) != cell) {
			selectedCells.add(cell);
			cell.setSelected(true);
		}
		if (selectionMode == SelectionMode.RANGE && selectedCells.size() > 1) {
			Date start = selectedCells.get(0).getDate();
			Date end = selectedCells.get(1).getDate();
			selectedCells.get(0).setRangeState(MonthCellDescriptor.RangeState.FIRST);
			selectedCells.get(1).setRangeState(MonthCellDescriptor.RangeState.LAST);
			for (List<List<MonthCellDescriptor>> weeks : cells) {
				for (List<MonthCellDescriptor> week : weeks) {
					for (MonthCellDescriptor c : week) {
						if (c.getDate().after(start) && c.getDate().before(end) && c.isSelectable()) {
							c.setSelected(true);
							c.setRangeState(MonthCellDescriptor.RangeState.MIDDLE);
							selectedCells.add(c);
						}
					}
				}
			}
		}
		return true;
	}

	private void clearOldSelections() {
		for (MonthCellDescriptor cell : selectedCells) {
			cell.setSelected(false);
			if (dateListener != null) {
				dateListener.onDateUnselected(cell.getDate());
			}
		}
		selectedCells.clear();
	}

	private void render() {
		monthsLayout.removeAllViews();
		Context context = getContext();
		int cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy年M月");
		for (int m = 0; m < cells.size(); m++) {
			TextView title = new TextView(context);
			title.setText(titleFormat.format(monthStarts.get(m)));
			title.setGravity(Gravity.CENTER);
			title.setTextColor(Color.BLACK);
			title.setPadding(0, cellHeight / 4, 0, cellHeight / 4);
			monthsLayout.addView(title);

			LinearLayout header = newRow(context);
			Calendar dayOfWeek = Calendar.getInstance();
			for (int i = 0; i < 7; i++) {
				int dow = (dayOfWeek.getFirstDayOfWeek() - 1 + i) % 7;
				TextView tv = new TextView(context);
				tv.setText(WEEK_DAYS.substring(dow, dow + 1));
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.DKGRAY);
				header.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			monthsLayout.addView(header);

			for (List<MonthCellDescriptor> week : cells.get(m)) {
				LinearLayout row = newRow(context);
				for (final MonthCellDescriptor cell : week) {
					CalendarCellView cellView = new CalendarCellView(context);
					cellView.setGravity(Gravity.CENTER);
					cellView.setSelectable(cell.isSelectable());
					cellView.setSelected(cell.isSelected());
					cellView.setCurrentMonth(cell.isCurrentMonth());
					cellView.setRangeState(cell.getRangeState());
					cellView.setText(Integer.toString(cell.getValue()));
					cellView.setEnabled(cell.isCurrentMonth());
					if (cell.isSelected()) {
						boolean middle = cell.getRangeState() == MonthCellDescriptor.RangeState.MIDDLE;
						cellView.setBackgroundColor(middle ? 0xFFBBDEFB : 0xFF1E88E5);
						cellView.setTextColor(middle ? Color.BLACK : Color.WHITE);
					} else if (!cell.isCurrentMonth()) {
						cellView.setTextColor(0xFFDDDDDD);
					} else if (!cell.isSelectable()) {
						cellView.setTextColor(0xFF9E9E9E);
					} else {
						cellView.setTextColor(cell.isToday() ? 0xFFE65100 : Color.BLACK);
					}
					if (cell.isToday()) {
						cellView.setTypeface(Typeface.DEFAULT_BOLD);
					}
					cellView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							cellClicked(cell);
						}
					});
					cellView.setClickable(!displayOnly);
					if (decorators != null) {
						for (CalendarCellDecorator decorator : decorators) {
							decorator.decorate(cellView, cell.getDate());
						}
					}
					row.addView(cellView, new LinearLayout.LayoutParams(0, cellHeight, 1));
				}
				monthsLayout.addView(row);
			}
		}
	}

	private static LinearLayout newRow(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		return row;
	}

	private static Calendar midnight(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}
}
