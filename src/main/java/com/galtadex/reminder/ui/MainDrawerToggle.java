package com.galtadex.reminder.ui;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Class that deals with toggling action from navigation drawer
 *
 */
class MainDrawerToggle extends ActionBarDrawerToggle {
    final MainActivity activity;

    /**
     * mainActivity is kept for later use, while activity is what the base toggle is built on.
     */
    MainDrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = mainActivity;
    }

    /**
     * Called when a drawer has settled in a completely closed state.
     */
    @Override
    public void onDrawerClosed(View view) {
    }

    /**
     * Neither override calls super, so the base toggle's own open and close handling does not run.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
    }
}
