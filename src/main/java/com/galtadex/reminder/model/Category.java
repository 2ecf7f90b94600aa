package com.galtadex.reminder.model;

/**
 * One entry of the category list: title and icon resource.
 */
public class Category {

	private String title;
	private int icon;

	public Category(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
