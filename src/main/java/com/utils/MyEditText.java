/*
 * Lets a listener react to taps on the right-hand compound drawable of a text field. onTouchEvent
 * checks each finger lift against that drawable's area through touchedDrawable; on a hit it calls
 * the listener and consumes the event, otherwise the normal EditText handling runs. The hit width
 * comes from the drawable's bounds, which initCompoundDrawableSize can set to one line height.
 */
package com.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** An EditText whose compound drawables can be tapped, e.g. a clear button on the right. */
public class MyEditText extends EditText {

	public interface DrawableClickListener {
		enum DrawablePosition {RIGHT}

		void onClick(DrawablePosition target);
	}

	private DrawableClickListener clickListener;

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawableClickListener(DrawableClickListener listener) {
		this.clickListener = listener;
	}

	/** Scales the compound drawables to the height of one line of text. */
	public void initCompoundDrawableSize() {
		Drawable[] drawables = getCompoundDrawables();
		int size = getLineHeight();
		for (Drawable drawable : drawables) {
			if (drawable != null) {
				drawable.setBounds(0, 0, size, size);
			}
		}
		// Passing the drawables back makes the view apply the new bounds; the array order is left,
		// top, right, bottom.
		setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift is tested, so down and move events still reach the EditText.
		if (clickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
			DrawableClickListener.DrawablePosition target = touchedDrawable((int) event.getX());
			if (target != null) {
				clickListener.onClick(target);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private DrawableClickListener.DrawablePosition touchedDrawable(int x) {
		Drawable[] d = getCompoundDrawables();
		// Index 2 is the right drawable. The hit zone includes the right padding: with width 400,
		// padding 16 and icon width 48, any x from 336 up counts.
		if (d[2] != null && x >= getWidth() - getPaddingRight() - d[2].getBounds().width()) {
			return DrawableClickListener.DrawablePosition.RIGHT;
		}
		return null;
	}
}
