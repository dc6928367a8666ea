/*
 * Draws a two-thumb range slider and turns drags into values between absoluteMin and absoluteMax.
 * Thumb positions are kept as fractions from 0 to 1. toScreen and toNormalized map them to pixels
 * inside a margin of one thumb radius at each end, and toValue maps them back to numbers of the
 * range's type. Touches are ignored until setRangeValues has set the range.
 */
package com.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/** A horizontal bar with a min and a max thumb; dragging a thumb reports the selected range. */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private static final int NONE = 0, MIN = 1, MAX = 2;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;
	private final float lineHeight;
	private T absoluteMin, absoluteMax;
	/**
	 * Fractions of the range; normalizedMin never exceeds normalizedMax.
	 */
	private double normalizedMin = 0d, normalizedMax = 1d;
	private int pressedThumb = NONE;
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(Context context) {
		super(context);
		// At density 2 the thumb radius is 24 px and the bar 8 px thick.
		float density = context.getResources().getDisplayMetrics().density;
		thumbRadius = 12 * density;
		lineHeight = 4 * density;
	}

	public void setRangeValues(T minValue, T maxValue) {
		absoluteMin = minValue;
		absoluteMax = maxValue;
		invalidate();
	}

	public void setSelectedMinValue(T value) {
		normalizedMin = Math.min(toNormalized(value), normalizedMax);
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		normalizedMax = Math.max(toNormalized(value), normalizedMin);
		invalidate();
	}

	private T getSelectedMinValue() {
		return toValue(normalizedMin);
	}

	private T getSelectedMaxValue() {
		return toValue(normalizedMax);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width constraint the bar is 16 thumb radii wide. The height is always one thumb
		// diameter plus vertical padding.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (thumbRadius * 16) : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getPaddingTop() + thumbRadius;
		float minX = toScreen(normalizedMin), maxX = toScreen(normalizedMax);
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(thumbRadius, cy - lineHeight / 2, getWidth() - thumbRadius, cy + lineHeight / 2, paint);
		paint.setColor(0xFF33B5E5);
		canvas.drawRect(minX, cy - lineHeight / 2, maxX, cy + lineHeight / 2, paint);
		canvas.drawCircle(minX, cy, thumbRadius, paint);
		canvas.drawCircle(maxX, cy, thumbRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || absoluteMin == null) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The nearer thumb is picked, and a tie goes to MIN.
				pressedThumb = Math.abs(x - toScreen(normalizedMin)) <= Math.abs(x - toScreen(normalizedMax)) ? MIN : MAX;
				// When the thumbs overlap, MIN could not move right past MAX, so a touch to their
				// right picks MAX to let the pair be pulled apart.
				if (normalizedMin == normalizedMax && x > toScreen(normalizedMax)) {
					pressedThumb = MAX;
				}
				// Keeps a scrolling parent from taking over the drag.
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if (pressedThumb == MIN) {
					// Clamping against the other thumb keeps the thumbs from crossing.
					normalizedMin = Math.min(toNormalized(x), normalizedMax);
				} else if (pressedThumb == MAX) {
					normalizedMax = Math.max(toNormalized(x), normalizedMin);
				}
				invalidate();
				if (listener != null) {
					// Listeners hear only drags, not setSelected calls.
					listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pressedThumb = NONE;
				return true;
		}
		return false;
	}

	private float toScreen(double normalized) {
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	private double toNormalized(float screenX) {
		double width = getWidth() - 2 * thumbRadius;
		// With width 400 and radius 24, the usable span is 352, so x = 200 gives (200 - 24) / 352
		// = 0.5.
		return width <= 0 ? 0d : Math.min(1d, Math.max(0d, (screenX - thumbRadius) / width));
	}

	private double toNormalized(T value) {
		double range = absoluteMax.doubleValue() - absoluteMin.doubleValue();
		// A range of zero width maps every value to 0.
		return range == 0 ? 0d : Math.min(1d, Math.max(0d, (value.doubleValue() - absoluteMin.doubleValue()) / range));
	}

	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		double value = absoluteMin.doubleValue() + normalized * (absoluteMax.doubleValue() - absoluteMin.doubleValue());
		Number result;
		// Integer ranges round, so min 0, max 10 at 0.46 gives 4.6, which becomes 5. Any other
		// type gets the Double as it is.
		if (absoluteMin instanceof Integer) {
			result = (int) Math.round(value);
		} else {
			result = value;
		}
		return (T) result;
	}
}
