/*
 * Lists the task categories and records the user's choice before the next editing step. Titles and
 * icons come from two parallel resource arrays and are joined into Category items for the adapter.
 * On resume, the task's stored category is highlighted in edit mode, and the first entry
 * otherwise. A stored category code is the list position plus 3, both when read back and when
 * written to ReminderManager. Choosing the last entry opens ScribbleFragment in the main
 * container. Any other entry opens TaskEditDialog, and editMode and taskId are passed on in both
 * cases.
 */
package com.galtadex.reminder.ui;

import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galtadex.reminder.R;
import com.galtadex.reminder.adapter.CategoryAdapter;
import com.galtadex.reminder.model.Category;
import com.welvivan.reminder.contentproviders.TasksContract;
import com.welvivan.reminder.ui.ReminderManager;

import java.util.ArrayList;

/**
 * Class that deals with selection of category by user.
 *
 * @see android.support.v4.app.DialogFragment
 * @see android.widget.AdapterView.OnItemClickListener
 */
public class CategoryDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private View rootView;
    /**
     * Parallel to categoryIcons: index i of each array describes the same list entry.
     */
    private String[] categoryTitles;
    private TypedArray categoryIcons;
    private boolean editMode;
    private CategoryAdapter adapter;
    private int taskId;

    public CategoryDialog(boolean editMode, int taskId) {
        this.editMode = editMode;
        this.taskId = taskId;
        // A fragment that the system recreates gets its arguments back, not this constructor.
        Bundle arguments = new Bundle();
        arguments.putBoolean("editMode", editMode);
        arguments.putInt("taskId", taskId);
        setArguments(arguments);
    }

    public CategoryDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, editMode stays false and taskId stays 0.
        if (getArguments() != null) {
            editMode = getArguments().getBoolean("editMode");
            taskId = getArguments().getInt("taskId");
        }

        // No title bar; the list layout fills the dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Base_Theme_AppCompat_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_category_dialog, null);

        categoryTitles = getResources().getStringArray(R.array.category_list_titles);
        // A TypedArray must be recycled after use. buildCategories reads the icon ids from it
        // before it is recycled, so the recycle call must stay after adapter creation.
        categoryIcons = getResources().obtainTypedArray(R.array.category_list_icons);

        listView = (ListView) rootView.findViewById(R.id.list_task);
        listView.setOnItemClickListener(this);

        adapter = new CategoryAdapter(getActivity(), buildCategories());
        categoryIcons.recycle();
        listView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        //set the animation
        if (getDialog() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        }
    }

    private ArrayList<Category> buildCategories() {
        ArrayList<Category> categories = new ArrayList<Category>();
        // The loop runs over the titles, so the icon array needs an entry for each title. A
        // missing resource id comes back as -1.
        for (int i = 0; i <= categoryTitles.length - 1; i++) {
            categories.add(new Category(categoryTitles[i], categoryIcons.getResourceId(i, -1)));
        }
        return categories;
    }

    @Override
    public void onResume() {
        super.onResume();
        Cursor cursor;

        // The stored Cat code minus 3 gives the list position. For example, Cat "5" selects
        // position 2. A missing row falls back to the first entry, and a null cursor selects
        // nothing.
        if (editMode) {
            cursor = getActivity().getContentResolver().query(TasksContract.CONTENT_URI, null, "_id = ? ", new String[]{String.valueOf(taskId)}, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    selectCategory(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Cat"))) - 3);
                } else {
                    selectCategory(0);
                }
                cursor.close();
            }
        } else {
            // A new task starts with the first category highlighted.
            selectCategory(0);
        }
    }

    /**
     * Method deals with action performed on particular item of {@link android.widget.ListView}.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectCategory(position);
        getDialog().dismiss();
        ReminderManager.getInstance().setCategoryName(categoryTitles[position]);
        // The inverse of the offset used in onResume. For example, position 0 is stored as
        // category 3.
        ReminderManager.getInstance().setCategory(position + 3);
        // The last entry replaces the main container with the scribble screen in place of the edit
        // dialog; editMode and taskId go on to it.
        if (position == categoryTitles.length - 1) {
            ScribbleFragment fragment = new ScribbleFragment(editMode, taskId);
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
        } else {
            TaskEditDialog taskEditDialog = new TaskEditDialog(editMode, taskId);
            taskEditDialog.show(getFragmentManager(), TaskEditDialog.class.getSimpleName());
        }
    }

    private void selectCategory(int position) {
        listView.setItemChecked(position, true);
        // Scrolls the list so the chosen entry is in view.
        listView.setSelection(position);
    }
}
