/*
 * Turns a string or File into an android Uri, treating text with a colon after its first character
 * as a URI and anything else as a file path.
 */
package com.evdario.dirtag.utility;

import android.net.Uri;

import java.io.File;

public class UtilityUri
{
//**************************************************
//型定義
//**************************************************
	public static final class SCHEME
	{
		/**
		<c>file</c>
		*/
		public static final String FILE = "file";

		/**
		<c>android.resource</c>
		*/
		public static final String ARES = "android.resource";

		/**
		<c>http</c>
		*/
		public static final String HTTP = "http";
	}


//**************************************************
//メソッド
//**************************************************
	public static final Uri parse(String text)
	{
		Uri rtn = null;
		try
		{
			if (text.indexOf(':') > 0)
				rtn = Uri.parse(text);
			else
				rtn = UtilityUri.parse(new File(text));
		}
		catch (Exception e)
		{
		}
		return rtn;
	}


//**************************************************
//メソッド
//**************************************************
	public static final Uri parse(File path)
	{
		Uri rtn = null;
		try
		{
			// The absolute path is joined as is, with no percent-encoding.
			rtn = Uri.parse("file://" + path.getAbsolutePath());
		}
		catch (Exception e)
		{
		}
		return rtn;
	}
}
