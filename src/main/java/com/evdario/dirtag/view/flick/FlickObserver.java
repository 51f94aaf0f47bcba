/*
 * Classifies a single-finger gesture as a flick by direction. ACTION_DOWN fixes a square around
 * the touch point. A later MOVE (intercept path) or UP (touch path) reports which side was
 * crossed, provided the gesture is still younger than the time limit.
 */
package com.evdario.dirtag.view.flick;

import android.graphics.RectF;
import android.view.MotionEvent;

public class FlickObserver {
	public static final int NONE = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int TOP = 3;
	public static final int BOTTOM = 4;

	private final long _time;
	private final float _move;
	private final RectF _range;

	public FlickObserver(long time, float move) {
		_time = time;
		_move = move;
		_range = new RectF();
	}

	public int onInterceptTouchEvent(MotionEvent ev) {
		int rtn = NONE;
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			start(ev, _move, _range);
		}
		else if (action == MotionEvent.ACTION_MOVE) {
			rtn = observe(ev, _time, _range);
		}
		return rtn;
	}

	public int onTouchEvent(MotionEvent ev) {
		int rtn = NONE;
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			start(ev, _move, _range);
		}
		else if (action == MotionEvent.ACTION_UP) {
			rtn = observe(ev, _time, _range);
		}
		return rtn;
	}

	private static final void start(MotionEvent ev, float move, RectF range) {
		float x = ev.getX();
		float y = ev.getY();
		// Example: move 24 and down at (100, 50) gives left 76, right 124, top 26, bottom 74.
		range.set(x - move, y - move, x + move, y + move);
	}

	private static final int observe(MotionEvent ev, long time, RectF range) {
		int rtn = NONE;
		long down = ev.getDownTime();
		long now = ev.getEventTime();
		// Times are milliseconds since down; at or past the limit the result is NONE whatever the
		// distance.
		if (now < down + time) {
			float x = ev.getX();
			float y = ev.getY();
			// Horizontal sides are tested first, so a diagonal exit reports LEFT or RIGHT. A point
			// exactly on an edge stays NONE; with the square above, x = 140 gives RIGHT.
			if (x < range.left) {
				rtn = LEFT;
			}
			else if (range.right < x) {
				rtn = RIGHT;
			}
			else if (y < range.top) {
				rtn = TOP;
			}
			else if (range.bottom < y) {
				rtn = BOTTOM;
			}
		}
		return rtn;
	}
}
