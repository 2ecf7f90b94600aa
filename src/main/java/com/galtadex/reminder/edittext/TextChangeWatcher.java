/*
 * Shows or hides the label of a MaterialEditText as its text changes between empty and non-empty,
 * and tracks the state in labelShown so each change runs the label animator once.
 */
package com.galtadex.reminder.edittext;

import android.text.Editable;
import android.text.TextWatcher;

class TextChangeWatcher implements TextWatcher 
{

	final MaterialEditText editText;
	
	TextChangeWatcher(MaterialEditText materialEditText) 
	{
		editText = materialEditText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }

	@Override
	public void afterTextChanged(Editable s) 
	{
		if (editText.labelAnimationEnabled)
			if (s.length() == 0) 
			{
				// Only the change between empty and non-empty flips labelShown, so typing more
				// characters does not replay the animation.
				if (editText.labelShown)
				{
					editText.labelShown = false;
					editText.getLabelAnimator().reverse();
				}
			} 
			else
				if (!editText.labelShown)
				{
					editText.labelShown = true;
					if (editText.getLabelAnimator().isStarted())
						editText.getLabelAnimator().reverse();
					else 
						editText.getLabelAnimator().start();
				}
	}

}
