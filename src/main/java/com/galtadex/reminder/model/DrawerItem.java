package com.galtadex.reminder.model;

/**
 * One navigation drawer entry: title, icon resource and the task count shown in its badge.
 */
public class DrawerItem {

	private String title;
	private int icon;
	private boolean counterVisible;
	private String counter;

	public DrawerItem(String title, int icon, boolean counterVisible, String counter) {
		this.title = title;
		this.icon = icon;
		this.counterVisible = counterVisible;
		this.counter = counter;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public String getCounter() {
		return counter;
	}
}
