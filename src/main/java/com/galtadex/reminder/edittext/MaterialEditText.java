package com.galtadex.reminder.edittext;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.galtadex.reminder.R;
import com.galtadex.reminder.fab.DensityUtils;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * EditText whose hint floats up as a label above the text once there is text, and takes the
 * accent colour while the field has focus.
 */
public class MaterialEditText extends EditText
{
	boolean labelAnimationEnabled = true;
	boolean labelFocusAnimationEnabled = true;
	boolean labelShown;
	OnFocusChangeListener outerFocusChangeListener;

	private ObjectAnimator labelAnimator;
	private ObjectAnimator labelFocusAnimator;
	// 0 hidden, 1 fully shown
	private float labelFraction;
	// 0 hint colour, 1 accent colour
	private float focusFraction;
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int labelSpace;

	public MaterialEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		labelSpace = DensityUtils.dpToPx(16f, getResources());
		labelPaint.setTextSize(DensityUtils.dpToPx(12f, getResources()));
		setPadding(getPaddingLeft(), getPaddingTop() + labelSpace, getPaddingRight(), getPaddingBottom());
		addTextChangedListener(new TextChangeWatcher(this));
		super.setOnFocusChangeListener(new FocusChangeWatcher(this));
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener)
	{
		// FocusChangeWatcher stays registered and forwards to this one
		outerFocusChangeListener = listener;
	}

	ObjectAnimator getLabelAnimator()
	{
		if (labelAnimator == null)
			labelAnimator = ObjectAnimator.ofFloat(this, "labelFraction", 0f, 1f).setDuration(200);
		return labelAnimator;
	}

	ObjectAnimator getLabelFocusAnimator()
	{
		if (labelFocusAnimator == null)
			labelFocusAnimator = ObjectAnimator.ofFloat(this, "focusFraction", 0f, 1f).setDuration(200);
		return labelFocusAnimator;
	}

	public void setLabelFraction(float labelFraction)
	{
		this.labelFraction = labelFraction;
		invalidate();
	}

	public void setFocusFraction(float focusFraction)
	{
		this.focusFraction = focusFraction;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (labelFraction > 0 && getHint() != null)
		{
			labelPaint.setColor((Integer) new ArgbEvaluator().evaluate(focusFraction,
					getCurrentHintTextColor(), getResources().getColor(R.color.accent)));
			labelPaint.setAlpha((int) (255 * labelFraction));
			// The label rises into the space above the text as it fades in
			float y = getScrollY() + labelPaint.getTextSize() + (1 - labelFraction) * labelSpace;
			canvas.drawText(getHint().toString(), getPaddingLeft() + getScrollX(), y, labelPaint);
		}
	}
}
