package com.evdario.dirtag.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Snapshots of views.
 */
public class UtilityCapture
{
//**************************************************
//メソッド
//**************************************************
	/**
	 * The view as drawn now, at its size. null when it cannot be drawn (for example a view with no
	 * size yet).
	 */
	public static final Bitmap capture(View view)
	{
		Bitmap rtn = null;
		try
		{
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(),Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);
			rtn = bitmap;
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}
}
