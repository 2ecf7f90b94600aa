/*
 * Base for floating buttons that draw a touch ripple. onTouchEvent records the touch point and a
 * starting radius of height/rippleDivisor. Each call to createRippleBitmap paints a circle at that
 * point and, once the radius has moved past its start, grows it by rippleSpeed until it reaches
 * the width. At that point the ripple resets and the click fires. setBackgroundColor tints the
 * background layer and makes the ripple a darker shade of the new color. When animate is false,
 * the click fires on release instead.
 */
package com.galtadex.reminder.fab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.galtadex.reminder.R;

public abstract class FloatingButtonBase extends AnimatedRelativeLayout
{
	protected abstract void setAttributes(AttributeSet attrs);
	public abstract TextView getTextView();
	
	protected void applyDefaultStyle() 
	{
		setMinimumHeight(DensityUtils.dpToPx(minHeightDp, getResources()));
		setMinimumWidth(DensityUtils.dpToPx(minWidthDp, getResources()));
		setBackgroundResource(backgroundResId);
		setBackgroundColor(color);
	}
	
	int minWidthDp;
	int minHeightDp;
	int color;
	int backgroundResId;

	float rippleSpeed = 12f;
	int rippleDivisor = 3;

	Integer rippleColor;
	OnClickListener clickListener;

	boolean animate = true;

	float touchX = -1;
	float touchY = -1;
	float rippleRadius = -1; 

	public FloatingButtonBase(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		applyDefaultStyle();
		
		animate = attrs.getAttributeBooleanValue(
				"http://schemas.android.com/apk/res-auto",
				"animate", true);
		
		setAttributes(attrs);

		// enabledColor takes the color that setAttributes left, so a later setEnabled(true)
		// restores it.
		enabledColor = color;
		// Unless setAttributes or setBackgroundColor has set a ripple color, it falls back to the
		// current color darkened by 30 per channel.
		if (rippleColor == null)
			rippleColor = darkenColor();
		
		color = context.getResources().getColor(R.color.accent);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		invalidate();
		if (isEnabled()) 
        {
			pressed = true;
			if (event.getAction() == MotionEvent.ACTION_DOWN) 
			{
				// Integer division: a height of 56 with divisor 3 gives a radius of 18.
				rippleRadius = getHeight()/rippleDivisor;
				touchX = event.getX();
				touchY = event.getY();
			} 
			else 
				if (event.getAction() == MotionEvent.ACTION_MOVE) 
				{
					rippleRadius = getHeight()/rippleDivisor;
					touchX = event.getX();
					touchY = event.getY();

					// If move outside container
					if (event.getX() > getWidth()
							|| event.getX() < 0
							|| event.getY() > getHeight()
							|| event.getY() < 0) 
					{
						pressed = false;
						touchX = -1;
						touchY = -1;
					}
				} 
				else 
					if (event.getAction() == MotionEvent.ACTION_UP) 
					{
						// Released outside the container
						if (event.getX() > getWidth()
								|| event.getX() < 0
								|| event.getY() > getHeight()
								|| event.getY() < 0) 
						{
							pressed = false;
							touchX = -1;
							touchY = -1;
						} 
						else {
							// Animate radius
							rippleRadius += 1;
							// With animate off, the click fires right on release; with it on, the
							// click waits for createRippleBitmap.
							if (!animate && clickListener != null)
								clickListener.onClick(this);
						}

					} 
					else 
						if (event.getAction() == MotionEvent.ACTION_CANCEL) 
						{
							pressed = false;
							touchX = -1;
							touchY = -1;
						}
        }
		// The event is consumed even when the button is disabled.
		return true;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) 
	{
		// Losing focus clears the touch point, so no ripple position carries over.
		if (gainFocus == false) 
		{
			touchX = -1;
			touchY = -1;
		}
	}

	/**
	 * Returning true sends every touch to this view's onTouchEvent instead of to child views such
	 * as the text.
	 */
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}
	
	public Bitmap createRippleBitmap() 
	{
		Bitmap _bitmap = Bitmap.createBitmap(
				getWidth()-DensityUtils.dpToPx(6f, getResources()),
				getHeight()-DensityUtils.dpToPx(7f, getResources()),
				Bitmap.Config.ARGB_8888);
		Canvas _canvas = new Canvas(_bitmap);
		_canvas.drawARGB(0, 0, 0, 0);

		Paint _paint = new Paint();
		_paint.setAntiAlias(true);
		_paint.setColor(rippleColor);

		_canvas.drawCircle(touchX, touchY, rippleRadius, _paint);

		// Growth starts only after ACTION_UP has raised the radius one past height/rippleDivisor.
		// For example, with height 56 the radius goes 18, then 19, and then 31, 43 and so on at
		// speed 12.
		if (rippleRadius > getHeight()/rippleDivisor)
			rippleRadius += rippleSpeed;

		// Ripple has covered the button: reset it and fire the click
		if (rippleRadius >= getWidth()) 
		{
			touchX = -1;
			touchY = -1;
			rippleRadius = getHeight()/rippleDivisor;
			// The click fires here only when animate is on, after the ripple has reached the full
			// width.
			if (clickListener != null && animate)
				clickListener.onClick(this);
		}
		return _bitmap;
	}

	protected int darkenColor() {
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		// Each channel drops by 30 and is clamped at 0, so (100, 20, 200) becomes (70, 0, 170).
		// Color.rgb makes the result opaque.
		red = red - 30 < 0 ? 0 : red - 30;
		green = green - 30 < 0 ? 0 : green - 30;
		blue = blue - 30 < 0 ? 0 : blue - 30;

		return Color.rgb(red, green, blue);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) 
	{
		clickListener = listener;
	}

	@Override
	public void setBackgroundColor(int color) 
	{
		this.color = color;
		// enabledColor only follows colors that are set while the button is enabled, so the grey
		// that setEnabled(false) applies is not kept as the enabled color.
		if (isEnabled())
			enabledColor = this.color;
		// If the background is not a LayerDrawable with a GradientDrawable in that layer, the
		// exception is swallowed and rippleColor keeps its old value.
		try 
		{
			((GradientDrawable) ((LayerDrawable) getBackground()).findDrawableByLayerId(R.id.shape_bacground)).setColor(this.color);
			rippleColor = darkenColor();
		} 
		catch (Exception ex) { }
	}

	public void setRippleSpeed(float rippleSpeed) {
		this.rippleSpeed = rippleSpeed;
	}

	public float getRippleSpeed() {
		return rippleSpeed;
	}
}
