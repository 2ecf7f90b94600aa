/*
 * Records a ButtonFloat's show position, 24 dp above its current Y, and its hide position, three
 * heights below it. When animate is set, the button is moved to the hide position and show() is
 * called.
 */
package com.galtadex.reminder.fab;

import com.nineoldandroids.view.ViewHelper;

class PositionInitializer implements Runnable
{
	final ButtonFloat button;
	final boolean animate;
	
	PositionInitializer(ButtonFloat buttonFloat, boolean animate)
	{
		button = buttonFloat;
		this.animate = animate;
	}

	@Override
	public void run() 
	{
		button.showPosition = ViewHelper.getY(button) - DensityUtils.dpToPx(24f, button.getResources());
		button.hidePosition = ViewHelper.getY(button) + button.getHeight()*3;

		if (animate) 
		{
			ViewHelper.setY(button, button.hidePosition);
			button.show();
		} 
	}
}
