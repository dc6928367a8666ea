/*
 * Detects horizontal swipes and double taps. Its owner must pass each touch event to onTouchEvent,
 * which feeds this object's own GestureDetector; the detector calls the overrides here, which
 * report to the listener.
 */
package com.lornevex.app;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touch events it is fed into left/right swipe and double-tap callbacks.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

	public static final int SWIPE_LEFT = 3;
	public static final int SWIPE_RIGHT = 4;

	private static final int SWIPE_MIN_DISTANCE_DP = 100;
	private static final int SWIPE_MIN_VELOCITY_DP = 100;

	private final GestureDetector detector;
	private final SimpleGestureListener listener;
	/**
	 * Screen density turns the dp limits into pixels: at density 2 a swipe needs 200px of travel
	 * and 200px/s of speed.
	 */
	private final float density;

	public SimpleGestureFilter(Activity context, SimpleGestureListener listener) {
		this.listener = listener;
		this.density = context.getResources().getDisplayMetrics().density;
		this.detector = new GestureDetector(context, this);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The first event can be null when the detector did not see the down event, so no swipe is
		// reported.
		if (e1 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// Rejects flings that are short, more vertical than horizontal, or slow.
		if (Math.abs(dx) < SWIPE_MIN_DISTANCE_DP * density || Math.abs(dx) < Math.abs(dy)
				|| Math.abs(velocityX) < SWIPE_MIN_VELOCITY_DP * density) {
			return false;
		}
		// A negative dx means the finger moved left.
		listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		listener.onDoubleTap();
		return true;
	}

	public interface SimpleGestureListener {
		void onSwipe(int direction);

		void onDoubleTap();
	}
}
