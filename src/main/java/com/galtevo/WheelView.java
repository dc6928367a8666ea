/*
 * Draws a vertical picker wheel and moves its selection from drags and flings. Gestures go through
 * a GestureDetector into doScroll, which shifts a pixel offset and turns each full item height of
 * movement into a change of the current item. Flings and snap-back run on a Scroller that
 * computeScroll replays frame by frame into doScroll. When motion ends, justify snaps to the
 * nearest item, and scroll listeners are then told that scrolling has finished. Changed listeners
 * hear each change of the current item.
 */
package com.galtevo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the current item sits in the centre band and a drag or fling moves it
 * item by item.
 */
public class WheelView extends View {

	/**
	 * Length of the snap-to-item animation in milliseconds.
	 */
	private static final int JUSTIFY_DURATION = 300;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	/**
	 * Pixel shift of the drawn items from their rest position, positive downwards; doScroll keeps
	 * it under one item height by moving whole items into currentItem.
	 */
	private int scrollingOffset = 0;
	/**
	 * Last absolute y read from the Scroller, so each computeScroll passes only the change since
	 * the previous frame.
	 */
	private int lastScrollY;
	/**
	 * Makes the started and finished callbacks fire once per gesture, although onScroll runs many
	 * times per drag.
	 */
	private boolean scrollingPerformed;
	private final int itemHeight;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.GRAY);
		// One row is twice the text size, e.g. 20sp at density 3 gives 60px text and 120px rows.
		itemHeight = (int) (textSize * 2);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling or snap so the finger catches the wheel; the
				// ACTION_UP that follows then justifies.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the old position minus the new one, so it is negated to make a
				// downward drag positive, as doScroll expects.
				doScroll(Math.round(-distanceY));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				// The fling starts at 0 with unbounded limits; doScroll stops it when it hits the
				// first or last item.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				postInvalidateOnAnimation();
				return true;
			}
		});
	}

	public void setViewAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Only the offset is reset; currentItem keeps its old value even if the new adapter is
		// shorter.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// A null adapter or an out-of-range index is ignored; an equal index clears the offset but
		// fires no change.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		scrollingOffset = 0;
		changeItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void changeItem(int index) {
		// Listeners get old and new values only on a real change.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/** Moves the items by delta pixels (down is positive), stepping the current item per item height. */
	private void doScroll(int delta) {
		// Without items there is nothing to move, so the offset is left alone.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int last = adapter.getItemsCount() - 1;
		scrollingOffset += delta;
		// Integer division truncates toward zero, so only whole rows count: itemHeight 120,
		// currentItem 3, offset 0 and delta +250 give steps 2 and target 1.
		int steps = scrollingOffset / itemHeight;
		int target = Math.max(0, Math.min(last, currentItem - steps));
		// Only the rows actually moved are taken off the offset: in the example, 250 - 2*120
		// leaves 10; if the clamp cuts the target short, the rest stays and the edge check below
		// clears it.
		scrollingOffset -= (currentItem - target) * itemHeight;
		changeItem(target);
		// Items cannot be pulled past either end, so the offset is zeroed there and a running
		// fling is stopped.
		if ((target == 0 && scrollingOffset > 0) || (target == last && scrollingOffset < 0)) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	/** Snaps to the nearest item, then reports the end of the scroll. */
	private void justify() {
		if (scrollingOffset == 0 || adapter == null) {
			scrollingOffset = 0;
			finishScrolling();
			invalidate();
			return;
		}
		int delta = -scrollingOffset;
		// A shift past half a row moves on to the neighbour if one exists: itemHeight 120 and
		// offset 70 give delta 50, reaching 120, which doScroll turns into one step with offset 0;
		// otherwise the delta returns the offset to 0.
		if (scrollingOffset > itemHeight / 2 && currentItem > 0) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
			delta = -itemHeight - scrollingOffset;
		}
		// The animation starts at 0, so lastScrollY must start there too.
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// Feeds doScroll the distance moved since the last frame.
			doScroll(y - lastScrollY);
			lastScrollY = y;
			// When the fling or snap ends, justify runs again; after a snap the offset is 0, so
			// this second call reports the end of scrolling.
			if (scroller.isFinished()) {
				justify();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return true;
		}
		int action = event.getActionMasked();
		// Stops a scrolling parent from taking over the vertical drag.
		if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// A running fling or snap justifies itself in computeScroll, so a plain drag is
			// justified here only when the Scroller is idle.
			if (scroller.isFinished()) {
				justify();
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		// Room for the longest item in widths of "0", plus one row height of margin and the
		// padding.
		int width = (int) (maxLength * textPaint.measureText("0")) + itemHeight + getPaddingLeft()
				+ getPaddingRight();
		// E.g. 120px rows and 5 visible items give 600px plus padding, before resolveSize applies
		// the parent's limits.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centre = getHeight() / 2;
		float x = getWidth() / 2f;
		// The two lines bound the centre band, one row high, that holds the current item.
		canvas.drawLine(0, centre - itemHeight / 2, getWidth(), centre - itemHeight / 2, linePaint);
		canvas.drawLine(0, centre + itemHeight / 2, getWidth(), centre + itemHeight / 2, linePaint);
		if (adapter == null) {
			return;
		}
		// ascent is negative and descent positive, so this shift puts the middle of the glyphs on
		// the row's centre line.
		float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
		// One extra row on each side covers rows sliding in during a scroll: 5 visible items give
		// rows currentItem-3 to currentItem+3.
		int range = visibleItems / 2 + 1;
		for (int i = currentItem - range; i <= currentItem + range; i++) {
			String text = adapter.getItem(i);
			// Rows for which the adapter returns null are skipped; ArrayWheelAdapter does this for
			// indices before the first and after the last item.
			if (text == null) {
				continue;
			}
			textPaint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, x, centre + (i - currentItem) * itemHeight + scrollingOffset + baseline,
					textPaint);
		}
	}
}
