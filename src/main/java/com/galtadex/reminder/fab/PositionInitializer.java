package com.galtadex.reminder.fab;

import com.a.c.a_2;

class PositionInitializer implements Runnable
{
	final ButtonFloat button;
	final boolean animate;
	
	PositionInitializer(ButtonFloat buttonFloat, boolean a)
	{
		super();
		button = buttonFloat;
		animate = a;
	}

	@Override
	public void run() 
	{
		// Both positions come from the same starting value: 24dp less for showing, three button
		// heights more for hiding.
		button.showPosition = a_2.a(button) - DensityUtils.dpToPx(24f, button.getResources());
		button.hidePosition = a_2.a(button) + button.getHeight()*3;

		if (animate) 
		{
			a_2.a(button, button.hidePosition);
			button.show();
		} 
	}
}
