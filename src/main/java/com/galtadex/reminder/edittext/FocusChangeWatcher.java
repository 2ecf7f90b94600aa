/*
 * Runs the label focus animation of a MaterialEditText when it gains or loses focus, then passes
 * the event on to any listener the edit text holds from outside.
 */
package com.galtadex.reminder.edittext;

import android.view.View;

class FocusChangeWatcher implements View.OnFocusChangeListener {

	final MaterialEditText editText;
	
	FocusChangeWatcher(MaterialEditText materialEditText) 
	{
		editText = materialEditText;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		if (editText.labelAnimationEnabled && editText.labelFocusAnimationEnabled) 
		{
			// On gaining focus, a focus animator that is already running is reversed rather than
			// restarted, so it turns back from where it is.
			if (hasFocus) 
			{
				if (editText.getLabelFocusAnimator().isStarted())
					editText.getLabelFocusAnimator().reverse();
				else 
					editText.getLabelFocusAnimator().start();
			} 
			else
				editText.getLabelFocusAnimator().reverse();
		}

		// Forward to the listener set from outside
		if (editText.outerFocusChangeListener != null)
			editText.outerFocusChangeListener.onFocusChange(v, hasFocus);
	}
}
