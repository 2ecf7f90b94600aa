package com.galtadex.reminder.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtadex.reminder.R;
import com.welvivan.reminder.ui.ReminderManager;

import java.util.Arrays;
import java.util.List;

/**
 * Class that deals with repeat dialog.
 * This class handles repeat dialog which is shown after the time pick dialog.
 * It saves back the information about current selected repeat option.
 *
 * @see android.support.v4.app.DialogFragment
 */


public class RepeatDialog extends DialogFragment {
    private View contentView;
    private int currentRepeat;
    private int taskId;

    public RepeatDialog() {
    }

    /**
     * The current repeat value is captured here, before RepeatSaveTask resets it to 100, and is
     * later passed to selectItem.
     */
    public RepeatDialog(int taskId) {
        currentRepeat = ReminderManager.getInstance().getRepeat();
        this.taskId = taskId;
        // A fragment that the system recreates gets its arguments back, not this constructor.
        Bundle arguments = new Bundle();
        arguments.putInt("currentRepeat", currentRepeat);
        arguments.putInt("taskId", taskId);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            currentRepeat = getArguments().getInt("currentRepeat");
            taskId = getArguments().getInt("taskId");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        contentView = View.inflate(getActivity(), R.layout.repeat_task_fragment, null);
        builder.setView(contentView);
        // The list is filled in onActivityCreated, once contentView exists.
        return builder.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ListView listView = (ListView) contentView.findViewById(R.id.list_repeat_tasks);
        String[] repeatArray = getResources().getStringArray(R.array.repeat_items);
        // getView inflates its own row layout, so the id passed here only serves the base
        // constructor.
        RepeatAdapter adapter = new RepeatAdapter(getActivity(), R.id.tv_repeat_task_item, Arrays.asList(repeatArray));
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new RepeatItemClickListener(this, listView));
    }

    /**
     * Class that saves the selected repeat option in the background.
     */
    class RepeatSaveTask extends AsyncTask<Integer, Void, Void> {
        private ProgressDialog progressDialog;
        // Outlives an activity that is recreated while the save runs.
        private Context context;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown on the UI thread before the save starts and is
            // dismissed in onPostExecute, or goes with an activity that is recreated meanwhile.
            progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.wait_msg));
            context = getActivity().getApplicationContext();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            // The shared repeat value is reset before the chosen option is stored for this task.
            ReminderManager.getInstance().setRepeat(100);
            // The stored value is the list position within repeat_items.
            ReminderManager.getInstance().updateRepeat(context, taskId, params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An activity recreated meanwhile has taken this dialog's place and built its own
            // screen; the old one is gone with its windows.
            if (getActivity() == null) {
                return;
            }
            // The main screen is reselected with the value captured in the constructor; then the
            // drawer refreshes and this dialog closes.
            progressDialog.dismiss();
            ((MainActivity) getActivity()).selectItem(currentRepeat);
            ((MainActivity) getActivity()).refreshNavDrawer();
            getDialog().dismiss();
        }
    }

    /**
     * Adapter for repeat selection dialog list.
     */
    private class RepeatAdapter extends ArrayAdapter<String> {
        public RepeatAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are reused: a new view and holder are built only when there is nothing to
            // recycle.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.repeat_task_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_repeat_task_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView.setText(getItem(position));
            return convertView;
        }
    }

     /**
     * Class that deals with view holder for repeat list adapter.
     */
    private static class ViewHolder {
        private TextView textView;
    }
}
