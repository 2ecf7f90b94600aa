package com.galtadex.reminder.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtadex.reminder.R;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Round floating action button with an icon in its middle. Once laid out it slides in from below
 * (PositionInitializer), and a touch draws a ripple that fires the click when it has spread.
 */
public class ButtonFloat extends FloatingButtonBase
{
	static final int SIZE_DP = 56;
	static final int ICON_SIZE_DP = 24;

	ImageView icon;
	float showPosition;
	float hidePosition;

	public ButtonFloat(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		post(new PositionInitializer(this, animate));
	}

	/**
	 * Called from the base constructor, before this class's field initialisers run.
	 */
	@Override
	protected void setAttributes(AttributeSet attrs)
	{
		minWidthDp = SIZE_DP;
		minHeightDp = SIZE_DP;
		backgroundResId = R.drawable.background_button_float;
		color = getResources().getColor(R.color.accent);
		applyDefaultStyle();

		icon = new ImageView(getContext());
		int iconResId = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res-auto", "iconDrawable", -1);
		if (iconResId != -1)
			icon.setImageResource(iconResId);
		int iconSize = DensityUtils.dpToPx(ICON_SIZE_DP, getResources());
		LayoutParams params = new LayoutParams(iconSize, iconSize);
		params.addRule(CENTER_IN_PARENT, TRUE);
		addView(icon, params);
	}

	@Override
	public TextView getTextView()
	{
		// This button shows an icon, not text
		return null;
	}

	public void setDrawableIcon(Drawable drawable)
	{
		icon.setImageDrawable(drawable);
	}

	public void show()
	{
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "y", showPosition);
		animator.setInterpolator(new BounceInterpolator());
		animator.setDuration(1500);
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// While touched: draw the ripple inside the circle and keep redrawing until it has spread
		if (touchX != -1)
		{
			Path circle = new Path();
			circle.addOval(new RectF(0, 0, getWidth(), getHeight()), Path.Direction.CW);
			canvas.clipPath(circle);
			canvas.drawBitmap(createRippleBitmap(), DensityUtils.dpToPx(3f, getResources()),
					DensityUtils.dpToPx(3f, getResources()), null);
			invalidate();
		}
	}
}
