/*
 * Plays a short animation of a dragged item's image and then asks the cart to add that item. It
 * listens for overlay events only while attached to a window. A flick request places the bitmap
 * and starts the animation, and the animation's end fires EventCart ADD. _item holds the pending
 * item id, with -1 meaning idle, which blocks overlapping requests.
 */
package com.evdario.dirtag.view.flick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdario.dirtag.App;
import com.evdario.dirtag.Busy;
import com.evdario.dirtag.R;
import com.evdario.dirtag.msg.event.EventCart;
import com.evdario.dirtag.msg.event.EventOverlay;
import com.evdario.dirtag.utility.UtilityLog;

public class FlickOverlay extends FrameLayout implements EventOverlay.OnEventListener {
	private final ImageView _view_image;
	private final Animation _anim;
	private long _item;

	public FlickOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.flick_overlay, this);

		_view_image = (ImageView)findViewById(R.id.image);
		_anim = AnimationUtils.loadAnimation(context, R.anim.flick_overlay);
		// -1 marks no animation in progress; onOverlayFlick refuses new work until onAnimationEnd
		// resets it.
		_item = -1;
		setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			EventOverlay.register(this);
		}
		catch (Exception e) {
            UtilityLog.error(e);
        }
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			EventOverlay.unregister(this);
		}
		catch (Exception e) {
            UtilityLog.error(e);
        }
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAnimationEnd() {
		try {
			_view_image.setImageDrawable(null);
			setVisibility(View.INVISIBLE);
			// The item is handed to the cart only after the animation finishes, so a failure here
			// still reaches the finally reset.
			EventCart.event(EventCart.VALUE.ADD, _item);
		}
		catch (Exception e) {
			UtilityLog.error(e);
        }
        finally {
			// Resetting in finally keeps the overlay usable even if hiding or sending the event
			// throws.
			_item = -1;
		}
		super.onAnimationEnd();
	}

	@Override
	public void onOverlayFlick(long item, Point point, Bitmap bitmap) {
		try {
			if (Busy.isBusy()) throw new App.SkipException();
			// One animation at a time: a second flick during playback is dropped silently, not
			// queued.
			if (_item != -1) throw new App.SkipException();

			Rect rect = new Rect();
			getGlobalVisibleRect(rect);
			// Converts the point into this view's coordinates; e.g. point (300, 500) with a
			// visible rect at (0, 120) gives padding left 300, top 380, so the image's top-left
			// sits at the point.
			int l = point.x - rect.left;
			int t = point.y - rect.top;
			_view_image.setImageBitmap(bitmap);
			setPadding(l, t, 0, 0);
			setVisibility(View.VISIBLE);
			startAnimation(_anim);
			_item = item;
		}
		catch (App.SkipException e) {
		}
		catch (Exception e) {
            UtilityLog.error(e);
        }
	}
}
