/*
 * Turns a rightward flick over this container into switching the SettingCart flag off. A
 * FlickObserver tracks each gesture. A RIGHT result while moving lets the container take the
 * gesture from its children. A RIGHT result on release clears the flag and cancels the event.
 */
package com.evdario.dirtag.view.flick;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evdario.dirtag.R;
import com.evdario.dirtag.setting.SettingCart;
import com.evdario.dirtag.utility.UtilityLog;

public class FlickCart extends FrameLayout {
	private final FlickObserver _observer;

	public FlickCart(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = context.getResources();
		int t = res.getInteger(R.integer.flick_time);
		float m = res.getDimensionPixelSize(R.dimen.flick_move);
		_observer = new FlickObserver(t, m);
		// Being clickable makes super.onTouchEvent consume ACTION_DOWN, so the MOVE and UP events
		// the observer needs keep arriving here.
		setClickable(true);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean rtn = false;
		try {
			if (_observer.onInterceptTouchEvent(ev) == FlickObserver.RIGHT) {
				rtn = true;
			}
		}
		catch (Exception e) {
            UtilityLog.error(e);
		}
		if (rtn == false) {
			rtn = super.onInterceptTouchEvent(ev);
		}
		return rtn;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			if (_observer.onTouchEvent(ev) == FlickObserver.RIGHT) {
				if (close()) {
					// ACTION_CANCEL makes the FrameLayout handling below drop the press instead of
					// firing a click.
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
		}
		catch (Exception e) {
            UtilityLog.error(e);
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * True only when the flag really flipped from true to false; a flick while already off changes
	 * nothing.
	 */
	private static final boolean close() {
		boolean rtn = false;
		if (SettingCart.getValue() != false) {
			SettingCart.setValue(false);
			rtn = true;
		}
		return rtn;
	}
}
