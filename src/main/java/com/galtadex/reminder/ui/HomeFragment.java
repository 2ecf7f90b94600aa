package com.galtadex.reminder.ui;

/**
 * The home list: the tasks of the first drawer position, the next 48 hours.
 */
public class HomeFragment extends CategoryFragment {

	public HomeFragment() {
		super(0, null);
	}
}
