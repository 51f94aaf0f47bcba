/*
 * Builds a File named name in the app's external cache dir, or in the internal cache dir when the
 * external one is null; no file is created.
 */
package com.evdario.dirtag.utility;

import android.content.Context;

import java.io.File;

public class UtilityFile
{
	public static final File getTemp(Context context,String name)
	{
		File rtn = null;
		try
		{
			File dir = context.getExternalCacheDir();
			if (dir == null)
				dir = context.getCacheDir();
			rtn = new File(dir,name);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}
}
