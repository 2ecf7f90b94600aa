package com.galtadex.reminder.calender;

/**
 * Told when the user picks another day in a MaterialCalendarView.
 */
public interface OnDateChangedListener {

	void onDateChanged(MaterialCalendarView widget, CalendarDay date);
}
