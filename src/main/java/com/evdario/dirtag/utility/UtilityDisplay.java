/*
 * Converts between pixels and dp using the system display density, which is read once when the
 * class loads. It also reads the default display's width and height to report orientation and
 * size.
 */
package com.evdario.dirtag.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class UtilityDisplay
{
//**************************************************
//プロパティ
//**************************************************
	private static float DENSITY = 0;


//**************************************************
//コンストラクタ
//**************************************************
	static
	{
		// Resources.getSystem gives system-wide metrics, not those of a particular activity's
		// configuration.
		Resources res = Resources.getSystem();
		DisplayMetrics metric = res.getDisplayMetrics();
		UtilityDisplay.DENSITY = metric.density;
	}


//**************************************************
//メソッド
//**************************************************
	public static final int dp(int pixel)
	{
		// Truncates toward zero: at density 2.0, 45 pixels give 22 dp.
		return (int)(pixel / UtilityDisplay.DENSITY);
	}


//**************************************************
//メソッド
//**************************************************
	public static final int pixel(int dp)
	{
		// Also truncates: 3 dp at density 1.5 give 4.5, returned as 4.
		return (int)(dp * UtilityDisplay.DENSITY);
	}


//**************************************************
//メソッド
//**************************************************
	@SuppressWarnings("deprecation")
	public static final boolean isLandscape(Context context)
	{
		boolean rtn = false;
		try
		{
			WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();
			int w = display.getWidth();
			int h = display.getHeight();
			// A square display counts as not landscape.
			if (w > h)
				rtn = true;
			else
				rtn = false;
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}


//**************************************************
//メソッド
//**************************************************
	@SuppressWarnings("deprecation")
	public static final Point getRealSize(Context context)
	{
		Point size = new Point();
		try
		{
			WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();
			// Uses the deprecated getWidth and getHeight of the default display; on failure the
			// Point stays at (0, 0).
			size.set(display.getWidth(),display.getHeight());
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return size;
	}
}
