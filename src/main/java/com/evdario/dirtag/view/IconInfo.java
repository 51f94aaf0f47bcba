/*
 * A small icon button that inflates icon_info and exposes its ImageView through two setIcon
 * overloads. Subclasses set a click listener, and setOnClickListener turns clickability and focus
 * on or off together with it.
 */
package com.evdario.dirtag.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdario.dirtag.R;
import com.evdario.dirtag.utility.UtilityLog;

public class IconInfo extends FrameLayout
{
	//--------------------------------------------------

	private final ImageView _view_icon;

	//--------------------------------------------------

	public IconInfo (Context context, AttributeSet attr)
	{
		// The default style comes from the theme's commonToolButton attribute.
		super (context, attr, R.attr.commonToolButton);

		// Clears any minimum size the style sets, so the frame can be as small as its icon.
		setMinimumWidth  (0);
		setMinimumHeight (0);

		LayoutInflater.from (context).inflate (R.layout.icon_info, this, true);
		_view_icon    = (ImageView)findViewById (R.id.icon);
	}

	//--------------------------------------------------

	@Override
	public void setOnClickListener (View.OnClickListener l)
	{
		try
		{
			super.setOnClickListener (l);

			// The platform setOnClickListener makes the view clickable even for a null listener,
			// so these lines undo that when the listener is removed.
			setClickable (l != null);
			setFocusable (l != null);
		}
		catch (Exception e)
		{
			UtilityLog.error (e);
		}
	}

	//--------------------------------------------------

	public void setIcon (int id)
	{
		try
		{
			_view_icon.setImageResource (id);
		}
		catch (Exception e)
		{
			UtilityLog.error (e);
		}
	}

	public void setIcon (Drawable drawable)
	{
		try
		{
			_view_icon.setImageDrawable (drawable);
		}
		catch (Exception e)
		{
			UtilityLog.error (e);
		}
	}

	//--------------------------------------------------
}
