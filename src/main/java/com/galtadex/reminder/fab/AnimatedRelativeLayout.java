/*
 * A RelativeLayout that switches its background between a stored enabled color and a fixed grey
 * when its enabled state changes, and keeps invalidating itself while a view animation runs.
 */
package com.galtadex.reminder.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AnimatedRelativeLayout extends RelativeLayout 
{

	/**
	 * The color that setEnabled(true) restores; subclasses assign it.
	 */
	int enabledColor;
	final int disabledColor = Color.parseColor("#E2E2E2");
	public boolean pressed = false;
	boolean animating = false;
	
	
	public AnimatedRelativeLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	@Override
	public void setEnabled(boolean enabled) 
	{
		super.setEnabled(enabled);
		if (enabled)
			setBackgroundColor(enabledColor);
		else
			setBackgroundColor(disabledColor);
		invalidate();
	}

	@Override
	protected void onAnimationStart() 
	{
		super.onAnimationStart();
		// animating stays true from here until onAnimationEnd, and onDraw requests a new frame
		// whenever it is true.
		animating = true;
	}

	@Override
	protected void onAnimationEnd() 
	{
		super.onAnimationEnd();
		animating = false;
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		// Keep redrawing while an animation runs
		if (animating)
			invalidate();
	}
}
