/*
 * Lets the user draw a note with a finger and save it under a title. onCreateView places a
 * ScribbleView in the layout's container. On Save the title is checked, then the title and the
 * drawing's PNG bytes go to the shared ReminderManager, and CalendarDialog opens with this
 * fragment's edit mode and task id. The activity's floating button is hidden while this view
 * exists and shown again when it is destroyed.
 */
package com.galtadex.reminder.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galtadex.reminder.R;
import com.welvivan.reminder.ui.ReminderManager;

import java.io.ByteArrayOutputStream;

/**
 * Drawing surface for a scribble note. Save hands the drawing and its title to ReminderManager and
 * goes on to the date and time, like any task that is added or edited.
 */
public class ScribbleFragment extends Fragment implements View.OnClickListener {

	private ScribbleView scribbleView;
	private EditText titleField;
	/**
	 * Here editMode and taskId are only handed on to CalendarDialog.
	 */
	private boolean editMode;
	private int taskId;

	/**
	 * In edit mode the scribble is saved over the task with that id.
	 */
	public ScribbleFragment(boolean editMode, int taskId) {
		this.editMode = editMode;
		this.taskId = taskId;
	}

	public ScribbleFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_scribble, container, false);
		scribbleView = new ScribbleView(getActivity());
		((ViewGroup) view.findViewById(R.id.scribble_container)).addView(scribbleView);
		titleField = (EditText) view.findViewById(R.id.et_scribble_title);
		view.findViewById(R.id.btn_scribble_save).setOnClickListener(this);
		((MainActivity) getActivity()).hideFab();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((MainActivity) getActivity()).showFab();
	}

	@Override
	public void onClick(View v) {
		// An empty title stops the save before anything reaches ReminderManager, and the drawing
		// stays on screen.
		if (titleField.getText().length() == 0) {
			titleField.setError(getString(R.string.enter_title_error));
			return;
		}
		ReminderManager.getInstance().setTitle(titleField.getText().toString());
		// The PNG holds only finished strokes; a stroke still under the finger is in path, not yet
		// in the bitmap.
		ReminderManager.getInstance().setScribble(scribbleView.toPng());
		CalendarDialog calendarDialog = new CalendarDialog(editMode, taskId);
		calendarDialog.show(getFragmentManager(), CalendarDialog.class.getSimpleName());
	}

	/**
	 * White page on which a finger draws strokes.
	 */
	static class ScribbleView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();
		/**
		 * Page holding every finished stroke; onSizeChanged remakes it blank at the new size.
		 */
		private Bitmap bitmap;
		private Canvas bitmapCanvas;

		ScribbleView(Context context) {
			super(context);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			// A 4dp stroke: density times 4, for example 8 px at density 2.
			paint.setStrokeWidth(getResources().getDisplayMetrics().density * 4);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmapCanvas = new Canvas(bitmap);
			bitmapCanvas.drawColor(Color.WHITE);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The page goes first, then the stroke in progress over it.
			canvas.drawBitmap(bitmap, 0, 0, null);
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each touch-down starts a new subpath where the finger lands.
				path.moveTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				// The finished stroke goes onto the page
				path.lineTo(event.getX(), event.getY());
				bitmapCanvas.drawPath(path, paint);
				path.reset();
				break;
			}
			invalidate();
			// Returning true claims the gesture, so the MOVE and UP events that follow keep
			// arriving here.
			return true;
		}

		byte[] toPng() {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return out.toByteArray();
		}
	}
}
