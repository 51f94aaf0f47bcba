/*
 * Queries the package manager about this app: the install file's modification time, whether all
 * listed permissions are granted, and whether listed packages share its signature. getName is
 * separate and returns the text after a Uri's first colon. Failures give 0, false or null, with
 * nothing logged.
 */
package com.evdario.dirtag.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class UtilityPackage
{
//**************************************************
//メソッド
//**************************************************
	public static final long getUpdateTime(Context context)
	{
		long rtn = 0;
		try
		{
			PackageManager pkg = context.getPackageManager();
			String name = context.getPackageName();
			ApplicationInfo info = pkg.getApplicationInfo(name,PackageManager.GET_META_DATA);
			File file = new File(info.sourceDir);
			// Reads lastModified of the installed APK at sourceDir; File.lastModified gives 0 when
			// the file cannot be read.
			rtn = file.lastModified();
		}
		catch (Exception e)
		{
		}
		return rtn;
	}


//**************************************************
//メソッド
//**************************************************
	public static final boolean isPermission(Context context,String[] names)
	{
		boolean rtn = false;
		try
		{
			PackageManager pkg = context.getPackageManager();
			String name = context.getPackageName();
			for (String permission : names)
			{
				// All-or-nothing: the first permission not granted throws to leave the loop and
				// gives false. An empty array gives true and a null one gives false.
				if (pkg.checkPermission(permission,name) != PackageManager.PERMISSION_GRANTED)
					throw new RuntimeException();
			}
			rtn = true;
		}
		catch (Exception e)
		{
		}
		return rtn;
	}


//**************************************************
//メソッド
//**************************************************
	public static final boolean isSignature(Context context,String[] packages)
	{
		boolean rtn = false;
		try
		{
			PackageManager pkg = context.getPackageManager();
			String name = context.getPackageName();
			for (String permission : packages)
			{
				// Each listed package must have a signature matching this app's, with the same
				// empty and null cases as isPermission.
				if (pkg.checkSignatures(name,permission) != PackageManager.SIGNATURE_MATCH)
					throw new RuntimeException();
			}
			rtn = true;
		}
		catch (Exception e)
		{
		}
		return rtn;
	}


//**************************************************
//メソッド
//**************************************************
	public static final String getName(Uri uri)
	{
		String rtn = null;
		try
		{
			String name = uri.toString();
			int index = name.indexOf(':');
			// Takes the text after the first colon, e.g. "package:a.b" gives "a.b"; with no colon
			// indexOf is -1, so the whole string comes back.
			rtn = name.substring(index + 1);
		}
		catch (Exception e)
		{
		}
		return rtn;
	}
}
