/*
 * Shows a text resource with an optional left icon as a short toast, using a white-on-frame
 * TextView built in code instead of the default toast layout.
 */
package com.evdario.dirtag.common.popup;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.evdario.dirtag.R;
import com.evdario.dirtag.utility.UtilityLog;

/**
 * A short notice with an icon that goes away by itself.
 */
public class PopupMsg
{
//**************************************************
//定数値
//**************************************************
	/**
	 * Notice icons (drawable ids).
	 */
	public static class ICON
	{
		public static final int INFO = R.drawable.common_icon_information;
	}


//**************************************************
//メソッド
//**************************************************
	/**
	 * icon 0 shows no icon.
	 */
	public static final void notify(Context context, int text, int icon)
	{
		try
		{
			float density = context.getResources().getDisplayMetrics().density;
			// 12 dp in pixels, truncated: density 1.5 gives 18 and 2.0 gives 24; the same value
			// pads the frame and separates icon from text.
			int padding = (int)(12 * density);
			TextView view = new TextView(context);
			view.setText(text);
			view.setTextColor(Color.WHITE);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			view.setGravity(Gravity.CENTER_VERTICAL);
			// An icon of 0 sets no drawable, so the text stands alone.
			view.setCompoundDrawablesWithIntrinsicBounds(icon,0,0,0);
			view.setCompoundDrawablePadding(padding);
			view.setBackgroundResource(android.R.drawable.toast_frame);
			view.setPadding(padding,padding,padding,padding);
			Toast toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(view);
			toast.show();
		}
		catch (Exception e)
		{
			// Failures such as an unknown text id are only logged, and nothing is shown.
			UtilityLog.error(e);
		}
	}
}
