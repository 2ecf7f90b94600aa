package com.galtadex.reminder.calender;

import java.util.Calendar;

/**
 * A day of the calendar; the month is zero-based, as in Calendar.MONTH.
 */
public class CalendarDay {

	private final int year;
	private final int month;
	private final int day;

	public CalendarDay(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * The day at midnight in the default time zone.
	 */
	public Calendar toCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		return calendar;
	}
}
