package com.pelvevo.calendar;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Watches the touches that a calendar screen passes in from dispatchTouchEvent and reports swipes
 * and double taps to the screen. The events are only read, never changed or held back, so the
 * grid and the buttons still get every touch.
 */
public class Calendar_SwipeFilter {

	/* direction codes given to onSwipe */
	static final int SWIPE_UP = 1;
	static final int SWIPE_DOWN = 2;
	static final int SWIPE_LEFT = 3;
	static final int SWIPE_RIGHT = 4;

	/* a fling shorter or slower than these (pixels, pixels per second) is no swipe */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MIN_VELOCITY = 100;

	private GestureDetector detector;
	private SimpleGestureListener listener;

	public Calendar_SwipeFilter(Activity context, SimpleGestureListener sgl) {
		this.listener = sgl;
		this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				float xDistance = e2.getX() - e1.getX();
				float yDistance = e2.getY() - e1.getY();

				// The longer axis decides the direction. A finger moving right to left is a left
				// swipe, one moving bottom to top an up swipe.
				if (Math.abs(xDistance) >= Math.abs(yDistance)) {
					if (Math.abs(xDistance) < SWIPE_MIN_DISTANCE
							|| Math.abs(velocityX) < SWIPE_MIN_VELOCITY) {
						return false;
					}
					if (xDistance < 0) {
						listener.onSwipe(SWIPE_LEFT);
					} else {
						listener.onSwipe(SWIPE_RIGHT);
					}
				} else {
					if (Math.abs(yDistance) < SWIPE_MIN_DISTANCE
							|| Math.abs(velocityY) < SWIPE_MIN_VELOCITY) {
						return false;
					}
					if (yDistance < 0) {
						listener.onSwipe(SWIPE_UP);
					} else {
						listener.onSwipe(SWIPE_DOWN);
					}
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				listener.onDoubleTap();
				return true;
			}
		});
	}

	/* Reads one touch event. The caller still dispatches it as usual. */
	public void onTouchEvent(MotionEvent me) {
		this.detector.onTouchEvent(me);
	}

	public interface SimpleGestureListener {
		void onSwipe(int direction);

		void onDoubleTap();
	}
}
