/*
 * Handles a tap in the repeat list. It marks the tapped row as checked and starts the dialog's
 * RepeatSaveTask with the row position as the chosen repeat option. The dialog reference is kept
 * because that task is an inner class and needs an outer instance to be created.
 */
package com.galtadex.reminder.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ItemClickListener Class that deals with user click on repeat selection dialog.
 *
 * @see android.widget.AdapterView.OnItemClickListener
 */

class RepeatItemClickListener implements AdapterView.OnItemClickListener {
    final RepeatDialog dialog;
    final ListView listView;

    RepeatItemClickListener(RepeatDialog repeatDialog, ListView listView) {
        dialog = repeatDialog;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listView.setItemChecked(position, true);
        dialog.new RepeatSaveTask().execute(position);
    }
}
