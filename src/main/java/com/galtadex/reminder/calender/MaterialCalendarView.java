/*
 * Wraps a framework CalendarView in a FrameLayout and keeps its selection as a CalendarDay. The
 * view listens to its own inner grid, stores each day the user taps and passes it to one optional
 * listener. setSelectedDate stores the day first, then moves the grid to it.
 */
package com.galtadex.reminder.calender;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;
import android.widget.FrameLayout;

/**
 * Month grid with one selected day. The grid itself is the framework's CalendarView; tapping a day
 * there selects it here.
 */
public class MaterialCalendarView extends FrameLayout implements CalendarView.OnDateChangeListener {

	private final CalendarView calendarView;
	private CalendarDay selectedDate;
	private OnDateChangedListener listener;

	public MaterialCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		calendarView = new CalendarView(context);
		calendarView.setOnDateChangeListener(this);
		addView(calendarView);
	}

	public void setSelectedDate(CalendarDay date) {
		selectedDate = date;
		// toCalendar gives that day's midnight, so the grid lands on the stored day.
		calendarView.setDate(date.toCalendar().getTimeInMillis());
	}

	public CalendarDay getSelectedDate() {
		return selectedDate;
	}

	public void setOnDateChangedListener(OnDateChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
		// The framework passes a zero-based month, which is the convention CalendarDay keeps, so
		// no conversion is needed.
		selectedDate = new CalendarDay(year, month, dayOfMonth);
		if (listener != null)
			listener.onDateChanged(this, selectedDate);
	}
}
